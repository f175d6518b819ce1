/*
 * Lists the .vcf files in one folder on external storage in a RecyclerView, newest first.
 * onCreateView inflates fragment_row_file and has LoadFileList rebuild FileList. It then shows
 * either the list or the empty_data placeholder and binds a MyFileAdpater to FileList. Row taps go
 * to the constructor's ItemClick, or to the host activity when that is null.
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
public class VcfFragment extends Fragment {

    private ArrayList<String> FileList;
    RecyclerView mRecyclerView;
    LinearLayout empty_data;
    MyFileAdpater myFileAdpater;
    ItemClick itemClick;
    /**
     * Keeps the listener passed to MyFileAdpater; a null value makes onCreateView use the host
     * activity.
     */
    public VcfFragment(ItemClick itemClick) {
        this.itemClick=itemClick;
    }

    // The system re-creates the fragment through this one, e.g. after a rotation; its rows then
    // report to the activity, which is the ItemClick that MyFilesActivity hands in.
    public VcfFragment() {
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

        FileList=new ArrayList<>();
        LoadFileList();
        // A missing or unreadable folder, or one with no matching file, leaves the list empty, so
        // the placeholder is shown.
        if (FileList.isEmpty()){
            mRecyclerView.setVisibility(View.GONE);
            empty_data.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            empty_data.setVisibility(View.GONE);
        }

        // Built after LoadFileList because that method gives FileList a new ArrayList; an adapter
        // made earlier would keep the replaced one. When itemClick is null, the activity must
        // implement ItemClick or the cast throws ClassCastException.
        myFileAdpater = new MyFileAdpater(getActivity(), FileList, itemClick != null ? itemClick : (ItemClick) getActivity(),false);
        mRecyclerView.setAdapter(myFileAdpater);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }



    private void LoadFileList(){
        FileList=new ArrayList<>();


        // The folder is the folder_name string resource under the external storage root.
        String Root_to_subfolder = Environment.getExternalStorageDirectory().toString() + File.separator
                + getResources().getString(R.string.folder_name);
        File root = new File(Root_to_subfolder);
        if (root.exists() && root.isDirectory()) {
            File list[] = root.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    // Files of zero bytes are skipped.
                    if (list[i].length() > 0){
                        // Takes the part after the last slash, so /storage/emulated/0/Docs/f.vcf
                        // gives f.vcf. The check is case-sensitive, so f.VCF is not listed.
                        String substring = list[i].getPath().substring(list[i].getPath().lastIndexOf("/") + 1);
                        if (substring.endsWith(".vcf")){
                            FileList.add(list[i].getPath());
                        }
                    }
                }
            }
            Log.e("LoadCreationList__","LoadCreationList: "+FileList.size());
            // Sorting ascending by lastModified and then reversing lists the newest first: times
            // 12, 30, 18 sort to 12, 18, 30 and reverse to 30, 18, 12. Each comparison reads both
            // timestamps from disk.
            Collections.sort(FileList,new Comparator<String>() {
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
