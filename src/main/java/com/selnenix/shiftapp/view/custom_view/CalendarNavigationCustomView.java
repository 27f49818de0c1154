package com.selnenix.shiftapp.view.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.EventDay;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * This class is a custom view that performs the navigation and calendar actions.
 * This class inflate layout_calendar_navigation_custom_view.xml and initiate the data.
 * This component has a calendar button which opens the calendar.
 * Calendar returns selected date and updates views accordingly.
 * It has back and forward arrows that increases or decreases current presented day,
 * and today button which goes back to current date.
 */
public class CalendarNavigationCustomView extends RelativeLayout {


    private Button calendarButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private Button todayButton;
    private TextView weekDayTxt;
    private TextView dayInMonthTxt;
    private TextView monthTxt;
    /**
     * Dialog that holds the calendar view.
     */
    private Dialog calendarDialog;
    /**
     * Last selected date in the calendar.
     */
    private Date lastSelectedDate;


    /**
     * Every constructor calls init, so the child views exist whether the view is built in code or
     * inflated from XML.
     */
    public CalendarNavigationCustomView(Context context) {
        super(context);
        init(context);
    }

    public CalendarNavigationCustomView(Context context, @javax.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarNavigationCustomView(Context context, @javax.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * start inflate xml data.
     *
     * @param context of the method that used from.
     */
    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Passing this as root attaches the layout to this RelativeLayout, so the child lookups
        // below find the views.
        View view = inflater.inflate( R.layout.layout_calendar_navigation_custom_view, this );
        calendarButton = view.findViewById(R.id.calendarButton);
        backButton = view.findViewById(R.id.backButton);
        forwardButton = view.findViewById(R.id.forwardButton);
        todayButton = view.findViewById(R.id.todayButton);
        weekDayTxt = view.findViewById(R.id.weekdayTxt);
        dayInMonthTxt = view.findViewById(R.id.dayInMonthTxt);
        monthTxt = view.findViewById(R.id.monthTxt);
        initData(context);
    }



    /**
     * public method allows to notify all data to be updated after initiate.
     *
     * @param context of the method that used from.
     */
    public void notifyDataSetChanged(Context context) {
        initData(context);
    }


    /**
     * Shows the selected date in the texts and hides the today button when today is selected.
     *
     * @param context of the method that used from.
     */
    private void initData(Context context) {
        // The texts always come from the shared SelectedDateEventService date, which every
        // navigation action writes first. The today button is INVISIBLE rather than GONE, so it
        // keeps its layout space.
        DateTimeUtils.ShowDate showDate = DateTimeUtils.getShowDate(context, SelectedDateEventService.getInstance().SelectedDate);
        calendarButton.setText(showDate.getDayOfMonth());
        weekDayTxt.setText(showDate.getDayOfWeek());
        dayInMonthTxt.setText(showDate.getDayOfMonth());
        monthTxt.setText(showDate.getMonth());
        todayButton.setVisibility(DateTimeUtils.isToday(SelectedDateEventService.getInstance().SelectedDate) ? INVISIBLE : VISIBLE);
    }

    /**
     * This mandatory public method creates the calendar dialog
     * and sets all listeners of the navigation buttons.
     */
    public void initMandatoryData(iOnViewClickListener iOnViewClickListener) {

        // This listener is set before calendarDialog exists. It only runs on a later click, after
        // this method has created the dialog.
        calendarButton.setOnClickListener(v ->
        {
            AnalyticsPortal.getInstance()
                    .trackEvent(AnalyticEvent.GENERAL_OPEN_CALENDAR);

            // Back, forward and today change the shared date without touching the dialog, so the
            // calendar is moved to that date before each show.
            setDateToCalendarView(SelectedDateEventService.getInstance().SelectedDate);
            calendarDialog.show();

        });
        // Takes backButton's context because this method receives none.
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, backButton.getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        initCalendarDialogData(iOnViewClickListener);

        backButton.setOnClickListener(v ->
        {
            // The shared date is changed and the texts refreshed before the listener is called, so
            // the listener reads the new date.
            SelectedDateEventService.getInstance().SelectedDate = DateTimeUtils.getYesterday(SelectedDateEventService.getInstance().SelectedDate);
            notifyDataSetChanged(calendarButton.getContext());
            iOnViewClickListener.onButtonsClick();

        });
        forwardButton.setOnClickListener(v ->
        {
            SelectedDateEventService.getInstance().SelectedDate = DateTimeUtils.getTomorrow(SelectedDateEventService.getInstance().SelectedDate);
            notifyDataSetChanged(calendarButton.getContext());
            iOnViewClickListener.onButtonsClick();
        });
        todayButton.setOnClickListener(v ->
        {
            // Today is set as midnight, not the current time.
            Date today = DateTimeUtils.getTodayMidnight();
            SelectedDateEventService.getInstance().SelectedDate = today;
            notifyDataSetChanged(calendarButton.getContext());
            iOnViewClickListener.onButtonsClick();
        });

    }

    /**
     * Sets the listeners of the calendar dialog's views.
     * A day click stores the selected date, closes the dialog and notifies the listener.
     *
     */
    private void initCalendarDialogData(iOnViewClickListener iOnViewClickListener)
    {

        CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        Button cancelButton = calendarDialog.findViewById(R.id.calendar_cancel_dialog);
        cancelButton.setOnClickListener(v ->
        {
            calendarDialog.dismiss();

        });
        calendarDialog.setCancelable(true);
        // Taken once at setup. Later back, forward and today changes do not update
        // lastSelectedDate.
        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;

        // An out-of-range date is only printed, and the shared date is still set. Collapsing the
        // month view makes the next opening start in day view. The listener is notified last,
        // after the shared date is stored.
        calendarView.setOnDayClickListener((EventDay eventDay) -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            SelectedDateEventService.getInstance().SelectedDate = getLastSelectedDate();
            calendarDialog.dismiss();
            calendarView.setVisibilityToMonthView(View.GONE);
            iOnViewClickListener.onButtonsClick();

        });

        calendarView.setOnMonthVisibilityChangeListener(visibility -> calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(v -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    /**
     * A null dialog or view, before initMandatoryData has run, throws a NullPointerException that
     * is caught and printed.
     */
    private void setDateToCalendarView(Calendar calendar) {
        try {
            CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
            calendarView.setDate(calendar);
        } catch (NullPointerException | OutOfDateRangeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets the given date on the dialog's calendar view.
     *
     * @param updatedLastSelectedDate - the date to show in the calendar.
     */
    private void setDateToCalendarView(Date updatedLastSelectedDate) {
        try {
            CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
            calendarView.setDate(updatedLastSelectedDate);
        } catch (NullPointerException | OutOfDateRangeException exception) {
            exception.printStackTrace();
        }
    }

    public Date getLastSelectedDate() {
        return lastSelectedDate;
    }
}
