// Stand-in for the ImageBadgeView library, which no registry serves: only the members this app calls.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a round badge in its top end corner showing a number; the badge is drawn only
 * while the value is above zero.
 */
public class ImageBadgeView extends AppCompatImageView {

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#D32F2F");

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeValue = 0;

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(DEFAULT_BADGE_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeColor(int badgeColor) {
        badgePaint.setColor(badgeColor);
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeTextFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) {
            return;
        }
        // The badge takes a third of the smaller side and sits in the top end corner.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        float centerX = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? radius : getWidth() - radius;
        float centerY = radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        textPaint.setTextSize(radius * 1.2f);
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(badgeValue), centerX, baseline, textPaint);
    }
}
