/*
 * Lists the spreadsheet files found on external storage and turns the one the user picks into
 * contacts. GetXLS scans storage in the background with Search_Dir and shows the results in a list
 * that the user can filter, sort through a popup menu, or bypass with the system document picker.
 * Choosing a file sets path_excel and runs ReadContact, which reads the first sheet of the
 * workbook with Apache POI. Each row goes through add_list, and valid rows land in the static
 * contact_list_excel. If at least one contact results, SelectedContactActivity starts; otherwise a
 * dialog offers a sample sheet. onCreate builds the progress and sample dialogs before either task
 * can use them.
 */
package com.norteren.backresttore.manaager.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.ExcelData;
import com.norteren.backresttore.manaager.Adpater.ItemClick;
import com.norteren.backresttore.manaager.Adpater.MyExcelFileAdpater;
import com.norteren.backresttore.manaager.Adpater.RealPathUtil;
import com.norteren.backresttore.manaager.ContactsPOJO;
import com.norteren.backresttore.manaager.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ImportContactActivity extends AppCompatActivity implements ItemClick, PopupMenu.OnMenuItemClickListener{


    /**
     * The static fields outlive any single instance of this activity and any class can reach them.
     * path_excel names the workbook that ReadContact opens, and contact_list_excel collects the
     * contacts that add_list accepts.
     */
    public static RecyclerView recy_contact_list;
    public static String path_excel;
    public  static TextView empty_text;
    public static ArrayList<ContactsPOJO> contact_list_excel;
    public static LinearLayout layout_sort;
    private MyExcelFileAdpater myFileAdpater;
    /**
     * The adapter wraps this same list object, so the popup menu can sort it in place and call
     * notifyDataSetChanged without building a new adapter.
     */
    private ArrayList<ExcelData> listOfExcelFiles;

    private LinearLayout empty_data,btn_back;
    private ImageView  sort_ascending,sort_decenading,file_manager;
    private EditText search_box;

    /**
     * Holds the elapsedRealtime of the last accepted list tap, for the one-second guard in
     * onItemClick.
     */
    private long lastClickTime = 0;
    /**
     * onActivityResult matches this value to recognise the result of the document picker that
     * file_manager launches.
     */
    private int READ_REQUEST_CODE = 100;
    /**
     * GetXLS.onPreExecute replaces this dialog with a new one, and ReadContact shows and dismisses
     * whichever dialog the field holds at that moment.
     */
    ProgressDialog pd = null;
    private ContactsPOJO contactsPOJO;
    Dialog openDialog;

    /**
     * number_check and bd are only scratch values: each is overwritten for every row or number
     * before it is read.
     */
    private String number_check = "";
    BigDecimal bd;

    private AdView adView;
    LinearLayout search_layout;
    /**
     * Adds a 50dp Facebook banner to banner_container and starts loading it; onDestroy releases
     * the same AdView.
     */
    void loadFacebookbannerads() {

        // banner ad
        adView = new AdView(this, getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

    }

    @Override
    protected void onDestroy() {
        // adView stays null if onCreate stopped before loadFacebookbannerads ran, so the guard
        // avoids destroying an ad that was never made.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume gives the static field a new empty list instead of clearing the old object.
        // ReadContact.onPreExecute calls clear on this field, so it depends on onResume having
        // already run, which always happens before the user can tap a file.
        contact_list_excel = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contact);

        loadFacebookbannerads();

        // Keeps the keyboard closed on entry even though the layout holds the search box.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        listOfExcelFiles = new ArrayList<>();

        FindId();



        // The sample-sheet dialog is built once here and cannot be cancelled by tapping outside
        // it; ReadContact.onPostExecute wires its two buttons each time it shows the dialog.
        final View promptsView = ((LayoutInflater) ImportContactActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_download_excel, null);
        openDialog = new Dialog(ImportContactActivity.this,R.style.AlertDialogCustom);
        openDialog.setContentView(promptsView);
        openDialog.setCancelable(false);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        pd = new ProgressDialog(this,R.style.MyDialogTheme);
        pd.setMessage("wait.... ");
        pd.setCancelable(false);

        // Starts only after FindId and the dialog setup, because GetXLS.onPostExecute changes
        // those views.
        new GetXLS().execute();


        search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the query rebuilds a fresh adapter over the full listOfExcelFiles, so
                // the unfiltered list comes back without relying on the filter.
                if (s.length()==0){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    layout_sort.setVisibility(View.VISIBLE);
                    recy_contact_list.setVisibility(View.VISIBLE);
                    empty_text.setVisibility(View.GONE);
                    myFileAdpater = new MyExcelFileAdpater(ImportContactActivity.this, listOfExcelFiles,false);
                    recy_contact_list.setAdapter(myFileAdpater);
                    LinearLayoutManager layoutManager=new LinearLayoutManager(ImportContactActivity.this);
                    recy_contact_list.setLayoutManager(layoutManager);
                    myFileAdpater.setClickListener(ImportContactActivity.this);
                }else{
                    // A non-empty query hides the list and shows the empty text before passing the
                    // query to the adapter's filter.
                    recy_contact_list.setVisibility(View.GONE);
                    empty_text.setVisibility(View.VISIBLE);
                    myFileAdpater.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        layout_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(layout_sort);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        file_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // browse all device files
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                startActivityForResult(intent, READ_REQUEST_CODE);
            }
        });

    }

    public void showPopup(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        popupMenu.setOnMenuItemClickListener(this);
        menuInflater.inflate(R.menu.sorting,popupMenu.getMenu());
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

       // data is only read once the result is RESULT_OK for this request code.
       if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {

            String temp_path = RealPathUtil.getPathFromURI(this, data.getData());

            // This is a substring test on the whole path, so a name such as contacts.xlsx, or any
            // folder whose name contains xls, also passes on to ReadContact.
            if (temp_path.contains("xls")) {
                path_excel = temp_path;
                new ReadContact().execute();
            }else{
                Toast.makeText(this, "file not support", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Walks dir depth-first and skips every directory named "Android" at any depth. Files whose
     * names end in ".xls" or ".csv" (case-sensitive) are appended to listOfExcelFiles, which is
     * never cleared here, so a second call adds duplicates. Returns that same list. Unreadable
     * directories, where listFiles gives null, are skipped.
     */
    public ArrayList Search_Dir(File dir) {

        File[] files = dir.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                // A directory named Android falls into the else branch. Its name does not end in
                // .xls or .csv, so it is dropped rather than searched.
                if (files[i].isDirectory() && !files[i].getName().equals("Android")) {
                    Search_Dir(files[i]);
                } else {

                    if (files[i].getName().endsWith(".xls") || files[i].getName().endsWith(".csv")) {

                        // The modification time is kept as a decimal string of milliseconds; the
                        // time sorts in onMenuItemClick compare these strings as text.
                        String time = String.valueOf(files[i].lastModified());

                        String Pathstring = files[i].getAbsolutePath();
                        String name = files[i].getAbsolutePath();

                        // Keeps only the part after the last slash, so /sdcard/a/list.xls gives
                        // list.xls.
                        name = name.substring(name.lastIndexOf("/") + 1);

                        listOfExcelFiles.add(new ExcelData(name, time, Pathstring));
                    }

                }
            }

            // Every recursive call sorts the shared list after its loop, so the outermost call
            // leaves the whole list in case-insensitive name order: b.xls and A.csv become A.csv,
            // b.xls.
            Collections.sort(listOfExcelFiles, new Comparator<ExcelData>() {
                @Override
                public int compare(ExcelData s1, ExcelData s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });

        }

        return listOfExcelFiles;
    }

    public void add_list(String contactname, ArrayList<String> number_list){

        Log.e("add_list____demo", "add_list____1: "+contactname );
        ArrayList<String> temp=new  ArrayList<String>();
        for(int i=0;i<number_list.size();i++){
            if(!number_list.get(i).equals("")) {
                String number;
                // Strips spaces, parentheses, hyphens and square brackets before parsing. For
                // example, "+1 (234) 567-8900" becomes "+12345678900", which BigDecimal reads as
                // 12345678900, so the plus sign does not survive.
                number = number_list.get(i).replace(" ", "").replace("(", "").replace(")", "").replace("-", "")
                        .replace("[", "").replace("]", "");
                    try {
                        bd = new BigDecimal(number);
                        // longValue drops any fraction, and scientific notation parses too: text
                        // such as 9.87654321E9 gives 9876543210. Entries that still fail to parse
                        // are logged and skipped, and duplicate numbers are kept.
                        temp.add(String.valueOf(bd.longValue()));

                    }catch (Exception  e){
                        Log.e("add_list____demo", "add_list____5: "+e.getMessage() );
                    }

            }
        }

        // A row becomes a contact only if it has a non-empty name and at least one number that
        // parsed; otherwise it is silently dropped.
        if(!contactname.equals("") && temp.size()!=0) {
            contactsPOJO = new ContactsPOJO(contactname, temp, false, false);
            contact_list_excel.add(contactsPOJO);
        }

    }

    @Override
    public void onItemClick(View view, String excel_path) {

        // Taps within 1000 ms of the last accepted tap are ignored, so a double tap cannot start
        // two ReadContact tasks over the same shared list.
        if (SystemClock.elapsedRealtime() - lastClickTime <= 1000) {
            return;
        }

        path_excel =excel_path;
        new ReadContact().execute();
        // The timestamp is only updated for taps that actually start a read.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * The file scan runs off the UI thread in doInBackground, while onPreExecute and onPostExecute
     * run on the UI thread to show the progress dialog and the results.
     */
    class GetXLS extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ImportContactActivity.this,R.style.MyDialogTheme);
            pd.setMessage("wait.... ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... Void) {
            // Scans the entire external storage root, which is why the progress dialog cannot be
            // cancelled during the scan.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            Search_Dir(dir);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            pd.dismiss();
            // With no files found, the sort control and search bar are hidden and the empty-data
            // panel is shown instead of the list.
            if(listOfExcelFiles.size() == 0){

                layout_sort.setVisibility(View.INVISIBLE);
                search_layout.setVisibility(View.GONE);
                empty_data.setVisibility(View.VISIBLE);
                recy_contact_list.setVisibility(View.GONE);

            }else{
                layout_sort.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.VISIBLE);
                empty_data.setVisibility(View.GONE);
                recy_contact_list.setVisibility(View.VISIBLE);

                myFileAdpater = new MyExcelFileAdpater(ImportContactActivity.this, listOfExcelFiles,false);
                recy_contact_list.setAdapter(myFileAdpater);
                LinearLayoutManager layoutManager=new LinearLayoutManager(ImportContactActivity.this);
                recy_contact_list.setLayoutManager(layoutManager);
                myFileAdpater.setClickListener(ImportContactActivity.this);
            }
        }
    }

    void FindId(){

        search_layout = findViewById(R.id.search_layout);
        layout_sort = findViewById(R.id.layout_sort);
        sort_ascending = findViewById(R.id.sort_ascending);
        sort_decenading = findViewById(R.id.sort_decenading);
        empty_text = findViewById(R.id.empty_text);
        search_box = findViewById(R.id.search_box);
        btn_back = findViewById(R.id.btn_back);
        empty_data = findViewById(R.id.empty_data);
        file_manager = findViewById(R.id.file_manager);
        recy_contact_list=findViewById(R.id.recy_contact_list);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.oder_asc_name:
                // Sorts case-insensitively by name from A to Z; the descending case swaps the
                // arguments.
                Collections.sort(listOfExcelFiles, new Comparator<ExcelData>() {
                    @Override
                    public int compare(ExcelData s1, ExcelData s2) {
                        return s1.getName().compareToIgnoreCase(s2.getName());
                    }
                });
                myFileAdpater.notifyDataSetChanged();
                break;

            case R.id.oder_desc_name:
                Collections.sort(listOfExcelFiles, new Comparator<ExcelData>() {
                    @Override
                    public int compare(ExcelData s1, ExcelData s2) {
                        return s2.getName().compareToIgnoreCase(s1.getName());
                    }
                });
                myFileAdpater.notifyDataSetChanged();
                break;

            case R.id.oder_asc_time:
                // Sorts the time strings in descending text order and then reverses, giving oldest
                // first. For strings of equal length, such as "1500" and "1200", text order
                // matches numeric order.
                Collections.sort(listOfExcelFiles, new Comparator<ExcelData>() {
                    @Override
                    public int compare(ExcelData t1, ExcelData t2) {
                        return String.valueOf(t2.getDate()).compareToIgnoreCase(String.valueOf(t1.getDate()));
                    }
                });
                Collections.reverse(listOfExcelFiles);
                myFileAdpater.notifyDataSetChanged();
                break;

            case R.id.oder_desc_time:
                Collections.sort(listOfExcelFiles, new Comparator<ExcelData>() {
                    @Override
                    public int compare(ExcelData t1, ExcelData t2) {
                        return String.valueOf(t1.getDate()).compareToIgnoreCase(String.valueOf(t2.getDate()));
                    }
                });
                // Sorts ascending and then reverses, which gives newest first.
                Collections.reverse(listOfExcelFiles);
                myFileAdpater.notifyDataSetChanged();
                break;

        }
        // Returns false after handling any item, which tells the popup menu that the click was not
        // consumed.
        return false;
    }

    /**
     * Reads the workbook at path_excel in the background and fills contact_list_excel through
     * add_list. onPostExecute then decides between the next screen and the sample-sheet dialog.
     */
    class ReadContact extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clearing here, on the UI thread before the background read, removes any contacts
            // left from a previous file.
            contact_list_excel.clear();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... Void) {
            try {

                FileInputStream myInput;
                ArrayList<String> number_list=null;



                // Only the first sheet is read. A file that POIFSFileSystem cannot parse as an
                // .xls workbook throws here, which leaves the list empty.
                myInput = new FileInputStream(new File(path_excel));
                POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
                HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
                HSSFSheet mySheet = myWorkBook.getSheetAt(0);

                Iterator<Row> rowIterator = mySheet.rowIterator();

                int RowNo = 0;

                while (rowIterator.hasNext()) {

                    HSSFRow myRow = (HSSFRow) rowIterator.next();

                    // the first row holds the column titles
                    if (RowNo != 0) {

                        // count_column counts the cells the iterator returns, not their column
                        // letters. The first returned cell gives the name, the second gives the
                        // numbers, and later cells are ignored.
                        int count_column = 0;
                        Iterator<Cell> cellIterator = myRow.cellIterator();

                        String name_contact="";
                        // A row without a numbers cell has no numbers, not the previous row's.
                        number_list = new ArrayList<String>();

                        while (cellIterator.hasNext()) {

                            HSSFCell myCell = (HSSFCell) cellIterator.next();


                            if (count_column == 0) {
                                name_contact = myCell.toString();
                                Log.e("doInBackground_name", "doInBackground: "+name_contact );
                            }else if (count_column == 1) {
                                number_check = myCell.toString();
                                // Several numbers in one cell are split on commas: "111, 222"
                                // gives "111" and " 222", and add_list strips the space later.
                                number_list = new ArrayList<String>(Arrays.asList(number_check.split(",")));
                            }

                            count_column++;

                        }

                        // Called for every data row, including rows whose number list stayed
                        // empty; add_list filters those out.
                        add_list(name_contact,number_list);
                    }
                    RowNo++;
                }
                // The file stream was closed by POIFSFileSystem once read; this frees the workbook.
                myWorkBook.close();


            } catch (Exception e) {
                // Any failure ends the read with only a log line. Contacts added before the
                // failure stay in the list, and onPostExecute still runs.
                Log.d("doInBackground", "doInBackground: "+e.getMessage());

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            pd.dismiss();
            Log.e("onPostExecute_number", "onPostExecute: "+contact_list_excel.size() );
            // An empty result shows the sample-sheet dialog; its cancel button only closes the
            // dialog.
            if(contact_list_excel.size()==0) {

                openDialog.show();
                TextView text_cancel = openDialog.findViewById(R.id.text_cancel);
                TextView text_download = openDialog.findViewById(R.id.text_download);

                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialog.dismiss();
                    }
                });

                text_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       openDialog.dismiss();

                       try {
                           // copy the sample sheet to Download if missing, then open it
                           File sampleFile = new File(Environment.getExternalStorageDirectory(), "Download/myexcelsheet.xls");

                           // The asset is copied only if Download/myexcelsheet.xls does not
                           // already exist, so an existing file is opened as it is.
                           if(!sampleFile.exists())
                           {
                               copyFile(getAssets().open("myexcelsheet.xls"), new FileOutputStream(sampleFile));
                           }
                           // The authority must match a FileProvider declared for this package.
                           // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read the
                           // content Uri.
                           Uri path = FileProvider.getUriForFile(ImportContactActivity.this, getPackageName()+".provider", sampleFile);
                           Intent intent = new Intent(Intent.ACTION_VIEW, path);
                           intent.setDataAndType(path, "application/vnd.ms-excel");
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                           try
                           {
                               startActivity(intent);
                           }
                           catch(ActivityNotFoundException e)
                           {
                               Toast.makeText(ImportContactActivity.this, "No Application available to open this file", Toast.LENGTH_SHORT).show();
                           }
                       }
                       catch (Exception e)
                       {
                           e.printStackTrace();
                       }
                    }
                });

            }else{
                   // At least one contact was parsed, so the next screen starts without passing
                   // any data in the intent.
                   Intent intent = new Intent(ImportContactActivity.this, SelectedContactActivity.class);
                   startActivity(intent);

            }

        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1. Both streams are closed, also when the
        // copy fails.
        byte[] buffer = new byte[1024];
        int read;
        try {
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Supplies the (View, String) method that a supertype declares; its body is empty, so such
     * calls do nothing here. Popup menu clicks go to onMenuItemClick(MenuItem) instead.
     */
    @Override
    public void onMenuItemClick(View view, String excel_path) {
    }

}
