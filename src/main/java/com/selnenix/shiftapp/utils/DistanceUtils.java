/*
 * Turns a distance in meters into display text: meters below 1000, otherwise kilometers with at
 * most one decimal, so 1500 gives "1.5" and 2000 gives "2".
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;

import com.selnenix.shiftapp.R;

import java.text.DecimalFormat;

public class DistanceUtils {

    private static final int oneKm = 1000;

    public static String getDistanceText(long distance, Context context) {
        if (distance < oneKm) {
            return String.format("%d %s", distance, context.getString(R.string.m));

        } else {
            DecimalFormat df = new DecimalFormat("#.#");
            return String.format("%s %s", df.format((float) distance / oneKm), context.getString(R.string.km));
        }
    }

}
