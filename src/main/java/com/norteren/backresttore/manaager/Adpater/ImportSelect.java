/*
 * Two row callbacks over ContactsPOJO items: one passes a single item with its position, the other
 * a selection list with a position.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.view.View;

import com.norteren.backresttore.manaager.ContactsPOJO;

import java.util.ArrayList;

public interface ImportSelect {

    void onItemInformation(View view, ContactsPOJO modelArrayList, int position);
    void onItemDelete(View view, ArrayList<ContactsPOJO> selected, int position);
}
