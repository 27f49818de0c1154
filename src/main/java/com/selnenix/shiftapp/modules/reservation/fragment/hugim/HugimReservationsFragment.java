/*
 * Shows the user's reservations as a scrolling list under a horizontal day strip, with a month
 * calendar dialog, a child switcher bottom sheet and a delete confirmation. The presenter loads,
 * deletes and switches data and calls back through the view interface. The selected date lives in
 * the SelectedDateEventService singleton. The strip taps, the month dialog, the reset-to-today
 * link and the strip's fling listener all write that date, and horizontalCalendar rebuilds every
 * strip position from it. The firstOpen flag is shared between the date handlers, which set it
 * before each programmatic scroll of the reservation list, and that list's scroll listener, which
 * clears it.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.hugim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.reservation.ReservationListResponse;
import com.selnenix.shiftapp.model.response.user_info.Children;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.reservation.activity.hugim.CreateHugimReservationActivity;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.HugimReservationsAdapter;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.HugimSelectChildViewHolder;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.IHugimReservationsMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.hugim.HugimReservationsPresenter;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.ISwitchChildHandler;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import ru.nikartm.support.ImageBadgeView;

public class HugimReservationsFragment extends BaseFragment<HugimReservationsPresenter> implements IHugimReservationsMvpView, ISwitchChildHandler {

    private TextView tvSelectMonthYear;
    private Dialog calendarDialog;
    private TextView headerTitle;
    /**
     * The seven weekday header labels, Sunday first. Label i matches strip positions where
     * position % 7 == i, because the strip starts on a Sunday.
     */
    private List<TextView> weekDays = new ArrayList<>();
    /**
     * Day last tapped in the month dialog, which is then copied into SelectedDateEventService.
     */
    private Date lastSelectedDate;
    private TextView tvResetToToday;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance whenever the strip is rebuilt. Click and scroll handlers read
     * this field when they run, so they act on the adapter attached at that moment.
     */
    private CalendarAdapter calendarAdapter;
    private RecyclerView rvChildren;
    private GeneralAdapter<Children> childSelectedAdapter;
    /**
     * Children of the stored user, refreshed by setupChildSwitcher and null when no user is
     * stored. It feeds the bottom sheet adapter and the badge count.
     */
    private List<Children> children;
    private HugimReservationsAdapter hugimReservationsAdapter;
    private BottomSheetDialog childSelectedBottomDialog;
    private ImageBadgeView ivSwitchChild;
    private RecyclerView rvReservations;
    private TextView tvNoReservations;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView ivAddReservation;
    private View divider;
    /**
     * Kept so each rebuild can remove the previous listener before adding a new one, leaving one
     * listener per list.
     */
    private RecyclerView.OnScrollListener calendarScrollListener;
    private RecyclerView.OnScrollListener reservationsScrollListener;
    /**
     * When true, the next onScrolled of the reservation list saves no position and only clears the
     * flag.
     */
    private boolean firstOpen = true;

    public static HugimReservationsFragment newInstance() {

        return new HugimReservationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reservation_hugim, container, false);

        ConstraintLayout mHeader = view.findViewById(R.id.l_header);
        ConstraintLayout mMainHeader = view.findViewById(R.id.l_main_header);
        bigHeader(mMainHeader, mHeader);
        setProgressLayoutMarginTop();

        headerTitle = view.findViewById(R.id.tv_header_title);
        tvSelectMonthYear = view.findViewById(R.id.tv_selected_month_year);
        // Each new view starts on the current date. This must run before initCalendar, whose
        // horizontalCalendar call lays out the strip around the stored date.
        SelectedDateEventService.getInstance()
                .setSelectedDateReservation(Calendar.getInstance(TimeZone.getDefault()).getTime());

        divider = view.findViewById(R.id.divider);

        tvResetToToday = view.findViewById(R.id.tv_reset_to_today);
        // Resets the stored date to now and rebuilds the strip with a fresh adapter, so every
        // position is computed again. firstOpen is set so the list scroll that follows is not
        // saved as the user's position.
        tvResetToToday.setOnClickListener(v -> {
            SelectedDateEventService.getInstance()
                    .setSelectedDateReservation(Calendar.getInstance(TimeZone.getDefault()).getTime());
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
            firstOpen = true;
            hugimReservationsAdapter.scrollToClosestReservation(rvReservations);
        });

        // The calendar handlers wired here use hugimReservationsAdapter only when they fire, which
        // is after this method assigns it further down.
        initCalendar(view);

        ivSwitchChild = view.findViewById(R.id.iv_switch_child_ride_list);
        rvReservations = view.findViewById(R.id.rv_reservation);
        tvNoReservations = view.findViewById(R.id.tv_no_reservations);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh_reservation);
        // Pull-to-refresh asks the presenter with true, while onResume asks with false.
        // stopSwipeRefreshing ends the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> mPresenter.getReservations(true));

        ivAddReservation = view.findViewById(R.id.iv_add_reservation);
        view.findViewById(R.id.iv_filter_ride_list).setVisibility(View.GONE);


        // The badge on the switch icon shows the children count, set in setupChildSwitcher.
        ivSwitchChild.setBadgeColor(getContext().getResources().getColor(R.color.hugim_color));
        ivSwitchChild.setBadgeTextFont(ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.rubik_light));
        ivSwitchChild.setOnClickListener(v -> showDialogSwitchPassenger());
        ivAddReservation.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_CREATE);
            openCreateReservation();
        });

        // Edit opens the create activity in edit mode; delete first asks for confirmation.
        hugimReservationsAdapter = new HugimReservationsAdapter(new HugimReservationsAdapter.iOnItemClickListener() {
            @Override
            public void onEditClick(Reservation item) {
                openEditReservation(item);
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT);
            }

            @Override
            public void onDeleteClick(Reservation item) {
                openDialogDeleteReservation(item);
            }
        });
        rvReservations.setAdapter(hugimReservationsAdapter);

        return view;
    }

    /**
     * Rebuilds the strip from a fresh adapter around the date currently stored in
     * SelectedDateEventService. Unlike the other rebuild paths, it leaves firstOpen untouched.
     */
    @Override
    public void dateChooseOnListScroll() {
        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);
        horizontalCalendar();
    }

    /**
     * Builds the month dialog once per view, then the strip adapter and weekday labels, and lays
     * out the strip. The dialog's day callback sets firstOpen and rebuilds the strip the same way
     * the reset link does.
     */
    private void initCalendar(View view) {
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        initCalendarDialogData(new iOnViewClickListener() {
            @Override
            public void onButtonsClick() {
                firstOpen = true;
                calendarAdapter = getCalendarAdapter();
                recyclerView.setAdapter(calendarAdapter);
                horizontalCalendar();
            }
        });

        recyclerView = view.findViewById(R.id.rv_calendar);

        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);

        // The labels are collected from the current view. The list is a field, so it is cleared
        // first and a second call does not append another seven.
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
            // Labels come from the days_2 array by index. The array needs at least seven entries,
            // in Sunday-first order, to match the label views.
            weekDays.get(i).setText(getContext().getResources().getStringArray(R.array.days_2)[i]);
        }

        horizontalCalendar();
    }

    /**
     * Makes a strip adapter whose tap handler moves the stored date by the distance between the
     * tapped position and the chosen one. For example, chosen 735 and tapped 738 gives +3 days,
     * and 738 becomes the chosen position. Positions are consecutive days, so a redraw and the
     * header updates are enough and no rebuild is needed.
     */
    private CalendarAdapter getCalendarAdapter() {
        return new CalendarAdapter(getContext(), new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer value, int position) {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
                cal.add(Calendar.DAY_OF_MONTH, position - calendarAdapter.getChooseDayPosition());
                SelectedDateEventService.getInstance().setSelectedDateReservation(cal.getTime());

                calendarAdapter.setChooseDayPosition(position);
                calendarAdapter.notifyDataSetChanged();
                setSelectedMonthYear();
                setSelectedWeekDay();

                showToday();
                // firstOpen is set before scrollToClosestReservation moves the list, so that move
                // is not saved as a scroll position.
                firstOpen = true;
                hugimReservationsAdapter.scrollToClosestReservation(rvReservations);
            }
        });
    }

    /**
     * Rebuilds the strip's days around the stored date, records the today, chosen and week-start
     * positions, scrolls the strip to that week and replaces the fling listener.
     */
    private void horizontalCalendar() {

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
        // The strip begins on a Sunday near the week two years before the stored date and runs 365
        // * 5 = 1825 days. The stored date therefore lands around position 730 and stays inside
        // the list. Starting on a Sunday keeps position % 7 equal to the weekday, with 0 for
        // Sunday.
        cal.add(Calendar.YEAR, -2);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        List<Integer> days = new ArrayList<>();

        for (int i = 0; i < 365 * 5; i++) {

            // The adapter receives only day-of-month numbers. Dates are tracked through offsets
            // between positions.
            days.add(cal.get(Calendar.DAY_OF_MONTH));

            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            Calendar selectedDateCalendar = Calendar.getInstance(TimeZone.getDefault());
            selectedDateCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
            Calendar start = Calendar.getInstance(TimeZone.getDefault());
            start.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
            start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

            // Marks today's position. If today falls outside the 1825 days, no current-day
            // position is set in this pass.
            if (cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                    cal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setCurrentDayPosition(i);
            }

            if (cal.get(Calendar.YEAR) == selectedDateCalendar.get(Calendar.YEAR) &&
                    cal.get(Calendar.MONTH) == selectedDateCalendar.get(Calendar.MONTH) &&
                    cal.get(Calendar.DAY_OF_MONTH) == selectedDateCalendar.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setChooseDayPosition(i);
            }

            // Position of the Sunday in the stored date's week. The strip is scrolled there after
            // the loop.
            if (cal.get(Calendar.YEAR) == start.get(Calendar.YEAR) &&
                    cal.get(Calendar.MONTH) == start.get(Calendar.MONTH) &&
                    cal.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setShowStartWeekPosition(i);
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendarAdapter.setDays(days);
        calendarAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
        setSelectedMonthYear();

        setSelectedWeekDay();

        showToday();

        // One-element arrays let the anonymous listener change them, because captured locals must
        // be effectively final; each rebuild starts a new pair. needToScroll is true only while
        // the strip settles after a fling, so drags do not change the week. addition records
        // whether the extra 6 is currently added to the week-start position.
        final boolean[] needToScroll = {false};
        final boolean[] addition = {true};

        // Removing the old listener first leaves exactly one strip listener after repeated
        // rebuilds.
        recyclerView.removeOnScrollListener(calendarScrollListener);
        calendarScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    needToScroll[0] = true;
                } else {
                    needToScroll[0] = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
                // Works from the Sunday of the stored week, so a step of 7 days lands on the next
                // or previous Sunday.
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                if (dx != 0 && needToScroll[0]) {
                    // In English, a positive dx steps forward one week. Other languages mirror
                    // this, so a negative dx steps forward.
                    if (SPManager.getInstance(getContext()).getLanguage()
                            .equals(AppLanguage.English.getCode())) {
                        if (dx > 0) {
                            // While addition is true, a forward step adds 6 + 7 = 13 to the
                            // week-start position and clears addition; later forward steps add 7.
                            // The chosen position moves to the next Sunday: 738 (738 % 7 = 3)
                            // becomes 738 + 7 - 3 = 742, and 742 % 7 = 0.
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 6 + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            }
                            cal.add(Calendar.DAY_OF_MONTH, 7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(cal.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            // A backward step subtracts 7, or 13 when the extra 6 is present,
                            // which also sets addition back to true. The chosen position goes to
                            // the previous Sunday: 738 - 7 - 3 = 728.
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 6 - 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = true;
                            }
                            cal.add(Calendar.DAY_OF_MONTH, -7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(cal.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    } else {
                        // Same steps as the English branch with the sign of dx reversed.
                        if (dx < 0) {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 6 + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            }
                            cal.add(Calendar.DAY_OF_MONTH, 7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(cal.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 6 - 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = true;
                            }
                            cal.add(Calendar.DAY_OF_MONTH, -7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(cal.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    }

                    // Redraws the strip, snaps it to the new week, and scrolls the reservation
                    // list with firstOpen set so that scroll is not saved. scrollToPosition also
                    // stops the fling, which resets needToScroll through onScrollStateChanged.
                    calendarAdapter.notifyDataSetChanged();
                    rv.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
                    firstOpen = true;
                    hugimReservationsAdapter.scrollToClosestReservation(rvReservations);
                }
            }
        };
        recyclerView.addOnScrollListener(calendarScrollListener);
    }

    /**
     * Bolds the label whose index equals the chosen position % 7 and sets the others to regular.
     * For example, position 742 bolds index 0, Sunday.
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
     * Hides the reset link and its divider only when the stored date has today's year, month and
     * day; the time of day is ignored.
     */
    private void showToday() {
        int currYear, currMonth, currDay;
        int selectYear, selectMonth, selectDay;
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        Calendar cm = Calendar.getInstance(TimeZone.getDefault());
        cm.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());

        currYear = c.get(Calendar.YEAR);
        currMonth = c.get(Calendar.MONTH);
        currDay = c.get(Calendar.DAY_OF_MONTH);

        selectYear = cm.get(Calendar.YEAR);
        selectMonth = cm.get(Calendar.MONTH);
        selectDay = cm.get(Calendar.DAY_OF_MONTH);

        if (currYear == selectYear &&
                currMonth == selectMonth &&
                currDay == selectDay) {
            tvResetToToday.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToToday.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The click is rebound on every call. The dialog opens on the date stored at click time, since
     * the lambda reads it then.
     */
    private void setSelectedMonthYear() {
        tvSelectMonthYear.setText(DateTimeUtils.getMonthYearFromDate(getContext(),
                SelectedDateEventService.getInstance().getSelectedDateReservation()));
        tvSelectMonthYear.setOnClickListener(v -> {
            setDateToCalendarView(SelectedDateEventService.getInstance().getSelectedDateReservation());
            calendarDialog.show();
        });
    }

    /**
     * Wires the month dialog. A day tap stores that day, closes the dialog, hides the month picker
     * and calls onViewClickListener, which rebuilds the strip around the new date.
     */
    private void initCalendarDialogData(iOnViewClickListener onViewClickListener) {
        CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);

        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(view ->
                calendarDialog.dismiss());
        calendarDialog.setCancelable(true);
        lastSelectedDate = SelectedDateEventService.getInstance().SelectedDate;
        calendarView.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                // An OutOfDateRangeException from setDate is only printed; the date is stored and
                // the dialog closed either way.
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            SelectedDateEventService.getInstance().setSelectedDateReservation(lastSelectedDate);
            calendarDialog.dismiss();
            calendarView.setVisibilityToMonthView(View.GONE);
            onViewClickListener.onButtonsClick();
            hugimReservationsAdapter.scrollToClosestReservation(rvReservations);
        });
        // The listener's value goes straight to setVisibility of the back button, so it is a View
        // visibility constant.
        calendarView.setOnMonthVisibilityChangeListener(isMonthVisible ->
                calendarDialog.findViewById(R.id.calendar_back_dialog).
                        setVisibility(isMonthVisible));
        // Back closes the month picker and hides itself, leaving the day view showing.
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(view -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).
                    setVisibility(View.GONE);
        });

    }

    /**
     * Shows the given date in the dialog's calendar. A missing view or an out-of-range date is
     * printed and otherwise ignored.
     */
    private void setDateToCalendarView(Date visibleDate) {
        try {
            ((CalendarView) calendarDialog.findViewById(R.id.calendarView_custom_view))
                    .setDate(visibleDate);
        } catch (NullPointerException | OutOfDateRangeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on every return to the screen, including from the create or edit activity. It redraws
     * the switcher, reloads reservations and sets firstOpen so the list's next scroll is not
     * saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupChildSwitcher();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_OPEN_RESERVATIONS);

        mPresenter.getReservations(false);
        firstOpen = true;
    }

    @Override
    public void stopSwipeRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void performSwitchChild(int userId) {
        mPresenter.switchChild(getContext(), userId);
    }

    /**
     * Redraws the switcher and header title from the stored user info on the UI thread.
     */
    @Override
    public void successSwitchChild() {
        HandlerUtils.runOnUiThread(() -> setupChildSwitcher());
    }

    /**
     * Reads the stored user and sets the children list, the switch icon, its badge and the header
     * title. The icon shows only in the passenger role, with a non-empty parent contact list and a
     * child count other than one. Because that check already requires a non-empty children list,
     * the icon needs two or more children.
     */
    private void setupChildSwitcher() {
        HandlerUtils.runOnUiThread(() -> {
            UserInfo user = SPManager.getInstance(getContext())
                    .getUserInfo();
            if (user == null) {
                children = null;
                ivSwitchChild.setVisibility(View.GONE);
                headerTitle.setText(getContext().getResources().getString(R.string.activities_));
                return;
            } else {
                children = user.getChildrens();
            }

            boolean isPassengerRole = SPManager.getInstance(getContext()).getActiveRoleId() == RoleType.Passenger.getValue();
            boolean hasParentContact = user.getChildrens() != null && !user.getChildrens().isEmpty() &&
                    user.getParentInfo().getParentContacts() != null &&
                    !user.getParentInfo().getParentContacts().isEmpty();
            boolean hasSingleChild = user.getChildrens() != null && user.getChildrens().size() == 1;
            ivSwitchChild.setVisibility(isPassengerRole && hasParentContact && !hasSingleChild ? View.VISIBLE : View.GONE);
            // In the passenger role with parent contacts, the title adds the current member's
            // first name, after the label in English and before it otherwise.
            if (isPassengerRole && hasParentContact) {
                if (SPManager.getInstance(getContext()).getLanguage()
                        .equals(AppLanguage.English.getCode())) {
                    headerTitle.setText(getContext().getResources().getString(R.string.activities_) + " - " + SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getFirstName());
                } else {
                    headerTitle.setText(SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getFirstName() + " - " + getContext().getResources().getString(R.string.activities_));
                }
            } else {
                headerTitle.setText(getContext().getResources().getString(R.string.activities_));
            }
            // When children is null, setBadgeValue is skipped and the badge is left unchanged.
            if (children != null) {
                ivSwitchChild.setBadgeValue(children.size());
            }
        });

    }

    /**
     * A new sheet is built on each open, so it lists the children field as it stands at that
     * moment.
     */
    private void showDialogSwitchPassenger() {
        initDialogSelectChildren();
        childSelectedBottomDialog.show();
    }

    /**
     * Posted to the UI thread because it changes views. An empty response shows the "no
     * reservations" text and clears the adapter's items.
     */
    @Override
    public void setReservationList(ReservationListResponse reservationListResponse) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reservationListResponse.getReservations().size() == 0) {
                    // The read-only flag, presenter and scroll listener keep whatever the last
                    // non-empty response set.
                    tvNoReservations.setVisibility(View.VISIBLE);
                    hugimReservationsAdapter.setItemsReservations(reservationListResponse.getReservations());
                } else {
                    tvNoReservations.setVisibility(View.GONE);
                    hugimReservationsAdapter.setItemsReservations(reservationListResponse.getReservations());
                    // Reservations are editable only when the response is not marked read-only.
                    hugimReservationsAdapter.setEditableReservations(!reservationListResponse.getReadonly());

                    hugimReservationsAdapter.setItemsReservations(reservationListResponse.getReservations());
                    hugimReservationsAdapter.setHugimPresenter(mPresenter);
                    hugimReservationsAdapter.scrollToClosestReservation(rvReservations);

                    // The listener is replaced on every non-empty response. It skips the
                    // first scroll after firstOpen, then records the first completely visible
                    // item.
                    rvReservations.removeOnScrollListener(reservationsScrollListener);
                    reservationsScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Callers set firstOpen right before calling
                            // scrollToClosestReservation, so the first callback after such a call
                            // only clears the flag and saves no position.
                            if (!firstOpen) {
                                super.onScrolled(recyclerView, dx, dy);
                                // The cast requires rvReservations to use a LinearLayoutManager.
                                // NO_POSITION, returned when no item is fully visible, is ignored.
                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int position = manager.findFirstCompletelyVisibleItemPosition();
                                if (position != RecyclerView.NO_POSITION)
                                    hugimReservationsAdapter.setFirstPosition(position);
                            } else {
                                firstOpen = false;
                            }
                        }
                    };
                    rvReservations.addOnScrollListener(reservationsScrollListener);
                }
            }
        });
    }


    /**
     * If the fragment is detached, getContext() returns null; requireNonNull throws and the catch
     * prints it, so nothing opens.
     */
    private void openCreateReservation() {
        try {
            Context context = getContext();
            Objects.requireNonNull(context);
            context.startActivity(CreateHugimReservationActivity.newIntent(getContext()));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Same null handling as openCreateReservation, with the reservation passed into the edit
     * intent.
     */
    private void openEditReservation(Reservation i_reservation) {
        try {
            Context context = getContext();
            Objects.requireNonNull(context);
            context.startActivity(CreateHugimReservationActivity.newIntentEditReservation(getContext(), i_reservation));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Back and outside touches cannot close this dialog, only its buttons. Yes logs the event,
     * asks the presenter to delete by id, then closes.
     */
    private void openDialogDeleteReservation(Reservation i_reservation) {
        final Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
        dialog.setContentView(R.layout.base_dialog);
        dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_delete_reservation));
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
        ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));

        dialog.findViewById(R.id.positive_button).setOnClickListener((view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_DELETE);
            mPresenter.deleteReservation(i_reservation.getId());
            dialog.dismiss();
        }));
        dialog.findViewById(R.id.negative_button).setOnClickListener((view -> {
            dialog.dismiss();
        }));
        dialog.show();

    }

    /**
     * Shows the error dialog for the given string resource on the UI thread.
     */
    @Override
    public void showErrorMessagePopUp(int textId) {
        HandlerUtils.runOnUiThread(() -> {
            DialogUtils.dialogErrorMessage(getContext(), textId, null);
        });
    }

    /**
     * Casts the context to Activity for its inflater, so the fragment must be hosted in an
     * Activity. The icon sits left of the title in English and right of it otherwise.
     */
    private void initDialogSelectChildren() {
        childSelectedBottomDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View childSelectedBottomDialogLayout = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.layout_bottom_dialog_when_reservation, null);

        TextView tvTitleWhen = childSelectedBottomDialogLayout.findViewById(R.id.tv_title_when);
        tvTitleWhen.setText(getContext().getResources().getText(R.string.my_children));
        if (SPManager.getInstance(getContext()).getLanguage()
                .equals(AppLanguage.English.getCode())) {
            tvTitleWhen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passenger_switch_child, 0, 0, 0);
        } else {
            tvTitleWhen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_passenger_switch_child, 0);
        }

        childSelectedBottomDialog.setContentView(childSelectedBottomDialogLayout);
        childSelectedBottomDialog.setCancelable(true);

        rvChildren = childSelectedBottomDialog.findViewById(R.id.rv_when);

        // The adapter reads the children field, and a tapped row passes its child to
        // onChildrenSelectedListener.
        childSelectedAdapter = new GeneralAdapter<>(children,

                (parent, viewType) -> new HugimSelectChildViewHolder<>(((Activity) getContext()).getLayoutInflater(),
                        parent,
                        R.layout.layout_item_when,
                        (model, position) -> {
                            onChildrenSelectedListener(model);
                        }));
        rvChildren.setAdapter(childSelectedAdapter);
        // black navigation bar under the bottom sheet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(childSelectedBottomDialog);
        }
    }

    /**
     * Closes the sheet first. A tapped child whose id equals the stored member's id does nothing
     * more; any other child starts a switch.
     */
    private void onChildrenSelectedListener(Children children) {
        childSelectedBottomDialog.dismiss();
        if (SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getMemberId() != children.getId()) {
            performSwitchChild(children.getId());
        }
    }

    /**
     * Closes the month dialog if it is still showing before the view is destroyed. The next
     * onCreateView builds a new dialog.
     */
    @Override
    public void onDestroyView() {
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }
        super.onDestroyView();
    }
}
