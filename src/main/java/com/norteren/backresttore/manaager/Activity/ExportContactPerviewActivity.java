/*
 * Lists exported files from the static ConvertFilesActivity.Export_path and lets the user open,
 * share or delete them. A row click builds a FileProvider URI and an ACTION_VIEW intent whose type
 * is chosen from the path. A row's menu click stores the path in file_path and opens a popup,
 * whose share and delete items then act on that stored path. Deleting removes both the file and
 * its path and rebuilds the adapter. Once no paths are left it returns to HomeActivity, as back
 * always does.
 */
package com.norteren.backresttore.manaager.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.ItemClick;
import com.norteren.backresttore.manaager.Adpater.MyFileAdpater;
import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.R;

import java.io.File;

public class ExportContactPerviewActivity extends AppCompatActivity implements ItemClick, PopupMenu.OnMenuItemClickListener {

    private LinearLayout btn_back;
    private RecyclerView recycler_export;
    private MyFileAdpater myFileAdpater;
    /**
     * Path of the row whose menu was opened last; the popup and the delete dialog read it after
     * onMenuItemClick(View, String) sets it.
     */
    private String file_path;

    /**
     * Always lands on HomeActivity: the normal back handling is followed by an explicit start of
     * HomeActivity and a finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ExportContactPerviewActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_contact_perview);
        btn_back = findViewById(R.id.btn_back);
        recycler_export = findViewById(R.id.recycler_export);
        // Raising Util.app_rate lets the next screen that checks it, such as
        // DuplicateContactActivity.onResume, consider the rating prompt.
        Util.app_rate = true;
        myFileAdpater = new MyFileAdpater(getApplicationContext(), ConvertFilesActivity.Export_path, null, true);
        recycler_export.setAdapter(myFileAdpater);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());

        recycler_export.setLayoutManager(layoutManager);
        myFileAdpater.setClickListener(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

    }

    @Override
    public void onItemClick(View view, String path) {
        Log.d("onItemClick", "onItemClick: " + path);

        File file1 = new File(path);
        // The authority is the package name plus .provider, which has to match the FileProvider
        // the app declares.
        Uri uri = FileProvider.getUriForFile(ExportContactPerviewActivity.this,getPackageName() + ".provider", file1);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Log.e("uri___", "onClick: " + uri);

        // Types are matched by substring in order, and the first match wins. For example,
        // report.docx hits .doc and opens as msword, and list.csv falls into the spreadsheet case.
        // Only the vcf test looks at the URI string rather than the path.
        if (file1.toString().contains(".doc") || file1.toString().contains(".docx")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (file1.toString().contains(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (file1.toString().contains(".xls") || file1.toString().contains(".xlsx") || file1.toString().contains(".csv")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (file1.toString().contains(".txt")) {
            intent.setDataAndType(uri, "text/plain");
        } else if (uri.toString().contains(".vcf")) {
            intent.setDataAndType(uri, "text/x-vcard");
        } else {
            intent.setDataAndType(uri, "application/*");
        }
        // addFlags comes after the setFlags call above, so the read grant is kept rather than
        // replaced.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When no app can open the type, a toast is shown instead of letting the exception escape.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application available to open this file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ItemClick's overload, distinct from PopupMenu's onMenuItemClick(MenuItem) below.
     */
    @Override
    public void onMenuItemClick(View view, String export_path) {
        file_path = export_path;
        showPopup(view);
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_import_option, popup.getMenu());
        popup.show();
    }

    /**
     * Returns false for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                File file1 = new File(file_path);
                String shareBody = getResources().getString(R.string.app_name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                Uri obj = FileProvider.getUriForFile(ExportContactPerviewActivity.this, getPackageName() + ".provider", file1);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, obj);
                startActivity(Intent.createChooser(intent, "Share file"));
                break;
            case R.id.delete:

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                File file = new File(file_path);

                                // The path is removed from Export_path even when the file was
                                // already gone.
                                if (file.exists()) {
                                    file.delete();
                                }
                                ConvertFilesActivity.Export_path.remove(file_path);
                                myFileAdpater = new MyFileAdpater(ExportContactPerviewActivity.this.getApplicationContext(), ConvertFilesActivity.Export_path, null, true);
                                recycler_export.setAdapter(myFileAdpater);
                                LinearLayoutManager layoutManager=new LinearLayoutManager(ExportContactPerviewActivity.this.getApplicationContext());
                                recycler_export.setLayoutManager(layoutManager);
                                myFileAdpater.setClickListener(ExportContactPerviewActivity.this);
                                // With no exports left, this screen is replaced by HomeActivity.
                                if (ConvertFilesActivity.Export_path.size() == 0) {
                                    Intent intent = new Intent(ExportContactPerviewActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                break;
                        }
                    }
                };

                new AlertDialog.Builder(ExportContactPerviewActivity.this, R.style.MyDialogTheme)
                        .setMessage("Are you sure you want to delete this file?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;
        }

        return false;
    }

}
