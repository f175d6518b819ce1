/*
 * Lists the non-empty .doc files in a folder under external storage, newest first, in a
 * RecyclerView, or shows an empty-state layout when none are found. The list is rebuilt from disk
 * each time onCreateView runs, through LoadFileList. The finished list goes to MyFileAdpater
 * together with a click handler, either the one given to the constructor or the host activity.
 */
package com.norteren.backresttore.manaager.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.ItemClick;
import com.norteren.backresttore.manaager.Adpater.MyFileAdpater;
import com.norteren.backresttore.manaager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ValidFragment")
public class WordFragment extends Fragment {
    private ArrayList<String> FileList;
    RecyclerView mRecyclerView;
    MyFileAdpater myFileAdpater;
    LinearLayout empty_data;
    ItemClick itemClick;

    /**
     * Keeps the handler that rows report to; onCreateView prefers it over the activity.
     */
    public WordFragment(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    // The system re-creates the fragment through this one, e.g. after a rotation; its rows then
    // report to the activity, which is the ItemClick that MyFilesActivity hands in.
    public WordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_row_file, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_fragment);
        empty_data = view.findViewById(R.id.empty_data);
        // LoadFileList replaces this list with its own, so this line only makes sure the field is
        // not null.
        FileList = new ArrayList<>();
        LoadFileList();
        // This check must come after LoadFileList, since it reads the list that call fills.
        if (FileList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            empty_data.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            empty_data.setVisibility(View.GONE);
        }
        // If no handler was injected, the cast throws ClassCastException unless the host activity
        // implements ItemClick.
        myFileAdpater = new MyFileAdpater(getActivity(), FileList, itemClick != null ? itemClick : (ItemClick) getActivity(), false);
        mRecyclerView.setAdapter(myFileAdpater);
        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mgr);
        return view;

    }


    private void LoadFileList() {
        FileList = new ArrayList<String>();
        // The folder is the external storage root plus the name in the folder_name string
        // resource.
        String mPath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
        File f = new File(mPath);
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null)
                for (File file : files)
                    if (file.length() > 0) {
                        // Zero-length files were skipped above. The name after the last slash must
                        // end exactly in ".doc", so "a.DOC" and "a.docx" are left out.
                        if (file.getPath().substring(file.getPath().lastIndexOf("/") + 1).endsWith(".doc")) {
                            FileList.add(file.getPath());
                        }
                    }
            Log.e("LoadCreationList__", "LoadCreationList: " + FileList.size());

            // sorting 
            Collections.sort(FileList, new Comparator<String>() {
                public int compare(String object1, String object2) {
                    // The comparator returns the sign of the long difference rather than casting
                    // it to int, which could overflow. Times 5000 and 3000 give 2000, so it
                    // returns 1 and the sort is oldest first.
                    long n1 = new File(object1).lastModified() - new File(object2).lastModified();
                    if (n1 > 0)
                        return 1;
                    else if (n1 == 0)
                        return 0;
                    else
                        return -1;
                }
            });

            // Reversing the oldest-first order puts the newest file at the top.
            Collections.reverse(FileList);

        }
    }

}
