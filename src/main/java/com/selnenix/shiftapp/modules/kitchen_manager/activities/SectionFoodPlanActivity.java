/*
 * Shows and edits one section's food plan for the week around a shared selected date, held in the
 * SelectedDateEventService singleton and read and written by every date step here. onCreate reads
 * the section JSON and edit flag from the intent into a view model. It then builds a weekday strip
 * and a seven-row day list; both are rebuilt with the same four calls (month label, initCalendar,
 * firstOpen, initFoodPlansList) whenever the schedules change. Adding or editing items in
 * NewItemActivity, deleting, duplicating a day onto other days and per-day comments all change the
 * view model's section and mark it changed. Saving passes the section to the presenter's update or
 * add, and sectionSaved returns result 205.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.example.shiftuilib.calendar.utils.DateUtils;
import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.DrawerViewCommentULIB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.kitchen_manager.Comment;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.SectionFoodPlansAdapter;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iSectionFoodPlanMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.SectionFoodPlanPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.SectionFoodPlanViewModel;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * MVP view for SectionFoodPlanPresenter; BaseActivity supplies the presenter field used by the
 * save paths, and the presenter reports back through sectionSaved and showErrorUniqueDialog.
 */
public class SectionFoodPlanActivity extends BaseActivity<SectionFoodPlanPresenter> implements iSectionFoodPlanMvpView {
    /**
     * Holds the section being edited, the edit-mode flag, a comments list and the changed flag
     * that onBackPressed checks; it comes from ViewModelProviders, so it is scoped to this
     * activity.
     */
    private SectionFoodPlanViewModel viewModel;

    //main header
    private TextView tvHeaderTitle;
    private ImageView ivBack;
    private TextView tvSelectedMonthYear;
    private ImageView ivArrow;
    private TextView tvResetToToday;
    private View divider;

    private ImageView ivFoodPlanPass;
    /**
     * rvPlans is the vertical list of seven day rows; recyclerView is the weekday strip, looked up
     * again on each initCalendar call.
     */
    private RecyclerView rvPlans, recyclerView;
    private BottomButtonULIB btSaveClose;

