package com.example.shiftuilib.calendar.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;

import java.util.Calendar;

/**
 * Colours of the day and month cells. Colours are colour values; backgrounds are drawable ids.
 */
public class DayColorsUtils {

    /**
     * @param typeface a Typeface style such as Typeface.NORMAL (0) or Typeface.BOLD
     */
    public static void setDayColors(TextView textView, int textColor, int typeface, int background) {
        if (textView == null)
            return;
        textView.setTypeface(null, typeface);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(background);
    }

    public static void setSelectedMonthColors(TextView textView, CalendarMonthProperties calendarProperties) {
        setSelectedColors(textView, calendarProperties.getSelectionLabelColorMonth(),
                calendarProperties.getSelectionColorMonth());
    }

    public static void setSelectedDayColors(TextView dayLabel) {
        Context context = dayLabel.getContext();
        setSelectedColors(dayLabel, ContextCompat.getColor(context, R.color.calendar_selectionLabelColor),
                ContextCompat.getColor(context, R.color.calendar_selectionColor));
    }

    /**
     * Colours a day of the page's own month that is not picked: greyed when it cannot be picked,
     * bold in the today colour for today, plain otherwise.
     */
    public static void setCurrentMonthDayColors(TextView dayLabel, Calendar day, Calendar today, boolean isEnabled) {
        Context context = dayLabel.getContext();
        if (!isEnabled) {
            setDayColors(dayLabel, ContextCompat.getColor(context, R.color.calendar_disabledDaysLabelsColor),
                    Typeface.NORMAL, R.drawable.calendar_background_transparent_ulib);
        } else if (DateUtils.getDayKey(day) == DateUtils.getDayKey(today)) {
            setDayColors(dayLabel, ContextCompat.getColor(context, R.color.calendar_todayLabelColor),
                    Typeface.BOLD, R.drawable.calendar_background_transparent_ulib);
        } else {
            setDayColors(dayLabel, ContextCompat.getColor(context, R.color.calendar_daysLabelsColor),
                    Typeface.NORMAL, R.drawable.calendar_background_transparent_ulib);
        }
    }

    /**
     * The selection drawable is mutated before it is tinted, so other cells using the same
     * drawable keep their colour.
     */
    private static void setSelectedColors(TextView textView, int labelColor, int selectionColor) {
        setDayColors(textView, labelColor, Typeface.NORMAL, R.drawable.calendar_background_selected_ulib);
        textView.getBackground().mutate()
                .setColorFilter(new PorterDuffColorFilter(selectionColor, PorterDuff.Mode.SRC_IN));
    }

    private DayColorsUtils() {}
}
