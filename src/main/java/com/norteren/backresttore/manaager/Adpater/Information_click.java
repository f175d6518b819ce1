/*
 * Callback ContactAdpater uses for an information tap, for each change to the shared selection,
 * and for whether a search left any rows.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.view.View;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;

public interface Information_click {
    void OnInfomationClick(View view, Contact model, int position);
    void OnSelectedItem(View view, ArrayList<Contact> selected);
    void RecyviewVisiblity(Boolean visible);

}
