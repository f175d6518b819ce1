/*
 * Tests the home screen through Robolectric. On start it loads the device contacts into
 * Util.AllContactList and opens a screen from each card. The second test steps the activity
 * lifecycle by hand, covering the return path where home reloads the contacts because
 * Util.update_list was set.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norteren.backresttore.manaager.Activity.ContactList;
import com.norteren.backresttore.manaager.Activity.DeleteDuplicateActivity;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Activity.ImportContactActivity;
import com.norteren.backresttore.manaager.Activity.MyFilesActivity;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the start loads the device's contacts and opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Two contacts, so the loaded list must hold exactly 2.
        Device.addContact("Ann Lee", new String[]{"555 0101"}, "ann@example.org");
        Device.addContact("Bob", new String[]{"555 0102"});
    }

    @Test
    public void loadsContactsAndOpensEachScreen() throws Exception {
        HomeActivity home = Device.startHome();
        assertEquals(2, Util.AllContactList.size());

        home.findViewById(R.id.browse).performClick();
        ContactList browse = Device.next(home, ContactList.class);
        // Browse and export both open ContactList, and only the export one shows done.
        assertEquals(android.view.View.GONE, browse.findViewById(R.id.done).getVisibility());
        home.findViewById(R.id.export).performClick();
        ContactList export = Device.next(home, ContactList.class);
        assertEquals(android.view.View.VISIBLE, export.findViewById(R.id.done).getVisibility());
        home.findViewById(R.id.import_excel).performClick();
        Device.next(home, ImportContactActivity.class);
        home.findViewById(R.id.duplicates).performClick();
        Device.next(home, DeleteDuplicateActivity.class);
        home.findViewById(R.id.my_files).performClick();
        Device.next(home, MyFilesActivity.class);
    }

    @Test
    public void reloadsWhenAScreenChangedTheContacts() throws Exception {
        // Built with ActivityController so pause, stop and restart can each be driven one step at
        // a time.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Device.idle();
        home.pause().stop();
        Device.addContact("Cy", new String[]{"555 0103"});
        // Marks that another screen changed the contacts; coming back must reload the list and
        // clear the flag.
        Util.update_list = true;
        home.restart().start().resume();
        Device.idle();
        // The contact added while home was stopped now appears, so the reload read the device
        // again.
        assertEquals(3, Util.AllContactList.size());
        assertFalse(Util.update_list);
    }
}
