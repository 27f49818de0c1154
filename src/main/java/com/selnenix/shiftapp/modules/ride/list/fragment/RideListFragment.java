/*
 * Shows the rides for one selected day, with a horizontal week strip of days, a month dialog for
 * jumping to any date, a text search, an approval filter for drivers and managers, and a child
 * switcher for passengers. The selected day lives in the shared
 * SelectedDateEventService.getInstance().SelectedDate. Every calendar action writes it first, then
 * moves the CalendarAdapter positions, then asks mPresenter for rides. The presenter answers
 * through the iRideListMvpView callbacks, mainly showRideList. A SignalR listener is added in
 * onCreateView and removed in onDestroyView. The SignalR connection is started in onResume for
 * some roles and stopped in onPause.
 */
package com.selnenix.shiftapp.modules.ride.list.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.databinding.FragmentRideListBinding;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.ride_info.UpdateRideStatus;
import com.selnenix.shiftapp.model.response.user_info.Children;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.HugimSelectChildViewHolder;
import com.selnenix.shiftapp.modules.ride.list.activity.SearchRideActivity;
import com.selnenix.shiftapp.modules.ride.list.adapter.RideListAdapter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.modules.rides.presenter.RideListPresenter;
import com.selnenix.shiftapp.notify.iEventListener;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.notify.impl.SignalRService;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.ISwitchChildHandler;
import com.selnenix.shiftapp.utils.KeyboardUtils;
import com.selnenix.shiftapp.utils.LayoutUtils;
import com.selnenix.shiftapp.view.activities.HealthCheckActivity;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iRideListMvpView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.annotation.Nullable;

import ru.nikartm.support.ImageBadgeView;

/**
 * Presenter callbacks from iRideListMvpView that touch views wrap their work in
 * HandlerUtils.runOnUiThread, so they can be called from any thread.
 */
public class RideListFragment extends BaseFragment<RideListPresenter> implements iRideListMvpView, ISwitchChildHandler {

    private View divider;
    /**
     * Date picked in the month dialog. It is copied into the shared selected date before the strip
     * is rebuilt.
     */
    private Date lastSelectedDate;
    /**
     * Dialog holding the month CalendarView. It is rebuilt in initCalendar for each new view.
     */
    private Dialog calendarDialog;
    private TextView tvSelectMonthYear, tvResetToToday, tvNoRides;
    /**
     * rvRides lists the rides, rvChildren is the list inside the child sheet, and recyclerView is
     * the horizontal day strip, whose positions are counted from a Sunday.
     */
    private RecyclerView rvRides, rvChildren, recyclerView;
    private RideListAdapter rideListAdapter;
    private CalendarAdapter calendarAdapter;
    private ConstraintLayout layDontHaveFavoriteRouts;
    /**
     * The seven weekday header labels. Index i is bolded when the chosen strip position % 7 equals
     * i.
     */
    private List<TextView> weekDays = new ArrayList<>();
    /**
     * Set from the "favorite_page" argument. When true, showRideList shows only favorite rides and
     * its own empty layout.
     */
    private boolean isFavoriteRoutPage = false;
    private TextView headerTitle;
    private EditText etSearchRide;
    private ImageView ivSearchRide;
    private ImageView ivArrow1, ivArrow2, ivArrow3;
    private SwipeRefreshLayout rideSwipeRefreshLayout;
    private ImageBadgeView ivSwitchChild;
    /**
     * Children from the stored user info. They back the child sheet and the badge count, and can
     * be null when the user info has no children list.
     */
    private List<Children> children;
    /**
     * dialogFilter is built only for Driver and manager roles, in onCreateView. For other roles it
     * stays null and its icon stays hidden.
     */
    private BottomSheetDialog childSelectedBottomDialog, dialogFilter;
    private GeneralAdapter<Children> childSelectedAdapter;
    /**
     * Null until initDialogShowFilter runs. Its displayed text, not its id, is what getFilterValue
     * maps to an approval type.
     */
    private TextView filterOption; // saving selected filter option
    /**
     * Kept so horizontalCalendar can remove the previous listener before adding a new one.
     * Otherwise each rebuild would stack another listener, and one drag would page several weeks.
     */
    private RecyclerView.OnScrollListener weekScrollListener;
    // Added with each view and removed with it, so a fragment kept in the back stack listens once.
    private iEventListener<UpdateRideStatus> rideStatusListener;

