/*
 * Shows the access code of a new screen-sharing session in a dialog fragment. Each onResume asks
 * ScreenSharingService for a fresh session and starts a Timer that shows random six-digit
 * placeholders every 100 ms while it waits. fillAccessCode stops that timer and puts in the real
 * code, or the error text on failure. onPause also cancels the timer, so a resume after a pause
 * requests another session. Tapping the code copies it, which only happens once the view is
 * enabled.
 */
package com.selnenix.shiftapp.modules.screensharing.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.modules.screensharing.listeners.ScreenSharingAccessCodeListeners;
import com.selnenix.shiftapp.utils.HandlerUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenSharingAccessCodeDialog extends DialogFragment {

    private TextView accessCodeTextView;
    /**
     * Set in onResume and cleared by whichever of fillAccessCode or onPause runs first; both
     * cancel it.
     */
    private Timer codeGeneratorTimer;

    public ScreenSharingAccessCodeDialog(){}
    public static ScreenSharingAccessCodeDialog newInstance() {
        return new ScreenSharingAccessCodeDialog();
    }

    /**
     * Gives the window a rounded-corner background. If the window is missing, the exception is
     * only printed and the default background stays.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            //noinspection ConstantConditions
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_corners);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate because it runs before onCreateDialog builds the dialog with this
        // no-title DialogMachWidthParent style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogMachWidthParent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_share_screen_access_code_fragment_dialog, container, false);
        view.findViewById(R.id.share_screen_access_code_ok_button).setOnClickListener(view1 -> dismiss());

        accessCodeTextView = view.findViewById(R.id.share_screen_access_code);
        // Copies the shown text under the label "Copied access code". Empty text is skipped and a
        // missing clipboard service is ignored.
        accessCodeTextView.setOnClickListener(view1 -> {
            if(accessCodeTextView.getText() != null && accessCodeTextView.getText().length() > 0){
                //noinspection ConstantConditions
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied access code", accessCodeTextView.getText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request goes out before the timer starts. Either listener method ends the
        // placeholder animation through fillAccessCode.
        ScreenSharingService.getInstance().generateAccessCode(new ScreenSharingAccessCodeListeners() {
            @Override
            public void onAccessCodeGeneratedSuccess(String accessCode) {
                fillAccessCode(accessCode);
            }

            @Override
            public void onAccessCodeGeneratedFailed() {
                // The error takes the code's place and stays disabled, so it cannot be copied.
                fillAccessCode(accessCodeTextView.getContext().getString(R.string.error_occurred_no_code));
                accessCodeTextView.setEnabled(false);
            }
        });
        codeGeneratorTimer = new Timer();

        // Show changing placeholder digits until the real access code arrives
        accessCodeTextView.setEnabled(false);
        codeGeneratorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, so the text change is posted
                // to the UI thread.
                HandlerUtils.runOnUiThread(() -> {
                    // nextInt(1000000) gives 0 to 999999 and %06d pads it to six digits, so 4271
                    // shows as 004271.
                    String formattedDouble = String.format("%06d", new Random().nextInt(1000000));
                    accessCodeTextView.setText(formattedDouble);
                });
            }
        }, 0, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (codeGeneratorTimer != null) {
            codeGeneratorTimer.cancel();
            codeGeneratorTimer = null;
        }
    }

    /**
     * Cancelling first stops any further placeholder ticks from replacing the code. Enabling the
     * view lets the code be tapped to copy.
     */
    private void fillAccessCode(String code){
        if (codeGeneratorTimer != null) {
            codeGeneratorTimer.cancel();
            codeGeneratorTimer = null;
        }
        accessCodeTextView.setText(code);
        accessCodeTextView.setEnabled(true);
    }
}
