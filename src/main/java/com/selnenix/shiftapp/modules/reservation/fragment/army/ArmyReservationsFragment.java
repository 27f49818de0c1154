/*
 * Shows the user's army reservations in a list under a one-week calendar strip, a month/year
 * header that opens a month calendar dialog, and a link that jumps back to today. The shared state
 * is the selected reservation date held in the SelectedDateEventService singleton. A tap on a
 * strip day, a fling of the strip, a pick in the dialog, the reset link and scrolling the list
 * each write that date and then rebuild or refresh the strip from it. The presenter loads
 * reservations on resume or pull-to-refresh and hands them back through setReservationList, which
 * updates the views on the UI thread. onCreateView must assign the header views before
 * initCalendar runs, because horizontalCalendar writes to them at once.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.army;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.adapter.ReservationArmyViewHolder;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.response.reservation.army.ReservationArmyListResponse;
import com.selnenix.shiftapp.modules.reservation.activity.army.ArmyReservationActivity;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservation;
import com.selnenix.shiftapp.modules.reservation.mvpview.army.IArmyReservationsMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.army.ArmyReservationsPresenter;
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
import java.util.Objects;
import java.util.TimeZone;

public class ArmyReservationsFragment extends BaseFragment<ArmyReservationsPresenter> implements IArmyReservationsMvpView {

    private TextView tvSelectMonthYear;
    private TextView headerTitle;
    private TextView tvResetToToday;
    private RecyclerView recyclerView;
    private CalendarAdapter calendarAdapter;
    private RecyclerView rvReservations;
    private TextView tvNoReservations;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView ivAddReservation;
    /**
     * Date last picked in the month dialog. It starts as the shared selected date when the dialog
     * is wired up.
     */
    private Date lastSelectedDate;
    /**
     * Month calendar dialog. It is built once in initCalendar, shown from the month/year header
     * and closed in onDestroyView.
     */
    private Dialog calendarDialog;
    /**
     * Seven weekday labels, indexed so that index 0 is Sunday. setSelectedWeekDay bolds the label
     * at chooseDayPosition % 7.
     */
    private List<TextView> weekDays = new ArrayList<>();
    /**
     * Package-private adapter for reservations. The calendar callbacks read its items when they
     * scroll the list to the closest reservation.
     */
    GeneralAdapter<ArmyReservation> reservationAdapter;
    private View divider;
    /**
     * While true, the next onScrolled of the reservation list only clears this flag and does not
     * move the selected date. The calendar paths set it just before they call
     * scrollToClosestReservation, so that programmatic scroll is not mistaken for a user scroll.
     */
    boolean firstOpen = true;
    /**
     * Kept so horizontalCalendar can remove the previous strip listener before adding a new one.
     * Without this, every rebuild would stack another listener.
     */
    private RecyclerView.OnScrollListener calendarScrollListener;
    /**
     * Kept so setReservationList can remove the previous list listener before adding a new one for
     * each non-empty response.
     */
    private RecyclerView.OnScrollListener reservationsScrollListener;


    public ArmyReservationsFragment() {
        // Requires empty public constructor
    }

    /**
     * Takes no arguments. Reservations and the selected date come from the presenter and the
     * shared date service, not from a bundle.
     */
    public static ArmyReservationsFragment newInstance() {
        return new ArmyReservationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in order. The header, month/year, divider and reset views are looked
        // up before initCalendar, because initCalendar calls horizontalCalendar, which sets their
        // text and visibility.
        View root = inflater.inflate(R.layout.fragment_reservation_army, container, false);
        bigHeader(root.findViewById(R.id.l_main_header), root.findViewById(R.id.l_header));
        setProgressLayoutMarginTop();
        root.findViewById(R.id.iv_filter_ride_list).setVisibility(View.GONE);
        root.findViewById(R.id.iv_switch_child_ride_list).setVisibility(View.GONE);
        headerTitle = root.findViewById(R.id.tv_header_title);
        headerTitle.setText(getContext().getResources().getString(R.string.my_reservation));
        tvSelectMonthYear = root.findViewById(R.id.tv_selected_month_year);
        divider = root.findViewById(R.id.divider);
        tvResetToToday = root.findViewById(R.id.tv_reset_to_today);
        // Reset sets the shared date to now. It then builds a fresh adapter so horizontalCalendar
        // recomputes every position around today, and scrolls the list to the closest reservation.
        tvResetToToday.setOnClickListener(view -> {
            SelectedDateEventService.getInstance().setSelectedDateReservation(Calendar.getInstance(TimeZone.getDefault()).getTime());
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
            firstOpen = true;
            ReservationArmyViewHolder.scrollToClosestReservation(rvReservations,reservationAdapter.getItems());
        });
        // The strip and dialog are built here, before rvReservations and reservationAdapter exist.
        // Their listeners read those fields only when the user acts, and by then the fields are
        // assigned.
        initCalendar(root);
        rvReservations = root.findViewById(R.id.rv_reservation);
        tvNoReservations = root.findViewById(R.id.tv_no_reservations);
        swipeRefreshLayout = root.findViewById(R.id.swipeToRefresh_reservation);
        // Pull-to-refresh asks with true and onResume asks with false. The spinner stops in
        // setReservationList.
        swipeRefreshLayout.setOnRefreshListener(() -> mPresenter.getReservationList(true));
        root.findViewById(R.id.iv_add_reservation).setOnClickListener(view -> openCreateReservation());
        // Each row holder gets three callbacks: delete asks for confirmation first, edit opens the
        // reservation screen, and the third rebinds the tapped row by notifying its position.
        reservationAdapter = new GeneralAdapter<>(new ArrayList<>(), (parent, viewType) -> new ReservationArmyViewHolder(
                getLayoutInflater(), parent, (reservation, position) -> openDialogDeleteReservation(reservation),
                ((reservation, position) -> openEditReservation(reservation)), ((reservation, position) -> reservationAdapter.notifyItemChanged(position))));
        rvReservations.setAdapter(reservationAdapter);
        // Same view as the add button wired above. setReservationList greys it out and disables
        // clicks when the response is read-only.
        ivAddReservation = root.findViewById(R.id.iv_add_reservation);
        return root;
    }


    /**
     * Rebuilds the strip around the shared selected date. The list's scroll listener calls it
     * after it moves that date to the first fully visible reservation.
     */
    public void dateChooseOnListScroll(){
        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);
        horizontalCalendar();
    }



    private void initCalendar(View view) {
        // The content view must be set before initCalendarDialogData, which looks up the calendar,
        // cancel and back views inside this dialog.
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        // Runs after a day is picked in the dialog. It rebuilds the strip around the new shared
        // date and sets firstOpen so the list's follow-up scroll is ignored.
        initCalendarDialogData(()->{
            firstOpen = true;
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();

        });
        recyclerView = view.findViewById(R.id.rv_calendar);
        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);
        // Filled from the current view, in Sunday-to-Saturday order. That order must match the days_2 array
        // and position % 7 in the strip, where index 0 is Sunday.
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
        // Fills the strip and selects the shared date once the weekday labels exist, so the first
        // bolding has labels to style.
        horizontalCalendar();
    }


    /**
     * Returns a new adapter with no days. horizontalCalendar must run afterwards to give it days
     * and positions.
     */
    private CalendarAdapter getCalendarAdapter() {
        return new CalendarAdapter(getContext(), new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer model, int position) {
                // A tap moves the shared date by the distance between the tapped cell and the
                // chosen cell. For example, chosen 733 and tapped 736 moves the date 3 days
                // forward. Tapped 730 moves it 3 days back.
                Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
                mCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
                mCalendar.add(Calendar.DATE, position - calendarAdapter.getChooseDayPosition());
                SelectedDateEventService.getInstance().setSelectedDateReservation(mCalendar.getTime());
                calendarAdapter.setChooseDayPosition(position);
                calendarAdapter.notifyDataSetChanged();
                setSelectedMonthYear();
                setSelectedWeekDay();
                showToday();
                firstOpen = true;
                // firstOpen is set just above, so the scroll this call causes does not push a date
                // back from the list.
                ReservationArmyViewHolder.scrollToClosestReservation(rvReservations,reservationAdapter.getItems());
            }
        });
    }

    private void horizontalCalendar() {


        // The window starts two years before the selected date and is moved to that week's Sunday,
        // so index 0 is a Sunday and position % 7 gives the weekday. It spans 365 * 5 = 1825 days,
        // which puts the selected date near index 730.
        Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
        mCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
        mCalendar.add(Calendar.YEAR, -2);
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < 365 * 5; i++) {
            days.add(mCalendar.get(Calendar.DAY_OF_MONTH));
            Calendar mUpdateCalendar = Calendar.getInstance(TimeZone.getDefault());
            Calendar mUpdateCalendarLocal = Calendar.getInstance(TimeZone.getDefault());
            mUpdateCalendarLocal.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
            Calendar mUpdateCalendarWeek = Calendar.getInstance(TimeZone.getDefault());
            mUpdateCalendarWeek.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
            mUpdateCalendarWeek.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            // Marks today's cell. If today falls outside the five-year window,
            // setCurrentDayPosition is not called and the adapter keeps its previous value.
            if ((mCalendar.get(Calendar.YEAR) == mUpdateCalendar.get(Calendar.YEAR)) &&
                    (mCalendar.get(Calendar.MONTH) == mUpdateCalendar.get(Calendar.MONTH)) &&
                    (mCalendar.get(Calendar.DAY_OF_MONTH) == mUpdateCalendar.get(Calendar.DAY_OF_MONTH)))
                calendarAdapter.setCurrentDayPosition(i);
            // The cell equal to the shared selected date becomes the chosen day.
            if ((mCalendar.get(Calendar.YEAR) == mUpdateCalendarLocal.get(Calendar.YEAR)) &&
                    (mCalendar.get(Calendar.MONTH) == mUpdateCalendarLocal.get(Calendar.MONTH)) &&
                    (mCalendar.get(Calendar.DAY_OF_MONTH) == mUpdateCalendarLocal.get(Calendar.DAY_OF_MONTH)))
                calendarAdapter.setChooseDayPosition(i);
            // The Sunday of the selected date's week becomes the scroll target. For example, a
            // selected Thursday at 732 gives a start of 728.
            if ((mCalendar.get(Calendar.YEAR) == mUpdateCalendarWeek.get(Calendar.YEAR)) &&
                    (mCalendar.get(Calendar.MONTH) == mUpdateCalendarWeek.get(Calendar.MONTH)) &&
                    (mCalendar.get(Calendar.DAY_OF_MONTH) == mUpdateCalendarWeek.get(Calendar.DAY_OF_MONTH)))
                calendarAdapter.setShowStartWeekPosition(i);
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);

        }
        calendarAdapter.setDays(days);
        calendarAdapter.notifyDataSetChanged();
        // Brings the selected week into view, then updates the header, the bold weekday and the
        // reset link from the same shared date.
        recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
        setSelectedMonthYear();
        setSelectedWeekDay();
        showToday();
        // Single-element arrays so the anonymous listener can change them. They are new on each
        // call and discarded with the listener it replaces.
        boolean[] needToScroll = {false};
        boolean[] addition = {true};
        // The scroll listener is replaced on every call to this method.
        if (calendarScrollListener != null) recyclerView.removeOnScrollListener(calendarScrollListener);
        recyclerView.addOnScrollListener(calendarScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a fling (settling) enables the week jump. Drag, idle and the idle state
                // that follows scrollToPosition all clear it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    needToScroll[0] = true;
                } else {
                    needToScroll[0] = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                // Reacts only to horizontal movement during a fling. scrollToPosition below stops
                // the scroll, which clears needToScroll, so one fling moves exactly one week.
                if (dx != 0 && needToScroll[0]) {
                    // In English, positive dx means forward. In other languages the direction is
                    // mirrored and negative dx means forward.
                    if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                        if (dx > 0) {
                            if (addition[0]) {
                                // addition records whether the stored start is the week's Sunday
                                // (true) or its Saturday (false). Going forward from Sunday 728,
                                // +13 gives 741, the Saturday of the next week (735 to 741). Later
                                // forward steps add 7.
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                // Moves the chosen cell to the next week's Sunday. For example,
                                // 733 (733 % 7 = 5) becomes 733 + 7 - 5 = 735.
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                            }
                            // The shared date was moved to its week's Sunday above, so adding one
                            // week lands on the same Sunday as the new chosen cell.
                            calendar.add(Calendar.WEEK_OF_YEAR, 1);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(calendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if (addition[0]) {
                                // Going back from a Sunday start subtracts 7, for example 728 to
                                // 721. A Saturday start subtracts 13 instead, for example 748 to
                                // 735, and goes back to Sunday mode.
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                // Moves the chosen cell to the previous week's Sunday. For
                                // example, 733 becomes 733 - 7 - 5 = 721.
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);

                            } else {

                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);
                                addition[0] = true;
                            }
                            calendar.add(Calendar.WEEK_OF_YEAR, -1);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(calendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }

                    } else {
                        // Same week steps as above with the direction reversed: negative dx moves
                        // forward here.
                        if (dx < 0) {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - calendarAdapter.getChooseDayPosition() % 7);
                            }
                            calendar.add(Calendar.WEEK_OF_YEAR, 1);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(calendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);

                            } else {

                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - calendarAdapter.getChooseDayPosition() % 7);
                                addition[0] = true;
                            }
                            calendar.add(Calendar.WEEK_OF_YEAR, -1);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(calendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    }
                    // Redraws the strip with the new chosen cell and start, then scrolls the list
                    // to match the new week.
                    calendarAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
                    firstOpen = true;
                    ReservationArmyViewHolder.scrollToClosestReservation(rvReservations,reservationAdapter.getItems());
                }

            }
        });
    }


    /**
     * Bolds the label whose index equals chosenCell % 7, which is correct only because index 0 of
     * the strip is a Sunday. All other labels get the regular font.
     */
    private void setSelectedWeekDay() {
        for (int i = 0; i < weekDays.size(); i++) {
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
     * Compares year, month and day of now against the shared date. The reset link and its divider
     * show only when they differ.
     */
    private void showToday() {
        Calendar calendarOne = Calendar.getInstance(TimeZone.getDefault());
        Calendar calendarTwo = Calendar.getInstance(TimeZone.getDefault());
        calendarTwo.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
        if ((calendarOne.get(Calendar.YEAR) == calendarTwo.get(Calendar.YEAR)) && (calendarOne.get(Calendar.MONTH) == calendarTwo.get(Calendar.MONTH)) && (calendarOne.get(Calendar.DATE) == calendarTwo.get(Calendar.DATE))) {
            tvResetToToday.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToToday.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the header text and re-registers its click. Each click syncs the dialog calendar to the
     * current shared date before showing it.
     */
    private void setSelectedMonthYear() {
        tvSelectMonthYear.setText(DateTimeUtils.getMonthYearFromDate(getContext(), SelectedDateEventService.getInstance().getSelectedDateReservation()));
        tvSelectMonthYear.setOnClickListener(view -> {
            setDateToCalendarView(SelectedDateEventService.getInstance().getSelectedDateReservation());
            calendarDialog.show();
        });
    }

    /**
     * Wires the dialog's calendar, cancel and back views. The listener runs after a day is picked.
     */
    private void initCalendarDialogData(iOnViewClickListener listener) {
        CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(view -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);
        lastSelectedDate = SelectedDateEventService.getInstance().getSelectedDateReservation();
        calendarView.setOnDayClickListener(day -> {
            lastSelectedDate = new Date();
            // The picked day becomes the shared date. An out-of-range day is only logged, and the
            // shared date is still set.
            lastSelectedDate = day.getCalendar().getTime();
            try {
                calendarView.setDate(day.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            SelectedDateEventService.getInstance().setSelectedDateReservation(lastSelectedDate);
            calendarDialog.dismiss();
            // Closes the month view before the next open. The listener then rebuilds the strip,
            // and the list scrolls to the closest reservation.
            calendarView.setVisibilityToMonthView(View.GONE);
            listener.onButtonsClick();
            ReservationArmyViewHolder.scrollToClosestReservation(rvReservations,reservationAdapter.getItems());

        });

        // The back button is visible exactly while the calendar's month view is. Pressing back
        // hides both.
        calendarView.setOnMonthVisibilityChangeListener(
                (visibility) -> calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(view -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    /**
     * Syncs the dialog calendar to a date. A missing view or an out-of-range date is logged and
     * the calendar keeps its old date.
     */
    private void setDateToCalendarView(Date date) {
        try {
            ((CalendarView) calendarDialog.findViewById(R.id.calendarView_custom_view)).setDate(date);
        } catch (NullPointerException | OutOfDateRangeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the open event and reloads the list on each resume. firstOpen is reset so the scroll
     * after the load is not read as a user scroll.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_OPEN_RESERVATIONS);
        mPresenter.getReservationList(false);
        firstOpen = true;
    }

    @Override
    public void setReservationList(ReservationArmyListResponse response) {
        // The response may arrive off the UI thread, so all view changes run on it. The refresh
        // spinner always stops first.
        getActivity().runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            // A read-only response greys out the add button and disables its clicks. Otherwise the
            // button shows the app color and is clickable.
            ivAddReservation.setBackground(tvNoReservations.getContext().getDrawable(
                    response.getReadonly() ? R.drawable.background_circle_gray_color : R.drawable.background_circle_app_color));
            ivAddReservation.setClickable(!response.getReadonly());
            // A null or empty list shows the empty text and hides the list. The adapter keeps its
            // previous items and no listener is added.
            if (response.getReservations() != null && !response.getReservations().isEmpty()) {
                // Expanded rows are collapsed before the new items are bound.
                ReservationArmyViewHolder.hideAllExpandedItems();
                reservationAdapter.setItems(response.getReservations());
                setVisibilityToRvReservations(true);
                ReservationArmyViewHolder.scrollToClosestReservation(rvReservations,reservationAdapter.getItems());
                // The listener is replaced on each non-empty response.
                if (reservationsScrollListener != null) rvReservations.removeOnScrollListener(reservationsScrollListener);
                rvReservations.addOnScrollListener(reservationsScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // Later user scrolls move the shared date to the date of the first fully
                        // visible reservation and rebuild the strip. The first scroll after
                        // firstOpen only clears the flag.
                        if (!firstOpen) {
                            super.onScrolled(recyclerView, dx, dy);
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // NO_POSITION means no row is fully visible, so the date is left
                            // unchanged.
                            int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            if (position == RecyclerView.NO_POSITION) return;
                            // Converts the reservation's date through the DateTimeBaseFormat kind
                            // and parses it back with the ShortDateAudit kind to get the Date that
                            // is stored.
                            SelectedDateEventService.getInstance().setSelectedDateReservation(
                                    DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(
                                            (reservationAdapter.getItems().get(position).getDate()), Common.DateFormatKinds.DateTimeBaseFormat), Common.DateFormatKinds.ShortDateAudit));
                            dateChooseOnListScroll();
                        }
                        else{
                            firstOpen = false;
                        }

                    }
                });
            } else setVisibilityToRvReservations(false);
        });
    }


    /**
     * If the fragment is detached, getContext() is null. requireNonNull throws, the exception is
     * logged and nothing opens.
     */
    private void openCreateReservation() {
        try {
            Objects.requireNonNull(getContext()).startActivity(ArmyReservationActivity.newIntent(getContext()));
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    /**
     * Opens the reservation screen with the reservation passed in. A detached fragment is handled
     * as in openCreateReservation.
     */
    private void openEditReservation(ArmyReservation reservation) {
        try {
            Objects.requireNonNull(getContext()).startActivity(ArmyReservationActivity.newIntent(getContext(), reservation));
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }


    /**
     * Shows exactly one of the list and the empty text.
     */
    private void setVisibilityToRvReservations(boolean isVisible) {
        tvNoReservations.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        rvReservations.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessagePopUp(int message) {
        // Posts the error dialog to the UI thread, because presenter callbacks may come from
        // another thread.
        HandlerUtils.runOnUiThread(() -> DialogUtils.dialogErrorMessage(getContext(), message, null));
    }

    /**
     * The confirmation cannot be dismissed by back or an outside touch, so only Yes or No closes
     * it. Yes asks the presenter to delete by id before closing.
     */
    private void openDialogDeleteReservation(ArmyReservation reservation) {
        Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
        dialog.setContentView(R.layout.base_dialog);
        dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_delete_reservation));
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
        ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
        dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
            mPresenter.deleteReservation(reservation.getId());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.negative_button).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // Closes the month dialog if it is open, so it does not stay on screen after the
        // fragment's view is gone.
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }
        super.onDestroyView();
    }
}
