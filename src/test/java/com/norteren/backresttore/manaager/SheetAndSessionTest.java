/*
 * Shows the contact bottom sheet over HomeActivity and drives it to the hidden state. Then checks
 * that Session's first-launch flag carries across instances.
 */
package com.norteren.backresttore.manaager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norteren.backresttore.manaager.Activity.HomeActivity;
import com.norteren.backresttore.manaager.Adpater.Session;
import com.norteren.backresttore.manaager.Fragment.BottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the contact bottom sheet; job 14: the first-launch flag. */
@RunWith(RobolectricTestRunner.class)
public class SheetAndSessionTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void bottomSheetOpensAndDismissesWhenDraggedHidden() {
        HomeActivity home = Device.startHome();
        BottomSheetFragment sheet = new BottomSheetFragment();
        sheet.show(home.getSupportFragmentManager(), "sheet");
        // Idling runs the pending fragment transaction, so the dialog exists before getDialog is
        // read.
        Device.idle();
        BottomSheetDialog dialog = (BottomSheetDialog) sheet.getDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.item_name));

        // STATE_HIDDEN is the state a drag down ends in; the sheet must then dismiss its dialog
        // and leave the fragment manager.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        Device.idle();
        assertFalse(dialog.isShowing());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("sheet"));
    }

    @Test
    public void firstLaunchFlagIsKept() {
        Session session = new Session(RuntimeEnvironment.getApplication());
        // A fresh app reports a first launch. After the flag is cleared, a new Session on the same
        // application still reads false, so the flag is stored rather than held in the instance.
        assertTrue(session.isFirstTimeLaunch());
        session.setFirstTimeLaunch(false);
        assertFalse(session.isFirstTimeLaunch());
        assertFalse(new Session(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }
}