    /**
     * Seven Calendars from Sunday to Saturday of the selected week, replaced with a new list on
     * every initFoodPlansList call; row position equals day offset from Sunday.
     */
    private List<Calendar> calendarPlansList = new ArrayList<>();
    private SectionFoodPlansAdapter sectionFoodPlansAdapter;
    /**
     * Seven weekday labels, Sunday first, so an index here matches a strip position and a row
     * position; filled only once, in initCalendar.
     */
    private List<TextView> weekDays = new ArrayList<>();
    private CalendarAdapter calendarAdapter;
    //Calendar
    private boolean firstOpen;
    /**
     * Duplication dialog; its content is set in initCalendar and its controls are bound each time
     * a row's duplicate action opens it.
     */
    private Dialog calendarDialog;
    private CalendarView calendarView;
    //comments
    private DrawerViewCommentULIB drawerViewCommentULIB;
    /**
     * Day whose comment drawer is open; set by the row comment click and used both to load the
     * text and to key the saved comment.
     */
    private Calendar commentCalendar = java.util.Calendar.getInstance(TimeZone.getDefault());
    /**
     * Day last tapped in the duplication calendar; it is copied into the shared selected date.
     */
    private Date lastSelectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_food_plan);

        //transparent status bar drawn over the layout
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Navigation bar takes the footer colour, while the status bar stays transparent over the
        // layout.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        ConstraintLayout lHeader = findViewById(R.id.l_header);
        ConstraintLayout lMainHeader = findViewById(R.id.l_main_header);
        bigHeader(lMainHeader, lHeader);

        viewModel = ViewModelProviders.of(this).get(SectionFoodPlanViewModel.class);

        //main header
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        ivBack = findViewById(R.id.iv_back);
        tvSelectedMonthYear = findViewById(R.id.tv_selected_month_year);
        ivArrow = findViewById(R.id.iv_arrow);
        tvResetToToday = findViewById(R.id.tv_reset_to_today);
        divider = findViewById(R.id.divider);

        ivFoodPlanPass = findViewById(R.id.iv_food_plan_pass);
        rvPlans = findViewById(R.id.rv_plans);
        btSaveClose = findViewById(R.id.bt_save_close);

        // Edit mode defaults to false when the extra is absent; the section is parsed from the
        // "data" extra written by newIntent, and its comments are put into the view model, where
        // saveComment edits them.
        if (getIntent() != null) {
            viewModel.setEditMode(getIntent().getBooleanExtra("editMode", false));
            viewModel.setSection(new Gson().fromJson(getIntent().getStringExtra("data"), Section.class));
            viewModel.setComments(viewModel.getSection().getComments());
        }

        // Title is the food-plan label plus the section name; the 205 result path sets it again in
        // the same way.
        tvHeaderTitle.setText(getContext().getResources().getString(R.string.food_plan) + " - " + viewModel.getSection().getSectionName());
        ivArrow.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        tvResetToToday.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(view -> onBackPressed());

        // The special-meals button shows only in edit mode and opens NewSectionActivity with
        // request 200; a reply with result 205 is handled in onActivityResult.
        ivFoodPlanPass.setVisibility(viewModel.isEditMode() ? View.VISIBLE : View.GONE);
        ivFoodPlanPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_OPEN_SPECIAL_MEALS);
                startActivityForResult(NewSectionActivity.newIntent(getContext(),new GsonBuilder().create().toJson(viewModel.getSection(),Section.class),viewModel.isEditMode()),200);
            }
        });

        // Keeps the weekday strip in step with the list: the first visible row (0–6) becomes the
        // shared selected date and the chosen strip position, and the matching weekday label turns
        // bold.
        rvPlans.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!firstOpen) {
                    int position = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                    // The row index doubles as the adapter's Calendar index, so the row and the
                    // date stay in step only because both come from the same seven-day list.
                    SelectedDateEventService.getInstance().SelectedDate = sectionFoodPlansAdapter.getCalendar(position).getTime();
                    calendarAdapter.setChooseDayPosition(position);
                    calendarAdapter.notifyDataSetChanged();
                    setSelectedWeekDay();
                } else {
                    firstOpen = false;
                }
            }
        });

        // In edit mode the view model's comments are copied onto the section before the update; in
        // add mode the section is sent unchanged. Either way the activity waits for sectionSaved
        // before closing.
        btSaveClose.setOnClickListener((view)->{
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_SAVE);
            if(viewModel.isEditMode()){
                Section section = viewModel.getSection();
                section.setComments(viewModel.getComments());
                presenter.updateSection(section);
            }else {
                presenter.addSection(viewModel.getSection());
            }
        });

        // Order matters: initCalendar creates calendarAdapter, which the scroll listener and
        // setSelectedWeekDay use, and firstOpen must be true before the list scrolls to the
        // selected day.
        setSelectedMonthYear();
        initCalendar();
        firstOpen = true;
        initFoodPlansList();
    }

    @Override
    public void onBackPressed() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_BACK);
        // The changed flag is set by duplication, deletion, comment saves and the returned child
        // results; only then does backing out ask whether to save.
        if (viewModel.isSectionChanged()) {
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pairs with onCreate: the section JSON goes under "data" and the flag under "editMode", the
     * same keys read there.
     */
    public static Intent newIntent(Context context, String section, boolean isEditMode) {
        Intent intent = new Intent(context, SectionFoodPlanActivity.class);
        intent.putExtra("data", section);
        intent.putExtra("editMode", isEditMode);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 205 carries an edited section back: it replaces the section, takes the child's
            // changed flag, refreshes the title and gives the existing list adapter the new
            // section without rebuilding the week.
            if (resultCode == 205) {
                viewModel.setSection(new Gson().fromJson(data.getStringExtra("data"), Section.class));
                viewModel.setSectionChanged(data.getBooleanExtra("isSectionChanged", false));
                tvHeaderTitle.setText(getContext().getResources().getString(R.string.food_plan) + " - " + viewModel.getSection().getSectionName());
                sectionFoodPlansAdapter.setSection(viewModel.getSection());
                sectionFoodPlansAdapter.notifyDataSetChanged();
            }else if (resultCode == 206){
                viewModel.setSection(new Gson().fromJson(data.getStringExtra("section"), Section.class));
                List<Schedule> scheduleList = new ArrayList<>();
                Schedule schedule = new Gson().fromJson(data.getStringExtra("schedule"), Schedule.class);
                // In edit mode the incoming schedule replaces the one with the same id, or, for an
                // unsaved schedule (id 0), the one at its position in the section's list, and goes
                // to the end of the list. Otherwise it is appended to the returned section's list.
                if(data.getBooleanExtra("editMode",false)){
                    for(Schedule s : viewModel.getSection().getSchedules()){
                        // Example for an unsaved edit with list [A id 5, B id 0, C id 0], incoming
                        // id 0 and position 2: A stays (different id), B stays (index 1 is not 2),
                        // C is dropped, giving [A, B, incoming]. indexOf returns the first equal
                        // element, so equal schedules share one index.
                        if(s.getId() != schedule.getId() || (schedule.getId() == 0 && viewModel.getSection().getSchedules().indexOf(s) != data.getIntExtra("schedulePosition", -1))){
                            scheduleList.add(s);
                        }
                    }
                    scheduleList.add(schedule);
                }else {
                    // Adds to the list object the section already holds, so the append happens in
                    // place before setSchedules stores it again.
                    scheduleList= viewModel.getSection().getSchedules();
                    scheduleList.add(schedule);
                }
                viewModel.getSection().setSchedules(scheduleList);
                // The changed flag is taken from the child's reply, so a reply with false replaces
                // any earlier true.
                viewModel.setSectionChanged(data.getBooleanExtra("isSectionChanged", false));
                setSelectedMonthYear();
                initCalendar();
                firstOpen = true;
                initFoodPlansList();
            }
        }
    }

    @Override
    public void sectionSaved() {
        // Reports result 205 with no data to the caller and closes; called after the presenter has
        // stored the section.
        setResult(205);
        finish();
    }

    private void initCalendar() {
        // The dialog gets the duplication calendar layout, while the strip and the weekday labels
        // below are looked up in the activity's own layout.
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_duplicate_calendar_view);
        recyclerView = findViewById(R.id.rv_calendar);
        calendarAdapter = getCalendarAdapter();
        // A new strip adapter is made on every call, so the schedules and the click handler are
        // set again each time.
        calendarAdapter.setSchedules(viewModel.getSection().getSchedules());
        recyclerView.setAdapter(calendarAdapter);
        // Only the first call fills the labels; initCalendar runs after every change, and without
        // this check the list would grow past seven and the loop below would read beyond the
        // seven-entry array.
        if (weekDays.size() == 0) {
            weekDays.add((TextView) findViewById(R.id.tv_week_day_sun));
            weekDays.add((TextView) findViewById(R.id.tv_week_day_mon));
            weekDays.add((TextView) findViewById(R.id.tv_week_day_tue));
            weekDays.add((TextView) findViewById(R.id.tv_week_day_wed));
            weekDays.add((TextView) findViewById(R.id.tv_week_day_thu));
            weekDays.add((TextView) findViewById(R.id.tv_week_day_fri));
            weekDays.add((TextView) findViewById(R.id.tv_week_day_sat));
        }
        for (int i = 0; i < weekDays.size(); i++)
            weekDays.get(i).setText(getContext().getResources().getStringArray(R.array.days_2)[i]);
        horizontalCalendar();
    }

    @NonNull
    private CalendarAdapter getCalendarAdapter() {
        // A tap moves the shared date to that weekday of the same week. Example with a
        // Sunday-first week: selected Wednesday the 10th, position 5 → Sunday the 7th plus 5 days
        // → Friday the 12th. The list is then rebuilt and scrolled to that day, and the strip
        // numbers are recomputed.
        return new CalendarAdapter(getContext(), new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer item, int position) {
                java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getDefault());
                calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
                // Setting DAY_OF_WEEK to 1 selects Sunday within the current week as the
                // Calendar's locale defines weeks, so every week here is built from that Sunday
                // onward.
                calendar.set(java.util.Calendar.DAY_OF_WEEK, 1);
                calendar.add(java.util.Calendar.DATE, position);
                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                calendarAdapter.setChooseDayPosition(position);
                calendarAdapter.notifyDataSetChanged();
                setSelectedWeekDay();
                firstOpen = true;
                initFoodPlansList();
                horizontalCalendar();
            }
        });
    }

    /**
     * Fills the strip with the seven day-of-month numbers from that week's Sunday and marks the
     * position equal to the shared selected date. Example: selected Tuesday the 30th of a 31-day
     * month, Sunday the 28th → days 28, 29, 30, 31, 1, 2, 3 and chosen position 2.
     */
    private void horizontalCalendar() {
        java.util.Calendar dispCal = java.util.Calendar.getInstance(TimeZone.getDefault());
        dispCal.setTime(SelectedDateEventService.getInstance().SelectedDate);
        dispCal.set(java.util.Calendar.DAY_OF_WEEK, 1);
        List<Integer> daysNum = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            daysNum.add(dispCal.get(java.util.Calendar.DATE));
            java.util.Calendar today = java.util.Calendar.getInstance(TimeZone.getDefault());
            // Despite the name, this holds the shared selected date, not the current day; only
            // year, month and date are compared, so time of day is ignored.
            today.setTime(SelectedDateEventService.getInstance().SelectedDate);
            java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
            calendar.set(java.util.Calendar.DAY_OF_WEEK, 1);

            if ((dispCal.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR))
                    && (dispCal.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH))
                    && (dispCal.get(java.util.Calendar.DATE) == today.get(java.util.Calendar.DATE))) {
                calendarAdapter.setChooseDayPosition(i);
            }
            dispCal.add(java.util.Calendar.DATE, 1);
        }
        calendarAdapter.setDays(daysNum);
        calendarAdapter.notifyDataSetChanged();
        setSelectedWeekDay();
    }

    private void setSelectedWeekDay() {
        for (int i = 0; i < weekDays.size(); i++) {
            Typeface typeface;
            // Modulo 7 keeps the index within the seven labels; chosen positions set here fall in
            // 0–6 anyway.
            if (i == (calendarAdapter.getChooseDayPosition() % 7)) {
                typeface = ResourcesCompat.getFont(getContext(), R.font.rubik_bold);
                weekDays.get(i).setTypeface(typeface);
            } else {
                typeface = ResourcesCompat.getFont(getContext(), R.font.rubik_regular);
                weekDays.get(i).setTypeface(typeface);
            }
        }
    }

    private void setSelectedMonthYear() {
        // The label follows the shared selected date, so it must be refreshed after any step that
        // moves that date or rebuilds the week.
        tvSelectedMonthYear.setText(DateTimeUtils.getMonthYearFromDateKM(getContext(), SelectedDateEventService.getInstance().SelectedDate));
    }

    /**
     * Builds a new adapter on every call, so every row listener must be registered again here. The
     * seven Calendars keep the selected date's time of day, and the row equal to the selected date
     * becomes the select position that the list scrolls to.
     */
    private void initFoodPlansList() {
        calendarPlansList = new ArrayList<>();
        sectionFoodPlansAdapter = new SectionFoodPlansAdapter(this);

        // Holds the shared selected date, used as the comparison target for choosing which row is
        // selected.
        java.util.Calendar today = java.util.Calendar.getInstance(TimeZone.getDefault());
        today.setTime(SelectedDateEventService.getInstance().SelectedDate);
        for (int i = 0; i < 7; i++) {
            java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
            calendar.set(java.util.Calendar.DAY_OF_WEEK, 1);
            calendar.add(java.util.Calendar.DATE, i);
            calendarPlansList.add(calendar);
            if ((calendar.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR))
                    && (calendar.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH))
                    && (calendar.get(java.util.Calendar.DATE) == today.get(java.util.Calendar.DATE))) {
                sectionFoodPlansAdapter.setSelectPosition(i);
            }
        }
        sectionFoodPlansAdapter.setCalendars(calendarPlansList);

        // The duplicate action binds the dialog to that row's date and shows it; the callback
        // passed in is empty, so tapping a day in the dialog only moves the shared date.
        sectionFoodPlansAdapter.setDuplicateClickListener(new OnItemClickListener<Date>() {
            @Override
            public void onItemClick(Date date, int position) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_DUPLICATE);
                initCalendarDialogData(() -> {

                }, date);
                calendarDialog.show();
            }
        });

        // A new drawer is built on each click, so it always opens with the stored comment for that
        // row's day.
        sectionFoodPlansAdapter.setCommentClickListener(new OnItemClickListener<Calendar>() {
            @Override
            public void onItemClick(Calendar calendar, int position) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_EDIT_COMMENT);
                commentCalendar = calendar;
                initCommentsDrawer();
                drawerViewCommentULIB.show(getSupportFragmentManager(), "");
            }
        });

        sectionFoodPlansAdapter.setSection(viewModel.getSection());
        // Adding opens NewItemActivity with position -1 and edit false; its 206 reply takes the
        // append path in onActivityResult.
        sectionFoodPlansAdapter.setNewItemListener(new OnItemClickListener<Schedule>() {
            @Override
            public void onItemClick(Schedule schedule, int position) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_ADD_ITEM);
                startActivityForResult(NewItemActivity.newIntent(getContext(),new GsonBuilder().create().toJson(viewModel.getSection(),Section.class),new GsonBuilder().create().toJson(schedule,Schedule.class),-1,false),200);
            }
        });
        sectionFoodPlansAdapter.setSchedules(viewModel.getSection().getSchedules());
        // Removal waits for confirmation in showDeleteItemDialog.
        sectionFoodPlansAdapter.setDeleteSchedule(new OnItemClickListener<Schedule>() {
            @Override
            public void onItemClick(Schedule schedule, int position) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_REMOVE_ITEM);
                showDeleteItemDialog(schedule);
            }
        });

        // Editing sends the schedule's index in the section list and edit true; the 206 reply
        // returns that index as "schedulePosition" to locate unsaved schedules.
        sectionFoodPlansAdapter.setEditSchedule(new OnItemClickListener<Schedule>() {
            @Override
            public void onItemClick(Schedule schedule, int position) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_PLANS_EDIT_ITEM);
                startActivityForResult(NewItemActivity.newIntent(getContext(),new GsonBuilder().create().toJson(viewModel.getSection(),Section.class),new GsonBuilder().create().toJson(schedule,Schedule.class),viewModel.getSection().getSchedules().indexOf(schedule),true),200);
            }
        });
        sectionFoodPlansAdapter.setComments(viewModel.getSection().getComments());

        // A fresh layout manager is set on each rebuild, before the new adapter is attached and
        // scrolled.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvPlans.setLayoutManager(layoutManager);
        rvPlans.setAdapter(sectionFoodPlansAdapter);
        rvPlans.scrollToPosition(sectionFoodPlansAdapter.getSelectPosition());
    }

    /**
     * Binds the duplication dialog to the source date: it shows that date and the section name,
     * limits choosable days to the other six days of the selected week within a year either side
     * of today, and wires Save to copy the source day's schedules onto the picked days and rebuild
     * the week.
     */
    private void initCalendarDialogData(iOnViewClickListener iOnViewClickListener, Date date) {
        calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        calendarDialog.findViewById(R.id.calendar_cancel).setOnClickListener(view -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);

        TextView tvDuplicateDate = calendarDialog.findViewById(R.id.tv_duplicate_date);

        tvDuplicateDate.setText(DateTimeUtils.getDateForDuplicationCalendar(getContext(),date));

        TextView tvSectionName = calendarDialog.findViewById(R.id.tv_section_name);
        tvSectionName.setText(viewModel.getSection().getSectionName());

        TextView btSave = calendarDialog.findViewById(R.id.calendar_save);
        TextView btCancel = calendarDialog.findViewById(R.id.calendar_cancel);

        btCancel.setOnClickListener((view)->{
            calendarDialog.dismiss();
        });
        // After duplicating, the changed flag is set and the month label, strip and list are
        // rebuilt, as in the other edit paths.
        btSave.setOnClickListener((view)->{
            duplicateSchedule(date, calendarView.getSelectedDates());
            this.viewModel.setSectionChanged(true);
            setSelectedMonthYear();
            initCalendar();
            firstOpen = true;
            initFoodPlansList();
        });

        List<Date> selectedDates = new ArrayList<>();

        // Sunday of the selected week at midnight, so each Date added to the allowed list is a day
        // start.
        java.util.Calendar startDate = java.util.Calendar.getInstance(TimeZone.getDefault());
        startDate.setTime(SelectedDateEventService.getInstance().SelectedDate);
        startDate.set(java.util.Calendar.DAY_OF_WEEK, 1);
        startDate.set(Calendar.HOUR_OF_DAY,0);
        startDate.set(Calendar.MINUTE,0);
        startDate.set(Calendar.SECOND,0);
        startDate.set(Calendar.MILLISECOND,0);

        java.util.Calendar selectedDate = java.util.Calendar.getInstance(TimeZone.getDefault());
        selectedDate.setTime(date);

        // every day of the week except the one being duplicated can be picked
        for(int i=0;i<7;i++){
            // Compares year, month and date only, so the source day is skipped whatever its time
            // of day.
            if(!((startDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR))
                    && (startDate.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH))
                    && (startDate.get(Calendar.DATE) == selectedDate.get(Calendar.DATE)))){
                selectedDates.add(startDate.getTime());
            }
            startDate.add(Calendar.DATE,1);
        }

        // Allowed range is today minus 365 days to today plus 365 days, computed with date4j in
        // the default time zone and handed to the calendar with the six allowed days.
        java.util.Calendar minDate = DateUtils.getCalendar();
        DateTime minimumDate = DateTime.today(TimeZone.getDefault()).minusDays(365);
        long minMillis = minimumDate.getMilliseconds(TimeZone.getDefault());
        minDate.setTime(new Date(minMillis));
        java.util.Calendar maxDate = DateUtils.getCalendar();
        DateTime maximumDate = DateTime.today(TimeZone.getDefault()).plusDays(365);
        long maxMillis = maximumDate.getMilliseconds(TimeZone.getDefault());
        maxDate.setTime(new Date(maxMillis));
        calendarView.setActiveDaysForHugim(minDate.getTime(), maxDate.getTime(), selectedDates);
        // Clears any picks left from an earlier opening of the same dialog.
        calendarView.setSelectedDates(new ArrayList<>());
        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;
        // A tapped day becomes both lastSelectedDate and the shared selected date, even when
        // setDate throws OutOfDateRangeException, since that exception is only printed; the month
        // view is then hidden and the caller's callback runs.
        calendarView.setOnDayClickListener(eventDay -> {
            this.lastSelectedDate = new Date();
            this.lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            SelectedDateEventService.getInstance().SelectedDate = lastSelectedDate;
            calendarView.setVisibilityToMonthView(View.GONE);
            iOnViewClickListener.onButtonsClick();
        });
    }

    /**
     * Works in three passes over the section's schedules: gather those on the source day, drop
     * every schedule already on any target day, then append fresh copies. Example: source Monday
     * has 2 schedules, targets Tuesday and Thursday, Tuesday already has 1 → that one is removed
     * and 4 copies are added.
     */
    private void duplicateSchedule(Date date, List<Calendar> selectedDate) {
        java.util.Calendar startDate = java.util.Calendar.getInstance(TimeZone.getDefault());
        startDate.setTime(date);
        // The source date is set to midnight before formatting, so matching depends only on the
        // calendar day in the server format.
        startDate.set(java.util.Calendar.HOUR, 0);
        startDate.set(java.util.Calendar.HOUR_OF_DAY,0);
        startDate.set(Calendar.MINUTE,0);
        startDate.set(Calendar.SECOND,0);
        startDate.set(Calendar.MILLISECOND,0);

        List<Schedule> scheduledForDuplication = new ArrayList<>();
        for (Schedule schedule : viewModel.getSection().getSchedules()){
            // Matching is plain string equality between the stored date and the server-format
            // string, so both must use exactly the same format.
            if(schedule.getDate().equals(DateTimeUtils.convertDateToFormat(startDate.getTime(), Common.DateFormatKinds.ServerDateFormat))){
                scheduledForDuplication.add(schedule);
            }
        }
        List<Schedule> tempSchedule = new ArrayList<>();

        for (Schedule schedule : viewModel.getSection().getSchedules()){
            boolean onTargetDay = false;
            for (Calendar calendar : selectedDate){
                if(schedule.getDate().equals(DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat))){
                    onTargetDay = true;
                }
            }
            // The contains check also keeps only one of any schedules that are equal to each
            // other.
            if(!onTargetDay && !tempSchedule.contains(schedule)){
                tempSchedule.add(schedule);
            }
        }
        viewModel.getSection().setSchedules(tempSchedule);

        List<Schedule> schedules = viewModel.getSection().getSchedules();
        for (Calendar calendar : selectedDate){
            for(Schedule s : scheduledForDuplication){
                // Each copy gets id 0, the id the result handler treats as an unsaved schedule,
                // with the target day's date and every other field taken from the source schedule.
                Schedule schedule = new Schedule(0, s.getSectionId(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat),
                        s.getMealOrderType(), s.getMealType(), s.getBranchId(), s.getBranchName(), s.getSoldierAmount(), s.getVegetarian(), s.getVegan(),
                        s.getGlatKosher(), s.getCeliac(), s.getLactoseIntolerance());
                // This list is the same object just stored on the section, so copies are appended
                // in place; the following setSchedules stores it again.
                schedules.add(schedule);
            }

        }
        viewModel.getSection().setSchedules(schedules);
    }


    /**
     * Saving and dismissing both go through saveComment, so closing the drawer in any way also
     * stores its current text.
     */
    private void initCommentsDrawer() {
        drawerViewCommentULIB = new DrawerViewCommentULIB();
        drawerViewCommentULIB.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_comments_drawer));
        drawerViewCommentULIB.setTitleText(getContext().getResources().getString(R.string.comments_big));

        if (commentCalendar != null) {
            drawerViewCommentULIB.setCommentText(getCommentForDate(commentCalendar));
        }
        drawerViewCommentULIB.setBtSaveClickListener(view -> {
            saveComment();
        });
        drawerViewCommentULIB.setDismissClickListener(view -> {
            saveComment();
        });
    }

    /**
     * Three cases, keyed on whether the day already has a comment: an existing comment is replaced
     * by the drawer text, or deleted if that text is empty; a new non-empty text is added; an
     * empty text for a day with no comment just closes the drawer without marking a change.
     */
    private void saveComment() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_COMMENT_SAVE);
        List<Comment> comments = viewModel.getComments();
        if (!getCommentForDate(commentCalendar).isEmpty()) {
            for (Comment c : comments) {
                // Both sides are formatted with ShortDateAudit, so a stored server-format date and
                // the drawer's Calendar match when they fall on the same formatted day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.DateFormatKinds.ShortDateAudit.getValue());
                String s = simpleDateFormat.format(commentCalendar.getTime());
                if (DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(c.getDate(), Common.DateFormatKinds.ServerDateFormat), Common.DateFormatKinds.ShortDateAudit).equals(s)) {
                    comments.remove(c);
                    if (!drawerViewCommentULIB.getCommentText().isEmpty()) {
                        Comment comment = new Comment(viewModel.getSection().getId(), DateTimeUtils.convertDateToFormat(commentCalendar.getTime(), Common.DateFormatKinds.ServerDateFormat), drawerViewCommentULIB.getCommentText());
                        comments.add(comment);
                    }
                    // the list was modified, so iteration must stop here
                    break;
                }
            }
        } else if (!drawerViewCommentULIB.getCommentText().isEmpty()) {
            Comment comment = new Comment(viewModel.getSection().getId(), DateTimeUtils.convertDateToFormat(commentCalendar.getTime(), Common.DateFormatKinds.ServerDateFormat), drawerViewCommentULIB.getCommentText());
            comments.add(comment);
        } else {
            drawerViewCommentULIB.dismissAllowingStateLoss();
            return;
        }
        // The view model list is pushed to the adapter so the rows show the new comment without a
        // full rebuild.
        viewModel.setSectionChanged(true);
        viewModel.setComments(comments);
        sectionFoodPlansAdapter.setComments(comments);
        sectionFoodPlansAdapter.notifyDataSetChanged();
        drawerViewCommentULIB.dismissAllowingStateLoss();
    }

    /**
     * Returns the text of the first comment whose date, reparsed from server format and
     * reformatted as ShortDateAudit, equals the given day in that format; an empty string means no
     * comment, and saveComment relies on that. It reads the section's own list, not the view
     * model's list.
     */
    private String getCommentForDate(Calendar calendar) {
        if (viewModel.getSection().getComments() != null) {
            for (Comment comment : viewModel.getSection().getComments()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Common.DateFormatKinds.ShortDateAudit.getValue());
                String s = simpleDateFormat.format(calendar.getTime());
                if (DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(comment.getDate(), Common.DateFormatKinds.ServerDateFormat), Common.DateFormatKinds.ShortDateAudit).equals(s)) {
                    return comment.getComment();
                }
            }
        }
        return "";
    }


    /**
     * Runs on the UI thread and cannot be cancelled. Yes sends the section to the presenter
     * (update with view-model comments in edit mode, add otherwise) and closes; No discards the
     * edits and closes.
     */
    private void showSaveChangesDialog() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView textView = dialog.findViewById(R.id.subtitleText);
            textView.setText(getString(R.string.you_edit_meals_save));
            dialog.setCancelable(false);

            TextView btOk = dialog.findViewById(R.id.positive_button);
            btOk.setText(getString(R.string.yes));
            TextView btCancel = dialog.findViewById(R.id.negative_button);
            btCancel.setText(getString(R.string.no));

            btOk.setOnClickListener(view -> {

                if (viewModel.isEditMode()) {
                    Section section = viewModel.getSection();
                    section.setSchedules(viewModel.getSection().getSchedules());
                    section.setComments(viewModel.getComments());
                    presenter.updateSection(section);
                } else {
                    presenter.addSection(viewModel.getSection());
                }
                dialog.dismiss();
                finish();
            });
            btCancel.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });
            dialog.show();
        });
    }

    /**
     * On confirmation, every schedule equal to the given one is removed from the section's own
     * list; the Iterator is needed because removing through the list inside a for-each loop throws
     * ConcurrentModificationException. Then the week is rebuilt.
     */
    private void showDeleteItemDialog(Schedule schedule) {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView textView = dialog.findViewById(R.id.subtitleText);
            textView.setText(getString(R.string.delete_item));
            dialog.setCancelable(false);

            TextView btOk = dialog.findViewById(R.id.positive_button);
            btOk.setText(getString(R.string.yes));
            TextView btCancel = dialog.findViewById(R.id.negative_button);
            btCancel.setText(getString(R.string.no));

            btOk.setOnClickListener((view) -> {
                List<Schedule> schedules = this.viewModel.getSection().getSchedules();
                Iterator<Schedule> iterator = schedules.iterator();
                while (iterator.hasNext()) {
                    Schedule current = iterator.next();
                    if (current.equals(schedule)) {
                        iterator.remove();
                    }
                }
                // A new Section is built from the current one's fields, with the trimmed list and
                // the existing comments, and replaces it in the view model.
                viewModel.setSection(new Section(this.viewModel.getSection().getId(), this.viewModel.getSection().getSectionName(), this.viewModel.getSection().getWeekStartDate(),
                        this.viewModel.getSection().getSoldiersAmount(), this.viewModel.getSection().getVegetarian(), this.viewModel.getSection().getVegan(),
                        this.viewModel.getSection().getGlatKosher(), this.viewModel.getSection().getCeliac(), this.viewModel.getSection().getLactoseIntolerance(), schedules, this.viewModel.getSection().getComments()));
                this.viewModel.setSectionChanged(true);
                setSelectedMonthYear();
                initCalendar();
                firstOpen = true;
                initFoodPlansList();
                dialog.dismiss();
            });
            btCancel.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        });
    }

    @Override
    public void showErrorUniqueDialog() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView textView = dialog.findViewById(R.id.subtitleText);
            textView.setText(getString(R.string.section_with_name_is_already_exists));
            dialog.setCancelable(false);

            TextView btOk = dialog.findViewById(R.id.positive_button);
            btOk.setVisibility(View.GONE);
            TextView btCancel = dialog.findViewById(R.id.negative_button);
            btCancel.setVisibility(View.GONE);

            TextView tvSingleButton = dialog.findViewById(R.id.positive_button_single);
            tvSingleButton.setVisibility(View.VISIBLE);
            tvSingleButton.setText(getString(R.string.ok));

            tvSingleButton.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        });
    }

    @Override
    public String analyticsScreenName() {
        // Name under which analytics reports this screen.
        return "SectionFoodPlan";
    }
}
