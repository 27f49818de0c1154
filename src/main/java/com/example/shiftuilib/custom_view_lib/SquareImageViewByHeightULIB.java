/*
 * Image view that keeps its measured height and replaces its measured width with that height, so
 * it is always square.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageViewByHeightULIB extends AppCompatImageView {

    public SquareImageViewByHeightULIB(Context context) {
        super(context);
    }

    public SquareImageViewByHeightULIB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewByHeightULIB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Example: a measured size of 100x60 becomes 60x60. The width the parent offered is
        // ignored.
        setMeasuredDimension(height, height);
    }
}
