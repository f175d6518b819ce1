/*
 * Exercises browsing end to end under Robolectric, against the contacts provider that Device.setUp
 * installs. Each test first saves contacts through Device. browse() then starts HomeActivity, taps
 * its browse button and builds the ContactList from the intent Home recorded, so the list opens
 * the way the app opens it. Tests read the list back as header and name strings, type searches,
 * open a row's details screen and drive its edit and delete buttons, delivering the editor's
 * results by hand. The list's controller is paused while details is in front and resumed
 * afterwards, so the list's own onResume runs when it comes back.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Activity.ContactList;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Activity.InformationContactActivity;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 2 and 3: browse the contacts, open one, edit it in the contacts editor, delete it; the header letters. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void setUp() {
        // Must run before any contact is saved: it installs the provider, grants the permissions
        // and clears the static lists left by earlier tests.
        Device.setUp();
    }

    @Test
    public void browseSearchesAndOpensDetails() throws Exception {
        Device.addContact("Bob", new String[]{"555 0102"});
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        ContactList list = browse().get();
        // Rows are sorted by name, with a header before each first letter, so two contacts give
        // four rows.
        assertEquals(Arrays.asList("[A]", "Ann Lee", "[B]", "Bob"), shown(list));

        // A query matching nothing shows the empty view; the empty query then brings back all four
        // rows, headers included.
        search(list, "zz", 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_text).getVisibility());
        assertEquals("search data not found", Device.text(list, R.id.text_empty));
        search(list, "", 4);
        // Browse mode keeps the multiple-selection bar hidden.
        assertEquals(View.GONE, list.findViewById(R.id.multiple_selection).getVisibility());
        // The upper-case query still finds the mixed-case name, and the filtered list carries no
        // header: one row.
        search(list, "BO", 1);
        assertEquals(Arrays.asList("Bob"), shown(list));

        // Position 0 is that single filtered row.
        InformationContactActivity info = open(list, 0);
        assertEquals("Bob", Device.text(info, R.id.text_name));
        assertEquals("555 0102", firstRow(info, R.id.layout_phone));
        // That contact was saved without an email, so its email section is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.main_email).getVisibility());
    }

    @Test
    public void editInTheContactsEditorShowsTheNewDataAndReloadsTheList() throws Exception {
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        ActivityController<ContactList> browse = browse();
        // Position 1, because position 0 is the letter header.
        InformationContactActivity info = open(browse.get(), 1);
        assertEquals("ann@example.org", firstRow(info, R.id.layout_email));
        // Pausing the list now lets the later resume run its onResume, after which the list must
        // show the edited name.
        browse.pause();

        info.findViewById(R.id.edit_contact).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, edit.getType());
        // Only one contact exists, so the first _ID is its id, and the editor's data URI must
        // resolve to that same id.
        String id = Device.column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID, null).get(0);
        assertEquals(Arrays.asList(id), Device.column(edit.getData(), ContactsContract.Contacts._ID, null));
        // The editor saves the contact's new name and number, then hands back its URI.
        update(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ann Smith");
        update(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0199");
        // Hands the editor's result to the details screen, which reads the contact again from the
        // URI it gets back.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edit.getData()));
        assertEquals("Ann Smith", Device.text(info, R.id.text_name));
        assertEquals("555 0199", firstRow(info, R.id.layout_phone));
        // The editor drops the number: the emails are still read back.
        Device.resolver().delete(Phone.CONTENT_URI, null, null);
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edit.getData()));
        // With no phone rows left, the phone section gets no child views.
        assertEquals(0, ((LinearLayout) info.findViewById(R.id.layout_phone)).getChildCount());
        assertEquals("ann@example.org", firstRow(info, R.id.layout_email));

        browse.resume();
        // Runs the work the resume posted, so the reload has finished before the checks.
        Device.idle();
        assertEquals(Arrays.asList("[A]", "Ann Smith"), shown(browse.get()));
        // The reload refilled Util.AllContactList too, not only the list screen.
        assertEquals("Ann Smith", Util.AllContactList.get(0).getDisplaydName());
    }

    @Test
    public void deleteAsksThenRemovesTheContact() throws Exception {
        // The list becomes header, contact, header, contact, so position 3 is the second contact.
        Device.addContact("Ann Lee", new String[]{"555 0101"});
        Device.addContact("Bob", new String[]{"555 0102"});
        ActivityController<ContactList> browse = browse();
        InformationContactActivity info = open(browse.get(), 3);
        browse.pause();

        info.findViewById(R.id.delete_contact).performClick();
        // Cancelling leaves both contacts on the device.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(Arrays.asList("Ann Lee", "Bob"), Device.names());

        info.findViewById(R.id.delete_contact).performClick();
        // Confirming deletes the contact, drops it from Util.AllContactList at once and closes the
        // details screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Arrays.asList("Ann Lee"), Device.names());
        assertEquals(1, Util.AllContactList.size());
        assertTrue(info.isFinishing());
        browse.resume();
        Device.idle();
        // Back on the list after resume, the deleted contact is no longer shown.
        assertFalse(shown(browse.get()).contains("Bob"));
    }

    @Test
    public void headersFollowTheFirstLetterAndHashForNoLetter() throws Exception {
        // Mixed case, an all-digit name and a name that starts with a digit.
        for (String name : new String[]{"bob", "Alice", "123", "2Pac", "alan"}) {
            Device.addContact(name, new String[]{"555 0100"});
        }
        // Saved without a name: the device shows its number instead.
        Device.addContact(null, new String[]{"0301 555"});
        ContactList list = browse().get();
        // The all-digit name lists as "No name" beside the nameless contact under "#". A name
        // starting with a digit takes that digit as its header. Within a letter case is ignored,
        // so "alan" comes before "Alice".
        assertEquals(Arrays.asList("[#]", "No name", "No name", "[2]", "2Pac", "[A]", "alan", "Alice", "[B]", "bob"), shown(list));
        RecyclerView rv = list.findViewById(R.id.recy_contact_list);
        // Row 1 is the nameless contact, whose row shows its number.
        assertEquals("0301 555", Device.text(Device.row(rv, 1), R.id.number));
    }

    private static ActivityController<ContactList> browse() {
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.browse).performClick();
        // Built from the intent Home started, so the "mboolean" extra set to false reaches
        // ContactList; setup runs create, start and resume.
        ActivityController<ContactList> browse = Robolectric.buildActivity(ContactList.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Device.idle();
        return browse;
    }

    /** Taps the contact row at the given position and brings up the details screen. */
    private static InformationContactActivity open(ContactList list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        RecyclerView rv = list.findViewById(R.id.recy_contact_list);
        // The tap goes to the row's layout_information child rather than to the row view itself.
        Device.row(rv, position).findViewById(R.id.layout_information).performClick();
        InformationContactActivity info = Device.next(list, InformationContactActivity.class);
        // Opened from browse, the details screen shows its edit and delete controls.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_edit_delete).getVisibility());
        return info;
    }

    /** Types a search and waits for the list's filter to show rows rows. */
    private static void search(ContactList list, String text, int rows) throws InterruptedException {
        ((EditText) list.findViewById(R.id.search_box)).setText(text);
        RecyclerView rv = list.findViewById(R.id.recy_contact_list);
        // The filter posts its result from another thread, so the row count is polled; await fails
        // after about 5 s.
        Device.await(() -> rv.getAdapter().getItemCount() == rows);
    }

    /** What the list shows: "[X]" for a header, the name for a contact. */
    private static ArrayList<String> shown(ContactList list) {
        RecyclerView rv = list.findViewById(R.id.recy_contact_list);
        ArrayList<String> rows = new ArrayList<>();
        // Device.row lays the list out at 1000 by 5000 pixels, so the few rows these tests make
        // all get a view holder.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = Device.row(rv, i);
            TextView header = row.findViewById(R.id.headerTitleTextview);
            // A header row is told apart by having a headerTitleTextview.
            rows.add(header != null ? "[" + header.getText() + "]" : Device.text(row, R.id.name));
        }
        return rows;
    }

    /** The first row the details screen added to the given section. */
    private static String firstRow(Activity activity, int id) {
        // Throws when the section has no rows, since getChildAt(0) is then null.
        return ((TextView) ((LinearLayout) activity.findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static void update(String contactId, String mimetype, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Matches on contact id and mimetype, so every data row of that kind for the contact takes
        // the new value.
        Device.resolver().update(ContactsContract.Data.CONTENT_URI, values,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactId, mimetype});
    }
}
