/*
 * Supplies the pages of a tabbed pager. Position 0 maps to AllFileFragment, and positions 1 to 6
 * map to one file-category fragment each. Every fragment is built with the same ItemClick, so row
 * taps on every tab reach one handler. The FragmentStatePagerAdapter calls getItem only when it
 * needs a page, and it builds a new fragment each time.
 */
package com.norteren.backresttore.manaager.Adpater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norteren.backresttore.manaager.Fragment.AllFileFragment;
import com.norteren.backresttore.manaager.Fragment.CsvFragment;
import com.norteren.backresttore.manaager.Fragment.ExcelFragment;
import com.norteren.backresttore.manaager.Fragment.PdfFragment;
import com.norteren.backresttore.manaager.Fragment.TextFragment;
import com.norteren.backresttore.manaager.Fragment.VcfFragment;
import com.norteren.backresttore.manaager.Fragment.WordFragment;

public class PagerAdapterTab extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    private ItemClick itemClick;

    public PagerAdapterTab(ItemClick itemClick,FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.itemClick = itemClick;
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 to 6 have a page; any other position returns null, so the tab count
        // passed to the constructor should be at most 7.
        switch (position) {
            case 0:
                return new AllFileFragment(itemClick);
            case 1:
                return new PdfFragment(itemClick);
            case 2:
                return new ExcelFragment(itemClick);
            case 3:
                return new TextFragment(itemClick);
            case 4:
                return new VcfFragment(itemClick);
            case 5:
                return new WordFragment(itemClick);
            case 6:
                return new CsvFragment(itemClick);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
