/*
 * Lists the files saved in the app's folder on external storage in a seven-tab pager, and lets the
 * user open, share, rename or delete them. onCreate builds the tabs and a PagerAdapterTab sized to
 * the tab count, and links tabs and pager both ways. Clicks on items arrive through the ItemClick
 * methods: a plain click opens the file through a FileProvider URI, and a menu click stores the
 * path in file_path and opens a popup that onMenuItemClick(MenuItem) handles. After a delete or a
 * rename, and on every resume, a new adapter replaces the old one and the pager returns to
 * TabCurrent_position. file_list scans the folder only to decide whether a rating prompt may be
 * offered.
 */
package com.norteren.backresttore.manaager.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norteren.backresttore.manaager.Adpater.ItemClick;
import com.norteren.backresttore.manaager.Adpater.MyFileAdpater;
import com.norteren.backresttore.manaager.Adpater.PagerAdapterTab;
import com.norteren.backresttore.manaager.AppRater;
import com.norteren.backresttore.manaager.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives item and menu clicks as ItemClick, and popup choices as
 * PopupMenu.OnMenuItemClickListener.
 */
public class MyFilesActivity extends AppCompatActivity implements ItemClick, PopupMenu.OnMenuItemClickListener {
    // for facebook
    private AdView adView;
    private RecyclerView recy_file_list;
    private LinearLayout btn_back, empty_data;
    private MyFileAdpater myFileAdpater;
    private ArrayList<String> FileList;
    /**
     * Path of the file whose menu was opened last; delete, rename and share all act on it.
     */
    private String file_path;
    private String from_activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapterTab pagerAdapterTab;
    /**
     * Tab the user picked last, restored every time the adapter is rebuilt.
     */
    private int TabCurrent_position = 0;
    /**
     * Kept as a field so the rename dialog's buttons can dismiss it.
     */
    private Dialog openDialog;

