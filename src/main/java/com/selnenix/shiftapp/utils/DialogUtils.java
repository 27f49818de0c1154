/*
 * Builds and shows app dialogs with a shared look. The three create* factories either dismiss and
 * return a dialog passed in, or make a new untitled, non-cancelable dialog with a given style and
 * a rounded background. dialogErrorMessage uses the match-width factory to show a single-button
 * message and then calls an optional listener. setBlackNavigationBar restyles an existing dialog
 * window so that black fills the area below the display height.
 */
package com.selnenix.shiftapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;

import java.util.Objects;

import javax.annotation.Nullable;

public class DialogUtils {

    /**
     * The window background becomes two layers: an empty GradientDrawable and a black rectangle
     * inset from the top by the display height in pixels, so only window area below that height
     * shows black. A dialog whose window is null is left unchanged.
     */
    public static void setBlackNavigationBar(Dialog builder) {
        Window window = builder.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.BLACK);

            Drawable[] layers = new Drawable[2];
            layers[0] = new GradientDrawable();
            layers[1] = navigationBarDrawable;

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, dm.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }

    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static void dialogErrorMessage(final Context context, int message, @Nullable iOnViewClickListener listener) {
        String text = context.getString(message);
        dialogErrorMessage(context, text, listener);
    }

    public static void dialogErrorMessage(final Context context, String errorMsg, @Nullable final iOnViewClickListener listener) {
        // The dialog is built and shown inside the Runnable passed to HandlerUtils.runOnUiThread,
        // always as a new dialog because null is passed to the factory.
        HandlerUtils.runOnUiThread(() -> {
            Dialog alertDialog = DialogUtils.createDialogMachWidth(null, context);

            alertDialog.setContentView(R.layout.base_dialog);
            // The layout's title is hidden, leaving only the message text.
            alertDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);

            TextView subTitle = alertDialog.findViewById(R.id.subtitleText);
            subTitle.setText(errorMsg);

            alertDialog.setCancelable(false);
            TextView okBtn = alertDialog.findViewById(R.id.positive_button_single);
            okBtn.setText(context.getString(R.string.ok));

            // The two-button row is hidden and the single OK button shown instead. With
            // setCancelable(false), that button is the only way to close the dialog.
            alertDialog.findViewById(R.id.lay_buttons_base_dialog).setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);

            okBtn.setOnClickListener(view -> {
                // The dialog is dismissed first, so the listener runs after it is gone.
                alertDialog.dismiss();

                if (listener != null)
                    listener.onButtonsClick();

            });

            alertDialog.show();
        });
    }

    /**
     * When a dialog is passed in, it is dismissed and returned with touch-outside cancelling
     * enabled, not rebuilt; when null is passed, a new one is made. requestWindowFeature comes
     * before any content is set, as Android requires. If getWindow() returns null, the
     * NullPointerException from requireNonNull is caught and the dialog is returned without the
     * rounded background.
     */
    public static Dialog createDialogMachWidth(@Nullable Dialog dialog, Context context) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.dismiss();

        } else {
            dialog = new Dialog(context, R.style.DialogMachWidthParent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            try {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.shape_round_corners);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * Works like createDialogMachWidth, but uses the DialogMachParent style.
     */
    public static Dialog createDialogMachParent(@Nullable Dialog dialog, Context context) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.dismiss();

        } else {
            dialog = new Dialog(context, R.style.DialogMachParent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            try {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.shape_round_corners);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * Works like createDialogMachWidth, but uses the DialogTimePicker style.
     */
    public static Dialog createDialogTimePicker(@Nullable Dialog dialog, Context context) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.dismiss();

        } else {
            dialog = new Dialog(context, R.style.DialogTimePicker);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            try {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.shape_round_corners);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

}
