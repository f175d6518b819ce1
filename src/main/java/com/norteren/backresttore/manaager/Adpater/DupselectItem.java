/*
 * Row callback for duplicate lists: onItemClick receives a whole group, and onItemClickList a
 * single contact.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.view.View;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;

public interface DupselectItem {
    void onItemClick(View view, ArrayList<Contact> contacts, int position);
    void onItemClickList(View view, Contact contact, int position);
}
