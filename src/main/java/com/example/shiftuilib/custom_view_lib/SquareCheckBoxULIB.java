/*
 * Checkbox that keeps its measured width and replaces its measured height with that width, so it
 * is always square.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SquareCheckBoxULIB extends AppCompatCheckBox {
    public SquareCheckBoxULIB(Context context) {
        super(context);
    }

    public SquareCheckBoxULIB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCheckBoxULIB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: a measured size of 48x32 becomes 48x48. The height the parent offered is
        // ignored.
        setMeasuredDimension(width, width);
    }
}
