/*
 * Callback that DuplicateListAdpater calls with the tapped contact and its position.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.view.View;

import jagerfield.mobilecontactslibrary.Contact.Contact;

public interface DupselectItemList {
    void onItemClickList(View view, Contact contact, int position);
}
