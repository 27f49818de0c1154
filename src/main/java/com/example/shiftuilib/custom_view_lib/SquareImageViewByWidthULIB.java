/*
 * Image view that keeps its measured width and replaces its measured height with that width, so it
 * is always square.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageViewByWidthULIB extends AppCompatImageView {

    public SquareImageViewByWidthULIB(Context context) {
        super(context);
    }

    public SquareImageViewByWidthULIB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewByWidthULIB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: a measured size of 80x120 becomes 80x80. The height the parent offered is
        // ignored.
        setMeasuredDimension(width, width);
    }
}
