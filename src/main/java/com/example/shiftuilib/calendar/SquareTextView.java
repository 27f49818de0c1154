/*
 * Makes a text view square: the normal text measurement runs first, then the measured height is
 * replaced by the measured width.
 */
package com.example.shiftuilib.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SquareTextView extends androidx.appcompat.widget.AppCompatTextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured width of 120 and height of 40 become 120 by 120, whatever height
        // the text itself needed.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
