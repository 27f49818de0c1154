/*
 * Static helpers that apply text color, text appearance, compound drawables and margins to views,
 * and map start/end values onto left/right ones. isRTL reads the layout direction from the
 * context's resource configuration, and each drawable and margin method uses it to put the start
 * value on the right and the end value on the left in right-to-left layouts. The package-private
 * methods serve the library's own views: the view holder's text style and the weekday selector's
 * spacing.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LayoutUtilsULIB {
    //text color to tv
    static void setTextColorToTv(Context c,
                                 int idColor,
                                 TextView tv) {
        // A resource id of zero or below means no color, so the current text color is left as it
        // is.
        if (idColor <= 0) return;
        tv.setTextColor(
                c.getResources().getColor(idColor));
    }

    //set drawable with start and end
    public static void setDrawableStartEndTvEt(Context c,
                                               int idDrawableStart,
                                               int idDrawableEnd,
                                               TextView tv) {
        Drawable dS = ContextCompat.getDrawable(c, idDrawableStart);
        Drawable dE = ContextCompat.getDrawable(c, idDrawableEnd);
        if (isRTL(c)) {
            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so in
            // right-to-left layouts the start drawable goes into the right slot and the end
            // drawable into the left.
            tv.setCompoundDrawablesWithIntrinsicBounds(dE, null, dS, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(dS, null, dE, null);

        }
    }

    //set style to tv
    static void setStyleToTVEt(Context c, TextView tv, int idStyle) {
        // Non-positive style ids leave the current appearance unchanged.
        if (idStyle <= 0) return;

        // Below API 23 only the Context-taking setTextAppearance exists; from 23 on the
        // single-argument form is used.
        if (Build.VERSION.SDK_INT < 23) {
            tv.setTextAppearance(c, idStyle);
        } else {
            tv.setTextAppearance(idStyle);
        }

    }

    static Drawable getDrawableTvEt(TextView tv) {
        // getCompoundDrawables returns left, top, right, bottom, so the first non-null one in that
        // order wins; null when the view has none.
        Drawable[] d = tv.getCompoundDrawables();
        for (int i = 0; i < d.length; i++) {
            if (d[i] != null)
                return d[i];
        }
        return null;
    }

    // set drawable end to textview
    public static void setDrawableEndTvEt(Context c, int idDrawableEnd, TextView tv) {
        Drawable dE = ContextCompat.getDrawable(c, idDrawableEnd);
        if (isRTL(c)) {
            tv.setCompoundDrawablesWithIntrinsicBounds(dE, null, null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, dE, null);

        }
    }

    //set drawable end to textview
    public static void setDrawableEndTvEt(Context c, Integer idDrawableEnd, TextView tv) {
        if (idDrawableEnd == null) {
            // A null id clears all four compound drawables, including any start or top drawable,
            // not only the end one.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setDrawableEndTvEt(c, idDrawableEnd.intValue(), tv);
        }


    }

    // set drawable to textview start
    public static void setDrawableStartTvEt(Context c, int idDrawableStart, TextView tv) {
        Drawable dS = ContextCompat.getDrawable(c, idDrawableStart);
        if (isRTL(c)) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, dS, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(dS, null, null, null);

        }
    }


    // set drawable to textview start
    public static void setDrawableStartTvEt(Context c, Integer idDrawableStart, TextView tv) {
        if (idDrawableStart == null) {
            // As with the end variant, null removes every compound drawable, not just the start
            // one.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setDrawableStartTvEt(c, idDrawableStart.intValue(), tv);
        }


    }


    public static boolean isRTL(Context c) {
        Configuration config = c.getResources().getConfiguration();
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    static void setMargins(View v, int l, int t, int r, int b) {
        // Only views whose layout params carry margins are changed; others are left untouched. l
        // and r act as start and end: with l=4 and r=8, an RTL layout gets left 8 and right 4.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            if (isRTL(v.getContext())) {
                p.setMargins(r, t, l, b);
            } else {
                p.setMargins(l, t, r, b);
            }
            // requestLayout makes the parent re-measure, so the changed margins take effect.
            v.requestLayout();
        }
    }
}