    /**
     * Sets no arguments, so a fragment made here is never the favorites page.
     */
    public static RideListFragment newInstance() {
        return new RideListFragment();
    }

    /**
     * getInt returns 0 when "favorite_page" is missing, so only an explicit 1 turns on the
     * favorites mode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int isFavoriteRoutePage = getArguments().getInt("favorite_page");
            if (isFavoriteRoutePage == 1) {
                isFavoriteRoutPage = true;
            }
        }
    }

    /**
     * Order matters here. tvSelectMonthYear, divider and tvResetToToday must be found before
     * initCalendar, because horizontalCalendar already writes to them. The ride adapter is made in
     * commonElements, after all other views are found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentRideListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ride_list, container, false);
        View view = binding.getRoot();
        subscribeEvents();
        bigHeader(
                view.findViewById(R.id.l_main_header),
                view.findViewById(R.id.l_header));

        setProgressLayoutMarginTop();

        headerTitle = view.findViewById(R.id.tv_header_title);

        tvSelectMonthYear = view.findViewById(R.id.tv_selected_month_year);
        divider = view.findViewById(R.id.divider);
        tvResetToToday = view.findViewById(R.id.tv_reset_to_today);

        // Jumps back to today. A fresh adapter is needed because horizontalCalendar recomputes
        // every position from the new selected date.
        tvResetToToday.setOnClickListener(v -> {
            // Uses the current moment, time of day included. Day comparisons elsewhere use only
            // year, month and day.
            SelectedDateEventService.getInstance().SelectedDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
            calendarAdapter = getCalendarAdapter();

            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();

            mPresenter.getRides();
        });

        initCalendar(view);

        this.tvNoRides = view.findViewById(R.id.noExistRides);
        this.rvRides = view.findViewById(R.id.rv_ride_list);

        RoleType roleType = RoleType.getByValue(SPManager.getInstance(getContext()).getActiveRoleId());
        // The purple health badge shows only when the active environment asks health questions and
        // the role is Driver, Accompany or Passenger.
        binding.setIsShowPurpleBadge(EnvironmentsHelper.getInstance(tvNoRides.getContext()).getActiveEnvironment().isHealthAsking() && (roleType == RoleType.Driver || roleType == RoleType.Accompany || roleType == RoleType.Passenger));
        view.findViewById(R.id.iv_check_health).setOnClickListener(v -> openPageCheckHealth());

        ImageView ivFilterRideList = view.findViewById(R.id.iv_filter_ride_list);
        // Hidden by default. Since the icon is clickable only when shown, dialogFilter.show() is
        // reached only for the roles that built the dialog below.
        ivFilterRideList.setVisibility(View.GONE);
        ivFilterRideList.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_USE_FILTER);
            dialogFilter.show();
        });
        if (Common.getActiveRoleType(rvRides.getContext()) == RoleType.Driver || Common.isRoleTypeAsManager(rvRides.getContext())) {
            ivFilterRideList.setVisibility(View.VISIBLE);
            initDialogShowFilter();
        }

        layDontHaveFavoriteRouts = view.findViewById(R.id.lay_dont_have_favorite_routs);
        ivArrow1 = view.findViewById(R.id.iv_arrow_1);
        ivArrow2 = view.findViewById(R.id.iv_arrow_2);
        ivArrow3 = view.findViewById(R.id.iv_arrow_3);

        rideSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh_ride_list);
        etSearchRide = view.findViewById(R.id.et_search_ride_list);

        ivSwitchChild = view.findViewById(R.id.iv_switch_child_ride_list);

        Context context = getContext();
        // Throws NullPointerException if the fragment is not attached to a context.
        Objects.requireNonNull(context);
        ivSwitchChild.setBadgeTextFont(ResourcesCompat.getFont(context, R.font.rubik_light));

        ivSwitchChild.setOnClickListener(v -> showDialogSwitchPassenger());
        ivSearchRide = view.findViewById(R.id.iv_search_ride);

        if (Common.getActiveRoleType(rvRides.getContext()) == RoleType.Passenger) {
            // Passengers see the join-ride search icon only when the stored user info has a
            // join-ride setting that is active.
            ivSearchRide.setVisibility(SPManager.getInstance(getContext()).getUserInfo().getJoinRide() != null && SPManager.getInstance(getContext()).getUserInfo().getJoinRide().isActive() ? View.VISIBLE : View.GONE);
            ivSearchRide.setOnClickListener(v -> {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_RIDE_START);
                startActivity(SearchRideActivity.newIntent(getContext()));
            });
        } else {
            ivSearchRide.setVisibility(View.GONE);
        }

        // Runs last, because it needs etSearchRide, rideSwipeRefreshLayout and rvRides to be found
        // already.
        commonElements();

        return view;
    }

    /**
     * The dialog callback is wired before recyclerView is assigned. This works because the
     * callback runs only on a later day tap, by which time the strip exists.
     */
    private void initCalendar(View view) {
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        initCalendarDialogData(() -> {
            calendarAdapter = getCalendarAdapter();

            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();

            mPresenter.getRides();
        });
        recyclerView = view.findViewById(R.id.rv_calendar);
        calendarAdapter = getCalendarAdapter();

        recyclerView.setAdapter(calendarAdapter);

        // Refilled for each new view, in Sunday-to-Saturday order. That order must match
        // position % 7 in the strip, which starts on a Sunday, and the order of R.array.days_2.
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
            // Labels come from R.array.days_2 by index, so that array needs at least seven
            // entries. Fewer would throw ArrayIndexOutOfBoundsException.
            weekDays.get(i).setText(getContext().getResources().getStringArray(R.array.days_2)[i]);
        }
        horizontalCalendar();
    }

    /**
     * A tap turns the distance between positions into a day offset on the shared date. For
     * example, with the chosen position at 10, a tap on 12 moves SelectedDate forward 2 days, and
     * position 8 moves it back 2. The listener reads the calendarAdapter field at tap time, and
     * that field holds this adapter once it is assigned.
     */
    private CalendarAdapter getCalendarAdapter() {
        return new CalendarAdapter(getContext(), new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer model, int index) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
                calendar.add(Calendar.DATE, index - calendarAdapter.getChooseDayPosition());
                SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
                calendarAdapter.setChooseDayPosition(index);
                calendarAdapter.notifyDataSetChanged();
                setSelectedMonthYear();
                setSelectedWeekDay();
                showToday();
            }
        });
    }

    /**
     * Rebuilds the strip around the shared selected date. It fills the day numbers, marks the
     * positions of today, of the chosen day and of the week to show, scrolls there, refreshes the
     * header, and re-installs the swipe-paging listener.
     */
    private void horizontalCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        calendar.setTime(SelectedDateEventService.getInstance().SelectedDate);
        calendar.add(Calendar.YEAR, -2);
        // Setting DAY_OF_WEEK to SUNDAY always lands on a Sunday. Position 0 is therefore a
        // Sunday, and position % 7 gives the weekday with 0 for Sunday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        List<Integer> days = new ArrayList<>();

        // That is 1825 days, 260 weeks plus 5 days. It covers two years before the selected date
        // and about three after it.
        for (int i = 0; i < 5 * 365; i++) {
            days.add(calendar.get(Calendar.DAY_OF_MONTH));

            Calendar calendarToday = Calendar.getInstance(TimeZone.getDefault());
            Calendar calendarSelected = Calendar.getInstance(TimeZone.getDefault());
            calendarSelected.setTime(SelectedDateEventService.getInstance().SelectedDate);
            Calendar calendarSunday = Calendar.getInstance(TimeZone.getDefault());
            calendarSunday.setTime(SelectedDateEventService.getInstance().SelectedDate);
            calendarSunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

            if (calendar.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == calendarToday.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH)
            ) {
                // Set only when today falls inside the range. If it doesn't, the adapter keeps
                // whatever current-day value it had.
                calendarAdapter.setCurrentDayPosition(i);
            }
            if (calendar.get(Calendar.YEAR) == calendarSelected.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == calendarSelected.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == calendarSelected.get(Calendar.DAY_OF_MONTH)
            ) {
                calendarAdapter.setChooseDayPosition(i);
            }
            if (calendar.get(Calendar.YEAR) == calendarSunday.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == calendarSunday.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == calendarSunday.get(Calendar.DAY_OF_MONTH)
            ) {
                // Marks the Sunday found by the same DAY_OF_WEEK call on the selected date. This
                // is the position the strip scrolls to.
                calendarAdapter.setShowStartWeekPosition(i);
            }
            calendar.add(Calendar.DATE, 1);
        }
        calendarAdapter.setDays(days);
        calendarAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
        setSelectedMonthYear();
        setSelectedWeekDay();
        showToday();
        // One-element arrays, so the anonymous listener can change them. needToScroll is true only
        // between a drag start and the next state change. addition records which edge of the shown
        // week showStartWeekPosition points at.
        boolean[] needToScroll = {false};
        boolean[] addition = {true};
        if (weekScrollListener != null) {
            recyclerView.removeOnScrollListener(weekScrollListener);
        }
        weekScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    needToScroll[0] = true;
                } else {
                    needToScroll[0] = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Calendar startWeek = Calendar.getInstance(TimeZone.getDefault());
                startWeek.setTime(SelectedDateEventService.getInstance().SelectedDate);
                startWeek.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                // Ignores scrolls with no horizontal motion and scrolls not caused by a drag. That
                // includes the scrollToPosition call at the end of this method, which also fires
                // onScrolled.
                if (dx == 0 || !needToScroll[0]) {
                    //Do nothing
                } else {
                    // In English a positive dx pages forward. For any other language the two
                    // directions are swapped, so a negative dx pages forward.
                    if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                        if (dx > 0) {
                            if (addition[0]) {
                                // Paging forward leaves showStartWeekPosition on the Saturday of
                                // the new week, and paging back leaves it on the Sunday. Starting
                                // from Sunday S, forward gives S+13 (next Saturday), forward again
                                // gives S+20, and back then gives S+7, the Sunday before S+20.
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                // Moves the chosen day to the next week's Sunday. For example, 17
                                // (17 % 7 = 3, a Wednesday) becomes 17 + 7 - 3 = 21.
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                            }

                            // The shared date becomes the Sunday a week after the selected date's
                            // Sunday. This stays in step with the chosen position, which also
                            // moved to a Sunday.
                            startWeek.add(Calendar.DATE, 7);
                            SelectedDateEventService.getInstance().SelectedDate = startWeek.getTime();
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                // Moves the chosen day to the previous week's Sunday. For example,
                                // 17 becomes 17 - 7 - 3 = 7.
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                                addition[0] = true;
                            }

                            startWeek.add(Calendar.DATE, -7);
                            SelectedDateEventService.getInstance().SelectedDate = startWeek.getTime();
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    } else {
                        if (dx < 0) {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                            }
                            startWeek.add(Calendar.DATE, 7);
                            SelectedDateEventService.getInstance().SelectedDate = startWeek.getTime();
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                calendarAdapter.setChooseDayPosition(
                                        calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7
                                );
                                addition[0] = true;
                            }
                            startWeek.add(Calendar.DATE, -7);
                            SelectedDateEventService.getInstance().SelectedDate = startWeek.getTime();
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    }
                    // Repaints the strip and snaps it to the new week. Paging stops until the
                    // next drag, so one drag moves one week.
                    needToScroll[0] = false;
                    calendarAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
                }
            }
        };
        recyclerView.addOnScrollListener(weekScrollListener);
    }

    /**
     * Every change of the selected day passes through here, so this is also where rides for the
     * new SelectedDate are requested.
     */
    private void setSelectedWeekDay() {
        mPresenter.getRides();
        for (int i = 0; i < weekDays.size(); i++) {
            // Position 0 of the strip is a Sunday, so chosen position % 7 picks the header label
            // to bold.
            if (i == calendarAdapter.getChooseDayPosition() % 7) {
                Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.rubik_bold);
                weekDays.get(i).setTypeface(typeface);
            } else {
                Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.rubik_regular);
                weekDays.get(i).setTypeface(typeface);
            }
        }
    }

    /**
     * The reset-to-today link and its divider show only when the selected day differs from today
     * by year, month or day, in the default time zone.
     */
    private void showToday() {
        Calendar calendarToday = Calendar.getInstance(TimeZone.getDefault());
        Calendar calendarSelected = Calendar.getInstance(TimeZone.getDefault());
        calendarSelected.setTime(SelectedDateEventService.getInstance().SelectedDate);
        if (calendarToday.get(Calendar.YEAR) == calendarSelected.get(Calendar.YEAR)
                && calendarToday.get(Calendar.MONTH) == calendarSelected.get(Calendar.MONTH)
                && calendarToday.get(Calendar.DAY_OF_MONTH) == calendarSelected.get(Calendar.DAY_OF_MONTH)
        ) {
            tvResetToToday.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToToday.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void setSelectedMonthYear() {
        tvSelectMonthYear.setText(DateTimeUtils.getMonthYearFromDate(getContext(), SelectedDateEventService.getInstance().SelectedDate));
        // Replaces the click listener each time. On click, the dialog's calendar is moved to the
        // current shared date before it is shown.
        tvSelectMonthYear.setOnClickListener(view -> {
            setDateToCalendarView(SelectedDateEventService.getInstance().SelectedDate);
            calendarDialog.show();
        });
    }

    /**
     * A day tap in the dialog stores the date and writes it to the shared selected date. It then
     * closes the dialog, hides the month view and runs l, which rebuilds the strip and reloads
     * rides.
     */
    private void initCalendarDialogData(iOnViewClickListener l) {
        CalendarView calendarViewDialog = calendarDialog.findViewById(R.id.calendarView_custom_view);
        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(view -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);

        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;

        calendarViewDialog.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();

            try {
                calendarViewDialog.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                // An out-of-range date is only printed. The tapped date is still used as the
                // selected date below.
                e.printStackTrace();
            }

            SelectedDateEventService.getInstance().SelectedDate = lastSelectedDate;
            calendarDialog.dismiss();
            calendarViewDialog.setVisibilityToMonthView(View.GONE);
            l.onButtonsClick();
        });

        // The dialog's back button is visible exactly while the month view is, and pressing it
        // hides both.
        calendarViewDialog.setOnMonthVisibilityChangeListener(visibility -> calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));

        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(view -> {
            calendarViewDialog.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    /**
     * If the view is missing or the date is out of range, the error is printed and the dialog
     * opens on its previous date.
     */
    private void setDateToCalendarView(Date date) {
        try {
            CalendarView calendarInShow = calendarDialog.findViewById(R.id.calendarView_custom_view);
            calendarInShow.setDate(date);
        } catch (NullPointerException | OutOfDateRangeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForGetQR(Intent intent, int code) {
        // The result returns through onActivityResult, where the request code picks the check-in
        // flag.
        HandlerUtils.runOnUiThread(() -> startActivityForResult(intent, code));
    }

    /**
     * Results without data, or with a "rideId" of 0 or missing, are ignored. Request code 201
     * passes true and 202 passes false to checkInPassenger, and other codes do nothing. The member
     * id comes from the stored user info.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            int rideId = data.getIntExtra("rideId", 0);

            if (rideId != 0) {
                switch (requestCode) {
                    case 201:
                        mPresenter.checkInPassenger(true, rideId, SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getMemberId());
                        break;
                    case 202: {
                        mPresenter.checkInPassenger(false, rideId, SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getMemberId());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void cameraPermissionRequest(int requestCode) {
        // Requested through the host activity, so the answer goes to the activity's permission
        // callback and not to this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Hides the search box and shows the empty favorites layout. In right-to-left layouts the
     * three arrows are mirrored to point the other way.
     */
    private void showNotFavoriteRoutsLayout() {
        etSearchRide.setVisibility(View.GONE);
        layDontHaveFavoriteRouts.setVisibility(View.VISIBLE);
        if (LayoutUtils.isRTL(getContext())) {
            ivArrow1.setRotationY(180f);
            ivArrow2.setRotationY(180f);
            ivArrow3.setRotationY(180f);
        }
    }

    private void commonElements() {
        etSearchRide.setVisibility(View.VISIBLE);
        setRideAdapter();
        // A pull to refresh reloads through the presenter without its progress bar.
        rideSwipeRefreshLayout.setOnRefreshListener(() -> mPresenter.getWithoutProgressBar());

        searchRide();
    }

    /**
     * Non-empty text asks for a search on the selected date one second after each change. Clearing
     * the box by deleting reloads the full day after one second. The Handler is created on the
     * thread running the watcher, which is the UI thread here.
     */
    private void searchRide() {
        etSearchRide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Handler handler = new Handler();

                if (s.length() > 0) {
                    Bundle params = new Bundle();
                    params.putString("search_pattern", String.valueOf(s));

                    handler.postDelayed(() -> mPresenter.searchRides(SelectedDateEventService.getInstance().SelectedDate, String.valueOf(s)), 1_000);
                } else {
                    // i1 is the number of characters replaced. A value above 0 means the text
                    // became empty by deletion, while an empty text set with nothing removed does
                    // nothing.
                    if (i1 > 0) {
                        handler.postDelayed(() -> mPresenter.getRides(), 1_000);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etSearchRide.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                // Losing focus hides the keyboard. This is also what setSelectedDate relies on
                // when it clears focus.
                KeyboardUtils.hideSoftKeyboard(etSearchRide, tvNoRides.getContext());
            }
        });
    }

    private void setRideAdapter() {
        // The adapter also gets the presenter and the favorites flag, so its items can call the
        // presenter directly.
        rideListAdapter = new RideListAdapter(getActivity(), mPresenter, isFavoriteRoutPage, this);
        rvRides.setAdapter(rideListAdapter);
    }

    /**
     * The live connection starts only for the five listed roles, but onPause stops it for every
     * role. The child switcher and the ride list are refreshed on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_OPEN_AGENDA);
        if (Common.getActiveRoleType(getContext()) == RoleType.Bouncer
                || Common.getActiveRoleType(getContext()) == RoleType.TravelDirector
                || Common.getActiveRoleType(getContext()) == RoleType.TravelDirector2
                || Common.getActiveRoleType(getContext()) == RoleType.BusinessTransportationManager
                || Common.getActiveRoleType(getContext()) == RoleType.ArmyTransportationManager) {
            SignalRService.getInstance().start(getContext());
        }
        updateSwitchChild();
        mPresenter.getRides();
    }

    @Override
    public void onPause() {
        super.onPause();
        SignalRService.getInstance().stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SignalRService.getInstance().removeListener(rideStatusListener);
    }

    /**
     * The switcher shows only for an active Passenger with at least two children and a non-empty
     * parent contact list. For example, three children and one contact give a visible icon with
     * badge 3. When the child mode is not active, the header falls back to the favorites or
     * my-rides title.
     */
    private void updateSwitchChild() {
        UserInfo u = SPManager.getInstance(getContext()).getUserInfo();
        if (u == null) {
            children = new ArrayList<>();
        } else {
            children = u.getChildrens();
        }
        boolean isActiveChild = SPManager.getInstance(getContext()).getActiveRoleId() == RoleType.Passenger.getValue()
                && u != null
                && u.getChildrens() != null
                && !u.getChildrens().isEmpty()
                && u.getParentInfo().getParentContacts() != null
                && !u.getParentInfo().getParentContacts().isEmpty();
        boolean isOnlyOneChild = u != null && u.getChildrens() != null && u.getChildrens().size() == 1;
        ivSwitchChild.setVisibility(!isActiveChild || isOnlyOneChild ? View.GONE : View.VISIBLE);
        if (isActiveChild) {
            changeChildrenName();
        } else {
            if (isFavoriteRoutPage) {
                headerTitle.setText(getContext().getResources().getString(R.string.favorite_routes));
            } else {
                headerTitle.setText(getContext().getResources().getString(R.string.my_rides));
            }
        }
        if (children != null) {
            ivSwitchChild.setBadgeValue(children.size());
        }
    }

    /**
     * The header joins the page title with the stored member's first name. English puts the title
     * first, and other languages put the name first.
     */
    @Override
    public void changeChildrenName() {
        HandlerUtils.runOnUiThread(() -> {
            if (isFavoriteRoutPage) {
                if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                    headerTitle.setText(getContext().getResources().getString(R.string.favorite_routes) + " - " + SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getFirstName());
                } else {
                    headerTitle.setText(SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getFirstName() + " - " + getContext().getResources().getString(R.string.favorite_routes));
                }
            } else {
                if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                    headerTitle.setText(getContext().getResources().getString(R.string.agenda_) + " - " + SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getFirstName());
                } else {
                    headerTitle.setText(SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getFirstName() + " - " + getContext().getResources().getString(R.string.agenda_));
                }
            }
        });
    }

    /**
     * Clears the search box's focus, which through searchRide's focus listener hides the keyboard.
     * The null checks cover calls that arrive before the views exist.
     */
    @Override
    public void setSelectedDate(Date date) {
        HandlerUtils.runOnUiThread(() -> {
            if (tvNoRides != null && etSearchRide != null) {
                etSearchRide.clearFocus();
            }
        });
    }

    /**
     * Every branch stops the refresh spinner. The list scrolls to the closest ride only when the
     * selected day is today. On the favorites page a list with no favorites counts as empty and
     * shows the empty favorites layout.
     */
    @Override
    public void showRideList(ArrayList<Ride> rideArrayList) {
        HandlerUtils.runOnUiThread(() -> {
            if (!isFavoriteRoutPage) {
                if (!rideArrayList.isEmpty()) {
                    tvNoRides.setVisibility(View.GONE);
                    rideSwipeRefreshLayout.setRefreshing(false);
                    rideListAdapter.showRides(rideArrayList);

                    if (DateTimeUtils.isToday(SelectedDateEventService.getInstance().SelectedDate)) {
                        rideListAdapter.scrollToClosestRide(rvRides);
                    }
                } else {
                    tvNoRides.setVisibility(View.VISIBLE);
                    rideSwipeRefreshLayout.setRefreshing(false);
                    rideListAdapter.showRides(new ArrayList<>());
                }
            } else {
                if (!rideArrayList.isEmpty() && favoriteItems(rideArrayList).size() != 0) {
                    layDontHaveFavoriteRouts.setVisibility(View.GONE);
                    etSearchRide.setVisibility(View.VISIBLE);
                    tvNoRides.setVisibility(View.GONE);
                    rideSwipeRefreshLayout.setRefreshing(false);

                    // Creates the adapter here when it is still missing, so favorites can be
                    // shown.
                    if (rideListAdapter == null) {
                        rideListAdapter = new RideListAdapter(getActivity(), mPresenter, isFavoriteRoutPage, this);
                        rvRides.setAdapter(rideListAdapter);
                    }
                    rideListAdapter.showRides(favoriteItems(rideArrayList));

                    if (DateTimeUtils.isToday(SelectedDateEventService.getInstance().SelectedDate)) {
                        rideListAdapter.scrollToClosestRide(rvRides);
                    }
                } else {
                    showNotFavoriteRoutsLayout();
                    rideSwipeRefreshLayout.setRefreshing(false);
                    if (rideListAdapter != null) {
                        rideListAdapter.showRides(new ArrayList<>());
                    }
                }
            }
        });
    }

    /**
     * Keeps the favorite rides in their original order and skips null entries.
     */
    private ArrayList<Ride> favoriteItems(ArrayList<Ride> rides) {
        ArrayList<Ride> ridesFiltered = new ArrayList<>();
        for (Ride ride : rides) {
            if (ride != null && ride.isFavorite()) {
                ridesFiltered.add(ride);
            }
        }
        return ridesFiltered;
    }

    private void showDialogSwitchPassenger() {
        initChildSelectedBottomDialog();
        childSelectedBottomDialog.show();
    }

    /**
     * Rebuilt on every open, so it always lists the current children. The title icon sits on the
     * left in English and on the right otherwise.
     */
    private void initChildSelectedBottomDialog() {
        childSelectedBottomDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View contentView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_when_reservation, null);
        TextView title = contentView.findViewById(R.id.tv_title_when);
        title.setText(getContext().getResources().getText(R.string.my_children));
        if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passenger_switch_child, 0, 0, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_passenger_switch_child, 0);
        }
        childSelectedBottomDialog.setContentView(contentView);
        childSelectedBottomDialog.setCancelable(true);
        rvChildren = childSelectedBottomDialog.findViewById(R.id.rv_when);
        childSelectedAdapter = new GeneralAdapter<Children>(children, (parent, i) -> new HugimSelectChildViewHolder<Children>(((Activity) getContext()).getLayoutInflater(), parent, R.layout.layout_item_when, (child, position) -> onChildrenSelectedListener(child)));
        rvChildren.setAdapter(childSelectedAdapter);

        // The navigation bar is styled only on Android 8.1 (API 27) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(childSelectedBottomDialog);
        }
    }

    /**
     * Closes the sheet before the presenter switches to the tapped child.
     */
    private void onChildrenSelectedListener(Children children) {
        childSelectedBottomDialog.dismiss();
        performSwitchChild(children.getId());
    }

    /**
     * Keeps the available rides whose id appears in ridesId, in the order of availableRides. For
     * example, ids [5, 9] and rides [3, 5, 9] give [5, 9]. The break adds a ride only once even if
     * its id is listed twice. A null or empty id list shows an empty day.
     */
    @Override
    public void filterRideList(List<Long> ridesId, ArrayList<Ride> availableRides) {
        if (ridesId == null || ridesId.isEmpty()) {
            showRideList(new ArrayList<>());
            return;
        }

        ArrayList<Ride> filteredRides = new ArrayList<>();
        for (Ride ride : availableRides) {
            for (Long rideId : ridesId) {
                if (rideId.longValue() == ride.getRideId()) {
                    filteredRides.add(ride);
                    break;
                }
            }
        }

        showRideList(filteredRides);
    }

    @Override
    public void openManagerChangesPage(Ride ride, Common.ManagerChangeType changeType) {
        startActivity(ManagerCreateChangeActivity.newIntent(getContext(), ride, changeType));
    }

    @Override
    public Common.ApprovalType getFilterValue() {
        // Only manager roles and Driver have the filter. Any other role, or a call before the
        // views exist, returns null, as does the "all changes" option or any text that matches no
        // option.
        if (tvNoRides != null && (Common.isRoleTypeAsManager(tvNoRides.getContext()) || Common.getActiveRoleType(tvNoRides.getContext()) == RoleType.Driver)) {
            String value = filterOption.getText().toString();
            Context context = tvNoRides.getContext();

            if (value.equals(context.getString(R.string.filter_all_changes))) {
                return null;
            } else if (value.equals(context.getString(R.string.filter_waiting_for_approval))) {
                return Common.ApprovalType.Waiting;
            } else if (value.equals(context.getString(R.string.filter_approve))) {
                return Common.ApprovalType.Approve;
            } else if (value.equals(context.getString(R.string.filter_disapprove))) {
                return Common.ApprovalType.Reject;
            }
        }

        return null;
    }

    /**
     * The options share one listener behavior. The "all" option is made bold and stored as the
     * default only when no option has been chosen yet.
     */
    private void initDialogShowFilter() {
        dialogFilter = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_dialog_filter, null);
        dialogFilter.setContentView(contentView);
        dialogFilter.setCancelable(true);

        dialogFilter.findViewById(R.id.tv_all_filter).setOnClickListener(onFilterOptionClickListener());
        dialogFilter.findViewById(R.id.tv_waiting_filter).setOnClickListener(onFilterOptionClickListener());
        dialogFilter.findViewById(R.id.tv_approved_filter).setOnClickListener(onFilterOptionClickListener());
        dialogFilter.findViewById(R.id.tv_disapprove_filter).setOnClickListener(onFilterOptionClickListener());


        if (filterOption == null) {
            filterOption = dialogFilter.findViewById(R.id.tv_all_filter);
            filterOption.setTypeface(filterOption.getTypeface(), Typeface.BOLD);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(dialogFilter);
        }
    }

    private View.OnClickListener onFilterOptionClickListener() {
        return view -> {
            // Resets the previous option to the default normal typeface, bolds the tapped one,
            // stores it as the current option, then reloads rides.
            filterOption.setTypeface(null, Typeface.NORMAL);
            TextView filterTextView = (TextView) view;
            filterTextView.setTypeface(filterTextView.getTypeface(), Typeface.BOLD);
            dialogFilter.dismiss();
            filterOption = filterTextView;
            mPresenter.getRides();
        };
    }

    @Override
    @Nullable
    public String getTextForSearch() {
        // Returns null unless the search box exists, is visible and holds text. On the empty
        // favorites page the box is hidden, so the result is null there.
        return etSearchRide != null && etSearchRide.getVisibility() == View.VISIBLE && !etSearchRide.getText().toString().isEmpty() ? etSearchRide.getText().toString() : null;
    }

    /**
     * After a child switch, refetches the user info. The request carries the messaging token, the
     * app version name, the OS release, the Android platform value and the device model.
     */
    @Override
    public void successSwitchChild() {
        String token_2 = ShiftFirebaseMessagingService.getToken_2(getContext());
        String version = CommonUtils.getVersionName(getContext());
        String model = CommonUtils.getDeviceModel();
        String os = Build.VERSION.RELEASE;

        UserInfoRequest p = new UserInfoRequest(token_2, version, os, Platform.Android.getValue(), model);
        mPresenter.fetchUserInfo(p);
    }

    private void subscribeEvents() {
        // Each ride status pushed over SignalR updates one adapter item on the UI thread.
        rideStatusListener = status -> {
            HandlerUtils.runOnUiThread(() -> rideListAdapter.updateOneItemForManager(status));
        };
        SignalRService.getInstance().addListener(rideStatusListener);
    }

    @Override
    public void performSwitchChild(int childId) {
        // The switch runs in the presenter. successSwitchChild then refetches the user info.
        mPresenter.switchChild(getContext(), childId);
    }

    private void openPageCheckHealth() {
        startActivity(HealthCheckActivity.newIntent(getContext()));
    }
}
