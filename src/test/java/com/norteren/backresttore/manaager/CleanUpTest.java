/*
 * Exercises the clean-up scans reached from Home's duplicates button. scan() starts Home once per
 * test and taps duplicates. It then clicks one scan card on the shared DeleteDuplicateActivity and
 * builds the DuplicateContactActivity that the card starts, pausing the scan screen meanwhile.
 * Later scans in the same test reuse that screen, which the caller must have resumed first. The
 * tests select and delete contacts without a number, open a duplicate group, rename and merge it.
 * They check the device's rows as well as the static lists Util.AllContactList,
 * Util.No_Name_Number and Util.items_list. FullProvider makes inserts fail, to show that a failed
 * merge leaves every contact in place.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Activity.DeleteDuplicateActivity;
import com.norteren.backresttore.manaager.Activity.DuplicatListActivity;
import com.norteren.backresttore.manaager.Activity.DuplicateContactActivity;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Activity.InformationContactActivity;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import devicestandin.ContactsProvider;
import jagerfield.mobilecontactslibrary.Contact.Contact;

/** Jobs 10 and 11: deleting contacts without a number, and merging a group of duplicates. */
@RunWith(RobolectricTestRunner.class)
public class CleanUpTest {
    /**
     * Null at the start of each test, since JUnit makes a new instance per test; scan() fills it
     * on first use.
     */
    private ActivityController<DeleteDuplicateActivity> scans;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @Test
    public void deletesSelectedContactsWithoutNumber() throws Exception {
        Device.addContact("Ann", new String[]{"555 0101"});
        Device.addContact("Cy", new String[]{}, "cy@example.org");
        Device.addContact("Dee", new String[]{}, "dee@example.org");
        // The no_number card lists the two contacts saved with only an email.
        DuplicateContactActivity list = scan(R.id.no_number).get();
        // The two texts join into one: "0" selected and "/2" in all.
        assertEquals("0/2", Device.text(list, R.id.select_count) + Device.text(list, R.id.all_count));
        // With nothing selected, delete only shows a toast.
        list.findViewById(R.id.delete).performClick();
        assertEquals("select any one contact ", ShadowToast.getTextOfLatestToast());

        RecyclerView rv = list.findViewById(R.id.recy_duplicate_list);
        // "zz" matches nothing, lower-case "de" matches one name, and the empty query brings both
        // rows back.
        search(list, "zz", 0);
        assertEquals("Search data not found", Device.text(list, R.id.no_search));
        search(list, "de", 1);
        // Clearing the search brings back every row, with the selection controls still there.
        search(list, "", 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_select).getVisibility());
        assertEquals(View.VISIBLE, Device.row(rv, 0).findViewById(R.id.select_layout).getVisibility());

        // remove_all marks both rows (count 2), then check_all clears them again (count 0).
        list.findViewById(R.id.remove_all).performClick();
        assertEquals("2", Device.text(list, R.id.select_count));
        list.findViewById(R.id.check_all).performClick();
        assertEquals("0", Device.text(list, R.id.select_count));
        // Tapping one row's select area marks just that row: 1 of 2.
        Device.row(rv, 0).findViewById(R.id.select_layout).performClick();
        assertEquals("1/2", Device.text(list, R.id.select_count) + Device.text(list, R.id.all_count));
        list.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();

