/*
 * Shows one section's food plan a week at a time, with a horizontal strip of day cells
 * (CalendarAdapter), a vertical list of seven day cards (SectionFoodPlansAdapter) and a month/year
 * header that opens a date-picker dialog. One shared value,
 * SelectedDateEventService.getInstance().SelectedDate, drives every path: a day tap, a week fling,
 * the picker, "this week", pull-to-refresh and onResume. Each path moves that date, rebuilds or
 * shifts the strip positions, and asks the presenter to load the section for the DAY_OF_WEEK 1
 * (Sunday) of the selected week. The presenter answers through saveSection, which stores the
 * section in the view model and rebuilds the list. Duplicating, commenting and deleting edit the
 * view model's Section and send the whole section back through mPresenter.updateSection.
 */
package com.selnenix.shiftapp.modules.section_commander.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.example.shiftuilib.calendar.utils.DateUtils;
import com.example.shiftuilib.custom_view_lib.DrawerViewCommentULIB;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.kitchen_manager.Comment;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.modules.kitchen_manager.activities.NewItemActivity;
import com.selnenix.shiftapp.modules.kitchen_manager.activities.SpecialMealsActivity;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.SectionFoodPlansAdapter;
import com.selnenix.shiftapp.modules.section_commander.mvp_views.iSectionFoodPlanMvpViewSectionCmdr;
import com.selnenix.shiftapp.modules.section_commander.presenters.SectionFoodPlanPresenterSectionCmdr;
import com.selnenix.shiftapp.modules.section_commander.view_models.SectionFoodPlanViewModelSectionCmdr;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * MVP view for the section-commander food plan; the base class supplies mPresenter, which this
 * class only calls for getSectionList and updateSection.
 */
public class SectionFoodPlanFragmentSectionCmdr extends BaseFragment<SectionFoodPlanPresenterSectionCmdr> implements iSectionFoodPlanMvpViewSectionCmdr {

    private TextView tvHeaderTitle;
    private TextView tvSelectedMonthYear;
    private ImageView ivArrow;
    private TextView tvResetToToday;
    private View divider;
    private ImageView ivFoodPlanPass;
    private RecyclerView rvPlans;
    private RecyclerView rvHorizontalCalendar;
    private View view;
    private SectionFoodPlansAdapter sectionFoodPlansAdapter;
    private CalendarAdapter calendarAdapter;
    private RecyclerView.OnScrollListener weekScrollListener;
    private RecyclerView recyclerView;
    private CalendarView calendarView;
    /**
     * The seven weekday header labels, index 0 being Sunday; the bold one is chosen by
     * chooseDayPosition % 7 in setSelectedWeekDay.
     */
    private List<TextView> weekDays = new ArrayList<>();
    private SectionFoodPlanViewModelSectionCmdr viewModel;
    /**
     * When true, the next onScrolled event of the plans list is swallowed and the flag is cleared.
     * Each path that scrolls or replaces the list sets it first, so the resulting scroll event
     * does not overwrite the selected date with whatever card is on top.
     */
    private boolean firstOpen;
    private Date lastSelectedDate;
    private Dialog calendarDialog;
    private Dialog duplicateDialog;
    private CalendarView duplicateDialogView;
    private List<Calendar> calendars = new ArrayList<>();
    /**
     * 0 or 1; initFoodPlansList maps card i to strip position showStartWeekPosition + i for 0, and
     * showStartWeekPosition - 6 + i for 1, matching the extra +13 shift a forward week fling
     * applies.
     */
    private int weekType = 0;
    /**
     * Marker view shown next to the special-meals button only while SPManager still reports the
     * app's first open.
     */
    private RelativeLayout ivFoodPlanPassNew;
    private DrawerViewCommentULIB drawerViewCommentULIB;
    /**
     * Date whose comment the drawer edits; set from the tapped card before the drawer is built.
     */
    private Calendar commentCalendar = Calendar.getInstance(TimeZone.getDefault());

