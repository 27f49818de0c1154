/*
 * Shows a full-screen confirmation dialog with close, yes and no buttons, each routed to the
 * iNotComeEnsureDialogClickActions given to its constructor.
 */
package com.selnenix.shiftapp.view.fragments.create_change;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnenix.shiftapp.R;

public class NotComeEnsureFragmentDialog extends DialogFragment {

    public interface iNotComeEnsureDialogClickActions {
        void onCloseClick();

        void onNoClick();

        void onYesClick();
    }

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null.
     */
    private iNotComeEnsureDialogClickActions actions;

    public NotComeEnsureFragmentDialog() {
    }

    public NotComeEnsureFragmentDialog(iNotComeEnsureDialogClickActions actions) {
        this.actions = actions;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme);
        // Recreated by the fragment manager, the dialog has no actions of the screen that opened
        // it, so it closes and the screen's save button opens it again.
        if (actions == null) {
            // Dismissing this way does not throw if the fragment manager's state has already been
            // saved.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_notcome_ensure_dialog, container, false);
        // Close only reports the click and does not dismiss the dialog itself.
        view.findViewById(R.id.iv_close_not_come_ensure).setOnClickListener(view12 -> {
            actions.onCloseClick();
        });
        view.findViewById(R.id.bt_yes_not_come_ensure).setOnClickListener(view1 -> {
            // Yes and No dismiss first and then report, so the handler runs after the dialog has
            // begun closing.
            dismiss();
            actions.onYesClick();
        });
        view.findViewById(R.id.bt_no_not_come_ensure).setOnClickListener(view13 -> {
            dismiss();
            actions.onNoClick();
        });
        // Stretches the dialog window to fill the screen. This is skipped when there is no dialog
        // or window yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }
}
