package com.example.shiftuilib.calendar.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.shiftuilib.R;

/**
 * Applies header colours and arrow images to the views found under the given root view. A root
 * without the view, or a null drawable, leaves things as they are.
 */
public class AppearanceUtils {

    public static void setHeaderLabelColor(View view, int color) {
        TextView headerLabel = view.findViewById(R.id.currentDateLabel);
        if (headerLabel != null)
            headerLabel.setTextColor(color);
    }

    public static void setPreviousButtonImage(View view, Drawable drawable) {
        ImageButton previousButton = view.findViewById(R.id.previousButton);
        if (previousButton != null)
            ImageUtils.loadImage(previousButton, drawable);
    }

    public static void setForwardButtonImage(View view, Drawable drawable) {
        ImageButton forwardButton = view.findViewById(R.id.forwardButton);
        if (forwardButton != null)
            ImageUtils.loadImage(forwardButton, drawable);
    }

    private AppearanceUtils() {}
}