    @Override
    public void onBackPressed() {
        Log.e("from_activity__", "onBackPressed: " +from_activity);
        // Back always starts HomeActivity and finishes this screen instead of returning to the
        // previous one; from_activity is only logged.
        startActivity(new Intent(this, HomeActivity.class));
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("onResume___call", "onResume: ");
        // Read again on each resume; it is used only in the log in onBackPressed.
        from_activity = getIntent().getStringExtra("from");

        // A new adapter is set on every resume and the pager is moved to the saved tab, so the
        // pages are created afresh rather than reused.
        pagerAdapterTab = new PagerAdapterTab(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapterTab);
        viewPager.setCurrentItem(TabCurrent_position);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    void loadFacebookbannerads() {
        // Banner with a height of 50, placed in banner_container, with its placement id taken from
        // a string resource.
        adView = new AdView(this, getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }
    @Override
    protected void onDestroy() {
        // Frees the banner before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_files);
        recy_file_list = findViewById(R.id.recy_file_list);
        empty_data = findViewById(R.id.empty_data);
        btn_back = findViewById(R.id.btn_back);
        loadFacebookbannerads();
        // The number of tabs added here is the count given to PagerAdapterTab, so adding a tab
        // changes the number of pages.
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.addTab(tabLayout.newTab().setText("PDF"));
        tabLayout.addTab(tabLayout.newTab().setText("Excel"));
        tabLayout.addTab(tabLayout.newTab().setText("Text"));
        tabLayout.addTab(tabLayout.newTab().setText("vcf"));
        tabLayout.addTab(tabLayout.newTab().setText("Word"));
        tabLayout.addTab(tabLayout.newTab().setText("Csv"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setMinimumHeight(30);

        viewPager = findViewById(R.id.pager);

        pagerAdapterTab = new PagerAdapterTab(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapterTab);
        // Swipes in the pager update the selected tab; taps on tabs are handled by the listener
        // below, which moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so that later adapter rebuilds return to this tab.
                TabCurrent_position = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Must run before the size check below, because file_list is what creates FileList.
        file_list();

        // for app rating
        if (FileList.size()!=0) {
            // The rating prompt is considered only when at least one matching file is found.
            // Missing counts read as 1 and missing times as 0.
            SharedPreferences preferences = getSharedPreferences("app_rater",MODE_PRIVATE);
            int launch_count = preferences.getInt("total_launch_count",1);
            int never_count = preferences.getInt("never_count",1);
            int rate_count = preferences.getInt("rate_count",1);

            Long first_time = preferences.getLong("first_launch_date_time",0);
            Long launch_date_time = preferences.getLong("launch_date_time",0);
            // A first-launch time of 0 means none was ever stored, so the prompt is offered at
            // once. Otherwise, with launch_date_time T and a time of T+25h, it shows for counts of
            // 3, 1 and 2; a launch_count of 4 blocks it, and so does any time before T+24h.
            if (first_time == 0){
                Log.d("abcdfgg", "onCreate: "+launch_date_time +"86400000");
                AppRater.app_launched(MyFilesActivity.this,R.layout.rate_us_layout,R.id.never,R.id.remindme,R.id.rate_now);
            }else {
                // The prompt is offered at most once a day after launch_date_time. It is also
                // limited by all three counts.
                if (System.currentTimeMillis() >= launch_date_time + DateUtils.DAY_IN_MILLIS) {
                    if (launch_count <= 3) {
                        if (never_count <= 1) {
                            if (rate_count <= 2) {
                                AppRater.app_launched(MyFilesActivity.this,R.layout.rate_us_layout,R.id.never,R.id.remindme,R.id.rate_now);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The authority must be the package name plus ".provider", or getUriForFile throws.
     */
    @Override
    public void onItemClick(final View v, String path) {

        Log.d("onItemClick", "onItemClick: " + path);
        File file = new File(path);

        Uri uri = FileProvider.getUriForFile(MyFilesActivity.this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        Log.e("uri___", "onClick: "+uri );

        // Types are chosen with contains, not endsWith, and the first match wins. So "a.docx"
        // matches ".doc", "a.csv" gets the Excel type, and a ".pdf" anywhere in the path counts.
        // The vCard test reads the content URI string instead of the file path.
        if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (file.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx") || file.toString().contains(".csv")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            // setFlags replaces every flag set so far, which is why the read grant is added only
            // after this branch.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (file.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (uri.toString().contains(".vcf")) {
            // vCard file
            intent.setDataAndType(uri, "text/x-vcard");
        } else {
            // Anything else
            intent.setDataAndType(uri, "application/*");
        }
        // Lets the chosen viewer read the content URI; it must come after the branches so the
        // Excel branch's setFlags cannot clear it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MyFilesActivity.this, "No Application available to open this file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuItemClick(View v, String path) {
        Log.e("onItemClick", "onItemClick__menu: " + path);
        // Saved before the popup shows, so the handler for the chosen item knows which file to act
        // on.
        file_path = path;
        showPopup(v);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each branch ends with break, and the method returns false whatever the item.
        switch (item.getItemId()) {
            case R.id.delete:

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                // The result of delete is not checked; the pager is rebuilt either
                                // way.
                                File file = new File(file_path);
                                if (file.exists()) {
                                    file.delete();
                                }

                                // Same rebuild as in onResume, so the pages are created again for
                                // the current folder contents.
                                pagerAdapterTab = new PagerAdapterTab(MyFilesActivity.this, getSupportFragmentManager(), tabLayout.getTabCount());
                                viewPager.setAdapter(pagerAdapterTab);
                                viewPager.setCurrentItem(TabCurrent_position);
                                viewPager.getAdapter().notifyDataSetChanged();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(MyFilesActivity.this,R.style.MyDialogTheme);
                builder.setMessage("Are you sure you want to delete this file?").setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
                break;
            case R.id.rename:

                // Text after the last slash, e.g. ".../docs/a.pdf" gives "a.pdf", used to fill the
                // edit box.
                String old_name = file_path.substring(file_path.lastIndexOf("/") + 1);

                final LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View promptsView_rename = li.inflate(R.layout.layout_rename, null);

                openDialog = new Dialog(MyFilesActivity.this, R.style.AlertDialogCustom);
                openDialog.setContentView(promptsView_rename);
                // Only the two buttons close the dialog.
                openDialog.setCancelable(false);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText edit_rename = openDialog.findViewById(R.id.edit_rename);
                edit_rename.setText(old_name);
                TextView text_ok = openDialog.findViewById(R.id.text_ok);
                TextView text_cancel = openDialog.findViewById(R.id.text_cancel);
                openDialog.show();

                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDialog.dismiss();
                    }
                });

                text_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDialog.dismiss();

                        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                        File file = new File(extStorageDirectory, getResources().getString(R.string.folder_name));

                        // The renamed file always goes into the app folder under exactly the typed
                        // name. If the user drops the extension, file_list's suffix filter no
                        // longer shows the file. A name that another file has already is refused,
                        // so that file is not replaced.
                        File renamed = new File(file, String.valueOf(edit_rename.getText()));
                        // renameTo runs only when the target does not exist yet. An empty name
                        // resolves to the folder itself, which exists, so it is refused.
                        Boolean is_renamed = !renamed.exists() && new File(file_path).renameTo(renamed);
                        if (!is_renamed) {
                            Toast.makeText(MyFilesActivity.this, "File not renamed", Toast.LENGTH_SHORT).show();
                        }

                        // Rebuilt whether or not the rename worked.
                        pagerAdapterTab = new PagerAdapterTab(MyFilesActivity.this, getSupportFragmentManager(), tabLayout.getTabCount());
                        viewPager.setAdapter(pagerAdapterTab);
                        viewPager.setCurrentItem(TabCurrent_position);
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                });

                break;
            case R.id.share:
                File file_me = new File(file_path);
                String app_name = getResources().getString(R.string.app_name);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, app_name);
                Uri uri = FileProvider.getUriForFile(MyFilesActivity.this, getPackageName() + ".provider", file_me);
                emailIntent.setType("*/*");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(emailIntent, "Share file"));
                break;
        }
        return false;
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        // The listener is this activity, so choices reach onMenuItemClick(MenuItem), which reads
        // file_path.
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_creation, popup.getMenu());
        popup.show();
    }

    public void file_list() {
        // A new list on each call, so no entries are left over from an earlier scan.
        FileList = new ArrayList<>();

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // The same folder that the rename writes into: the external storage root plus the
        // folder_name resource.
        File Fileparent = new File(extStorageDirectory, getResources().getString(R.string.folder_name));
        if (Fileparent.exists() && Fileparent.isDirectory()) {

            File[] files = Fileparent.listFiles();
            // listFiles() returns null when the folder cannot be read; the list then stays empty.
            if (files == null) {
                files = new File[0];
            }
            for (File file : files) {
                // Files of zero length are skipped.
                if (file.length() > 0) {
                    String txt = file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
                    // Case-sensitive suffix test with only five suffixes, so "a.PDF", "b.csv",
                    // "c.xlsx" and "d.docx" are not counted.
                    if (txt.endsWith(".pdf") || txt.endsWith(".xls") || txt.endsWith(".txt") || txt.endsWith(".vcf") || txt.endsWith(".doc")) {
                        FileList.add(file.getPath());
                    }
                }
            }
        }
    }
}
