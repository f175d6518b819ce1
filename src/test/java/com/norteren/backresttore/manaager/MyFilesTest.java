/*
 * Drives the My files screen as a user would, reaching it from HomeActivity's my_files button.
 * writeFiles fills the folder with seven files of known age, plus two that must stay hidden. The
 * tab helper selects a tab, takes that page's fragment from the pager adapter and returns its
 * RecyclerView, so every list check reads what the page shows after selection. The first test
 * opens the screen before writing any file and expects the empty view, so it relies on
 * Device.setUp leaving the folder empty before each test. Rows are driven through Device.row and
 * Device.menu.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Activity.MyFilesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 6: My files lists the export folder by kind, opens, deletes, renames and shares its files. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    // Oldest first; each is written with its own age so the lists can be checked newest first.
    private static final String[] FILES = {"a.pdf", "b.xls", "c.txt", "d.vcf", "e.doc", "f.csv", "g.pdf"};

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void listsEachKindNewestFirstAndShowsEmptyView() throws Exception {
        // Opened before writeFiles, so with no files the list is hidden, the empty view in the
        // same parent shows, and no rate prompt appears.
        MyFilesActivity empty = open();
        RecyclerView all = tab(empty, 0);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, ((View) all.getParent()).findViewById(R.id.empty_data).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() == null);

        writeFiles();
        MyFilesActivity files = open();
        // With files present a dialog holding rate_now is up. The All tab lists all seven in
        // reverse write order, since writeFiles gives g.pdf the latest stamp, and h.pdf and i.png
        // are absent.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_now));
        assertArrayEquals(new String[]{"g.pdf", "f.csv", "e.doc", "d.vcf", "c.txt", "b.xls", "a.pdf"}, names(tab(files, 0)));
        // Each kind tab keeps the newest-first order, so the PDF tab shows g.pdf before a.pdf.
        assertArrayEquals(new String[]{"g.pdf", "a.pdf"}, names(tab(files, 1)));
        assertArrayEquals(new String[]{"b.xls"}, names(tab(files, 2)));
        assertArrayEquals(new String[]{"c.txt"}, names(tab(files, 3)));
        assertArrayEquals(new String[]{"d.vcf"}, names(tab(files, 4)));
        assertArrayEquals(new String[]{"e.doc"}, names(tab(files, 5)));
        assertArrayEquals(new String[]{"f.csv"}, names(tab(files, 6)));

        // Back returns to HomeActivity and finishes this screen.
        files.findViewById(R.id.btn_back).performClick();
        Device.next(files, HomeActivity.class);
        assertTrue(files.isFinishing());
    }

    @Test
    public void opensDeletesRenamesAndSharesAFile() throws Exception {
        writeFiles();
        MyFilesActivity files = open();
        RecyclerView all = tab(files, 0);
        String[] names = names(all);
        // Expected MIME type per row of the All list, newest first (g, f, e, d, c, b, a). f.csv
        // opens as application/vnd.ms-excel like b.xls, and d.vcf as text/x-vcard.
        String[] types = {"application/pdf", "application/vnd.ms-excel", "application/msword", "text/x-vcard",
                "text/plain", "application/vnd.ms-excel", "application/pdf"};
        for (int i = 0; i < types.length; i++) {
            Device.row(all, i).findViewById(R.id.main_layout).performClick();
            // Each tap starts one ACTION_VIEW intent; it is taken off the queue here so the next
            // pass reads its own.
            Intent view = shadowOf(files).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(names[i], view.getData().getLastPathSegment());
            assertEquals(types[i], view.getType());
        }

        RecyclerView pdfs = tab(files, 1);

        Device.menu(Device.row(pdfs, 0).findViewById(R.id.menu_item), R.id.share);
        // Share starts a chooser. The ACTION_SEND it wraps sits in EXTRA_INTENT and carries g.pdf,
        // the top PDF row, as its stream.
        Intent send = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("g.pdf", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        Device.menu(Device.row(pdfs, 0).findViewById(R.id.menu_item), R.id.delete);
        // Cancelling the delete prompt keeps the file. The second delete is confirmed, and after
        // the queued work runs the file is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(Device.folder(), "g.pdf").exists());
        Device.menu(Device.row(pdfs, 0).findViewById(R.id.menu_item), R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(new File(Device.folder(), "g.pdf").exists());
        // The PDF list is fetched again through tab so the check reads the page as it now stands,
        // with only a.pdf.
        pdfs = tab(files, 1);
        assertArrayEquals(new String[]{"a.pdf"}, names(pdfs));

        Device.menu(Device.row(pdfs, 0).findViewById(R.id.menu_item), R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edit_rename);
        // The rename field starts with the current name, extension included.
        assertEquals("a.pdf", name.getText().toString());
        name.setText("renamed.pdf");
        rename.findViewById(R.id.text_ok).performClick();
        Device.idle();
        assertTrue(new File(Device.folder(), "renamed.pdf").exists());
        assertFalse(new File(Device.folder(), "a.pdf").exists());
        assertArrayEquals(new String[]{"renamed.pdf"}, names(tab(files, 1)));

        // The name of another file is refused, and that file is kept.
        Device.menu(Device.row(tab(files, 1), 0).findViewById(R.id.menu_item), R.id.rename);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_rename)).setText("b.xls");
        rename.findViewById(R.id.text_ok).performClick();
        Device.idle();
        assertEquals("File not renamed", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Device.folder(), "renamed.pdf").exists());
        // b.xls is still the only Excel row, so the clash did not overwrite it.
        assertArrayEquals(new String[]{"b.xls"}, names(tab(files, 2)));
    }

    @Test
    public void tabsStillOpenFilesWhenTheScreenIsRecreated() throws Exception {
        writeFiles();
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.my_files).performClick();
        // Built through a controller from the intent Home started, so the same screen can be
        // recreated below.
        ActivityController<MyFilesActivity> screen = Robolectric.buildActivity(MyFilesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The system re-creates the pages that were up: All, PDF and Excel, then Word and Csv.
        String[][] pages = {{"1", "g.pdf"}, {"6", "f.csv"}};
        // For each case a tab is selected, the activity recreated and the first row of that tab
        // clicked. Page 1 must open g.pdf and page 6 f.csv, so the rebuilt pages still hold their
        // own lists.
        for (String[] page : pages) {
            tab(screen.get(), Integer.parseInt(page[0]));
            screen.recreate();
            Device.idle();
            MyFilesActivity files = screen.get();
            Device.row(tab(files, Integer.parseInt(page[0])), 0).findViewById(R.id.main_layout).performClick();
            assertEquals(page[1], shadowOf(files).getNextStartedActivity().getData().getLastPathSegment());
        }
    }

    /**
     * Reaches the screen through Home's my_files button, so whatever runs on that path, such as
     * the rate prompt, happens as for a user.
     */
    private static MyFilesActivity open() {
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.my_files).performClick();
        return Device.next(home, MyFilesActivity.class);
    }

    private static void writeFiles() throws Exception {
        // mkdirs comes first because the folder may not exist yet. Ages step one minute apart:
        // a.pdf gets 1,600,000,000,000 ms and g.pdf, index 6, gets 1,600,000,360,000 ms.
        Device.folder().mkdirs();
        for (int i = 0; i < FILES.length; i++) {
            File file = new File(Device.folder(), FILES[i]);
            Files.write(file.toPath(), "data".getBytes());
            file.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        // Left out: an empty file and a kind the app does not write.
        new File(Device.folder(), "h.pdf").createNewFile();
        Files.write(new File(Device.folder(), "i.png").toPath(), "data".getBytes());
    }

    /** Selects a tab and returns the file list its page shows. */
    private static RecyclerView tab(MyFilesActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Idling lets the tab selection reach the pager before the page is looked up.
        Device.idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        // instantiateItem returns the fragment for that position, creating it if the adapter has
        // none. finishUpdate then completes the adapter's pending work, so the page has a view
        // before getView is read.
        Fragment page = (Fragment) adapter.instantiateItem(pager, position);
        adapter.finishUpdate(pager);
        return page.getView().findViewById(R.id.recycler_fragment);
    }

    private static String[] names(RecyclerView rv) {
        // One entry per adapter item, each the row's file_path text, in adapter order, which
        // assertArrayEquals compares.
        String[] names = new String[rv.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Device.text(Device.row(rv, i), R.id.file_path);
        }
        return names;
    }
}