        // Only the marked contact, the first row, is gone from the device and from both shared
        // lists, and the screen now counts 0 of 1.
        assertEquals("[Ann, Dee]", Device.names().toString());
        assertEquals("[Ann, Dee]", names(Util.AllContactList));
        assertEquals("[Dee]", names(Util.No_Name_Number));
        assertEquals("0/1", Device.text(list, R.id.select_count) + Device.text(list, R.id.all_count));
        // The remaining row can still be selected: 1 of 1.
        Device.row(rv, 0).findViewById(R.id.select_layout).performClick();
        assertEquals("1/1", Device.text(list, R.id.select_count) + Device.text(list, R.id.all_count));
    }

    @Test
    public void mergesAGroupIntoOneContact() throws Exception {
        // The first two share one number, and the third shares an email with the first but no
        // number, so the number scan finds one group of two.
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        Device.addContact("Annie", new String[]{"555 0101", "555 0102"}, "annie@example.org");
        Device.addContact("Cy", new String[]{"555 0300"}, "ann@example.org");
        ActivityController<DuplicateContactActivity> groups = scan(R.id.dublicate_Number);
        RecyclerView rv = groups.get().findViewById(R.id.recy_duplicate_list);
        // Opens the group; the group list is paused and stopped while the group screen is in
        // front.
        Device.row(rv, 0).performClick();
        groups.pause().stop();
        DuplicatListActivity group = Device.next(groups.get(), DuplicatListActivity.class);

        RecyclerView members = group.findViewById(R.id.recy_duplicate_list);
        // Tapping member row 1 opens that member's details.
        Device.row(members, 1).performClick();
        InformationContactActivity info = Device.next(group, InformationContactActivity.class);
        assertEquals("Annie", Device.text(info, R.id.text_name));

        // Picking spinner entry 1 shows that member's name; picking entry 0 and typing nothing
        // keeps entry 0's name; typed text replaces the name.
        rename(group, 1, null);
        assertEquals("Annie", Device.text(group, R.id.name));
        rename(group, 0, "");
        assertEquals("Ann Lee", Device.text(group, R.id.name));
        rename(group, 0, "Ann Merged");
        group.findViewById(R.id.merge).performClick();
        Device.idle();

        // One new contact replaces both members, listed after the untouched contact.
        assertEquals("[Cy, Ann Merged]", Device.names().toString());
        String id = Device.column(Contacts.CONTENT_URI, Contacts._ID, Contacts.DISPLAY_NAME + " = ?", "Ann Merged").get(0);
        // The shared number appears once; the merged contact holds each member's other numbers and
        // emails.
        assertEquals("[555 0101, 555 0102]", Device.column(Phone.CONTENT_URI, Phone.NUMBER, Phone.CONTACT_ID + " = ?", id).toString());
        assertEquals("[ann@example.org, annie@example.org]", Device.column(Email.CONTENT_URI, Email.ADDRESS, Email.CONTACT_ID + " = ?", id).toString());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Contact merge successfully", Device.text(success.getWindow().getDecorView(), R.id.text_sec));
        // OK on the success dialog closes the group screen.
        success.findViewById(R.id.text_ok).performClick();
        assertTrue(group.isFinishing());

        // Back on the group list, the merged group is gone.
        groups.restart().start().resume();
        assertEquals("There is no contact..", Device.text(groups.get(), R.id.no_search));
        groups.get().findViewById(R.id.btn_back).performClick();
        // The scan screen is resumed so the next scan() can click it again.
        scans.restart().start().resume();
        Device.idle();
        // A new scan reads the device again: the merged contact shares Cy's email.
        scan(R.id.dublicate_Email);
        // Util.items_list maps each shared email to the contacts that have it.
        assertEquals("[Cy, Ann Merged]", names(Util.items_list.get("ann@example.org")));
    }

    @Test
    public void aMergeThatCannotAddTheContactDeletesNothing() throws Exception {
        // Static, so it is reset before the provider is installed; contacts must still save during
        // setup.
        FullProvider.full = false;
        // Replaces the provider that Device.setUp installed, for this test only.
        Robolectric.setupContentProvider(FullProvider.class, ContactsContract.AUTHORITY);
        Device.addContact("Ann Lee", new String[]{"555 0101"});
        Device.addContact("Annie", new String[]{"555 0101"});
        ActivityController<DuplicateContactActivity> groups = scan(R.id.dublicate_Number);
        Device.row(groups.get().findViewById(R.id.recy_duplicate_list), 0).performClick();
        DuplicatListActivity group = Device.next(groups.get(), DuplicatListActivity.class);
        // Turned on only once the group screen is up, so just the merge's insert fails.
        FullProvider.full = true;
        group.findViewById(R.id.merge).performClick();
        Device.idle();

        // Nothing is deleted, the shared lists and the single group stay as they were, and the
        // toast carries the exception's message.
        assertEquals("[Ann Lee, Annie]", Device.names().toString());
        assertEquals("[Ann Lee, Annie]", names(Util.AllContactList));
        assertEquals(1, Util.items_list.size());
        assertEquals("Exception: database or disk is full", ShadowToast.getTextOfLatestToast());
    }

    /** The contacts provider of a phone whose storage is full: once full, it takes no new row. */
    public static class FullProvider extends ContactsProvider {
        /**
         * Static, so the test can switch it without a reference to the provider instance
         * Robolectric makes.
         */
        static boolean full;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (full) {
                // Thrown for every insert, including batch inserts that go through this method.
                throw new SQLiteFullException("database or disk is full");
            }
            return super.insert(uri, values);
        }
    }

    /** Opens the scans from Home the first time, runs one and brings up the screen it starts. */
    private ActivityController<DuplicateContactActivity> scan(int card) {
        if (scans == null) {
            HomeActivity home = Device.startHome();
            home.findViewById(R.id.duplicates).performClick();
            scans = Robolectric.buildActivity(DeleteDuplicateActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        }
        // Idling lets the scan finish and start its result screen before the intent is read.
        scans.get().findViewById(card).performClick();
        Device.idle();
        Intent intent = shadowOf(scans.get()).getNextStartedActivity();
        // The scan screen goes to the background, as on a device, while the result screen runs.
        scans.pause().stop();
        ActivityController<DuplicateContactActivity> next = Robolectric.buildActivity(DuplicateContactActivity.class, intent).setup();
        Device.idle();
        return next;
    }

    /** The edit dialog: picks the spinner's name at pick, or types typed when it is not null. */
    private static void rename(DuplicatListActivity group, int pick, String typed) {
        group.findViewById(R.id.edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner spinner = d.findViewById(R.id.spinner2);
        // Idling after the selection lets any work it posts run before OK is tapped.
        spinner.setSelection(pick);
        Device.idle();
        if (typed != null) {
            // Switches the dialog to a typed name instead of the spinner's pick.
            d.findViewById(R.id.radio_two_press).performClick();
            ((EditText) d.findViewById(R.id.edit_rename)).setText(typed);
        }
        d.findViewById(R.id.text_ok).performClick();
    }

    /** Types a search and waits for the list's filter to show rows rows. */
    private static void search(DuplicateContactActivity list, String query, int rows) throws Exception {
        ((EditText) list.findViewById(R.id.search_box)).setText(query);
        RecyclerView rv = list.findViewById(R.id.recy_duplicate_list);
        // Same polling as in the browse tests, because the filter posts its result from another
        // thread.
        Device.await(() -> rv.getAdapter().getItemCount() == rows);
    }

    /**
     * Joins the display names as "[a, b]" so that whole lists compare as one string.
     */
    private static String names(ArrayList<Contact> contacts) {
        ArrayList<String> names = new ArrayList<>();
        for (Contact c : contacts) {
            names.add(c.getDisplaydName());
        }
        return names.toString();
    }
}
