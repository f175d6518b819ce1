/*
 * Backs a spinner with a list of strings. getView and getDropDownView each inflate
 * spinner_row_layout anew and set its text to the name at the given index. getItem returns null
 * and getItemId returns 0, so callers must map a selection back through its position in the list.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norteren.backresttore.manaager.R;

import java.util.ArrayList;

public class SpinnerAdpater extends BaseAdapter {
    LayoutInflater inflter;
    Context context;
    ArrayList<String> names = new ArrayList<>();


    public SpinnerAdpater(Context applicationContext, ArrayList<String> name_list) {
        this.context = applicationContext;
        // The caller's list is kept by reference, so changes to it show in later getView calls.
        this.names = name_list;
        inflter = (LayoutInflater.from(applicationContext));

    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, and inflating with a null parent means the row root's
        // layout_ attributes are not applied.
        view = inflter.inflate(R.layout.spinner_row_layout, null);
        TextView tv = view.findViewById(R.id.spinner_text);
        tv.setText(names.get(i));
        Log.e("getView_name", "getView: "+names.get(i) );


        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        view = View.inflate(context, R.layout.spinner_row_layout, null);
        ((TextView) view.findViewById(R.id.spinner_text))
                .setText(names.get(i));
        return view;
    }
}
