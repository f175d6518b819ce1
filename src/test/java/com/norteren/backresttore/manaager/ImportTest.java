/*
 * Tests importing contacts from Excel files in the Download folder through Robolectric. Each test
 * writes its sheets with sheet and opens the import screen from home. It then checks one of these:
 * the file list and its sort and search, the document picker, the rows read from a sheet, or what
 * gets saved to the device contacts. SelectedContactActivity shows the rows read from the sheet,
 * and its next button saves the ticked rows and sets Util.update_list for home.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Activity.ImportContactActivity;
import com.norteren.backresttore.manaager.Activity.SelectedContactActivity;
import com.norteren.backresttore.manaager.Adpater.SelectedListAdapter;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 7 and 8: import contacts from an Excel sheet; and the reader's number cleaning. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Download folder under external storage: sheet writes its files here and the import screen
     * lists them.
     */
    private File download;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        // onItemClick ignores taps within a second of "last click" (0).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @Test
    public void listsSortsSearchesAndOffersTheSampleSheet() throws Exception {
        // The modification times make a.csv newest, b.xls oldest and c.xls in between, so name
        // order and time order differ.
        Files.write(new File(download, "a.csv").toPath(), "Ann,555\n".getBytes());
        sheet("b.xls", new Object[]{"Bob", "555"});
        sheet("c.xls", new Object[]{"Cy", "556"});
        new File(download, "a.csv").setLastModified(1700000300000L);
        new File(download, "b.xls").setLastModified(1700000100000L);
        new File(download, "c.xls").setLastModified(1700000200000L);
        ImportContactActivity screen = openImport();
        RecyclerView rv = screen.findViewById(R.id.recy_contact_list);
        // The default order is by name, ascending.
        assertEquals(Arrays.asList("a.csv", "b.xls", "c.xls"), rows(rv));

        Device.menu(screen.findViewById(R.id.layout_sort), R.id.oder_desc_name);
        assertEquals(Arrays.asList("c.xls", "b.xls", "a.csv"), rows(rv));
        Device.menu(screen.findViewById(R.id.layout_sort), R.id.oder_asc_time);
        // Oldest first by modification time.
        assertEquals(Arrays.asList("b.xls", "c.xls", "a.csv"), rows(rv));

        EditText search = screen.findViewById(R.id.search_box);
        // Once no file matches, the sort bar hides and the empty text shows; await waits for the
        // filter to take effect.
        search.setText("zzz");
        Device.await(() -> screen.findViewById(R.id.layout_sort).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_text).getVisibility());
        // The query is cleared before the next one, and matching ignores case, so B.X finds b.xls.
        search.setText("");
        search.setText("B.X");
        Device.await(() -> rv.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("b.xls"), rows(rv));
        // A shorter query finds again what the longer one left out.
        search.setText(".X");
        Device.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("b.xls", "c.xls"), rows(rv));

        // A .csv is no workbook: nothing is read, and the sample sheet is offered.
        search.setText("");
        // With the query cleared the list is back in time order, so row 2 is a.csv.
        Device.row(rv, 2).performClick();
        Device.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Download copies the bundled sample asset byte for byte into Download and opens it
        // through the app's provider as an Excel file.
        offer.findViewById(R.id.text_download).performClick();
        File sample = new File(download, "myexcelsheet.xls");
        try (InputStream asset = screen.getAssets().open("myexcelsheet.xls")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(sample.toPath()));
        }
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals(screen.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("Download/myexcelsheet.xls"));
    }

    @Test
    public void picksASheetAndImportsTheSelectedContacts() throws Exception {
        // Numbers are written in different forms, and the first row holds two numbers separated by
        // a comma.
        sheet("people.xls", new Object[]{"Ann Lee", "555 0101, 555 0111"}, new Object[]{"Bob", "555-0102"},
                new Object[]{"Cy", "(555) 0103"});
        sheet("club.xls", new Object[]{"Bea", "555 0200"});
        ImportContactActivity screen = openImport();
        // Bea is ticked in another sheet, which is then left with Back.
        Device.row(screen.findViewById(R.id.recy_contact_list), 0).performClick();
        Device.idle();
        SelectedContactActivity club = Device.next(screen, SelectedContactActivity.class);
        // The row ticked in club.xls is not saved later, so leaving that sheet with Back drops its
        // ticks.
        Device.row(club.findViewById(R.id.recy_contact_list), 0).findViewById(R.id.main_layout).performClick();
        club.findViewById(R.id.btn_back).performClick();

        screen.findViewById(R.id.file_manager).performClick();
        // The picker asks for a document with ACTION_OPEN_DOCUMENT, and receiveResult feeds the
        // chosen file back.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(download, "notes.txt"))));
        // A picked file that is not a sheet is refused with a toast.
        assertEquals("file not support", ShadowToast.getTextOfLatestToast());
        // A storage document URI for Download/people.xls opens the three rows written above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DocumentsContract
                .buildDocumentUri("com.android.externalstorage.documents", "primary:Download/people.xls")));
        Device.idle();
        SelectedContactActivity selected = Device.next(screen, SelectedContactActivity.class);
        RecyclerView rv = selected.findViewById(R.id.recy_contact_list);
        assertEquals(3, rv.getAdapter().getItemCount());

        // next with nothing ticked only shows a toast.
        selected.findViewById(R.id.next).performClick();
        assertEquals("select atleast one conatct", ShadowToast.getTextOfLatestToast());
        // layout_select ticks every row, as each row's select mark shows.
        selected.findViewById(R.id.layout_select).performClick();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, Device.row(rv, i).findViewById(R.id.select).getVisibility());
        }
        // Tapping the second row unticks it, leaving two to save.
        Device.row(rv, 1).findViewById(R.id.main_layout).performClick();
        selected.findViewById(R.id.next).performClick();
        Device.idle();

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("2 Contact save successfully added", ((TextView) done.findViewById(R.id.text)).getText());
        done.findViewById(R.id.text_ok).performClick();
        assertEquals(Arrays.asList("Ann Lee", "Cy"), Device.names());
        // Saved numbers lose their spaces and punctuation, and both numbers of the first row are
        // stored.
        assertEquals(Arrays.asList("5550101", "5550111", "5550103"), Device.column(Phone.CONTENT_URI, Phone.NUMBER, null));
        assertTrue(Util.update_list);
        // After the dialog, home is started, and update_list makes it reload.
        assertEquals(HomeActivity.class.getName(), shadowOf(selected).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readerCleansNumbersAndSkipsRowsWithoutNameOrNumber() throws Exception {
        // Brackets, dashes and spaces are dropped and a comma splits numbers. A numeric cell gives
        // its digits with no decimal part. Rows with no digits, no name or no number cell are
        // skipped.
        sheet("rules.xls", new Object[]{"Ann", "(987) 654-3210"}, new Object[]{"Bob", "111-222, [333] 444"},
                new Object[]{"Cy", 9876543210d}, new Object[]{"Dee", "call me"}, new Object[]{null, "555 0101"},
                new Object[]{"Eve", "555 0102"}, new Object[]{"Fay"});
        ImportContactActivity screen = openImport();
        RecyclerView list = screen.findViewById(R.id.recy_contact_list);
        Device.row(list, 0).performClick();
        Device.idle();
        SelectedContactActivity selected = Device.next(screen, SelectedContactActivity.class);
        ArrayList<String> got = new ArrayList<>();
        RecyclerView rv = selected.findViewById(R.id.recy_contact_list);
        for (ContactsPOJO c : ((SelectedListAdapter) rv.getAdapter()).modelArrayList) {
            got.add(c.getName() + "=" + c.getNumber());
        }
        assertEquals(Arrays.asList("Ann=[9876543210]", "Bob=[111222, 333444]", "Cy=[9876543210]", "Eve=[5550102]"), got);
    }

    private ImportContactActivity openImport() {
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.import_excel).performClick();
        return Device.next(home, ImportContactActivity.class);
    }

    /** Writes Download/name as the reader expects it: a title row, then name and numbers (null: a blank cell). */
    private void sheet(String name, Object[]... rows) throws Exception {
        // Written in the binary .xls format through HSSFWorkbook; try-with-resources closes both
        // the book and the stream.
        try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(download, name))) {
            Sheet sheet = book.createSheet("Contacts");
            Row titles = sheet.createRow(0);
            titles.createCell(0).setCellValue("Name");
            titles.createCell(1).setCellValue("Number");
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r + 1);
                for (int c = 0; c < rows[r].length; c++) {
                    Object v = rows[r][c];
                    // A Double becomes a numeric cell, a String a text cell and null an empty
                    // cell; a row with only one value gets no number cell at all.
                    if (v instanceof Double) {
                        row.createCell(c).setCellValue((Double) v);
                    } else if (v != null) {
                        row.createCell(c).setCellValue((String) v);
                    } else {
                        row.createCell(c);
                    }
                }
            }
            book.write(out);
        }
    }

    /**
     * Collects each row's file_path text in list order, so tests compare order as well as content.
     */
    private static ArrayList<String> rows(RecyclerView rv) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(Device.text(Device.row(rv, i), R.id.file_path));
        }
        return names;
    }
}