    /**
     * Inflates the layout, binds views and wires every user action. It builds the day strip and
     * picker through initCalendar, then marks the first open as seen. Data arrives later through
     * saveSection, after onResume asks the presenter.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_section_food_plan_section_cmdr, container, false);
        bigHeader((ConstraintLayout) view.findViewById(R.id.l_main_header), (ConstraintLayout) view.findViewById(R.id.l_header));
        viewModel = ViewModelProviders.of(SectionFoodPlanFragmentSectionCmdr.this).get(SectionFoodPlanViewModelSectionCmdr.class);
        tvHeaderTitle = view.findViewById(R.id.tv_header_title);
        tvSelectedMonthYear = view.findViewById(R.id.tv_selected_month_year);
        ivArrow = view.findViewById(R.id.iv_arrow);
        tvResetToToday = view.findViewById(R.id.tv_reset_to_today);
        divider = view.findViewById(R.id.divider);
        ivFoodPlanPass = view.findViewById(R.id.iv_food_plan_pass);
        rvPlans = view.findViewById(R.id.rv_plans);
        rvHorizontalCalendar = view.findViewById(R.id.rv_calendar);
        ivFoodPlanPassNew = view.findViewById(R.id.iv_food_plan_pass_new);
        // Same view id as rvHorizontalCalendar; the strip logic works through this field.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_calendar);

        tvHeaderTitle.setText(getContext().getResources().getString(R.string.food_plans));

        // Points the picker at the current selected date before showing it, so it opens on the
        // shown week.
        tvSelectedMonthYear.setOnClickListener(v -> {
            setDateToCalendarView(SelectedDateEventService.getInstance().SelectedDate);
            calendarDialog.show();
        });

        tvResetToToday.setText(getContext().getResources().getString(R.string.this_week));
        // Jumps to the current week: selects the Sunday of today's week rather than today,
        // rebuilds the strip around it and reloads. weekType returns to 0 because the new strip
        // positions start at showStartWeekPosition.
        tvResetToToday.setOnClickListener(v -> {
            firstOpen = true;
            weekType = 0;
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.DAY_OF_WEEK, 1);
            SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
            mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
        });
        ivFoodPlanPass.setVisibility(View.VISIBLE);
        // Read before updateIsAppFirstOpen below, so the marker appears on the first open only.
        ivFoodPlanPassNew.setVisibility(SPManager.getInstance(getContext()).isAppFirsOpen() ? View.VISIBLE : View.GONE);
        ivFoodPlanPass.setOnClickListener(v -> {
            // The section is passed to the activity as Gson JSON, so the activity gets a
            // serialized snapshot.
            startActivity(SpecialMealsActivity.newIntentSectionCmdr(getContext(), new GsonBuilder().create().toJson(viewModel.getSection(), Section.class)));
        });
        // Keeps the strip in step with manual scrolling of the day cards: the first visible card
        // index is used as an index into both the card calendars and their strip positions, which
        // both hold seven entries.
        rvPlans.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!firstOpen) {
                    int swipe = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                    SelectedDateEventService.getInstance().SelectedDate = sectionFoodPlansAdapter.getCalendar(swipe).getTime();
                    // Example: if the top card is index 2 and positions are 735..741, the strip's
                    // chosen day becomes 737 and Tuesday is bolded.
                    calendarAdapter.setChooseDayPosition(sectionFoodPlansAdapter.getCalendarPositions().get(swipe));
                    calendarAdapter.notifyDataSetChanged();
                    setSelectedWeekDay();
                } else firstOpen = false;
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        // Rebuilds the strip around the current selected date and reloads its week; the presenter
        // call passes false where the other load paths pass true. The spinner is stopped in
        // saveSection.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            firstOpen = true;
            weekType = 0;
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
            calendar.set(Calendar.DAY_OF_WEEK, 1);
            mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), false);
        });
        initCalendar();
        // Clears the first-open state only after the marker visibility above has been decided.
        SPManager.getInstance(getContext()).updateIsAppFirstOpen();
        firstOpen = true;

        return view;
    }

    /**
     * Reloads the selected week every time the fragment resumes, including on return from the
     * activities started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
        // DAY_OF_WEEK 1 moves the date to the week's Sunday; the server request is always made
        // with that week-start date.
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
    }

    /**
     * Presenter callback with the loaded or updated section. It is posted to the UI thread because
     * it touches views. It stops the refresh spinner, stores the section, hands its schedules to
     * the strip, and rebuilds the whole list adapter for the selected week.
     */
    @Override
    public void saveSection(Section section) {
        HandlerUtils.runOnUiThread(() -> {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
            swipeRefreshLayout.setRefreshing(false);
            viewModel.setSection(section);
            calendarAdapter.setSchedules(viewModel.getSection().getSchedules());
            calendarAdapter.notifyDataSetChanged();
            initFoodPlansList();
        });
    }

