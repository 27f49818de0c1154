/*
 * Loads a font file from the app's assets and, by reflection, writes it into a named static field
 * of Typeface, replacing that platform default.
 */
package com.selnenix.shiftapp.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // Passing null as the target works only for a static field; any exception, such as an
            // unknown field name or a missing asset, is only logged.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("shift", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
            Log.d("shift", "Exception");

        }
    }

}
