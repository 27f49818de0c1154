/*
 * Shows the kitchen sections (food plans) for the week that contains the shared
 * SelectedDateEventService.SelectedDate, which every navigation path writes and getSections reads.
 * Three controls move that date: a horizontal day strip built by horizontalCalendar, whose fling
 * listener steps one week at a time; a pop-up month calendar dialog; and the reset-to-today link.
 * Each of them then refreshes the month-year header and the reset link. All but a single-day tap
 * on the strip also reload the sections. getSections asks the presenter for the week's sections,
 * and setSections and editSection are the view callbacks that show the list or open one section.
 * onCreateView must run before any list arrives, because setSections uses the adapter built there.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.modules.kitchen_manager.activities.NewSectionActivity;
import com.selnenix.shiftapp.modules.kitchen_manager.activities.SectionFoodPlanActivity;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.FoodPlansAdapter;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iFoodPlansMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.FoodPlansPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.FoodPlansViewModel;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FoodPlansFragment extends BaseFragment<FoodPlansPresenter> implements iFoodPlansMvpView {

    /**
     * Fragment-scoped model that receives every list passed to setSections.
     */
    private FoodPlansViewModel viewModel;
    private ConstraintLayout lSelectMonthYear;
    private TextView tvSelectedMonthYear;
    private TextView tvResetToToday;
    private TextView tvNoExistFoodPlans;
    private View divider;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvFoodPlans;
    private FoodPlansAdapter foodPlansAdapter;

    /////// Calendar /////
    private CalendarView calendarView;
    /**
     * Date last picked in the month dialog. It is seeded from the shared selected date and
     * overwritten on each day click before being written back to it.
     */
    private Date lastSelectedDate;
    /**
     * Pop-up that holds calendarView. It is built in initCalendarPopUp and built again in
     * initCalendar, so the dialog from initCalendar is the one lSelectMonthYear shows.
     */
    private Dialog calendarDialog;

    /////// Horizontal Calendar Calendar /////
    private RecyclerView rvHorizontalCalendar;
    /**
     * Adapter of the horizontal day strip. A new instance replaces it whenever the strip is reset
     * or the dialog picks a day, and its own click listener reads it back through this field.
     */
    private CalendarAdapter calendarAdapter;
    /**
     * The seven weekday header labels, Sunday first, filled in initCalendar.
     */
    private List<TextView> weekDays = new ArrayList<>();
    /**
     * Kept so horizontalCalendar can remove the previous listener before adding a new one. Without
     * that, every rebuild would leave another listener that also moves the date on a fling.
     */
    private RecyclerView.OnScrollListener weekScrollListener;

    private ImageView ivAddFoodPlan;

    /**
     * Mandatory Empty constructor for the fragment manager to instantiate, adapter and rotate a fragment
     */
    public FoodPlansFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_food_plans, container, false);

        bigHeader(
                mView.findViewById(R.id.l_main_header),
                mView.findViewById(R.id.l_header)
        );
        // ViewModelProviders.of(this) ties the model to this fragment, so it outlives
        // configuration changes of the fragment.
        viewModel = ViewModelProviders.of(this).get(FoodPlansViewModel.class);
        lSelectMonthYear = mView.findViewById(R.id.l_select_month_year);
        tvSelectedMonthYear = mView.findViewById(R.id.tv_selected_month_year);
        tvResetToToday = mView.findViewById(R.id.tv_reset_to_today);
        tvNoExistFoodPlans = mView.findViewById(R.id.tv_noExistFoodPlans);
        divider = mView.findViewById(R.id.divider);
        swipeRefreshLayout = mView.findViewById(R.id.swipeToRefresh_ride_list);
        rvFoodPlans = mView.findViewById(R.id.rv_food_plan_list);
        rvHorizontalCalendar = mView.findViewById(R.id.rv_calendar);
        ivAddFoodPlan = mView.findViewById(R.id.iv_add_food_plan);

        lSelectMonthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows whichever dialog calendarDialog holds at click time, which after
                // onCreateView is the one built by initCalendar.
                calendarDialog.show();
            }
        });

        tvResetToToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCurrentWeek writes today into the shared date first, because the header, the
                // link visibility and the section request all read that date afterwards.
                setCurrentWeek();
                setMonthYear();
                setThisWeekVisibility();
                getSections(true);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false, while every other reload path passes true; the spinner is cleared
                // in setSections.
                getSections(false);
            }
        });

        ivAddFoodPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_ADD_SECTION);
                startActivity(new Intent(getContext(), NewSectionActivity.class));
            }
        });

        // These two read the shared selected date, so the header shows the last chosen date, not
        // necessarily today. initCalendarPopUp must come before initCalendar, which rebinds
        // calendarDialog and calendarView to its own callback.
        setMonthYear();
        setThisWeekVisibility();
        initCalendarPopUp();
        initCalendar(mView);
        // Creates foodPlansAdapter before onResume triggers the first load, since setSections
        // writes into it.
        initSectionList();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current after returning from NewSectionActivity
        // or SectionFoodPlanActivity.
        getSections(true);
    }

    @Override
    public void getSections(boolean isPaggingInit) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
        // Requests by week rather than by day. DAY_OF_WEEK 1 (Sunday) moves within the selected
        // date's week, so with Sunday-first weeks a selected Wednesday the 10th becomes Sunday the
        // 7th before being formatted as ShortDateAudit.
        calendar.set(Calendar.DAY_OF_WEEK, 1);

        mPresenter.getSectionList(DateTimeUtils.convertDateToFormat(
                calendar.getTime(),
                Common.DateFormatKinds.ShortDateAudit
        ), isPaggingInit);
    }

    @Override
    public void editSection(Section section) {
        // Serialises the whole section to JSON with a default Gson instance and passes it to
        // SectionFoodPlanActivity together with the flag true.
        getContext().startActivity(SectionFoodPlanActivity.newIntent(
                getContext(),
                new GsonBuilder().create().toJson(section, Section.class),
                true)
        );
    }

    @Override
    public void setSections(List<Section> sectionList) {
        // The spinner is stopped and the list stored right away; only the visibility and adapter
        // changes are posted through HandlerUtils.runOnUiThread.
        swipeRefreshLayout.setRefreshing(false);
        viewModel.setSections(sectionList);
        HandlerUtils.runOnUiThread(() -> {
            // An empty list only swaps in the empty-state text. The adapter keeps its earlier
            // rows, hidden until a non-empty list replaces them.
            if (sectionList.size() == 0) {
                rvFoodPlans.setVisibility(View.GONE);
                tvNoExistFoodPlans.setVisibility(View.VISIBLE);
            } else {
                rvFoodPlans.setVisibility(View.VISIBLE);
                tvNoExistFoodPlans.setVisibility(View.GONE);
                foodPlansAdapter.setSections(sectionList);
                foodPlansAdapter.notifyDataSetChanged();
            }
        });
    }

    private OnItemClickListener<Section> deleteSection(){
        return new OnItemClickListener<Section>() {
            @Override
            public void onItemClick(Section item, int position) {
                // A delete tap never deletes directly; it opens the confirmation dialog with the
                // section's id.
                showDeleteSectionDialog(item.getId());
            }
        };
    }

    private OnItemClickListener<Section> selectSection(){
        return new OnItemClickListener<Section>() {
            @Override
            public void onItemClick(Section item, int position) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_OPEN_SECTION);
                // Passes only the id, so the presenter looks the section up rather than using the
                // row's object.
                mPresenter.getSection(item.getId());
            }
        };
    }

    private void initSectionList(){
        // Wires deleteSection and selectSection as the adapter's two item callbacks.
        foodPlansAdapter = new FoodPlansAdapter(getContext(), deleteSection(), selectSection());
        rvFoodPlans.setAdapter(foodPlansAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false);
        rvFoodPlans.setLayoutManager(linearLayoutManager);
    }

    /**
     * Method to reset calendar to current week
     */
    private void setCurrentWeek() {
        // Today must replace the shared date before the new adapter and horizontalCalendar run,
        // because horizontalCalendar finds the selected week from that date.
        SelectedDateEventService.getInstance().SelectedDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
        calendarAdapter = getCalendarAdapter();
        rvHorizontalCalendar.setAdapter(calendarAdapter);
        horizontalCalendar();
        try {
            calendarView.setDate(Calendar.getInstance(TimeZone.getDefault()).getTime());
        } catch (OutOfDateRangeException e) {
            // On OutOfDateRangeException the month calendar keeps its previous date; only the
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Method to set the text of month year
     */
    private void setMonthYear() {
        tvSelectedMonthYear.setText(DateTimeUtils.getMonthYearFromDateKM(getContext(), SelectedDateEventService.getInstance().SelectedDate));
    }

    /**
     * Method to set the visibility of {@link #tvResetToToday}
     */
    private void setThisWeekVisibility() {
        // The reset link and its divider show only when the selected date's week differs
        // from today's.
        if (isCurrentMonth()) {
            tvResetToToday.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToToday.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to check if selected date is current week or not
     *
     * @return true if selected date is in current week, else false
     */
    private boolean isCurrentMonth() {
        // Moves both calendars to Sunday (DAY_OF_WEEK 1) of their week and then requires the same
        // year and day-of-year; the year check matters because day-of-year repeats every year. For
        // example, today Thursday the 12th and a selected Monday the 9th both map to Sunday the
        // 8th, giving true, while a selected 16th maps to the 15th, giving false.
        Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
        Calendar selected_dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        selected_dateCalendar.setTime(SelectedDateEventService.getInstance().SelectedDate);

        currentTime.set(Calendar.DAY_OF_WEEK, 1);
        selected_dateCalendar.set(Calendar.DAY_OF_WEEK, 1);
        return currentTime.get(Calendar.YEAR) == selected_dateCalendar.get(Calendar.YEAR)
                && currentTime.get(Calendar.DAY_OF_YEAR) == selected_dateCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Method to initialize calendar view pop up
     */
    private void initCalendarPopUp() {
        //Init calendar view
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);

        // This callback holds only until initCalendar rebinds the dialog. It refreshes the header,
        // the reset link and the sections after a pick.
        initCalendarDialogData(() -> {
            setMonthYear();
            setThisWeekVisibility();
            getSections(true);
        });
    }

    private void initCalendarDialogData(iOnViewClickListener onButtonsClickListener) {
        // calendarView is looked up inside the dialog's content, so setContentView must run before
        // this method.
        calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(v -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);
        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;
        // On a day tap, the month view moves to the picked day, the shared date is updated, the
        // header and link refresh, the dialog closes and the month view collapses. The caller's
        // callback runs last, so it sees the new date.
        calendarView.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }

            SelectedDateEventService.getInstance().SelectedDate = lastSelectedDate;
            setMonthYear();
            setThisWeekVisibility();
            calendarDialog.dismiss();
            calendarView.setVisibilityToMonthView(View.GONE);

            onButtonsClickListener.onButtonsClick();
        });
        // Mirrors the month view's visibility onto the back button, so back appears only while the
        // month view is open.
        calendarView.setOnMonthVisibilityChangeListener
                (
                        visibility -> calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility)
                );

        // Back collapses the month view and hides itself but keeps the dialog open.
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(view -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    /**
     * <h1>initCalendar</h1>
     * This method initialize the calendar
     *
     * @param mView View : the fragment's root view holding the week day labels
     * @see CalendarAdapter
     * @see FoodPlansFragment#calendarAdapter
     * @see FoodPlansFragment#rvHorizontalCalendar
     * @see iOnViewClickListener
     */
    private void initCalendar(View mView) {
        // Builds the dialog again from the existing one and rebinds calendarView and the day-click
        // callback, replacing the binding from initCalendarPopUp. On a pick, this callback
        // rebuilds the strip adapter, reloads sections and reruns horizontalCalendar, so the strip
        // jumps to the picked week.
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        initCalendarDialogData(() -> {
            calendarAdapter = getCalendarAdapter();
            rvHorizontalCalendar.setAdapter(calendarAdapter);
            getSections(true);
            horizontalCalendar();
        });
        calendarAdapter = getCalendarAdapter();
        rvHorizontalCalendar.setAdapter(calendarAdapter);
        // Clearing drops labels from any earlier view, so all seven labels come from this mView.
        weekDays.clear();
        if (weekDays.size() == 0) {
            weekDays.add(mView.findViewById(R.id.tv_week_day_sun));
            weekDays.add(mView.findViewById(R.id.tv_week_day_mon));
            weekDays.add(mView.findViewById(R.id.tv_week_day_tue));
            weekDays.add(mView.findViewById(R.id.tv_week_day_wed));
            weekDays.add(mView.findViewById(R.id.tv_week_day_thu));
            weekDays.add(mView.findViewById(R.id.tv_week_day_fri));
            weekDays.add(mView.findViewById(R.id.tv_week_day_sat));
        }
        for (int i = 0; i < weekDays.size(); i++) {
            // Label i takes entry i of R.array.days_2, so that array needs at least seven names in
            // Sunday-to-Saturday order.
            weekDays.get(i).setText(getContext().getResources().getStringArray(R.array.days_2)[i]);
        }
        horizontalCalendar();
    }

    /**
     * Method to init and return the calendar adapter
     *
     * @return CalendarAdapter
     * @see CalendarAdapter
     */
    private CalendarAdapter getCalendarAdapter() {
        return new CalendarAdapter(getContext(), new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer item, int position) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
                // Moves the shared date by the distance from the highlighted cell: with 3
                // highlighted and 5 tapped, the date moves two days forward, then the highlight
                // moves to 5. It neither reloads sections nor updates the header. calendarAdapter
                // is read at click time, by which point the caller has stored this adapter there.
                calendar.add(Calendar.DATE, (position - calendarAdapter.getChooseDayPosition()));
                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                calendarAdapter.setChooseDayPosition(position);
                calendarAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Method to init calendar
     */
    private void horizontalCalendar() {

        // Builds 1825 day-of-month numbers starting at the Sunday of the week two years before the
        // selected date, so the selected week sits about two years into the strip. For example, a
        // start Sunday on the 29th of a 30-day month gives 29, 30, 1, 2 and so on.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
        calendar.add(Calendar.YEAR, -2);
        calendar.set(Calendar.DAY_OF_WEEK, 1);

        List<Integer> days = new ArrayList<>();
        final int days_count = 365 * 5;
        for (int i = 0; i < days_count; i++) {
            int number = calendar.get(Calendar.DATE);
            days.add(number);

            Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
            Calendar selected_dateCalendar = Calendar.getInstance(TimeZone.getDefault());
            selected_dateCalendar.setTime(SelectedDateEventService.getInstance().SelectedDate);

            Calendar selectedWeek = Calendar.getInstance(TimeZone.getDefault());
            selectedWeek.setTime(SelectedDateEventService.getInstance().SelectedDate);
            selectedWeek.set(Calendar.DAY_OF_WEEK, 1);

            // Records the index of the selected week's Sunday as the strip's first visible day.
            // Year, month and date are all compared because day numbers repeat every month.
            if (
                    calendar.get(Calendar.YEAR) == selectedWeek.get(Calendar.YEAR) &&
                            calendar.get(Calendar.MONTH) == selectedWeek.get(Calendar.MONTH) &&
                            calendar.get(Calendar.DATE) == selectedWeek.get(Calendar.DATE)
            )

            {
                calendarAdapter.setShowStartWeekPosition(i);
            }

            // Adding by DATE rolls over month and year ends, so the numbers restart at 1 after
            // each month's last day.
            calendar.add(Calendar.DATE, 1);
        }
        calendarAdapter.setDays(days);
        calendarAdapter.notifyDataSetChanged();

        rvHorizontalCalendar.scrollToPosition(calendarAdapter.getShowStartWeekPosition());

        // Single-element arrays let the anonymous listener change these flags. needToScroll is
        // true only while a fling settles. addition is true while showStartWeekPosition points at
        // a week's Sunday and false while it points at a Saturday. Both start fresh here because
        // the position was just set to a Sunday.
        final boolean[] needToScroll = {false};
        final boolean[] addition = {true};
        if (weekScrollListener != null) {
            rvHorizontalCalendar.removeOnScrollListener(weekScrollListener);
        }
        weekScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settling phase after a fling counts; dragging or idle clears the flag,
                // so a slow drag does not change the week.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    needToScroll[0] = true;
                } else {
                    needToScroll[0] = false;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // The move is computed from the Sunday of the shared date, so after each step the
                // date is a Sunday exactly seven days away.
                Calendar selectedWeek = Calendar.getInstance(TimeZone.getDefault());
                selectedWeek.setTime(SelectedDateEventService.getInstance().SelectedDate);
                selectedWeek.set(Calendar.DAY_OF_WEEK, 1);

                if (dx != 0 && needToScroll[0]) {

                    // For English, a rightward content scroll (dx > 0) moves forward; for any
                    // other language the directions are swapped.
                    if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                        if (dx > 0) {
                            if (addition[0]) {
                                // scrollToPosition scrolls only far enough to bring the item into
                                // view, so forward steps aim at the new week's Saturday and
                                // backward steps at its Sunday. Starting at Sunday p: forward
                                // gives p+13, forward again gives p+20, back gives p+7 (that
                                // earlier week's Sunday), and back again gives p.
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7 * 2 - 1);
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                            }
                            selectedWeek.add(Calendar.DATE, 7);
                            SelectedDateEventService.getInstance().SelectedDate = selectedWeek.getTime();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7 * 2 + 1);
                                addition[0] = true;
                            }
                            selectedWeek.add(Calendar.DATE, -7);
                            SelectedDateEventService.getInstance().SelectedDate = selectedWeek.getTime();
                        }

                    } else {
                        if (dx < 0) {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7 * 2 - 1);
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                            }
                            selectedWeek.add(Calendar.DATE, 7);
                            SelectedDateEventService.getInstance().SelectedDate = selectedWeek.getTime();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7 * 2 + 1);
                                addition[0] = true;
                            }
                            selectedWeek.add(Calendar.DATE, -7);
                            SelectedDateEventService.getInstance().SelectedDate = selectedWeek.getTime();
                        }

                    }

                    // After any step, the header, the reset link and the strip highlight refresh,
                    // the strip realigns and the new week's sections load.
                    setMonthYear();
                    setThisWeekVisibility();
                    calendarAdapter.notifyDataSetChanged();
                    // scrollToPosition stops the running fling, which takes the state out of
                    // settling and clears needToScroll, so one fling advances one week.
                    recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
                    getSections(true);

                }
            }
        };
        rvHorizontalCalendar.addOnScrollListener(weekScrollListener);

    }

    private void showDeleteSectionDialog(int sectionId) {
        // Builds and shows the dialog on the UI thread through HandlerUtils.
        HandlerUtils.runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());

            dialog.setContentView(R.layout.base_dialog);

            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.delete_section_question));

            // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.delete_big));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.cancel));

            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                dialog.dismiss();
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_REMOVE_SECTION);
                // The dialog is dismissed and the event tracked before the presenter is asked to
                // delete the section by id.
                mPresenter.deleteSection(sectionId);
            });

            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        });
    }
}
