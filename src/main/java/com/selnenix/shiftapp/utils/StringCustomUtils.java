/*
 * Small string checks: a value counts as filled when it is non-null and holds some character other
 * than a space. The other helpers build on that check or wrap text in an HTML font tag.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;

public class StringCustomUtils {
    public static boolean checkString(String value) {
        boolean isChecked;
        // Only the space character is removed, so a string of tabs still counts as filled.
        if (value == null || value.isEmpty() || value.replaceAll(" ", "").equals("")) {
            isChecked = false;
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    public static String getStringOrNull(String value) {
        return checkString(value) ? value : null;
    }

    public static String getStringOrEmpty(String value) {
        return checkString(value) ? value : "";
    }

    public static String  getColoredSpannedString(Context context, String text, int color) {
        // The mask drops alpha: a resolved color of 0xFF00FF00 gives "<font
        // color=#00FF00>text</font>".
        return String.format("<font color=%s>%s</font>",String.format("#%06X", 0xFFFFFF & context.getResources().getColor(color)), text);
    }

}
