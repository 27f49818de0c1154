/*
 * Lists order-summary weeks, one row per date string, showing the week number, the
 * Sunday-to-Saturday date range and an export button. That button hands the download listener a
 * Report holding the week's first and last days as server-format dates. Before rows are shown,
 * newDate drops every date whose week is not wholly before the unavailable date, so setDate and
 * setUnavailableDate must both be called first. The date helpers all move the calendar they are
 * given in place, each only to another day of the same week.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.kitchen_manager.Report;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.OrderSummaryViewHolder;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryViewHolder> {
    private Context context;
    private List<String> date = new ArrayList<>();
    private Date unavailableDate;
    /**
     * Does nothing until setDownloadListener replaces it, so export taps are ignored by default.
     */
    private OnItemClickListener<Report> downloadListener = new OnItemClickListener<Report>() {
        @Override
        public void onItemClick(Report item, int position) {}
    };

    public OrderSummaryAdapter(Context context) {
        this.context = context;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public void setUnavailableDate(Date unavailableDate) {
        this.unavailableDate = unavailableDate;
    }

    /**
     * Rebuilds the list from the dates whose week passes hasPlans and replaces the current list
     * with it. Since the test depends only on the date's week and unavailableDate, running it
     * again on an already filtered list keeps the same entries.
     */
    public void newDate() {

        List<String> result = new ArrayList<>();
        for (String dateItem : date) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(DateTimeUtils.convertStringToDate(dateItem, Common.DateFormatKinds.ServerDateFormat));
            // get() makes the calendar recompute its fields before they are changed
            calendar.get(Calendar.DAY_OF_MONTH);

            if (hasPlans(calendar)) {
                result.add(dateItem);
            }
        }

        setDate(result);

    }

    public void setDownloadListener(OnItemClickListener<Report> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public OrderSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_order_summary_item, parent, false);
        // The list is filtered again each time a row view is created, on top of any earlier
        // newDate call.
        newDate();
        return new OrderSummaryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderSummaryViewHolder holder, int position) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(DateTimeUtils.convertStringToDate(date.get(position), Common.DateFormatKinds.ServerDateFormat));
        calendar.get(Calendar.DAY_OF_MONTH);

        // Builds a second calendar on the row's day, keeping the current time of day, moves it to
        // day 1 of the week (Sunday) and steps back one day. The label is the WEEK_OF_YEAR of that
        // preceding day. With weeks starting on Sunday, a Wednesday 10th moves to Sunday 7th and
        // then to Saturday 6th, whose week number is shown.
        Calendar firstDay = Calendar.getInstance(TimeZone.getDefault());
        firstDay.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        firstDay.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        firstDay.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        firstDay.get(Calendar.DAY_OF_MONTH);

        firstDay.set(Calendar.DAY_OF_WEEK, 1);
        firstDay.get(Calendar.DAY_OF_WEEK);
        firstDay.add(Calendar.DAY_OF_MONTH, -1);
        firstDay.get(Calendar.DAY_OF_MONTH);
        holder.getTvWeek().setText(context.getResources().getString(R.string.week_big) + " " + firstDay.get(Calendar.WEEK_OF_YEAR));

        // getStart and then getEnd move the same calendar to the week's Sunday and Saturday. The
        // click below reuses that calendar, which is still within the same week.
        holder.getTvDates().setText(getStart(calendar) + "-" + getEnd(calendar));

        holder.getlExportExcel().setOnClickListener(v -> downloadListener.onItemClick(getReport(calendar), position));
    }

    @Override
    public int getItemCount() {
        return date.size();
    }

    // true only when the unavailable date falls strictly after the whole week of the given date
    private boolean hasPlans(Calendar calendar) {
        Calendar unavailableDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        unavailableDateCalendar.setTime(unavailableDate);

        // This mutates the caller's calendar to the week's Sunday. For a week running Sunday 3rd
        // to Saturday 9th, an unavailable date of the 10th returns true. The 3rd, the 6th, the 9th
        // or anything before the 3rd returns false.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.get(Calendar.DAY_OF_WEEK);

        // Day fields are compared one by one, so a match on the same calendar day returns false
        // whatever the times of day.
        if (unavailableDateCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && unavailableDateCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && unavailableDateCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }

        if (unavailableDateCalendar.after(calendar)) {

            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            calendar.get(Calendar.DAY_OF_WEEK);

            if (unavailableDateCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && unavailableDateCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && unavailableDateCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                return false;
            }

            if (unavailableDateCalendar.before(calendar)) {
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Shifts the given calendar itself to the Sunday of its week and formats it for display.
     */
    public String getStart(Calendar calendar) {

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.get(Calendar.DAY_OF_WEEK);

        return DateTimeUtils.getShowDate(context, calendar.getTime()).getmAllDate();
    }

    public String getEnd(Calendar calendar) {

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        calendar.get(Calendar.DAY_OF_WEEK);

        return DateTimeUtils.getShowDate(context, calendar.getTime()).getmAllDate();
    }

    /**
     * Produces server-format dates for the week's Sunday and Saturday, leaving the calendar on the
     * Saturday.
     */
    private Report getReport(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.get(Calendar.DAY_OF_WEEK);
        String start = DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        calendar.get(Calendar.DAY_OF_WEEK);
        String end = DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat);
        return new Report(start, end);
    }
}
