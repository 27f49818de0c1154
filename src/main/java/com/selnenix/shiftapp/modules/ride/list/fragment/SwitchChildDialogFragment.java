/*
 * Shows a dialog anchored near the top with one radio button per child in the stored user info, in
 * sorted order. The button whose id matches the current member id starts checked and in the medium
 * font. onCreateDialog builds the window and the buttons, and onStart sizes the window to 85% of
 * the screen width. On a selection, onCheckedChanged calls the handler with the chosen child's id
 * when it differs from the current member, then dismisses.
 */
package com.selnenix.shiftapp.modules.ride.list.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.response.user_info.Children;
import com.selnenix.shiftapp.utils.ISwitchChildHandler;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SwitchChildDialogFragment extends DialogFragment implements RadioButton.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private ISwitchChildHandler handler;
    private Typeface fontRubikLight;

    private Typeface fontRubikMedium;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_switch_child);
        // Window and font setup share one try block, so a null window or context is logged and the
        // rest of the block is skipped. The fonts then stay null and the buttons use the default
        // typeface.
        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_corners);
            // The gravity flags are distinct bits, so adding them equals OR-ing them: the dialog
            // is pinned to the top and centered horizontally. A y offset of 150 pixels moves it
            // down from the top.
            dialog.getWindow().setGravity(Gravity.TOP + Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.y = 150;
            dialog.getWindow().setAttributes(layoutParams);
            fontRubikLight = ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.rubik_light);
            fontRubikMedium = ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.rubik_medium);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        radioGroup = dialog.findViewById(R.id.rg_switch_child_fragment_dialog);
        addRadioButtons();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // For example, a 1080-pixel-wide screen gives (int) 918.0 = 918 pixels; the height
            // wraps the content.
            int displayWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public SwitchChildDialogFragment() {
    }

    /**
     * Only this constructor sets the handler that onCheckedChanged calls to switch child.
     */
    public SwitchChildDialogFragment(ISwitchChildHandler handler) {
        this.handler = handler;
    }

    private void addRadioButtons() {

        List<Children> childrensList = SPManager.getInstance(getContext()).getUserInfo().getChildrens();
        // Sorts the stored list in place by the Children natural ordering, which fixes the order
        // of the buttons.
        Collections.sort(childrensList);

        for (Children child : childrensList) {

            RadioButton radioButton = new RadioButton(getContext());
            // Removing the button drawable leaves the centered text as the whole tappable row.
            radioButton.setButtonDrawable(null);
            radioButton.setTextColor(getResources().getColor(R.color.black));
            radioButton.setTextSize(16);
            radioButton.setTypeface(fontRubikLight);
            try {
                // Every row except the last gets the single-line background as a divider.
                if (childrensList.indexOf(child) < childrensList.size() - 1)
                    radioButton.setBackground(Objects.requireNonNull(getContext()).getDrawable(R.drawable.view_single_line));
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPadding(0, 30, 0, 30);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setText(child.getName());
            // The child id doubles as the view id, and onCheckedChanged reads it back to know
            // which child was picked.
            radioButton.setId(child.getId());
            // This button is checked before the listener is attached below, so marking the current
            // child does not trigger a switch.
            if (SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getMemberId() == child.getId()) {
                radioButton.setChecked(true);
                radioButton.setTypeface(fontRubikMedium);
            }
            radioButton.setOnCheckedChangeListener(this);
            radioGroup.addView(radioButton, childrensList.indexOf(child));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        try {
            compoundButton.setTypeface(isChecked ? fontRubikMedium : fontRubikLight);

            // Checking one button makes the RadioGroup uncheck the previous one, which arrives
            // here with isChecked false and gets the light font back. Picking the child that is
            // already current only dismisses the dialog.
            if (isChecked) {
                if (SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getMemberId() != compoundButton.getId())
                    handler.performSwitchChild(compoundButton.getId());
                dismiss();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
