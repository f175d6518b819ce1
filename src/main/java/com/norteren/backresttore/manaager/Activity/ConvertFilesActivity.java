/*
 * Lets the user choose export formats (PDF, XLS, plain text, .doc, VCF, CSV) for the contacts held
 * in ContactAdpater.selected, then writes one file per chosen format into a folder on external
 * storage. Click handlers flip the select_* flags and swap each icon between pressed and unpressed
 * drawables, and getSelection keeps the select-all and remove-all buttons in step with the six
 * format flags. Export runs Export_file: onPreExecute resets Export_path and shows a blocking
 * dialog, doInBackground writes each chosen format through TextWord, ExlCsvFile, CsvFile or a
 * vCard copy loop, and onPostExecute collects the written paths and opens the preview screen. The
 * name, number and email flags choose the columns or lines in every format except VCF, which
 * copies the contacts provider's own vCard text.
 */
package com.norteren.backresttore.manaager.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norteren.backresttore.manaager.Adpater.ContactAdpater;
import com.norteren.backresttore.manaager.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ElementContainers.EmailContainer;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ConvertFilesActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout btn_back;


    /**
     * Created non-cancelable in onCreate, shown in onPreExecute and dismissed in onPostExecute, so
     * the screen stays blocked for the whole export.
     */
    private ProgressDialog pd = null;

    private TextView select_all, remove_all, export;
    private ImageView img_email;
    /**
     * Each path stays null until its format is written in doInBackground; onPostExecute treats
     * null as "not produced" and leaves that format out of Export_path.
     */
    private String pdfpath, excelpath, textpath, wordpath, csvpath, vcfpath;
    /**
     * Table, writer and document are set in doInBackground only while a PDF is built; they are
     * fields, but only that one block uses them.
     */
    private PdfPTable table;
    private PdfWriter pdfWriter;
    private Document document;
    /**
     * The same list object as ContactAdpater.selected, not a copy, so it holds whatever that list
     * holds when the export runs.
     */
    private ArrayList<Contact> selectcontact;

    private ImageView wordfile, textfile, vcffile, csvfile, createExel, createPdf;
    /**
     * Format flags, all off at start; Export refuses to run while all six are false.
     */
    private boolean select_pdf = false;
    private boolean select_excel = false;
    private boolean select_text = false;
    private boolean select_vcf = false;
    private boolean select_csv = false;
    private boolean select_word = false;
    /**
     * Field flags picking which of name, number and email go into each file; they start on, and
     * every writer checks them in the fixed order name, number, email.
     */
    private boolean select_name = true;
    private boolean select_number = true;
    private boolean select_email = true;

    /**
     * Static so it outlives this activity, which finishes right after starting the preview screen;
     * it is rebuilt on every export run.
     */
    public static ArrayList<String> Export_path;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_files);

        // Must run before the listeners below, since it fills select_all, remove_all and the icon
        // fields they use.
        FindId();
        selectcontact = ContactAdpater.selected;

        // The custom dialog style comes from the app's resources; setCancelable(false) keeps the
        // back key from dismissing it mid-export.
        pd = new ProgressDialog(this, R.style.MyDialogTheme);
        pd.setMessage("Please wait..... ");
        pd.setCancelable(false);

        // Turns all six formats on at once and swaps in remove-all; the flags are set directly, so
        // getSelection is not needed here.
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                remove_all.setVisibility(View.VISIBLE);
                select_all.setVisibility(View.GONE);

                createPdf.setBackgroundResource(R.drawable.pdf_press);
                select_pdf = true;

                createExel.setBackgroundResource(R.drawable.excel_press);
                select_excel = true;

                textfile.setBackgroundResource(R.drawable.text_press);
                select_text = true;

                csvfile.setBackgroundResource(R.drawable.csv_press);
                select_csv = true;

                vcffile.setBackgroundResource(R.drawable.vcf_press);
                select_vcf = true;

                wordfile.setBackgroundResource(R.drawable.word_press);
                select_word = true;


            }
        });

        // Mirror of select-all: clears all six format flags, restores the unpressed icons and
        // shows select-all again.
        remove_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove_all.setVisibility(View.GONE);
                select_all.setVisibility(View.VISIBLE);

                createPdf.setBackgroundResource(R.drawable.pdf_unpress);
                select_pdf = false;

                createExel.setBackgroundResource(R.drawable.excel_unpress);
                select_excel = false;

                textfile.setBackgroundResource(R.drawable.text_unpress);
                select_text = false;

                csvfile.setBackgroundResource(R.drawable.csv_unpress);
                select_csv = false;

                vcffile.setBackgroundResource(R.drawable.vcf_unpress);
                select_vcf = false;

                wordfile.setBackgroundResource(R.drawable.word_unpress);
                select_word = false;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a new Export_file each time; an AsyncTask instance can run only once, so it
            // is never reused.
            case R.id.export:

                if (select_excel || select_text || select_word || select_pdf || select_vcf || select_csv) {
                    Export_file export_file = new Export_file();
                    export_file.execute();

                } else {
                    Toast.makeText(this, "Select any one format ", Toast.LENGTH_LONG).show();
                }


                break;

            case R.id.img_email:
                // select_email starts true, so the first tap turns email off and shows the round
                // drawable; later taps alternate.
                if (!select_email) {
                    img_email.setBackgroundResource(R.drawable.checked_box);
                    select_email = true;
                } else {
                    img_email.setBackgroundResource(R.drawable.round);
                    select_email = false;
                }
                break;

            case R.id.btn_back:
                onBackPressed();
                break;

            // Each format icon follows the same pattern: flip the flag, swap the drawable, then
            // let getSelection decide which of select-all and remove-all to show.
            case R.id.wordfile:

                if (!select_word) {

                    wordfile.setBackgroundResource(R.drawable.word_press);
                    select_word = true;
                } else {
                    wordfile.setBackgroundResource(R.drawable.word_unpress);
                    select_word = false;
                }

                getSelection();

                break;

            case R.id.textfile:
                if (!select_text) {
                    textfile.setBackgroundResource(R.drawable.text_press);
                    select_text = true;
                } else {
                    textfile.setBackgroundResource(R.drawable.text_unpress);
                    select_text = false;
                }

                getSelection();
                break;

            case R.id.vcffile:

                if (!select_vcf) {
                    vcffile.setBackgroundResource(R.drawable.vcf_press);
                    select_vcf = true;
                } else {
                    vcffile.setBackgroundResource(R.drawable.vcf_unpress);
                    select_vcf = false;
                }

                getSelection();
                break;
            case R.id.csvfile:
                if (!select_csv) {
                    csvfile.setBackgroundResource(R.drawable.csv_press);
                    select_csv = true;
                } else {
                    csvfile.setBackgroundResource(R.drawable.csv_unpress);
                    select_csv = false;
                }

                getSelection();
                break;

            case R.id.createExel:

                if (!select_excel) {
                    createExel.setBackgroundResource(R.drawable.excel_press);
                    select_excel = true;
                } else {
                    createExel.setBackgroundResource(R.drawable.excel_unpress);
                    select_excel = false;
                }

                getSelection();
                break;

            case R.id.createPdf:

                if (!select_pdf) {
                    createPdf.setBackgroundResource(R.drawable.pdf_press);
                    select_pdf = true;

                } else {
                    createPdf.setBackgroundResource(R.drawable.pdf_unpress);
                    select_pdf = false;

                }
                getSelection();
                break;
        }


    }


    public void TextWord(String path) {

        for (int i = 0; i < selectcontact.size(); i++) {

            try {

                // Opened in append mode for each contact, so the blocks follow one another in the
                // same file; an IOException skips only the rest of that contact's block.
                FileWriter fileWriter = new FileWriter(new File(path), true);

                if (select_name) {
                    fileWriter.append("Name:" + selectcontact.get(i).getDisplaydName() + "\n");
                }
                if (select_number) {
                    // Number and email lines are written only when the list is non-null; an empty
                    // list still gives a line with nothing after the colon.
                    if (selectcontact.get(i).getNumbers() != null) {
                        fileWriter.append("PhoneNumber:" + getNumber(selectcontact.get(i).getNumbers()) + "\n");
                    }
                }
                if (select_email) {
                    if (selectcontact.get(i).getEmails() != null) {
                        fileWriter.append("Email:" + getEmail(selectcontact.get(i).getEmails()) + "\n");
                    }
                }
                fileWriter.append("\n");
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Builds a one-sheet XLS workbook: the header labels go in row 0 and contact i goes in row i +
     * 1, with each chosen field in its own 20-character-wide column.
     */
    public void ExlCsvFile(String filepath) {

        try {
            File file = new File(filepath);

            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));

            WritableWorkbook workbook;

            workbook = Workbook.createWorkbook(file, wbSettings);

            WritableSheet sheet = workbook.createSheet("userList", 0);

            // x advances only for chosen fields, so there are no gaps; with email off, Name is
            // column 0 and PhoneNumber is column 1.
            int x = 0;


            if (select_name) {

                sheet.setColumnView(x, 20);
                sheet.addCell(new Label(x, 0, "Name"));
                x++;
            }

            if (select_number) {
                sheet.setColumnView(x, 20);
                sheet.addCell(new Label(x, 0, "PhoneNumber"));
                x++;
            }
            if (select_email) {
                sheet.setColumnView(x, 20);
                sheet.addCell(new Label(x, 0, "Email"));
                x++;
            }


            for (int i = 0; i < selectcontact.size(); i++) {
                String name = selectcontact.get(i).getDisplaydName();
                String number = getNumber(selectcontact.get(i).getNumbers());
                String email = getEmail(selectcontact.get(i).getEmails());


                // loc is counted in the same order as x above, so every data cell sits under its
                // matching header.
                int loc = 0;
                if (select_name) {
                    sheet.addCell(new Label(loc, i + 1, name));
                    loc++;
                }
                if (select_number) {
                    sheet.addCell(new Label(loc, i + 1, number));
                    loc++;
                }
                if (select_email) {
                    sheet.addCell((new Label(loc, i + 1, email)));
                    loc++;
                }

            }

            // The workbook must be written before it is closed or the cells never reach the file;
            // any failure is caught below, only logged, and can leave a partial file.
            workbook.write();

            workbook.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the columns of ExlCsvFile as comma-separated text: a header line, then one line per
     * contact. Each value is quoted, so that comma-joined numbers stay one field. An IOException
     * ends the file and is only logged.
     */
    public void CsvFile(String filepath) {
        // Try-with-resources closes the writer whether or not an exception is thrown; without
        // append mode, an existing file at this path would be replaced.
        try (FileWriter fileWriter = new FileWriter(new File(filepath))) {
            fileWriter.append(CsvLine("Name", "PhoneNumber", "Email"));
            for (int i = 0; i < selectcontact.size(); i++) {
                fileWriter.append(CsvLine(selectcontact.get(i).getDisplaydName(),
                        getNumber(selectcontact.get(i).getNumbers()), getEmail(selectcontact.get(i).getEmails())));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One CSV line of the fields that are on, in the order name, number, email; a quote inside a
     * value is doubled.
     */
    String CsvLine(String name, String number, String email) {
        ArrayList<String> fields = new ArrayList<>();
        if (select_name) {
            // String.valueOf turns a null name into the text "null"; number and email are used as
            // they come, so they must be non-null when their field is on.
            fields.add("\"" + String.valueOf(name).replace("\"", "\"\"") + "\"");
        }
        if (select_number) {
            fields.add("\"" + number.replace("\"", "\"\"") + "\"");
        }
        if (select_email) {
            fields.add("\"" + email.replace("\"", "\"\"") + "\"");
        }
        // Fields are joined by commas and the line ends in CRLF; for example, name Ann, number
        // "1,2" and email off give "Ann" and "1,2", each quoted, joined by a comma, then CRLF.
        return String.join(",", fields) + "\r\n";
    }

    /**
     * Joins every number's elementValue with commas and no spaces, so ["555", "777"] gives
     * "555,777"; an empty list gives "". The list itself must not be null.
     */
    String getNumber(LinkedList<NumberContainer> numbers) {
        String number = "";

        for (int i = 0; i < numbers.size(); i++) {

            if (i == 0) {
                number += (numbers.get(i).elementValue());
            } else {
                number += "," + (numbers.get(i).elementValue());
            }
        }

        return number;
    }


    /**
     * Same joining as getNumber but over getEmail values; an empty list yields "", so cells and
     * lines stay present but blank.
     */
    String getEmail(LinkedList<EmailContainer> emails) {
        String email = "";

        for (int i = 0; i < emails.size(); i++) {
            if (i == 0) {
                email += emails.get(i).getEmail();
            } else {
                email += "," + emails.get(i).getEmail();
            }

        }
        return email;
    }


    /**
     * Inner class, so it reads the activity's flags and selectcontact directly and writes back the
     * path fields that onPostExecute then collects.
     */
    class Export_file extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list on each run, so paths from an earlier export never reach the preview.
            Export_path = new ArrayList<>();
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (select_pdf) {

                try {
                    String exp = getExternalFilesDir(null).getAbsolutePath();

                    File file = new File(exp);

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    Log.e("file__path", "doInBackground____: " + file.exists());

                } catch (Exception e) {
                    try {
                        Log.e("file__path", "doInBackground____: " + e.getMessage());

                    } catch (Exception e2) {
                        Log.e("file__path", "doInBackground: " + e2.getMessage());
                    }
                }

                try {
                    // Output folder is the external storage root plus the folder_name string
                    // resource; every later format builds its path the same way.
                    pdfpath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.folder_name);

                    File file = new File(pdfpath);
                    Log.e("file__path", "doInBackground: " + file.exists());
                    if (!file.exists()) {
                        file.mkdirs();
                        Log.e("file__path", "doInBackground: " + file.exists());
                    }
                } catch (Exception e) {
                    Log.e("file__path", "doInBackground: " + e.getMessage());
                }

                // The millisecond timestamp in each file name keeps repeated exports from
                // overwriting each other.
                pdfpath = pdfpath + File.separator + "PDF" + System.currentTimeMillis() + ".pdf";

                document = new Document();
                try {
                    pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(new File(pdfpath)));
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A file that can't be created leaves pdfWriter null: the table below goes nowhere
                // and no PDF is listed.
                if (pdfWriter == null) {
                    pdfpath = null;
                }
                // One PDF column per chosen field; with all three on the table has 3 columns, and
                // with email off it has 2.
                Integer coloum = 0;
                if (select_name) {
                    coloum++;
                }
                if (select_number) {
                    coloum++;
                }
                if (select_email) {
                    coloum++;
                }

                // PdfPTable fills cells left to right and starts a new row after coloum cells, so
                // each contact's cells below make exactly one row.
                table = new PdfPTable(coloum);
                // Width is set to 105 percent of the space between the page margins.
                table.setWidthPercentage(105);


                // The writer is opened before the document, and the document is closed before the
                // writer, as the pair below also does.
                if (pdfWriter != null) {
                    pdfWriter.open();
                }
                document.open();

                Font small_header = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
                Paragraph paragraph = new Paragraph("Contact list PDF", small_header);
                try {
                    document.add(paragraph);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                table.setHorizontalAlignment(Element.ALIGN_CENTER);
                Font header = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);


                // Header cells are added in the same name, number, email order as the data cells,
                // so each column lines up under its header.
                if (select_name) {
                    Phrase phrase1 = new Phrase("Name", header);
                    PdfPCell header_1 = new PdfPCell(phrase1);
                    header_1.setPadding(0);
                    header_1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    header_1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(header_1);
                }

                if (select_number) {
                    Phrase phrase2 = new Phrase("Number", header);
                    PdfPCell header_2 = new PdfPCell(phrase2);
                    header_2.setPadding(10);
                    header_2.setHorizontalAlignment(Element.ALIGN_CENTER);
                    header_2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(header_2);
                }

                if (select_email) {
                    Phrase phrase3 = new Phrase("Email", header);
                    PdfPCell header_3 = new PdfPCell(phrase3);
                    header_3.setPadding(10);
                    header_3.setHorizontalAlignment(Element.ALIGN_CENTER);
                    header_3.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(header_3);
                }

                // For each contact, adds one cell per chosen field, for example name "Ann",
                // numbers "555,777", and emails joined by getEmail.
                for (int i = 0; i < selectcontact.size(); i++) {
                    if (select_name) {
                        String name = selectcontact.get(i).getDisplaydName();
                        Phrase phrase4 = new Phrase(name);
                        PdfPCell name_cell = new PdfPCell(phrase4);
                        name_cell.setPadding(10);
                        name_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        name_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(name_cell);

                    }
                    if (select_number) {
                        LinkedList<NumberContainer> numberContainers = selectcontact.get(i).getNumbers();
                        String number = getNumber(numberContainers);
                        Phrase phrase5 = new Phrase(number);
                        PdfPCell number_cell = new PdfPCell(phrase5);
                        number_cell.setPadding(10);
                        number_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        number_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(number_cell);
                    }
                    if (select_email) {
                        LinkedList<EmailContainer> email = selectcontact.get(i).getEmails();
                        String email1 = getEmail(email);
                        Phrase phrase6 = new Phrase(email1);
                        PdfPCell email_cell = new PdfPCell(phrase6);
                        email_cell.setPadding(10);
                        email_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        email_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(email_cell);
                    }
                }

                try {
                    // The table is added only once, after every row is built; a DocumentException
                    // here is only logged, and the document is still closed.
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                document.close();
                if (pdfWriter != null) {
                    pdfWriter.close();
                }

            }

            // The Excel branch makes the folder if needed, then passes an "Excel<millis>.xls" path
            // to ExlCsvFile.
            if (select_excel) {

                excelpath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
                File file = new File(excelpath);

                if (!file.exists()) {
                    file.mkdirs();
                }
                excelpath = excelpath + File.separator + "Excel" + System.currentTimeMillis() + ".xls";

                ExlCsvFile(excelpath);
            }

            if (select_text) {
                textpath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
                File file = new File(textpath);

                if (!file.exists())
                    file.mkdirs();

                // The text file uses the "word" prefix with a .txt extension; the Word branch uses
                // the same prefix with .doc, so their names differ only in extension.
                textpath = textpath + File.separator + "word" + System.currentTimeMillis() + ".txt";
                TextWord(textpath);
            }

            if (select_vcf) {

                vcfpath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
                File file = new File(vcfpath);

                if (!file.exists()) {
                    file.mkdirs();
                }
                // Every contact's vCard is appended to this single file, so it holds one card
                // after another.
                vcfpath = vcfpath + File.separator + "vcf" + System.currentTimeMillis() + ".vcf";

                for (int i = 0; i < selectcontact.size(); i++) {

                    // A lookup key that is not found is "", which gives the bare vCard URI; any
                    // failure opening or reading it is caught below and only that contact is
                    // skipped.
                    String lookup_string = getLookupkeyUsingContactId(selectcontact.get(i).getId());
                    Uri contact_uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookup_string);

                    try {
                        //read vCard data
                        AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(contact_uri, "r");
                        FileInputStream fis = fd.createInputStream();
                        byte[] buf = readBytes(fis);
                        // Decoded and re-encoded with the platform default charset on both sides
                        // before being appended.
                        String vcardstring = new String(buf);
                        fis.close();

                        //append to the export file
                        FileOutputStream fileOutputStream = new FileOutputStream(vcfpath, true);
                        fileOutputStream.write(vcardstring.getBytes());
                        fileOutputStream.close();

                        Log.d("Vcard", vcardstring);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The CSV branch has the same folder setup, then passes a "csv<millis>.csv" path to
            // CsvFile.
            if (select_csv) {
                Log.e("doInBackground_csv_file", "doInBackground: " + select_csv);
                csvpath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
                File file = new File(csvpath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                csvpath = csvpath + File.separator + "csv" + System.currentTimeMillis() + ".csv";
                CsvFile(csvpath);
            }

            if (select_word) {
                wordpath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name);
                File file = new File(wordpath);

                if (!file.exists()) {
                    file.mkdirs();
                }
                // The .doc file gets exactly the same text blocks as the .txt file, written by
                // TextWord.
                wordpath = wordpath + File.separator + "word" + System.currentTimeMillis() + ".doc";

                TextWord(wordpath);
            }


            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground: it collects the non-null paths in the
            // order PDF, Excel, text, Word, VCF, CSV.
            pd.dismiss();

            if (pdfpath != null) {
                Export_path.add(pdfpath);
            }
            if (excelpath != null) {
                Export_path.add(excelpath);
            }
            if (textpath != null) {
                Export_path.add(textpath);
            }
            if (wordpath != null) {
                Export_path.add(wordpath);
            }
            if (vcfpath != null) {
                Export_path.add(vcfpath);
            }
            if (csvpath != null) {
                Export_path.add(csvpath);
            }

            // Passes "other" under the "from" extra; finish() then removes this screen, so back
            // from the preview does not return here.
            Intent intent = new Intent(ConvertFilesActivity.this, ExportContactPerviewActivity.class);
            intent.putExtra("from", "other");
            startActivity(intent);
            finish();


        }
    }


    /**
     * Queries the contacts provider for rows whose _ID equals id and returns that contact's
     * LOOKUP_KEY, or "" when there is no matching row; the cursor is closed on every path.
     */
    public String getLookupkeyUsingContactId(String id) {
        String lookup_string = "";
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String selection = ContactsContract.Contacts._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Walks the returned rows and checks _ID again before reading LOOKUP_KEY, stopping at
            // the first match.
            while (cursor != null && !cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
                if (columnIndex >= 0) {
                    if (id.equals(cursor.getString(columnIndex))) {
                        columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                        lookup_string = cursor.getString(columnIndex);
                        break;
                    }
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return lookup_string;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns all the bytes it got;
     * it does not close the stream, so the caller must.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Shows remove-all only while all six formats are on; any other mix shows select-all.
     */
    void getSelection() {
        if (select_excel && select_text && select_word && select_pdf && select_vcf && select_csv) {
            remove_all.setVisibility(View.VISIBLE);
            select_all.setVisibility(View.GONE);

        } else {
            remove_all.setVisibility(View.GONE);
            select_all.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and registers this activity as the click listener for the email toggle,
     * export, back and six format icons; select-all and remove-all get their own listeners in
     * onCreate.
     */
    void FindId() {
        select_all = findViewById(R.id.select_all);
        remove_all = findViewById(R.id.remove_all);
        img_email = findViewById(R.id.img_email);
        export = findViewById(R.id.export);
        btn_back = findViewById(R.id.btn_back);

        wordfile = findViewById(R.id.wordfile);
        textfile = findViewById(R.id.textfile);
        vcffile = findViewById(R.id.vcffile);
        csvfile = findViewById(R.id.csvfile);
        createExel = findViewById(R.id.createExel);
        createPdf = findViewById(R.id.createPdf);


        img_email.setOnClickListener(this);
        export.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        wordfile.setOnClickListener(this);
        textfile.setOnClickListener(this);
        csvfile.setOnClickListener(this);
        createExel.setOnClickListener(this);
        createPdf.setOnClickListener(this);
        vcffile.setOnClickListener(this);
    }
}
