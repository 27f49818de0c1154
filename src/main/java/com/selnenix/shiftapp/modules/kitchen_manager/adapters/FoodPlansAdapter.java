/*
 * Shows each kitchen section as a list row with its name and a summary of the weekdays that have
 * scheduled meals. Rows come from the section list given through setSections. A row tap and the
 * delete icon each report the row's Section and position to the listeners passed to the
 * constructor. The weekday summary is built by parsing each schedule's server date string and
 * reading its Calendar day of week.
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
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.FoodPlansViewHolder;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FoodPlansAdapter extends RecyclerView.Adapter<FoodPlansViewHolder> {
    private Context context;
    private List<Section> sections = new ArrayList<>();
    private OnItemClickListener<Section> deleteSection;
    private OnItemClickListener<Section> openFoodPlanSection;

    public FoodPlansAdapter(Context context, OnItemClickListener<Section> deleteSectionClickListener , OnItemClickListener<Section> openFoodPlanSectionClickListener) {
        this.context = context;
        deleteSection = deleteSectionClickListener;
        openFoodPlanSection = openFoodPlanSectionClickListener;
    }

    /**
     * Keeps the given list itself and does not notify the RecyclerView, so the caller must refresh
     * the adapter after calling this.
     */
    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    @Override
    public FoodPlansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_food_plans_item, parent, false);
        return new FoodPlansViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FoodPlansViewHolder holder, int position) {
        holder.getTvSectionName().setText(sections.get(position).getSectionName());

        // A section with no schedules shows the no_meals text instead of an empty weekday list.
        if (sections.get(position).getSchedules().size() == 0) {
            holder.getTvAssignments().setText(context.getResources().getString(R.string.no_meals));
        } else {
            holder.getTvAssignments().setText(getWeekdays(sections.get(position).getSchedules()));
        }

        holder.itemView.setOnClickListener(v -> openFoodPlanSection.onItemClick(sections.get(position), position));

        holder.getIvDelete().setOnClickListener(v -> deleteSection.onItemClick(sections.get(position), position));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Collapses the schedules to their distinct days of week and lists them Sunday first, then
     * Monday to Saturday, after the this_week_on text. For example, schedules on a Monday, a
     * Wednesday and another Monday give days [2, 4, 2], which yields the weekdays entries at
     * indexes 1 and 3 joined by a comma.
     */
    private String getWeekdays(List<Schedule> schedules) {
        List<Integer> days = new ArrayList<>();
        for (Schedule schedule : schedules) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(DateTimeUtils.convertStringToDate(schedule.getDate(), Common.DateFormatKinds.ServerDateFormat));
            days.add(calendar.get(Calendar.DAY_OF_WEEK));
        }

        String result = "";

        if (days.contains(Calendar.SUNDAY)) {
            result = result + context.getResources().getStringArray(R.array.weekdays)[0];
        }

        for (int i = Calendar.MONDAY; i <= 7; i ++) {
            if (days.contains(i)) {
                if (!result.isEmpty()) {
                    result = result + ", ";
                }
                // Calendar numbers Sunday as 1 through Saturday as 7, so i - 1 indexes the
                // weekdays array with Sunday at 0.
                result = result + context.getResources().getStringArray(R.array.weekdays)[i - 1];
            }
        }

        return context.getResources().getString(R.string.this_week_on) + " " + result;
    }
}
