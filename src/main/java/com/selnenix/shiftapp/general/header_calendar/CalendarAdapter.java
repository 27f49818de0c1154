/*
 * Builds a row of day cells, each one seventh of the screen wide, showing the day-of-month numbers
 * from days. Callers supply the day list, the schedules and the today and chosen positions through
 * setters. None of the setters notify the adapter, so callers must refresh it themselves.
 * onBindViewHolder styles each cell from that shared state and uses hasSchedule to match schedule
 * dates against the cell's day number. Tapping a cell reports its day and position to the click
 * listener.
 */
package com.selnenix.shiftapp.general.header_calendar;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener<Integer> clickListener;
    /**
     * Holds one day-of-month number per cell. hasSchedule compares these numbers with the
     * DAY_OF_MONTH of each schedule date.
     */
    private List<Integer> days = new ArrayList<>();
    private List<Schedule> schedules = new ArrayList<>();
    /**
     * Nullable: null means no cell is marked as today.
     */
    private Integer currentDayPosition;
    /**
     * Nullable: null means no cell gets the chosen styling.
     */
    private Integer chooseDayPosition;
    /**
     * Only stored and returned here; binding never reads it.
     */
    private Integer showStartWeekPosition;

    public CalendarAdapter(Context context, OnItemClickListener<Integer> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public void setCurrentDayPosition(Integer currentDayPosition) {
        this.currentDayPosition = currentDayPosition;
    }

    public void setChooseDayPosition(Integer chooseDayPosition) {
        this.chooseDayPosition = chooseDayPosition;
    }

    public Integer getChooseDayPosition() {
        return chooseDayPosition;
    }

    public void setShowStartWeekPosition(Integer showStartWeekPosition) {
        this.showStartWeekPosition = showStartWeekPosition;
    }

    public Integer getShowStartWeekPosition() {
        return showStartWeekPosition;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    @Override
    public CalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_header_calendar, null);
        return new CalendarAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CalendarAdapter.ViewHolder holder, int position) {

        holder.tvDay.setText("" + String.valueOf(days.get(position)));

        // The chosen cell gets dark-circle styling, and this overrides both the schedule marker
        // and the today marker.
        if (chooseDayPosition != null && position == chooseDayPosition) {
            holder.l0Day.setBackground(context.getResources().getDrawable(R.drawable.background_dark_color_circle_selector));
            holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));
            holder.l0Day.setElevation(context.getResources().getDimension(R.dimen.dp_3));

            final Typeface tfMedium = ResourcesCompat.getFont(context, R.font.rubik_medium);
            holder.tvDay.setTypeface(tfMedium);

        } else {

            // This branch resets every property the chosen branch changes, because a recycled
            // holder may still carry the chosen look.
            holder.l0Day.setBackground(context.getResources().getDrawable(R.drawable.background_color_circle_selector));
            holder.tvDay.setTextColor(context.getResources().getColor(R.color.black));
            holder.l0Day.setElevation(0);

            final Typeface tfRegular = ResourcesCompat.getFont(context, R.font.rubik_regular);
            holder.tvDay.setTypeface(tfRegular);

            // Schedule marking applies when KitchenManager's string form equals "Shift", or when
            // Army's does and the active role is SectionCommander. Otherwise only the today marker
            // can apply.
            if (Configuration.KitchenManager.toString().equals("Shift") ||
                    (Configuration.Army.toString().equals("Shift") &&
                            SPManager.getInstance(context).getActiveRoleId() == RoleType.SectionCommander.getValue())) {

                // The green circle replaces the default background set just above.
                if (hasSchedule(days.get(position))) {
                    holder.l0Day.setBackground(context.getResources().getDrawable(R.drawable.background_green_color_circle_selector));
                }

            } else {

                if (currentDayPosition != null && position == currentDayPosition && !Configuration.KitchenManager.toString().equals("Shift")) {
                    holder.l0Day.setBackground(context.getResources().getDrawable(R.drawable.calendar_circle_today));
                }
            }
        }

        holder.lDay.setOnClickListener(v -> {
            // The lambda captures the bind-time position, so a tap reports the position and day
            // from the last bind.
            clickListener.onItemClick(days.get(position), position);
        });
    }


    @Override
    public int getItemCount() {
        return days.size();
    }

    private int getScreenWidth() {
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lDay;
        RelativeLayout l0Day;
        TextView tvDay;


        public ViewHolder(View itemView) {
            super(itemView);

            // A view inflated with a null parent has no layout params, so default ones are created
            // before the width is set.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // This is integer division: on a screen 1080 pixels wide, each cell is 1080 / 7 = 154
            // pixels.
            params.width = getScreenWidth() / 7;
            itemView.setLayoutParams(params);

            lDay = itemView.findViewById(R.id.l_day);
            l0Day = itemView.findViewById(R.id.l_0_day);
            tvDay = itemView.findViewById(R.id.tv_day);
        }
    }


    private boolean hasSchedule(int day) {

        // Null schedules are treated like an empty list and give false.
        if (schedules != null) {

            for (Schedule schedule : schedules) {

                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                // Each date is parsed with the ShortDateAudit format in the default time zone.
                // Only the day of month is compared, so a schedule on the 5th of any month marks
                // day 5.
                calendar.setTime(DateTimeUtils.convertStringToDate(schedule.getDate(), Common.DateFormatKinds.ShortDateAudit));
                int scheduleDay = calendar.get(Calendar.DAY_OF_MONTH);


                if (scheduleDay == day) {
                    return true;
                }
            }
        }

        return false;
    }
}
