/*
 * Fills the contacts from the contacts system property and opens HomeActivity. It then prints
 * every shown text on the home screen, followed by the count and names in Util.AllContactList,
 * which lets the home screen's output be checked by reading it.
 */
package com.norteren.backresttore.manaager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: the host's part on Robolectric. It puts the contacts named in
 * -Dcontacts ("name:number[,number][:email];...") into the contacts-provider stand-in, grants the
 * permissions, launches HomeActivity and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.setUp();
        // Entries split on ';' and their parts on ':'. For example, "Ann:123,456" gives the name
        // Ann, numbers 123 and 456 and no email, and a third part becomes the one email. Empty
        // entries, as from an unset property, are skipped.
        for (String entry : System.getProperty("contacts", "").split(";")) {
            if (!entry.trim().isEmpty()) {
                String[] parts = entry.split(":");
                Device.addContact(parts[0], parts.length > 1 ? parts[1].split(",") : new String[0],
                        parts.length > 2 ? new String[]{parts[2]} : new String[0]);
            }
        }
        HomeActivity home = Device.startHome();
        System.out.println("== " + home.getString(R.string.app_name) + " ==");
        print(home.getWindow().getDecorView());
        System.out.println("contacts loaded: " + Util.AllContactList.size());
        for (int i = 0; i < Util.AllContactList.size(); i++) {
            System.out.println("  " + Util.AllContactList.get(i).getDisplaydName());
        }
    }

    /**
     * Walks the view tree depth first, in child order. A shown TextView prints its text in
     * brackets, a hidden one prints nothing, and TextViews are never descended into.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
