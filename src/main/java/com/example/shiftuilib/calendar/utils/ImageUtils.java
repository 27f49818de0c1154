/*
 * Sets an ImageView's image from either a Drawable or a drawable resource id, and leaves the view
 * unchanged when the argument is null, of any other type, or resolves to no drawable.
 */
package com.example.shiftuilib.calendar.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ImageUtils {

    public static void loadImage(ImageView imageView, Object obj) {
        if (obj == null)
            return;
        Drawable drawable = null;
        if (obj instanceof Drawable) {
            drawable = (Drawable) obj;
        } else if (obj instanceof Integer) {
            drawable = ContextCompat.getDrawable(imageView.getContext(), (int) obj);
        }
        if (drawable == null)
            return;
        imageView.setImageDrawable(drawable);
    }

    private ImageUtils() {}

}
