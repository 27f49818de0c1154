/*
 * Lists the schedules of one meal on one day. Each row shows the soldier amount, the meal type
 * name and the branch name, with delete and edit icons. The list and both listeners come from the
 * constructor and have no setters, so SectionFoodPlansAdapter builds a new instance on each bind.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealType;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.SectionScheduleFoodPlanViewHolder;

import java.util.List;

public class SectionScheduleFoodPlanAdapter extends RecyclerView.Adapter<SectionScheduleFoodPlanViewHolder> {
    private Context context;
    private List<Schedule> schedules;
    /**
     * The no-op defaults are overwritten by whatever the constructor receives.
     */
    private OnItemClickListener<Schedule> deleteListener = new OnItemClickListener<Schedule>() {
        @Override
        public void onItemClick(Schedule item, int position) {}
    };
    private OnItemClickListener<Schedule> editListener = new OnItemClickListener<Schedule>() {
        @Override
        public void onItemClick(Schedule item, int position) {}
    };

    public SectionScheduleFoodPlanAdapter(Context context, List<Schedule> schedules, OnItemClickListener<Schedule> deleteListener, OnItemClickListener<Schedule> editListener) {
        this.context = context;
        this.schedules = schedules;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
    }

    @Override
    public SectionScheduleFoodPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_schedule_item, parent, false);
        return new SectionScheduleFoodPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionScheduleFoodPlanViewHolder holder, int position) {
        // MealType.getMealTypeName gives a string resource id for the meal type code, which
        // getString turns into text. A row reads as the amount, the meal name, a comma and the
        // branch name.
        holder.getTvScheduleInfo().setText(schedules.get(position).getSoldierAmount() + " " + context.getResources().getString(MealType.getMealTypeName(schedules.get(position).getMealType())) + ", " + schedules.get(position).getBranchName());

        // Both icons pass the schedule at the position captured when the row was bound.
        holder.getIvDelete().setOnClickListener(v -> deleteListener.onItemClick(schedules.get(position), position));
        holder.getIvEdit().setOnClickListener(v -> editListener.onItemClick(schedules.get(position), position));
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }
}
