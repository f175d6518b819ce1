/*
 * Shows fragment_bottom_sheet as a Material bottom sheet dialog and closes it when the sheet is
 * dragged fully hidden. setupDialog inflates the layout, looks up its rows and installs the layout
 * in the dialog. It then attaches a state callback to the sheet's BottomSheetBehavior.
 */
package com.norteren.backresttore.manaager.Fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norteren.backresttore.manaager.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Row containers and their text views, all looked up from the inflated layout in setupDialog.
     */
    LinearLayout layout_work_number,layout_email,layout_home_number,layout_address;
    TextView item_work_number,item_email,item_home_number,item_address;

    TextView item_name,item_number;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);

        item_name=contentView.findViewById(R.id.item_name);
        item_number=contentView.findViewById(R.id.item_number);
        item_email=contentView.findViewById(R.id.item_email);
        item_address=contentView.findViewById(R.id.item_address);

        layout_email=contentView.findViewById(R.id.layout_email);
        layout_address=contentView.findViewById(R.id.layout_address);
        layout_work_number=contentView.findViewById(R.id.layout_work_number);

        item_work_number=contentView.findViewById(R.id.item_work_number);
        item_home_number=contentView.findViewById(R.id.item_home_number);

        layout_home_number=contentView.findViewById(R.id.layout_home_number);

        dialog.setContentView(contentView);
        // Must come after setContentView: the view was inflated with no root, so it has no parent
        // until the dialog adopts it, and getParent() would return null before that. The cast
        // assumes the parent's layout params are CoordinatorLayout ones.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Only a BottomSheetBehavior receives the callback; any other behavior is left as it is.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dismissing on STATE_HIDDEN removes the fragment once the user swipes the sheet away,
            // rather than leaving an open dialog with nothing visible.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }



    };





}