    /**
     * Builds the date-picker dialog, creates the strip adapter, fills the weekday labels and
     * builds the strip. Its picker callback runs after a day is picked: it rebuilds the strip
     * around the new selected date and loads that week.
     */
    private void initCalendar() {
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        initCalendarDialogData(() -> {
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
            calendar.set(Calendar.DAY_OF_WEEK, 1);
            mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_calendar);
        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);

        // Filled from the current view, starting with Sunday. The order must match position % 7 and the days_2
        // array, which needs at least seven entries.
        weekDays.clear();
        if (weekDays.size() == 0) {
            weekDays.add(view.findViewById(R.id.tv_week_day_sun));
            weekDays.add(view.findViewById(R.id.tv_week_day_mon));
            weekDays.add(view.findViewById(R.id.tv_week_day_tue));
            weekDays.add(view.findViewById(R.id.tv_week_day_wed));
            weekDays.add(view.findViewById(R.id.tv_week_day_thu));
            weekDays.add(view.findViewById(R.id.tv_week_day_fri));
            weekDays.add(view.findViewById(R.id.tv_week_day_sat));
        }

        for (int i = 0; i < weekDays.size(); i++) {
            weekDays.get(i).setText(getContext().getResources().getStringArray(R.array.days_2)[i]);
        }
        // First strip build; the plans list adapter does not exist yet and is created only when
        // saveSection runs.
        horizontalCalendar();
    }

