/*
 * A checkbox that is always square: after the normal measurement it copies its measured width into
 * its height.
 */
package com.selnenix.shiftapp.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SquareCheckBox extends AppCompatCheckBox {
    public SquareCheckBox(Context context) {
        super(context);
    }

    public SquareCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, so a measured width of 48px yields 48x48.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
