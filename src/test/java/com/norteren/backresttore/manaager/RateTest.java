/*
 * Checks the rate prompt through the app_rater preferences it writes: which counters each button
 * changes, which store link rate_now starts, and the gating that decides when a screen shows it
 * again. Instead of advancing a clock, the tests move the stored launch_date_time back. To tell
 * whether a launch raised a new prompt, they compare the latest dialog before and after it.
 * Device.setUp runs before each test, and prefs reads the same file the prompt writes.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.norteren.backresttore.manaager.Activity.DeleteDuplicateActivity;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Activity.MyFilesActivity;
import com.norteren.backresttore.manaager.Adpater.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 12: the rate prompt and its choices; and the gating its callers apply. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Device.setUp();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0);
    }

    @Test
    public void promptRecordsEachChoiceAndOpensTheStore() throws Exception {
        // A file is written to the export folder first, so that opening My files raises the
        // prompt.
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        folder.mkdirs();
        Files.write(new File(folder, "contacts.pdf").toPath(), "%PDF".getBytes());
        HomeActivity home = Device.startHome();
        // before brackets the launch, so the stamped first launch time can be checked to lie
        // between it and now.
        long before = System.currentTimeMillis();
        home.findViewById(R.id.my_files).performClick();
        MyFilesActivity files = Device.next(home, MyFilesActivity.class);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        long first = prefs.getLong("first_launch_date_time", 0);
        assertTrue(first >= before && first <= System.currentTimeMillis());
        assertEquals(first, prefs.getLong("launch_date_time", 0));
        // Each read passes 1 as its default, so a value of 1 does not prove the key was written;
        // total_launch_count reads 2 after this first opening.
        assertEquals(2, prefs.getInt("total_launch_count", 1));

        rate.findViewById(R.id.remindme).performClick();
        assertFalse(rate.isShowing());
        assertEquals(1, prefs.getInt("never_count", 1));
        assertEquals(1, prefs.getInt("rate_count", 1));
        // choose runs app_launched again, so total_launch_count goes to 3 here and to 4 after the
        // rate_now call. never and rate_now each move only their own counter from 1 to 2.
        choose(files, R.id.never);
        assertEquals(2, prefs.getInt("never_count", 1));
        Dialog last = choose(files, R.id.rate_now);
        assertFalse(last.isShowing());
        assertEquals(2, prefs.getInt("rate_count", 1));
        assertEquals(4, prefs.getInt("total_launch_count", 1));
        Intent store = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + files.getPackageName()), store.getData());

        // No store app on the device: the store's web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + files.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(files.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        choose(files, R.id.rate_now);
        assertEquals(web, shadowOf(files).getNextStartedActivity().getData());
    }

    @Test
    public void callersShowThePromptOnceADayUntilNeverOrThreeShowings() {
        // After never is chosen, no prompt appears even 25 hours later.
        assertTrue(prompted());
        ShadowDialog.getLatestDialog().findViewById(R.id.never).performClick();
        later(25);
        assertFalse(prompted());

        // Cleared prefs restart the count. Remind me then blocks a prompt at 23 hours but not at
        // 25, and after the third showing a further 25 hours bring none.
        prefs.edit().clear().commit();
        assertTrue(prompted());
        ShadowDialog.getLatestDialog().findViewById(R.id.remindme).performClick();
        later(23);
        assertFalse(prompted());
        later(2);
        assertTrue(prompted());
        later(25);
        assertTrue(prompted());
        later(25);
        assertFalse(prompted());
    }

    /** Time passes: the app reads the wall clock, so the stamp the callers wait from is moved back. */
    private void later(int hours) {
        // For example, 25 hours moves the stamp back by 90,000,000 ms.
        prefs.edit().putLong("launch_date_time", prefs.getLong("launch_date_time", 0) - hours * 3600000L).commit();
    }

    /** Shows the dialog again as the callers do and clicks one of its buttons. */
    private static Dialog choose(MyFilesActivity files, int button) {
        AppRater.app_launched(files, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(button).performClick();
        return rate;
    }

    /** A screen raised Util.app_rate and the user comes to DeleteDuplicateActivity: is the prompt shown? */
    private static boolean prompted() {
        // An old prompt stays the latest dialog, so only a new dialog that is also showing counts
        // as a prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        // Set on each call, as a calling screen does before the user reaches
        // DeleteDuplicateActivity.
        Util.app_rate = true;
        Robolectric.buildActivity(DeleteDuplicateActivity.class).setup();
        Device.idle();
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before && after.isShowing();
    }
}
