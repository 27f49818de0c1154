package com.selnenix.shiftapp.view.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.EventDay;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.utils.DialogUtils;

import java.util.Date;
import java.util.List;

/**
 * This class responsible to create new dialog that present calendar View with
 * all it's features and  behavior for selected date.
 */
public class CalendarDialog {

    /**
     * Calendar dialog which is shown in pop up.
     */
    private Dialog calendarDialog;
    /**
     * CalendarView custom Library.
     */
    private CalendarView calendarView;
    /**
     * The last selected date in the calendar.
     */
    private Date lastSelectedDate;

    /**
     * Public method to start creating the calendarDialog and add on action listeners.
     *
     */
    public void initCalendarDialogData(Context context, iSelectedDateOnCalendarListener iSelectedDateOnCalendarListener)
    {


        // calendarView is assigned only here, so setMinDate, setMaxDate, disableWeekDays and
        // setActiveDays throw NullPointerException if called before this method.
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog,context);
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        calendarDialog.setCancelable(true);
        calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        Button cancelButton = calendarDialog.findViewById(R.id.calendar_cancel_dialog);
        cancelButton.setOnClickListener(v ->
        {
            calendarDialog.dismiss();

        });

        // An out-of-range date is only printed. The listener still receives the clicked date.
        calendarView.setOnDayClickListener((EventDay eventDay) -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            iSelectedDateOnCalendarListener.saveSelectedDate(getLastSelectedDate());
        });
        calendarDialog.setCancelable(true);

        // The back button is shown only while the month view is visible. Clicking it hides both
        // the month view and the button.
        calendarView.setOnMonthVisibilityChangeListener(visibility -> {
            Button backButton = calendarDialog.findViewById(R.id.calendar_back_dialog);
            backButton.setVisibility(visibility);
        });
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(v -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }


    /**
     * Public method that update new selected date in the calendar.
     * @param updatedLastSelectedDate new date
     */
    public void updateLastSelectedDate(Date updatedLastSelectedDate) {
        // The date is stored before the view update. If called before initCalendarDialogData, the
        // NullPointerException from the null view is caught and printed, and the date is kept.
        this.lastSelectedDate = updatedLastSelectedDate;
        try {
            calendarView.setDate(updatedLastSelectedDate);
        } catch (OutOfDateRangeException | NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    public Dialog getCalendarDialog() {
        return calendarDialog;
    }


    /**
     * return last selected date.
     * @return Date object type.
     */
    private Date getLastSelectedDate() {
        return lastSelectedDate;
    }

    /**
     * Public method that update the minimal date that will be selected available in the calendar.
     * @param newMinDate new min date
     */
    public void setMinDate(Date newMinDate) {
        calendarView.setMinimumDate(newMinDate);

    }

    /**
     * Public method that update the maximal date that will be selected available in the calendar.
     * @param newMaxDate new max date
     */
    public void setMaxDate(Date newMaxDate) {
        calendarView.setMaximumDate(newMaxDate);
    }

    /**
     * This will disable the calender from any week day in the list that you will send as parameter.
     * @param weekDays The days you wish to lock.
     * @param start The start date of the desired range.
     * @param end The end date of the desired range.
     */
    public void disableWeekDays(Date start, Date end, List<Integer> weekDays)
    {
        calendarView.disableWeekDays(start, end, weekDays);
    }

    /**
     * Sets the active days of the calendar.
     * @param selectedDates The active or inactive dates.
     */
    public void setActiveDays(List<Date> selectedDates) {
        calendarView.setActiveDays(selectedDates);
    }
}
