/*
 * Lists document files from one folder on external storage in a RecyclerView, newest first.
 * onCreateView inflates the layout and calls LoadFileList to fill the static FileList. It then
 * shows either the list or the empty_data placeholder, and binds a MyFileAdpater to FileList.
 * LoadFileList keeps only non-empty files ending in .pdf, .xls, .txt, .vcf, .doc or .csv, then
 * orders them by last-modified time. Row taps go to the ItemClick given to the constructor, or to
 * the host activity when none was given.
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
public class AllFileFragment extends Fragment {


    /**
     * Static, so every instance shares it; each onCreateView replaces it with a fresh list, and
     * any reader of AllFileFragment.FileList sees the most recent load.
     */
    public static ArrayList<String> FileList;
    RecyclerView mRecyclerView;
    LinearLayout empty_data;
    MyFileAdpater myFileAdpater;
    ItemClick itemClick;

    /**
     * Stores the listener handed to MyFileAdpater; if it is null, onCreateView falls back to the
     * host activity.
     */
    public AllFileFragment(ItemClick itemClick) {
        this.itemClick=itemClick;
    }

    // The system re-creates the fragment through this one, e.g. after a rotation; its rows then
    // report to the activity, which is the ItemClick that MyFilesActivity hands in.
    public AllFileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_row_file, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_fragment);
        empty_data=view.findViewById(R.id.empty_data);

        FileList = new ArrayList<String>();
        LoadFileList();

        // A missing folder, an unreadable folder and a folder with no matching files all leave the
        // list empty, so the placeholder is shown.
        if (FileList.isEmpty()){
            mRecyclerView.setVisibility(View.GONE);
            empty_data.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            empty_data.setVisibility(View.GONE);
        }

        // Built after LoadFileList because that method assigns a new ArrayList to FileList, and an
        // adapter made earlier would hold the discarded list. When itemClick is null the host
        // activity must implement ItemClick, or the cast throws ClassCastException.
        myFileAdpater = new MyFileAdpater(getActivity(), FileList, itemClick != null ? itemClick : (ItemClick) getActivity(),false);
        mRecyclerView.setAdapter(myFileAdpater);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    private void LoadFileList(){
        FileList=new ArrayList<>();
        // The folder is the folder_name string resource, placed directly under the external
        // storage root.
        String Root_to_subfolder = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
        File root = new File(Root_to_subfolder);
        if (root.exists() && root.isDirectory()) {
            File list[] = root.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (list != null) {
                for (int i = 0; i < list.length; i++) {

                    // Zero-byte files are left out.
                    if (list[i].length() > 0) {
                        // Keeps the text after the last slash, e.g. /storage/emulated/0/Docs/a.pdf
                        // gives a.pdf; with no slash, lastIndexOf gives -1 and the whole path is
                        // kept. The suffix test is case-sensitive, so a.PDF is not listed.
                        String substring = list[i].getPath().substring(list[i].getPath().lastIndexOf("/") + 1);
                        if (substring.endsWith(".pdf") || substring.endsWith(".xls") || substring.endsWith(".txt") ||
                                substring.endsWith(".vcf") || substring.endsWith(".doc") || substring.endsWith(".csv")) {

                            FileList.add(list[i].getPath());
                        }
                    }
                }
            }
            Log.e("LoadCreationList__", "LoadCreationList: " + FileList.size());
            // Sorting ascending by lastModified and then reversing puts the newest file first:
            // times 100, 300, 200 sort to 100, 200, 300 and reverse to 300, 200, 100. Each
            // comparison reads both timestamps from disk again.
            Collections.sort(FileList, new Comparator<String>() {
              @Override
              public int compare(String lhs, String rhs) {
                  long date1 = new File(lhs).lastModified();
                  long date2 = new File(rhs).lastModified();
                  return Long.compare(date1, date2);
              }
            });
            Collections.reverse(FileList);
        }
    }

}
