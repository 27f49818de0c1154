/*
 * Shows one row per month, labelled with the month name and year, and nests an OrderSummaryAdapter
 * listing that month's weeks. The months list and the dates list are read at the same position, so
 * dates.get(i) must hold the week date strings for months.get(i). When hasPlans reports that the
 * unavailable date is on or before the month's first week, the row shows the no-plans text instead
 * of the nested list. The download listener set here is passed on to every nested adapter.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.kitchen_manager.Report;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.OrderSummaryMonthViewHolder;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderSummaryMonthAdapter extends RecyclerView.Adapter<OrderSummaryMonthViewHolder> {
    private Context context;
    private List<String> months = new ArrayList<>();
    private List<List<String>> dates = new ArrayList<>();
    private int currentMonthPosition = 0;
    private OnItemClickListener<Report> downloadListener = new OnItemClickListener<Report>() {
        @Override
        public void onItemClick(Report item, int position) {

        }
    };
    private Date unavailableDate;

    /**
     * The unavailable date given here can be replaced later through setUnavailableDate. Rows that
     * are already bound only pick up the new date when they are bound again.
     */
    public OrderSummaryMonthAdapter(Context context, Date unavailableDate) {
        this.context = context;
        this.unavailableDate = unavailableDate;
    }

    public void setMonths(List<String> months) {
        this.months = months;
    }

    public List<String> getMonths() {
        return months;
    }

    public void setDates(List<List<String>> dates) {
        this.dates = dates;
    }

    public int getCurrentMonthPosition() {
        return currentMonthPosition;
    }

    public void setCurrentMonthPosition(int currentMonthPosition) {
        this.currentMonthPosition = currentMonthPosition;
    }

    public void setUnavailableDate(Date unavailableDate) {
        this.unavailableDate = unavailableDate;
    }

    public void setDownloadListener(OnItemClickListener<Report> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public OrderSummaryMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_orders_summary_month_item, parent, false);
        return new OrderSummaryMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderSummaryMonthViewHolder holder, int position) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(DateTimeUtils.convertStringToDate(months.get(position), Common.DateFormatKinds.ServerDateFormat));
        // get() makes the calendar recompute its fields before they are changed
        calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH runs from 0 for January to 11, so it indexes the months array directly.
        holder.getTvMonth().setText(context.getResources().getStringArray(R.array.material_calendar_months_array)[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));

        if (hasPlans(calendar)) {
            holder.getTvNoPlans().setVisibility(View.VISIBLE);
            holder.getRvOrders().setVisibility(View.GONE);
        } else {
            holder.getTvNoPlans().setVisibility(View.GONE);
            holder.getRvOrders().setVisibility(View.VISIBLE);
            // A fresh nested adapter and layout manager are built on every bind, so a recycled row
            // never keeps the previous month's weeks.
            OrderSummaryAdapter orderSummaryAdapter = new OrderSummaryAdapter(context);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.getRvOrders().setLayoutManager(manager);
            holder.getRvOrders().setAdapter(orderSummaryAdapter);
            // Both the dates and unavailableDate must be set before newDate, which filters the
            // dates against that date. notifyDataSetChanged then refreshes the list already
            // attached above.
            orderSummaryAdapter.setDate(dates.get(position));
            orderSummaryAdapter.setUnavailableDate(unavailableDate);
            orderSummaryAdapter.newDate();
            orderSummaryAdapter.setDownloadListener(downloadListener);
            orderSummaryAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    // true when the unavailable date is not after the first week of the month, so nothing can be shown
    private boolean hasPlans(Calendar calendar) {

        // Mutates the passed calendar: it moves to day 1 of the month, then to the Sunday of that
        // week, which may fall in the previous month. With weeks starting on Sunday, a month whose
        // 1st is a Wednesday is checked at the Sunday three days earlier. An unavailable date at
        // or before that moment returns true.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.get(Calendar.DAY_OF_WEEK);

        Calendar unavailableDateCalendar = Calendar.getInstance(TimeZone.getDefault());
        unavailableDateCalendar.setTime(unavailableDate);

        if (!unavailableDateCalendar.after(calendar)) {
            return true;
        }

        return false;
    }
}
