/*
 * Drives the duplicate-scan screen through Robolectric. Each test adds device contacts, opens the
 * scan screen from home and clicks scan cards. It then checks either the result screen or the
 * groups that the scan left in the static Util.items_list and Util.No_Name_Number. The field scans
 * must be set by openScans before scan is called. Each scan overwrites the static results, so each
 * check is made right after its own scan.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Activity.DeleteDuplicateActivity;
import com.norteren.backresttore.manaager.Activity.DuplicateContactActivity;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import jagerfield.mobilecontactslibrary.Contact.Contact;

/** Job 9: the six scans of DeleteDuplicateActivity and the screen that shows what they found. */
@RunWith(RobolectricTestRunner.class)
public class DuplicatesTest {
    /**
     * Null until openScans runs; every scan call clicks a card on this screen.
     */
    private DeleteDuplicateActivity scans;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void showsTheGroupsOrThatThereAreNone() throws Exception {
        // Two contacts share 555 0101 and the third has its own number, so the number scan should
        // find exactly one group of two.
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        Device.addContact("Ann", new String[]{"555 0101"});
        Device.addContact("Bob", new String[]{"555 0109"}, "bob@example.org");
        openScans();
        DuplicateContactActivity numbers = scan(R.id.dublicate_Number);
        assertEquals("Duplicate numbers", Device.text(numbers, R.id.header));
        RecyclerView rv = numbers.findViewById(R.id.recy_duplicate_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = Device.row(rv, 0);
        // The row puts the shared number in the name field, the member names joined by a comma in
        // the number field, and the group size in the count field; joining the three texts lets
        // one assertion check them all.
        assertEquals("555 0101 Ann Lee,Ann 2", Device.text(row, R.id.name) + " " + Device.text(row, R.id.number) + " " + Device.text(row, R.id.count));

        // No two contacts share an email, so this scan finds no group.
        DuplicateContactActivity emails = scan(R.id.dublicate_Email);
        // Both sides are checked, the empty text shown and the list gone, so a screen showing both
        // would fail.
        assertEquals(View.VISIBLE, emails.findViewById(R.id.no_search).getVisibility());
        assertEquals("There is no contact..", Device.text(emails, R.id.no_search));
        assertEquals(View.GONE, emails.findViewById(R.id.recy_duplicate_list).getVisibility());
    }

    /** What each of the six scans yields over one set of contacts, incl. one saved without a name. */
    @Test
    public void eachScanFindsItsContacts() throws Exception {
        // Two contacts share a name and a first number, the second and third share a number, the
        // first and third share an email, one has no name and the last has no number, so each scan
        // picks a different subset.
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        Device.addContact("Ann Lee", new String[]{"555 0101", "555 0109"});
        Device.addContact("Bob", new String[]{"555 0109"}, "ann@example.org");
        Device.addContact(null, new String[]{"555 0200"});
        Device.addContact("Cy", new String[]{}, "cy@example.org");
        openScans();
        scan(R.id.dublicate_contact);
        // The whole-contact scan keys a group by number and name joined with a semicolon, so only
        // contacts equal in both fall into it.
        assertEquals("{555 0101;Ann Lee=[Ann Lee, Ann Lee]}", groups());
        scan(R.id.dublicate_name);
        assertEquals("{Ann Lee=[Ann Lee, Ann Lee]}", groups());
        scan(R.id.dublicate_Number);
        // A contact with two numbers can fall into two groups.
        assertEquals("{555 0101=[Ann Lee, Ann Lee], 555 0109=[Ann Lee, Bob]}", groups());
        scan(R.id.dublicate_Email);
        assertEquals("{ann@example.org=[Ann Lee, Bob]}", groups());
        // These two scans fill a flat list in Util.No_Name_Number rather than groups; the nameless
        // contact's display name reads as its number.
        scan(R.id.no_Name);
        assertEquals("[555 0200]", names(Util.No_Name_Number).toString());
        scan(R.id.no_number);
        assertEquals("[Cy]", names(Util.No_Name_Number).toString());
    }

    @Test
    public void scansMatchAcrossCaseAndSurroundingSpaces() throws Exception {
        // The second contact differs from the first only by letter case and surrounding spaces in
        // name, number and email.
        Device.addContact("Dee", new String[]{"555 0400"}, "dee@example.org");
        Device.addContact("dee ", new String[]{" 555 0400"}, "DEE@example.org ");
        openScans();
        scan(R.id.dublicate_contact);
        // The key takes the first contact's form while each member keeps its own display name,
        // trailing space included.
        assertEquals("{555 0400;Dee=[Dee, dee ]}", groups());
        scan(R.id.dublicate_name);
        assertEquals("{Dee=[Dee, dee ]}", groups());
        scan(R.id.dublicate_Email);
        assertEquals("{dee@example.org=[Dee, dee ]}", groups());
    }

    private void openScans() {
        HomeActivity home = Device.startHome();
        home.findViewById(R.id.duplicates).performClick();
        scans = Device.next(home, DeleteDuplicateActivity.class);
    }

    /**
     * Device.idle runs before the result is read so the scan's work has been done.
     */
    private DuplicateContactActivity scan(int card) {
        scans.findViewById(card).performClick();
        Device.idle();
        return Device.next(scans, DuplicateContactActivity.class);
    }

    /**
     * Copying into a TreeMap sorts the keys, so the printed string does not depend on the map type
     * Util uses.
     */
    private static String groups() {
        Map<String, ArrayList<String>> groups = new TreeMap<>();
        for (Map.Entry<String, ArrayList<Contact>> e : Util.items_list.entrySet()) {
            groups.put(e.getKey(), names(e.getValue()));
        }
        return groups.toString();
    }

    private static ArrayList<String> names(ArrayList<Contact> contacts) {
        ArrayList<String> names = new ArrayList<>();
        for (Contact c : contacts) {
            names.add(c.getDisplaydName());
        }
        return names;
    }
}
