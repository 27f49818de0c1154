/*
 * Makes a LinearLayout square by letting it measure normally and then replacing its measured
 * height with its measured width.
 */
package com.example.shiftuilib.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children keep the sizes measured against the original height; only this view's own
        // height becomes equal to its width.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
