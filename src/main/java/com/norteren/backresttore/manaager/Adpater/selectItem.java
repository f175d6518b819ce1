/*
 * Callback for contact rows: one method reports a single contact with its position, and the other
 * reports a contact list with a count.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.view.View;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;

public interface selectItem {

    void onItemInformation(View view, Contact contact, int position);
    void onItemDelete(View view, ArrayList<Contact> contactArrayList, int listCount);
}
