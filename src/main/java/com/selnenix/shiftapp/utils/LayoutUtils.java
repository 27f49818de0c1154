/*
 * Detects right-to-left layout from the resource configuration and uses it to place a drawable at
 * a text view's start edge.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LayoutUtils {
    public static boolean isRTL(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int layoutDirection = configuration.getLayoutDirection();
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setDrawableStartTvEt(Context context, int imageResId, TextView textView) {
        Drawable imgRes = ContextCompat.getDrawable(context, imageResId);
        // setCompoundDrawablesWithIntrinsicBounds takes absolute left, top, right, bottom slots,
        // so in RTL the start edge is the right slot; otherwise it is the left.
        if (LayoutUtils.isRTL(context)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, imgRes, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(imgRes, null, null, null);
        }
    }
}
