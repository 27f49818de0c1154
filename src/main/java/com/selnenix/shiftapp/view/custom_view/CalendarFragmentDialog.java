/*
 * Shows a calendar as a full-screen dialog fragment with a transparent window background. onCreate
 * applies a no-title, fill-parent style. onCreateView inflates the calendar layout, wires a cancel
 * button that dismisses the fragment and a back button that leaves the month view, and starts
 * lastSelectedDate from the shared SelectedDate. Day clicks then overwrite only this fragment's
 * lastSelectedDate.
 */
package com.selnenix.shiftapp.view.custom_view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.EventDay;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;

import java.util.Date;

/**
 * this class uses for full screen calendar dialog.
 */
public class CalendarFragmentDialog extends DialogFragment {

    private View view;
    private Date lastSelectedDate;

    public static CalendarFragmentDialog newInstance(){
       return new CalendarFragmentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyleFillParent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.layout_calendar_fragment_dialog, container, false);
        CalendarView calendarView = view.findViewById(R.id.calendarView_custom_view);
        Button cancelButton = view.findViewById(R.id.calendar_cancel_dialog);
        cancelButton.setOnClickListener(v ->
        {
            this.dismiss();

        });
        // Seeds the local date from the shared service; nothing in this class writes back to
        // SelectedDate.
        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;
        calendarView.setOnDayClickListener((EventDay eventDay) -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();

        });
        view.findViewById(R.id.calendar_back_dialog).setOnClickListener(v -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            view.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });

        // The back button's visibility follows whatever visibility the calendar reports for its
        // month view.
        calendarView.setOnMonthVisibilityChangeListener(visibility -> view.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));

        // getDialog returns null when the fragment is added as a plain fragment instead of being
        // shown as a dialog, so both it and its window are checked first.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.setCancelable(true);
        return view;
    }
}