    /**
     * Creates a strip adapter whose day tap moves the selected date by the tapped position's
     * offset. Example: chosen position 735, tap 737, so the date moves +2 days and 737 becomes
     * chosen. If the tapped position is one of the list's calendar positions, the list scrolls to
     * that card. firstOpen is set so that this scroll does not feed back into the selection.
     */
    private CalendarAdapter getCalendarAdapter() {
        return new CalendarAdapter(getContext(),
                new OnItemClickListener<Integer>() {
                    @Override
                    public void onItemClick(Integer position, int pos) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                        calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
                        calendar.add(Calendar.DAY_OF_MONTH, pos - calendarAdapter.getChooseDayPosition());
                        SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                        firstOpen = true;
                        calendarAdapter.setChooseDayPosition(pos);
                        calendarAdapter.notifyDataSetChanged();
                        if (sectionFoodPlansAdapter != null && sectionFoodPlansAdapter.getCalendarPositions().contains(pos)) {
                            for (int i = 0; i < sectionFoodPlansAdapter.getCalendarPositions().size(); i++) {
                                if (sectionFoodPlansAdapter.getCalendarPositions().get(i) == pos) {
                                    rvPlans.scrollToPosition(i);
                                }
                            }
                        }
                        setSelectedMonthYear();
                        setSelectedWeekDay();
                        showToday();
                    }
                });
    }

    /**
     * Fills the strip with 1825 days, roughly five years, starting on the Sunday of the week two
     * years before the selected date. Position 0 is therefore a Sunday and position % 7 is the
     * weekday index. One pass records the day-of-month labels and the positions of today, the
     * chosen day and the chosen week's Sunday. Example: a selected Wednesday whose week starts at
     * position 735 gives chooseDayPosition 738 and showStartWeekPosition 735. It then scrolls
     * there, refreshes the header and replaces the week-fling listener.
     */
    private void horizontalCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
        int count = 1825;
        calendar.add(Calendar.YEAR, -2);
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(calendar.get(Calendar.DAY_OF_MONTH));
            Calendar today = Calendar.getInstance(TimeZone.getDefault());
            Calendar choose = Calendar.getInstance(TimeZone.getDefault());
            choose.setTime(SelectedDateEventService.getInstance().SelectedDate);
            Calendar startWeekDay = Calendar.getInstance(TimeZone.getDefault());
            startWeekDay.setTime(SelectedDateEventService.getInstance().SelectedDate);
            startWeekDay.set(Calendar.DAY_OF_WEEK, 1);
            // If today falls outside the 1825-day window, setCurrentDayPosition is not called in
            // this pass.
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
            ) {
                calendarAdapter.setCurrentDayPosition(i);
            }
            if (calendar.get(Calendar.YEAR) == choose.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == choose.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == choose.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setChooseDayPosition(i);
            }
            if (calendar.get(Calendar.YEAR) == startWeekDay.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == startWeekDay.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == startWeekDay.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setShowStartWeekPosition(i);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendarAdapter.setDays(days);
        calendarAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
        setSelectedMonthYear();
        setSelectedWeekDay();
        showToday();

        // One-element arrays so the anonymous listener can change them; they are local to this
        // build, so each rebuild starts again with needToScroll false and addition true.
        final boolean[] needToScroll = {false};
        // addition records which of the two shift patterns comes next. True: a forward fling
        // shifts by +13 and a back fling by -7. False, after a forward fling: forward is +7 and
        // back is -13, which sets it true again.
        boolean[] addition = {true};

        // Only one fling listener may be attached; two would each shift the positions and fire
        // their own loads.
        if (weekScrollListener != null) recyclerView.removeOnScrollListener(weekScrollListener);
        weekScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only SCROLL_STATE_SETTLING, the phase after a fling is released, arms a week
                // change; scroll events while dragging are ignored.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    needToScroll[0] = true;
                } else {
                    needToScroll[0] = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
                calendar.set(Calendar.DAY_OF_WEEK, 1);
                // Turns a fling into exactly a one-week step. The adapter positions are shifted
                // and the list positions are reset to the new week. The selected date moves to
                // that week's Sunday and the week is loaded. The scrollToPosition at the end stops
                // the fling, which reports a non-settling state and disarms needToScroll.
                if (dx != 0) {
                    if (needToScroll[0]) {
                        // Direction depends on the app language: with English a positive dx moves
                        // forward, and with any other language a negative dx moves forward.
                        if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                            if (dx > 0) {
                                if (addition[0]) {
                                    // Example with showStart S (a Sunday) and choose S+3:
                                    // showStart becomes S+13 and choose becomes S+3+7-3 = S+7. The
                                    // list positions are S+7..S+13, which is why weekType 1 later
                                    // subtracts 6.
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    addition[0] = false;
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getChooseDayPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                } else {
                                    // From showStart S+13 and choose S+7: showStart becomes S+20,
                                    // choose becomes S+14, and the list positions are S+14..S+20.
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getChooseDayPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                }
                                calendar.add(Calendar.DAY_OF_MONTH, 7);
                                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                                firstOpen = true;
                                // Tells initFoodPlansList that showStartWeekPosition now points at
                                // the week's Saturday rather than its Sunday.
                                weekType = 1;
                                setSelectedMonthYear();
                                setSelectedWeekDay();
                                showToday();
                                mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
                            } else {
                                if (addition[0]) {
                                    // Example with showStart S and choose S+3: showStart becomes
                                    // S-7 and choose becomes S+3-7-3 = S-7, the previous Sunday.
                                    // The list positions start at showStart.
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getShowStartWeekPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                } else {
                                    // Undoes the extra 6 of the +13 step: from S+20 and choose
                                    // S+14, both become S+7, and addition is set true again.
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    addition[0] = true;
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getShowStartWeekPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                }
                                calendar.add(Calendar.DAY_OF_MONTH, -7);
                                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                                firstOpen = true;
                                // showStartWeekPosition is back on a Sunday, so the list positions
                                // start at it.
                                weekType = 0;
                                setSelectedMonthYear();
                                setSelectedWeekDay();
                                showToday();
                                mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
                            }
                        } else {
                            // Same four cases as the English branch, with the sign of dx reversed.
                            if (dx < 0) {
                                if (addition[0]) {
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    addition[0] = false;
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getChooseDayPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                } else {
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getChooseDayPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                }
                                calendar.add(Calendar.DAY_OF_MONTH, 7);
                                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                                firstOpen = true;
                                weekType = 1;
                                setSelectedMonthYear();
                                setSelectedWeekDay();
                                showToday();
                                mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
                            } else {
                                if (addition[0]) {
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getShowStartWeekPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                } else {
                                    calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                    calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);
                                    addition[0] = true;
                                    List<Integer> calendars = new ArrayList<>();
                                    int start = calendarAdapter.getShowStartWeekPosition();
                                    for (int i = 0; i < 7; i++) {
                                        calendars.add(start + i);
                                    }
                                    sectionFoodPlansAdapter.setCalendarPositions(calendars);
                                }
                                calendar.add(Calendar.DAY_OF_MONTH, -7);
                                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                                firstOpen = true;
                                weekType = 0;
                                setSelectedMonthYear();
                                setSelectedWeekDay();
                                showToday();
                                mPresenter.getSectionList(getContext(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), true);
                            }
                        }
                        calendarAdapter.notifyDataSetChanged();
                        rv.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(weekScrollListener);
    }

    /**
     * Bolds the weekday label at chooseDayPosition % 7 and sets the others to regular. This is
     * correct because strip position 0 is a Sunday, matching weekDays index 0.
     */
    private void setSelectedWeekDay() {
        for (int i = 0; i < weekDays.size(); i++) {
            if (i == calendarAdapter.getChooseDayPosition() % 7) {
                Typeface face = ResourcesCompat.getFont(getContext(), R.font.rubik_bold);
                weekDays.get(i).setTypeface(face);
            } else {
                Typeface face = ResourcesCompat.getFont(getContext(), R.font.rubik_regular);
                weekDays.get(i).setTypeface(face);
            }
        }
    }

    /**
     * Compares the week-start Sundays of today and of the selected date, so "this week" and its
     * divider are hidden for any day in the current week.
     */
    private void showToday() {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.set(Calendar.DAY_OF_WEEK, 1);
        Calendar choose = Calendar.getInstance(TimeZone.getDefault());
        choose.setTime(SelectedDateEventService.getInstance().SelectedDate);
        choose.set(Calendar.DAY_OF_WEEK, 1);
        if (today.get(Calendar.YEAR) == choose.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == choose.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == choose.get(Calendar.DAY_OF_MONTH)) {
            tvResetToToday.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToToday.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the header text; the click listener set here is the same as the one set in
     * onCreateView.
     */
    private void setSelectedMonthYear() {
        tvSelectedMonthYear.setText(DateTimeUtils.getMonthYearFromDateKM(getContext(), SelectedDateEventService.getInstance().SelectedDate));
        tvSelectedMonthYear.setOnClickListener(view -> {
            setDateToCalendarView(SelectedDateEventService.getInstance().SelectedDate);
            calendarDialog.show();
        });
    }

    /**
     * Wires the picker dialog once. A day click stores the date as the shared selected date,
     * closes the dialog, collapses the month view and then runs the listener to reload. If setDate
     * throws OutOfDateRangeException, it is only printed and the selection still applies.
     */
    private void initCalendarDialogData(iOnViewClickListener listener) {
        CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(view -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);
        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;

        calendarView.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();

            try {
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }

            SelectedDateEventService.getInstance().SelectedDate = lastSelectedDate;
            calendarDialog.dismiss();
            calendarView.setVisibilityToMonthView(View.GONE);
            listener.onButtonsClick();
        });

        // The dialog's back button is shown or hidden together with the picker's month view.
        calendarView.setOnMonthVisibilityChangeListener(visibility -> calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));

        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(view -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    /**
     * Moves the picker to the given date. A missing view or an out-of-range date is printed and
     * leaves the picker as it was.
     */
    private void setDateToCalendarView(Date date) {
        try {
            CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
            calendarView.setDate(date);
        } catch (NullPointerException | OutOfDateRangeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the day-card list for the selected week. It creates seven Calendars from Sunday to
     * Saturday, each keeping the selected date's time of day, and pairs each with its strip
     * position according to weekType. The card matching the selected day becomes the select
     * position the list scrolls to. All card callbacks are wired to the current view-model
     * section.
     */
    private void initFoodPlansList() {
        calendars = new ArrayList<>();
        sectionFoodPlansAdapter = new SectionFoodPlansAdapter(getContext());
        Calendar choose = Calendar.getInstance(TimeZone.getDefault());
        choose.setTime(SelectedDateEventService.getInstance().SelectedDate);
        List<Integer> arr = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
            calendar.set(Calendar.DAY_OF_WEEK, 1);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            calendars.add(calendar);
            // Example with weekType 0 and showStart 735: the positions are 735..741. With weekType
            // 1 and showStart 741, they are 735..741 as well.
            if (weekType == 0) arr.add(calendarAdapter.getShowStartWeekPosition() + i);
            else arr.add(calendarAdapter.getShowStartWeekPosition() - 6 + i);
            if (calendar.get(Calendar.YEAR) == choose.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == choose.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == choose.get(Calendar.DAY_OF_MONTH)) {
                sectionFoodPlansAdapter.setSelectPosition(i);
            }
        }
        sectionFoodPlansAdapter.setCalendars(calendars);
        sectionFoodPlansAdapter.setCalendarPositions(arr);
        sectionFoodPlansAdapter.setDuplicateClickListener(new OnItemClickListener<Date>() {
            @Override
            public void onItemClick(Date calendar, int pos) {
                // The dialog is rebuilt on each tap, with the tapped date as the source to copy
                // from; its callback does nothing.
                initDuplicateCalendarDialogData(() -> {
                }, calendar);
                duplicateDialog.show();
            }
        });
        sectionFoodPlansAdapter.setCommentClickListener(new OnItemClickListener<Calendar>() {
            @Override
            public void onItemClick(Calendar calendar, int pos) {
                // Stores the tapped date before building the drawer, because initCommentsDrawer
                // reads commentCalendar to pre-fill the text.
                commentCalendar = calendar;
                initCommentsDrawer();
                drawerViewCommentULIB.show(getChildFragmentManager(), "");
            }
        });
        sectionFoodPlansAdapter.setSection(viewModel.getSection());
        sectionFoodPlansAdapter.setNewItemListener(new OnItemClickListener<Schedule>() {
            @Override
            public void onItemClick(Schedule schedule, int pos) {
                // -1 and false open NewItemActivity for a new item; the section and schedule go in
                // as Gson JSON.
                startActivity(NewItemActivity.newIntent(getContext(), new GsonBuilder().create().toJson(viewModel.getSection(), Section.class), new GsonBuilder().create().toJson(schedule, Schedule.class), -1, false));
            }
        });
        sectionFoodPlansAdapter.setSchedules(viewModel.getSection().getSchedules());
        sectionFoodPlansAdapter.setDeleteSchedule(new OnItemClickListener<Schedule>() {
            @Override
            public void onItemClick(Schedule schedule, int pos) {
                showDeleteItemDialog(schedule);
            }
        });
        sectionFoodPlansAdapter.setEditSchedule(new OnItemClickListener<Schedule>() {
            @Override
            public void onItemClick(Schedule schedule, int pos) {
                // Passes the schedule's index in the section's list, found with indexOf and so
                // with equals, plus true for editing.
                startActivity(NewItemActivity.newIntent(getContext(), new GsonBuilder().create().toJson(viewModel.getSection(), Section.class), new GsonBuilder().create().toJson(schedule, Schedule.class), viewModel.getSection().getSchedules().indexOf(schedule), true));
            }
        });
        sectionFoodPlansAdapter.setComments(viewModel.getSection().getComments());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvPlans.setLayoutManager(layoutManager);
        rvPlans.setAdapter(sectionFoodPlansAdapter);
        rvPlans.scrollToPosition(sectionFoodPlansAdapter.getSelectPosition());
    }

    /**
     * Builds the duplicate dialog for copying one day's schedules to other days. The save button
     * copies duplicateDate's schedules onto the dates picked in the dialog, then closes it. The
     * picker receives a range of today ±365 days and the other six days of the selected week at
     * midnight. Example: a Tuesday duplicateDate in a Sunday-to-Saturday week gives Sunday, Monday
     * and Wednesday to Saturday. Its selection starts empty.
     */
    private void initDuplicateCalendarDialogData(iOnViewClickListener listener, Date duplicateDate) {
        duplicateDialog = DialogUtils.createDialogMachParent(duplicateDialog, getContext());
        duplicateDialog.setContentView(R.layout.layout_duplicate_calendar_view);
        duplicateDialogView = duplicateDialog.findViewById(R.id.calendarView_custom_view);
        duplicateDialog.findViewById(R.id.calendar_cancel).setOnClickListener(view -> calendarDialog.dismiss());
        duplicateDialog.setCancelable(true);
        TextView duplicateDate1 = duplicateDialog.findViewById(R.id.tv_duplicate_date);
        duplicateDate1.setText(DateTimeUtils.getDateForDuplicationCalendar(getContext(), duplicateDate));
        TextView sectionName = duplicateDialog.findViewById(R.id.tv_section_name);
        sectionName.setVisibility(View.GONE);
        TextView info = duplicateDialog.findViewById(R.id.tv_info);
        info.setText(getContext().getResources().getString(R.string.duplicate_info_cmdr));

        TextView cancel = duplicateDialog.findViewById(R.id.calendar_cancel);
        // Replaces the listener set on this same view above, so cancel closes this dialog.
        cancel.setOnClickListener(v -> duplicateDialog.dismiss());
        TextView save = duplicateDialog.findViewById(R.id.calendar_save);
        save.setOnClickListener(v -> {
            duplicateSchedule(duplicateDate, duplicateDialogView.getSelectedDates());
            duplicateDialog.dismiss();
        });

        List<Date> selectedDates = new ArrayList<>();
        Calendar startWeek = Calendar.getInstance(TimeZone.getDefault());
        startWeek.setTime(SelectedDateEventService.getInstance().SelectedDate);
        startWeek.set(Calendar.DAY_OF_WEEK, 1);
        // Time fields are cleared so the collected dates are midnight values; the day comparison
        // below ignores time anyway.
        startWeek.set(Calendar.HOUR_OF_DAY, 0);
        startWeek.set(Calendar.MINUTE, 0);
        startWeek.set(Calendar.SECOND, 0);
        startWeek.set(Calendar.MILLISECOND, 0);

        Calendar duplicate = Calendar.getInstance(TimeZone.getDefault());
        duplicate.setTime(duplicateDate);

        for (int i = 0; i < 7; i++) {
            if (startWeek.get(Calendar.YEAR) != duplicate.get(Calendar.YEAR) ||
                    startWeek.get(Calendar.MONTH) != duplicate.get(Calendar.MONTH) ||
                    startWeek.get(Calendar.DAY_OF_MONTH) != duplicate.get(Calendar.DAY_OF_MONTH)) {
                selectedDates.add(startWeek.getTime());
            }
            startWeek.add(Calendar.DAY_OF_MONTH, 1);
        }

        Calendar min = DateUtils.getCalendar();
        min.setTime(new Date(DateTime.today(TimeZone.getDefault()).minusDays(365).getMilliseconds(TimeZone.getDefault())));
        Calendar max = DateUtils.getCalendar();
        max.setTime(new Date(DateTime.today(TimeZone.getDefault()).plusDays(365).getMilliseconds(TimeZone.getDefault())));
        duplicateDialogView.setActiveDaysForHugim(min.getTime(), max.getTime(), selectedDates);
        duplicateDialogView.setSelectedDates(new ArrayList<>());

        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;
        duplicateDialogView.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                duplicateDialogView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            // Picking a day in this dialog also changes the shared selected date.
            SelectedDateEventService.getInstance().SelectedDate = lastSelectedDate;
            duplicateDialogView.setVisibilityToMonthView(View.GONE);
            listener.onButtonsClick();
        });
    }

    /**
     * Copies every schedule dated duplicateDate onto each target date and sends the whole section.
     * The source date is matched by its server-format string after clearing the time. Copies get
     * id 0 and the target's date, with every other field carried over. Example: 2 source schedules
     * and 3 targets add 6 schedules. If the source date is also a target, its originals are
     * dropped and its copies are kept, because the sources were collected first.
     */
    private void duplicateSchedule(Date duplicateDate, List<Calendar> plans) {
        Calendar duplicate = Calendar.getInstance(TimeZone.getDefault());
        duplicate.setTime(duplicateDate);

        duplicate.set(Calendar.HOUR, 0);
        duplicate.set(Calendar.HOUR_OF_DAY, 0);
        duplicate.set(Calendar.MINUTE, 0);
        duplicate.set(Calendar.SECOND, 0);
        duplicate.set(Calendar.MILLISECOND, 0);
        List<Schedule> availableSchedules = new ArrayList<>();
        for (Schedule schedule : viewModel.getSection().getSchedules()) {
            if (schedule.getDate().equals(DateTimeUtils.convertDateToFormat(duplicate.getTime(), Common.DateFormatKinds.ServerDateFormat))) {
                availableSchedules.add(schedule);
            }
        }

        // Keep only schedules that are not on any of the target dates
        List<Schedule> tempSchedules = new ArrayList<>();
        for (Schedule schedule : viewModel.getSection().getSchedules()) {
            boolean onTargetDate = false;
            for (Calendar cal : plans) {
                if (schedule.getDate().equals(DateTimeUtils.convertDateToFormat(cal.getTime(), Common.DateFormatKinds.ServerDateFormat))) {
                    onTargetDate = true;
                }
            }
            // contains also drops schedules equal to one already kept.
            if (!onTargetDate && !tempSchedules.contains(schedule)) {
                tempSchedules.add(schedule);
            }
        }

        viewModel.getSection().setSchedules(tempSchedules);
        // Appends to the list returned by getSchedules and sets it again below, so the result
        // holds whether or not the getter returns the stored list.
        tempSchedules = viewModel.getSection().getSchedules();
        for (Calendar cal : plans) {
            for (Schedule schedule : availableSchedules) {
                tempSchedules.add(new Schedule(
                        0,
                        schedule.getSectionId(),
                        DateTimeUtils.convertDateToFormat(cal.getTime(), Common.DateFormatKinds.ServerDateFormat),
                        schedule.getMealOrderType(),
                        schedule.getMealType(),
                        schedule.getBranchId(),
                        schedule.getBranchName(),
                        schedule.getSoldierAmount(),
                        schedule.getVegetarian(),
                        schedule.getVegan(),
                        schedule.getGlatKosher(),
                        schedule.getCeliac(),
                        schedule.getLactoseIntolerance()));
            }
        }
        viewModel.getSection().setSchedules(tempSchedules);
        mPresenter.updateSection(viewModel.getSection());
    }

    /**
     * Creates a new comment drawer on each open, pre-filled with the comment for commentCalendar.
     * Both the save button and dismissing the drawer go through saveComment for that date.
     */
    private void initCommentsDrawer() {
        drawerViewCommentULIB = new DrawerViewCommentULIB();
        drawerViewCommentULIB.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_comments_drawer));
        drawerViewCommentULIB.setTitleText(getContext().getResources().getString(R.string.comments_big));

        if (commentCalendar != null) {
            drawerViewCommentULIB.setCommentText(getCommentForDate(commentCalendar));
        }

        drawerViewCommentULIB.setBtSaveClickListener(v -> {
            saveComment(commentCalendar);
        });

        drawerViewCommentULIB.setDismissClickListener(v -> {
            saveComment(commentCalendar);
        });
    }

    /**
     * Rebuilds the section's comments so the given date has at most one comment. Comments on other
     * dates are kept and this date's existing comment is dropped. The drawer text is added unless
     * it is empty, so clearing the text deletes the date's comment. The time fields of the passed
     * Calendar are cleared in place before it is formatted as a server date.
     */
    private void saveComment(Calendar calendar) {
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // getCommentText is read several times below; each read is expected to return the same
        // drawer text.
        boolean isCommentEmpty = drawerViewCommentULIB.getCommentText().isEmpty();
        boolean isDuplicate = false;
        List<Comment> tempComments = new ArrayList<>();
        for (Comment comment : viewModel.getSection().getComments()) {
            // The text is compared only against comments on this date.
            if (comment.getComment().equals(drawerViewCommentULIB.getCommentText())
                    && comment.getDate().equals(DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat))) {
                isDuplicate = true;
            }
            if (!comment.getDate().equals(DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat))) {
                tempComments.add(comment);
            }
        }
        if (!isCommentEmpty)
            tempComments.add(new Comment(viewModel.getSection().getId(), DateTimeUtils.convertDateToFormat(calendar.getTime(), Common.DateFormatKinds.ServerDateFormat), drawerViewCommentULIB.getCommentText()));
        // When the text matches this date's existing comment, the section is neither changed nor sent. The
        // adapter below still gets the rebuilt list.
        if (!isDuplicate) {
            viewModel.getSection().setComments(tempComments);
            mPresenter.updateSection(viewModel.getSection());
        }
        sectionFoodPlansAdapter.setComments(tempComments);
        sectionFoodPlansAdapter.notifyDataSetChanged();
        drawerViewCommentULIB.dismiss();
    }

    /**
     * Returns the first comment whose date, reformatted to ShortDateAudit, equals cal in that
     * format. It returns "" when there are no comments or no match, and the drawer then starts
     * empty.
     */
    private String getCommentForDate(Calendar cal) {
        String result = "";
        if (viewModel.getSection().getComments() != null) {
            for (Comment comment : viewModel.getSection().getComments()) {
                String date = new SimpleDateFormat(Common.DateFormatKinds.ShortDateAudit.getValue()).format(cal.getTime());
                if (DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(comment.getDate(), Common.DateFormatKinds.ServerDateFormat), Common.DateFormatKinds.ShortDateAudit).equals(date)) {
                    return comment.getComment();
                }
            }
        }
        return result;
    }

    /**
     * Non-cancelable yes/no confirmation; only "yes" deletes the schedule, and either button
     * closes the dialog.
     */
    private void showDeleteItemDialog(Schedule schedule) {
        HandlerUtils.runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            ((View) dialog.findViewById(R.id.title_text_base_dialog)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.delete_item));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(v -> {
                deleteSchedule(schedule);
                dialog.dismiss();
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * Keeps every schedule whose id differs from the given one, then sends the whole section.
     * firstOpen is set so that the list rebuilt after the reply does not reselect the date from
     * its scroll.
     */
    private void deleteSchedule(Schedule schedule) {
        List<Schedule> tempSchedule = new ArrayList<>();
        for (Schedule schedule1 : viewModel.getSection().getSchedules()) {
            if (schedule1.getId() != schedule.getId()) {
                tempSchedule.add(schedule1);
            }
        }
        viewModel.getSection().setSchedules(tempSchedule);
        mPresenter.updateSection(viewModel.getSection());
        firstOpen = true;
    }

    /**
     * Presenter callback showing a single-OK, non-cancelable message that a section with this name
     * already exists. It runs on the UI thread because it builds a dialog.
     */
    @Override
    public void showErrorUniqueDialog() {
        HandlerUtils.runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            ((View) dialog.findViewById(R.id.title_text_base_dialog)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.section_with_name_is_already_exists));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.ok));
            dialog.findViewById(R.id.positive_button_single).setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }
}
