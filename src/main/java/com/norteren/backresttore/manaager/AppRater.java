package com.norteren.backresttore.manaager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Shows the rate dialog and keeps the "app_rater" preferences that its callers read to decide when
 * to show it again. Counts start from 1, the default the callers read them with.
 */
public class AppRater {

    public static void app_launched(final Activity activity, int layout, int neverId, int remindId, int rateNowId) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // The first showing stamps first_launch_date_time; every showing is counted and stamps
        // launch_date_time, from which the callers wait a day.
        long current_time = System.currentTimeMillis();
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", current_time);
        }
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        editor.putLong("launch_date_time", current_time);
        editor.apply();

        final Dialog dialog = new Dialog(activity, R.style.AlertDialogCustom);
        dialog.setContentView(layout);

        dialog.findViewById(neverId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // never_count above 1 stops the prompt for good.
                editor.putInt("never_count", prefs.getInt("never_count", 1) + 1);
                editor.apply();
                dialog.dismiss();
            }
        });

        dialog.findViewById(remindId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(rateNowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("rate_count", prefs.getInt("rate_count", 1) + 1);
                editor.apply();
                dialog.dismiss();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
            }
        });

        dialog.show();
    }
}
