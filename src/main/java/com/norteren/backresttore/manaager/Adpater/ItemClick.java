/*
 * Callback that passes a file's path when its row or its menu is tapped.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.view.View;

public interface ItemClick {
    void onItemClick(View view, String path);

    void onMenuItemClick(View v, String path);
}
