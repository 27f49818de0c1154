/*
 * Shows one row per day of a section's food plan. Each row has a date header, a comment button,
 * duplicate and add buttons, and three nested lists for breakfast, lunch and dinner. For each row
 * the schedules are first filtered to that day and then split by meal type, and each part goes to
 * its own SectionScheduleFoodPlanAdapter sharing the delete and edit listeners. The comment button
 * is coloured by whether any comment falls on that day. setSection must be called before an add
 * button is tapped, since the new Schedule is built from the section's fields.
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
import com.selnenix.shiftapp.model.kitchen_manager.Comment;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealOrderType;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.SectionFoodPlansViewHolder;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SectionFoodPlansAdapter extends RecyclerView.Adapter<SectionFoodPlansViewHolder> {
    private Context context;
    /**
     * One Calendar per row; its index is the row position passed to every click listener.
     */
    private List<Calendar> calendars = new ArrayList<>();
    private List<Integer> calendarPositions = new ArrayList<>();
    private int selectPosition = 0;
    /**
     * Every listener starts as a no-op, so a tap before its setter is called does nothing.
     */
    private OnItemClickListener<Date> duplicateClickListener = new OnItemClickListener<Date>() {
        @Override
        public void onItemClick(Date item, int position) {}
    };
    private OnItemClickListener<Calendar> commentClickListener = new OnItemClickListener<Calendar>() {
        @Override
        public void onItemClick(Calendar item, int position) {}
    };
    private OnItemClickListener<Schedule> newItemListener = new OnItemClickListener<Schedule>() {
        @Override
        public void onItemClick(Schedule item, int position) {}
    };
    private List<Schedule> schedules = new ArrayList<>();
    private OnItemClickListener<Schedule> deleteSchedule = new OnItemClickListener<Schedule>() {
        @Override
        public void onItemClick(Schedule item, int position) {}
    };
    private OnItemClickListener<Schedule> editSchedule = new OnItemClickListener<Schedule>() {
        @Override
        public void onItemClick(Schedule item, int position) {}
    };
    private List<Comment> comments = new ArrayList<>();
    private Section section;

    public SectionFoodPlansAdapter(Context context) {
        this.context = context;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Out-of-range positions, such as -1 or calendars.size(), yield a new calendar set to the
     * current moment instead of throwing.
     */
    public Calendar getCalendar(int position) {
        if (position >= calendars.size() || position < 0) {
            return Calendar.getInstance(TimeZone.getDefault());
        }

        return calendars.get(position);
    }

    public void setDuplicateClickListener(OnItemClickListener<Date> duplicateClickListener) {
        this.duplicateClickListener = duplicateClickListener;
    }

    public void setCommentClickListener(OnItemClickListener<Calendar> commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public void setNewItemListener(OnItemClickListener<Schedule> newItemListener) {
        this.newItemListener = newItemListener;
    }

    /**
     * Keeps the given list and does not notify the adapter, so the caller has to refresh it for
     * rows to change.
     */
    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public void setDeleteSchedule(OnItemClickListener<Schedule> deleteSchedule) {
        this.deleteSchedule = deleteSchedule;
    }

    public void setEditSchedule(OnItemClickListener<Schedule> editSchedule) {
        this.editSchedule = editSchedule;
    }

    /**
     * A null list is accepted here, and hasCommentForDate treats it as having no comments.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Integer> getCalendarPositions() {
        return calendarPositions;
    }

    public void setCalendarPositions(List<Integer> calendarPositions) {
        this.calendarPositions = calendarPositions;
    }

    @Override
    public SectionFoodPlansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_section_food_plan_item, parent, false);
        return new SectionFoodPlansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionFoodPlansViewHolder holder, int position) {
        DateTimeUtils.ShowDate showDate = DateTimeUtils.getShowDate(context, calendars.get(position).getTime());
        holder.getTvDate().setText(showDate.getDayOfWeek() + " " + showDate.getmAllDate());

        // Each click uses the position captured at bind time and reads the calendars list when the
        // tap happens.
        holder.getIvDuplicate().setOnClickListener(v -> duplicateClickListener.onItemClick(calendars.get(position).getTime(), position));
        holder.getTvComment().setOnClickListener(v -> commentClickListener.onItemClick(calendars.get(position), position));
        // Each add button builds a new Schedule for this section on the row's day, using the meal
        // type of its column. Zeros and an empty string fill the next three fields, and the
        // section's soldiers amount and diet fields are copied in. clearCalendarTime zeroes the
        // time of the calendar held in the list itself before it is formatted as a server date.
        holder.getTvBreakfastNewItem().setOnClickListener(v -> newItemListener.onItemClick(new Schedule(section.getId(), DateTimeUtils.convertDateToFormat(clearCalendarTime(calendars.get(position)).getTime(), Common.DateFormatKinds.ServerDateFormat), MealOrderType.Breakfast.getValue(), 0, 0, "", section.getSoldiersAmount(), section.getVegetarian(), section.getVegan(), section.getGlatKosher(), section.getCeliac(), section.getLactoseIntolerance()), position));
        holder.getTvLunchNewItem().setOnClickListener(v -> newItemListener.onItemClick(new Schedule(section.getId(), DateTimeUtils.convertDateToFormat(clearCalendarTime(calendars.get(position)).getTime(), Common.DateFormatKinds.ServerDateFormat), MealOrderType.Lunch.getValue(), 0, 0, "", section.getSoldiersAmount(), section.getVegetarian(), section.getVegan(), section.getGlatKosher(), section.getCeliac(), section.getLactoseIntolerance()), position));
        holder.getTvDinnerNewItem().setOnClickListener(v -> newItemListener.onItemClick(new Schedule(section.getId(), DateTimeUtils.convertDateToFormat(clearCalendarTime(calendars.get(position)).getTime(), Common.DateFormatKinds.ServerDateFormat), MealOrderType.Dinner.getValue(), 0, 0, "", section.getSoldiersAmount(), section.getVegetarian(), section.getVegan(), section.getGlatKosher(), section.getCeliac(), section.getLactoseIntolerance()), position));

        // newBlue marks a day that has at least one comment; otherwise the
        // screen_sharing_code_active colour is used.
        if (hasCommentForDate(calendars.get(position))) {
            holder.getTvComment().setTextColor(context.getResources().getColor(R.color.newBlue));
        } else {
            holder.getTvComment().setTextColor(context.getResources().getColor(R.color.screen_sharing_code_active));
        }

        // The day's schedules are found once and then split three ways, so a schedule whose meal
        // order type is none of the three appears in no list.
        List<Schedule> schedules = getScheduleForDate(calendars.get(position));
        LinearLayoutManager breakfastManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        LinearLayoutManager lunchManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        LinearLayoutManager dinnerManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        holder.getRvBreakfast().setLayoutManager(breakfastManager);
        holder.getRvBreakfast().setAdapter(new SectionScheduleFoodPlanAdapter(context, getScheduleByType(schedules, MealOrderType.Breakfast), deleteSchedule, editSchedule));
        holder.getRvLunch().setLayoutManager(lunchManager);
        holder.getRvLunch().setAdapter(new SectionScheduleFoodPlanAdapter(context, getScheduleByType(schedules, MealOrderType.Lunch), deleteSchedule, editSchedule));
        holder.getRvDinner().setLayoutManager(dinnerManager);
        holder.getRvDinner().setAdapter(new SectionScheduleFoodPlanAdapter(context, getScheduleByType(schedules, MealOrderType.Dinner), deleteSchedule, editSchedule));
    }

    @Override
    public int getItemCount() {
        return calendars.size();
    }

    /**
     * Works in place and returns the same calendar, so callers change the object stored in
     * calendars.
     */
    private Calendar clearCalendarTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * A schedule matches when its server date string, parsed and formatted as ShortDateAudit,
     * equals the row's date in that same format. Both sides are therefore compared as text in one
     * format.
     */
    private List<Schedule> getScheduleForDate(Calendar calendar) {
        List<Schedule> result = new ArrayList<>();
        for (Schedule schedule : schedules) {
            SimpleDateFormat format = new SimpleDateFormat(Common.DateFormatKinds.ShortDateAudit.getValue());
            String testDate = format.format(calendar.getTime());
            String scheduleDate = DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(schedule.getDate(), Common.DateFormatKinds.ServerDateFormat), Common.DateFormatKinds.ShortDateAudit);
            if (scheduleDate.equals(testDate)) {
                result.add(schedule);
            }
        }

        return result;
    }

    /**
     * Keeps the input order; an empty input gives an empty list and so an empty nested list.
     */
    private List<Schedule> getScheduleByType(List<Schedule> schedules, MealOrderType orderType) {
        List<Schedule> result = new ArrayList<>();

        for (Schedule schedule : schedules) {
            if (schedule.getMealOrderType() == orderType.getValue()) {
                result.add(schedule);
            }
        }

        return result;
    }

    /**
     * Returns at the first comment whose date, formatted as ShortDateAudit, matches the day. A
     * null or empty comment list gives false.
     */
    private boolean hasCommentForDate(Calendar calendar) {
        if (comments != null) {
            for (Comment comment : comments) {
                SimpleDateFormat format = new SimpleDateFormat(Common.DateFormatKinds.ShortDateAudit.getValue());
                String testDate = format.format(calendar.getTime());
                String commentDate = DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(comment.getDate(), Common.DateFormatKinds.ServerDateFormat), Common.DateFormatKinds.ShortDateAudit);
                if (commentDate.equals(testDate)) {
                    return true;
                }
            }
        }

        return false;
    }
}
