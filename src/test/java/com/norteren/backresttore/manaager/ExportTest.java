/*
 * Tests the export flow through Robolectric. Contacts are picked on the contact list, formats are
 * chosen on the convert screen, the files are written, and the written files are then opened,
 * shared and deleted from the preview list. The helpers chain the screens in order: pickAll
 * selects every contact, convert taps done, and export taps the format cards and then export.
 * Written files are found by extension in Device.folder() and read back with the PDF, Excel and
 * plain file APIs. ConvertFilesActivity.Export_path and ContactAdpater.selected are static lists
 * that the tests read to see what the screens recorded.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.norteren.backresttore.manaager.Activity.ContactList;
import com.norteren.backresttore.manaager.Activity.ConvertFilesActivity;
import com.norteren.backresttore.manaager.Activity.ExportContactPerviewActivity;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Adpater.ContactAdpater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

/** Jobs 4 and 5: export picked contacts into files, then open, share and delete what was written. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Expected text and .doc body for the first two contacts: one block per contact, numbers
     * joined by a comma, an empty Email line when there is none, and a blank line after each
     * block.
     */
    private static final String TEXT = "Name:Ann Lee\nPhoneNumber:555 0101\nEmail:ann@example.org\n\n"
            + "Name:Bob\nPhoneNumber:555 0102,555 0103\nEmail:\n\n";

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // One contact has an email, one has two numbers and no email, and the third stays unpicked
        // in the first test so its absence can be checked.
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        Device.addContact("Bob", new String[]{"555 0102", "555 0103"});
        Device.addContact("Cy", new String[]{"555 0104"});
    }

    @Test
    public void exportsPickedContactsInEachFormat() throws Exception {
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.export).performClick();
        ContactList list = Device.next(home, ContactList.class);
        // At phone size the list, not the ad banner below it, takes the room.
        View screen = list.getWindow().getDecorView();
        // Lays the window out at a fixed 1080 by 1920 pixels, so the list height read below comes
        // from a phone-sized screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // The list must take more than 1000 of the 1920 pixels.
        assertTrue(list.findViewById(R.id.recy_contact_list).getHeight() > 1000);
        // Tapping done with nothing picked only shows a toast and opens nothing.
        list.findViewById(R.id.done).performClick();
        assertEquals("select atleast one conatct", ShadowToast.getTextOfLatestToast());
        // On this screen remove_all fills the selection with all three contacts and check_all
        // empties it, as the counts show.
        list.findViewById(R.id.remove_all).performClick();
        assertEquals(3, ContactAdpater.selected.size());
        list.findViewById(R.id.check_all).performClick();
        assertEquals(0, ContactAdpater.selected.size());
        RecyclerView rows = list.findViewById(R.id.recy_contact_list);
        Device.row(rows, 1).findViewById(R.id.select_layout).performClick(); // A, [Ann Lee], B, [Bob], C, Cy
        Device.row(rows, 3).findViewById(R.id.select_layout).performClick();

        ConvertFilesActivity convert = convert(list);
        // Export with no format chosen shows a toast and stays on the screen.
        convert.findViewById(R.id.export).performClick();
        assertEquals("Select any one format ", ShadowToast.getTextOfLatestToast());
        // select_all followed by remove_all clears every format and shows select_all again; the
        // two buttons swap visibility.
        convert.findViewById(R.id.select_all).performClick();
        convert.findViewById(R.id.remove_all).performClick();
        assertEquals(View.VISIBLE, convert.findViewById(R.id.select_all).getVisibility());
        // Tapping all six format cards one by one writes exactly one file per format, and
        // remove_all then becomes the shown button.
        ExportContactPerviewActivity preview = export(convert, R.id.createPdf, R.id.createExel, R.id.textfile,
                R.id.vcffile, R.id.csvfile, R.id.wordfile);
        assertEquals(View.VISIBLE, convert.findViewById(R.id.remove_all).getVisibility());
        assertEquals(6, Device.folder().listFiles().length);

        // Page 1 of the PDF must show each picked contact's fields on one line and nothing of the
        // unpicked contact.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(file(".pdf").getPath()), 1);
        assertTrue(pdf, pdf.contains("Ann Lee 555 0101 ann@example.org") && pdf.contains("Bob 555 0102,555 0103"));
        assertFalse(pdf.contains("Cy"));
        Sheet sheet = Workbook.getWorkbook(file(".xls")).getSheet(0);
        // There is a title row plus one row per picked contact; getCell takes the column first,
        // then the row.
        assertEquals(3, sheet.getRows());
        assertEquals("Email", sheet.getCell(2, 0).getContents());
        assertEquals("ann@example.org", sheet.getCell(2, 1).getContents());
        assertEquals("555 0102,555 0103", sheet.getCell(1, 2).getContents());
        // The CSV quotes every field, ends lines with CRLF, and writes an empty quoted field for a
        // missing email.
        assertEquals("\"Name\",\"PhoneNumber\",\"Email\"\r\n\"Ann Lee\",\"555 0101\",\"ann@example.org\"\r\n"
                + "\"Bob\",\"555 0102,555 0103\",\"\"\r\n", read(file(".csv")));
        assertEquals(TEXT, read(file(".txt")));
        assertEquals(TEXT, read(file(".doc")));
        String vcf = read(file(".vcf"));
        // vCard lines end in CRLF, and each number gets its own TEL line.
        assertTrue(vcf, vcf.startsWith("BEGIN:VCARD") && vcf.contains("FN:Ann Lee\r\nTEL;TYPE=CELL:555 0101")
                && vcf.contains("FN:Bob\r\nTEL;TYPE=CELL:555 0102\r\nTEL;TYPE=CELL:555 0103"));
        // Splitting on the card start gives one more part than there are cards, so 2 means exactly
        // two cards.
        assertEquals(2, vcf.split("BEGIN:VCARD").length - 1);
        assertEquals(6, ((RecyclerView) preview.findViewById(R.id.recycler_export)).getAdapter().getItemCount());

        // A second export starts with nothing picked and holds only what is picked then.
        preview.findViewById(R.id.btn_back).performClick();
        home = Device.next(preview, HomeActivity.class);
        home.findViewById(R.id.export).performClick();
        list = Device.next(home, ContactList.class);
        // Row 5 is the third contact in the header-and-contact layout, and it is the only one
        // picked this time.
        Device.row(list.findViewById(R.id.recy_contact_list), 5).findViewById(R.id.select_layout).performClick();
        export(convert(list), R.id.textfile);
        // Export_path holds the paths written by this export, and index 0 is its only file; its
        // content shows that the earlier picks were not kept.
        assertEquals("Name:Cy\nPhoneNumber:555 0104\nEmail:\n\n", read(new File(ConvertFilesActivity.Export_path.get(0))));
    }

    @Test
    public void exportedFilesAreSharedAndDeleted() throws Exception {
        ExportContactPerviewActivity preview = export(convert(pickAll()), R.id.createPdf, R.id.textfile);
        RecyclerView rows = preview.findViewById(R.id.recycler_export);
        File pdf = file(".pdf");
        // The first row shows the PDF's file name.
        assertEquals(pdf.getName(), Device.text(Device.row(rows, 0), R.id.file_path));

        // Share starts a chooser that wraps an ACTION_SEND, whose stream URI ends in the file's
        // name.
        Device.menu(Device.row(rows, 0).findViewById(R.id.menu_item), R.id.share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pdf.getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        Device.menu(Device.row(rows, 0).findViewById(R.id.menu_item), R.id.delete);
        // Cancelling the delete dialog leaves the file in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(pdf.exists());
        Device.menu(Device.row(rows, 0).findViewById(R.id.menu_item), R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the file is gone and the list is looked up again before its rows are
        // counted.
        Device.idle();
        assertFalse(pdf.exists());
        rows = preview.findViewById(R.id.recycler_export);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Deleting while another file remains starts no new screen.
        assertTrue(shadowOf(preview).getNextStartedActivity() == null);
        Device.menu(Device.row(rows, 0).findViewById(R.id.menu_item), R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Deleting the last file empties the folder, and the preview then opens home and finishes.
        assertEquals(0, Device.folder().listFiles().length);
        Device.next(preview, HomeActivity.class);
        assertTrue(preview.isFinishing());

        // A preview started directly, with no export before it, also goes home on back.
        ExportContactPerviewActivity again = Robolectric.buildActivity(ExportContactPerviewActivity.class).setup().get();
        again.findViewById(R.id.btn_back).performClick();
        Device.next(again, HomeActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void emailColumnOffLeavesNameAndNumberPacked() throws Exception {
        ConvertFilesActivity convert = convert(pickAll());
        // Tapping img_email turns the email column off before the PDF, Excel and text files are
        // written.
        convert.findViewById(R.id.img_email).performClick();
        export(convert, R.id.createPdf, R.id.createExel, R.id.textfile);

        Sheet sheet = Workbook.getWorkbook(file(".xls")).getSheet(0);
        // Without email the sheet has only two columns, with no gap left where email was.
        assertEquals(2, sheet.getColumns());
        assertEquals("Name", sheet.getCell(0, 0).getContents());
        assertEquals("PhoneNumber", sheet.getCell(1, 0).getContents());
        assertEquals("Ann Lee", sheet.getCell(0, 1).getContents());
        assertEquals("555 0101", sheet.getCell(1, 1).getContents());
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(file(".pdf").getPath()), 1);
        // The PDF's header row reads Name Number, and the rows follow in contact order.
        assertTrue(pdf, pdf.contains("\nName Number\nAnn Lee 555 0101\nBob 555 0102,555 0103\nCy 555 0104"));
        assertFalse(pdf.contains("Email") || pdf.contains("ann@example.org"));
        assertFalse(read(file(".txt")).contains("Email"));
    }

    @Test
    public void aPdfThatCannotBeCreatedIsNotListed() throws Exception {
        ConvertFilesActivity convert = convert(pickAll());
        // A file holds the folder's name, so nothing can be written into it.
        Files.write(Device.folder().toPath(), "data".getBytes());
        ExportContactPerviewActivity preview = export(convert, R.id.createPdf);
        // A PDF that failed to write leaves no path in Export_path and no row in the preview.
        assertTrue(ConvertFilesActivity.Export_path.isEmpty());
        assertEquals(0, ((RecyclerView) preview.findViewById(R.id.recycler_export)).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensEachKindWithItsMimeType() throws Exception {
        // select_all chooses all six formats, and the rows come in the order of the types table
        // below.
        ExportContactPerviewActivity preview = export(convert(pickAll()), R.id.select_all);
        RecyclerView rows = preview.findViewById(R.id.recycler_export);
        // Each pair is a file extension and the MIME type that the view intent must carry; csv
        // uses the same type as xls.
        String[][] types = {{"pdf", "application/pdf"}, {"xls", "application/vnd.ms-excel"},
                {"txt", "text/plain"}, {"doc", "application/msword"}, {"vcf", "text/x-vcard"},
                {"csv", "application/vnd.ms-excel"}};
        for (int i = 0; i < types.length; i++) {
            Device.row(rows, i).findViewById(R.id.main_layout).performClick();
            Intent view = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The URI comes from the app's own provider, whose authority is the package name plus
            // .provider, and the viewer is granted read permission.
            assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", view.getData().getAuthority());
            assertTrue(view.getData().getLastPathSegment().endsWith("." + types[i][0]));
            assertEquals(types[i][1], view.getType());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    /**
     * Starts a fresh home screen, opens the export list and picks every contact with remove_all.
     */
    private static ContactList pickAll() {
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.export).performClick();
        ContactList list = Device.next(home, ContactList.class);
        list.findViewById(R.id.remove_all).performClick();
        return list;
    }

    /**
     * At least one contact must already be picked, otherwise done opens nothing.
     */
    private static ConvertFilesActivity convert(ContactList list) {
        list.findViewById(R.id.done).performClick();
        return Device.next(list, ConvertFilesActivity.class);
    }

    /**
     * Taps each format card in the given order and then export; it idles before returning so the
     * files are written before the preview is read.
     */
    private static ExportContactPerviewActivity export(ConvertFilesActivity convert, int... formats) {
        for (int id : formats) {
            convert.findViewById(id).performClick();
        }
        convert.findViewById(R.id.export).performClick();
        Device.idle();
        return Device.next(convert, ExportContactPerviewActivity.class);
    }

    /**
     * Returns the first file in the export folder whose name ends with the given extension, and
     * fails the test if none does.
     */
    private static File file(String kind) {
        for (File f : Device.folder().listFiles()) {
            if (f.getName().endsWith(kind)) {
                return f;
            }
        }
        throw new AssertionError("no " + kind + " file");
    }

    /**
     * Uses the platform's default charset.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
