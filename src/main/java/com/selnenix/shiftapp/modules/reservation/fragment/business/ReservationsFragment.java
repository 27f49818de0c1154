/*
 * Shows a business user's reservations under a horizontal week-strip calendar, with both tied to
 * one selected date held by SelectedDateEventService. The presenter loads the list on resume and
 * on swipe-to-refresh, and setReservationsListToView fills the adapter, switches the empty state
 * and re-attaches the list scroll listener. Tapping a strip day, flinging the strip, picking a day
 * in the month dialog or pressing reset writes the shared date, rebuilds or updates the strip, and
 * refreshes the month label, bold weekday and reset button. Each of these then calls
 * scrollToClosestReservation after setting firstOpen, so ReservationsScrollListener ignores the
 * scroll that call causes.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.business;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.general.header_calendar.CalendarAdapter;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.response.reservation.ReservationListResponse;
import com.selnenix.shiftapp.modules.reservation.activity.business.CreateReservationActivity;
import com.selnenix.shiftapp.modules.reservation.adapter.business.ReservationsAdapter;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.mvpview.business.IReservationsMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.business.ReservationsPresenter;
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

public class ReservationsFragment extends BaseFragment<ReservationsPresenter> implements IReservationsMvpView{

    private RecyclerView rvReservations;
    private TextView tvNoReservations;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Package-private so ReservationsScrollListener can pass it the first visible row.
     */
    ReservationsAdapter reservationsAdapter;
    private TextView headerTitle;
    private ImageView ivAddReservation;
    private RecyclerView recyclerView;
    /**
     * Seven weekday headers, Sunday first; index i matches strip position % 7 because the strip
     * starts on a Sunday.
     */
    private List<TextView> weekDays = new ArrayList<>();
    private TextView tvSelectMonthYear;
    private View divider;
    /**
     * Day last picked in the month dialog, then copied into the shared selected date.
     */
    private Date lastSelectedDate;
    private Dialog calendarDialog;
    private TextView tvResetToToday;
    private CalendarAdapter calendarAdapter;
    /**
     * Kept so horizontalCalendar can remove the previous listener before adding a new one;
     * otherwise listeners would stack and each fling would be handled several times.
     */
    private RecyclerView.OnScrollListener calendarScrollListener;
    private RecyclerView.OnScrollListener reservationsScrollListener;

    /**
     * Package-private flag read and cleared by ReservationsScrollListener. Setting it true makes
     * that listener skip the next scroll event instead of recording a position.
     */
    boolean firstOpen = true;


    public static ReservationsFragment newInstance() { return new ReservationsFragment(); }


    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation, container, false);
        ConstraintLayout headerConstraint = view.findViewById(R.id.l_header);
        ConstraintLayout mainHeaderConstraint = view.findViewById(R.id.l_main_header);
        bigHeader(mainHeaderConstraint, headerConstraint);
        setProgressLayoutMarginTop();
        view.findViewById(R.id.iv_filter_ride_list).setVisibility(View.GONE);
        view.findViewById(R.id.iv_switch_child_ride_list).setVisibility(View.GONE);
        headerTitle = view.findViewById(R.id.tv_header_title);
        headerTitle.setText(getContext().getResources().getString(R.string.my_reservation));
        tvSelectMonthYear = view.findViewById(R.id.tv_selected_month_year);
        divider = view.findViewById(R.id.divider);
        tvResetToToday = view.findViewById(R.id.tv_reset_to_today);
        // Reset jumps the shared date to now and builds a fresh strip around it.
        tvResetToToday.setOnClickListener(v -> {
            SelectedDateEventService.getInstance().setSelectedDateReservation(Calendar.getInstance(TimeZone.getDefault()).getTime());
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
            firstOpen = true;
            reservationsAdapter.scrollToClosestReservation(rvReservations);

        });

        // tvResetToToday and divider must already be found here, because initCalendar ends in
        // horizontalCalendar, which calls showToday and uses both views.
        initCalendar(view);
        rvReservations = view.findViewById(R.id.rv_reservation);
        tvNoReservations = view.findViewById(R.id.tv_no_reservations);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh_reservation);
        swipeRefreshLayout.setOnRefreshListener(() -> {
        // Swipe passes true to the presenter, while onResume passes false.
        mPresenter.getReservationsList(true);
        });
        view.findViewById(R.id.iv_add_reservation).setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_CREATE);
            openCreateReservation();
        });
        reservationsAdapter = new ReservationsAdapter(new ReservationsAdapter.iOnItemClickListener() {
            @Override
            public void onEditClick(Reservation reservation) { openEditReservation(reservation);}

            @Override
            public void onDeleteClick(Reservation reservation) { openDialogDeleteReservation(reservation);}
        });
        rvReservations.setAdapter(reservationsAdapter);
        // Same view that got the click listener above; setReservationsListToView grays it out and
        // makes it unclickable when the response is read-only.
        ivAddReservation = view.findViewById(R.id.iv_add_reservation);

        return view;
    }

    /**
     * Rebuilds the strip from the current shared date, the same three steps that reset uses,
     * without moving the reservation list.
     */
    @Override
    public void dateChooseOnListScroll() {
        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);
        horizontalCalendar();
    }

    private void initCalendar (View view) {
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        // This callback runs after a day is picked in the dialog and rebuilds the strip around the
        // new shared date.
        initCalendarDialogData(()->{
            firstOpen = true;
            calendarAdapter = getCalendarAdapter();
            recyclerView.setAdapter(calendarAdapter);
            horizontalCalendar();
        });
        recyclerView = view.findViewById(R.id.rv_calendar);
        calendarAdapter = getCalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);
        // The field outlives the view, so clearing it stops a recreated view from appending a
        // second set of seven headers.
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
            // Labels come from R.array.days_2 by index, so that array needs at least seven entries
            // in Sunday-first order.
            weekDays.get(i).setText(getContext().getResources().getStringArray(R.array.days_2)[i]);
        }
        horizontalCalendar();
    }

    /**
     * Each call makes a new adapter whose click handler reads the calendarAdapter field, so
     * callers must store the result in that field and set it on the strip. A tap moves the shared
     * date by the distance from the chosen position: chosen at 730 and tapped 733 gives offset 3,
     * three days later.
     */
    private CalendarAdapter getCalendarAdapter() {
        return new CalendarAdapter(getContext(), new OnItemClickListener<Integer>() {
                    @Override
                    public void onItemClick(Integer element, int position) {
                        Calendar c = Calendar.getInstance(TimeZone.getDefault());
                        c.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
                        // Offset is taken before the chosen position is updated two lines below.
                        int offset = position - calendarAdapter.getChooseDayPosition();
                        c.add(Calendar.DATE, offset);
                        SelectedDateEventService.getInstance().setSelectedDateReservation(c.getTime());
                        calendarAdapter.setChooseDayPosition(position);
                        calendarAdapter.notifyDataSetChanged();
                        setSelectedMonthYear();
                        setSelectedWeekDay();
                        showToday();
                        firstOpen = true;
                        reservationsAdapter.scrollToClosestReservation(rvReservations);
                    }
                });
    }

    /**
     * Builds 1825 day-of-month numbers, about five years, starting at a Sunday near two years
     * before the selected date. Which Sunday it lands on follows Calendar's week rules for the
     * default locale. Position i is start plus i days, so i % 7 is the weekday, with 0 as Sunday.
     * A selected Wednesday at 731 gives 731 % 7 = 3. The loop also records the positions of today,
     * the selected day and the Sunday that starts the selected week.
     */
    private void horizontalCalendar() {
        Calendar currentCalendar = Calendar.getInstance(TimeZone.getDefault());
        currentCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
        currentCalendar.add(Calendar.YEAR, -2);
        currentCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < 1825; i++) {
            days.add(currentCalendar.get(Calendar.DAY_OF_MONTH));
            Calendar realCalendar = Calendar.getInstance(TimeZone.getDefault());
            Calendar chooseCalendar = Calendar.getInstance(TimeZone.getDefault());
            chooseCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
            Calendar startWeekCalendar = Calendar.getInstance(TimeZone.getDefault());
            startWeekCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
            startWeekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            if(currentCalendar.get(Calendar.YEAR) == realCalendar.get(Calendar.YEAR) &&
                    currentCalendar.get(Calendar.MONTH) == realCalendar.get(Calendar.MONTH) &&
                    currentCalendar.get(Calendar.DAY_OF_MONTH) == realCalendar.get(Calendar.DAY_OF_MONTH)) {
                // If today falls outside the five-year range, this is never called and the
                // current-day position is not updated here.
                calendarAdapter.setCurrentDayPosition(i);
            }
            if(currentCalendar.get(Calendar.YEAR) == chooseCalendar.get(Calendar.YEAR) &&
                    currentCalendar.get(Calendar.MONTH) == chooseCalendar.get(Calendar.MONTH) &&
                    currentCalendar.get(Calendar.DAY_OF_MONTH) == chooseCalendar.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setChooseDayPosition(i);
            }
            if(currentCalendar.get(Calendar.YEAR) == startWeekCalendar.get(Calendar.YEAR) &&
                    currentCalendar.get(Calendar.MONTH) == startWeekCalendar.get(Calendar.MONTH) &&
                    currentCalendar.get(Calendar.DAY_OF_MONTH) == startWeekCalendar.get(Calendar.DAY_OF_MONTH)) {
                calendarAdapter.setShowStartWeekPosition(i);
            }
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendarAdapter.setDays(days);
        calendarAdapter.notifyDataSetChanged();
        // Brings the first day of the selected week into view.
        recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
        setSelectedMonthYear();
        setSelectedWeekDay();
        showToday();
        // One-element arrays let the anonymous listener change these values across events.
        // needToScroll is true only while a fling settles. addition is true when the stored start
        // position is a Sunday and false when it is a Saturday.
        final boolean[] needToScroll = {false};
        final boolean[] addition = {true};
        if (calendarScrollListener != null) {
            recyclerView.removeOnScrollListener(calendarScrollListener);
        }
        calendarScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settling phase of a fling steps the week; the idle and dragging states
                // clear the flag, so a plain drag never changes the date.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    needToScroll[0] = true;
                } else {
                    needToScroll[0] = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Rebuilt from the shared date on every event and snapped to its week's Sunday, so
                // each step stores that Sunday plus or minus seven days.
                Calendar currentCalendar = Calendar.getInstance(TimeZone.getDefault());
                currentCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
                currentCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                if (dx != 0 && needToScroll[0]) {
                    // In English a positive dx moves forward a week; in every other language the
                    // direction is mirrored and a negative dx moves forward.
                    if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                        if (dx > 0) {
                            if (addition[0]) {
                                // Moving from a Sunday index, +13 points at the Saturday that ends
                                // the next week. Example: 728 becomes 741, then a second forward
                                // step gives 748. The chosen day goes to the next Sunday: 731 + 7
                                // - 3 = 735.
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            }
                            currentCalendar.add(Calendar.DAY_OF_MONTH, 7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(currentCalendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if(addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                // Moves back to the previous week's Sunday. For chosen 731: 731 -
                                // 7 - 3 = 721, which is 728 - 7.
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            } else {
                                // Moving from a Saturday index, -13 returns to a Sunday. Example:
                                // 748 becomes 735, the Sunday of the week before, and addition
                                // goes back to true.
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = true;
                            }
                            currentCalendar.add(Calendar.DAY_OF_MONTH, -7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(currentCalendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    } else {
                        if (dx < 0) {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = false;
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() + 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() + 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            }
                            currentCalendar.add(Calendar.DAY_OF_MONTH, 7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(currentCalendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        } else {
                            if (addition[0]) {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 7);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                            } else {
                                calendarAdapter.setShowStartWeekPosition(calendarAdapter.getShowStartWeekPosition() - 13);
                                calendarAdapter.setChooseDayPosition(calendarAdapter.getChooseDayPosition() - 7 - (calendarAdapter.getChooseDayPosition() % 7));
                                addition[0] = true;
                            }
                            currentCalendar.add(Calendar.DAY_OF_MONTH, -7);
                            SelectedDateEventService.getInstance().setSelectedDateReservation(currentCalendar.getTime());
                            setSelectedMonthYear();
                            setSelectedWeekDay();
                            showToday();
                        }
                    }
                    // After a step the strip redraws, scrolls to the new week and moves the list
                    // to the new date, with firstOpen set so the list listener ignores the scroll
                    // this causes.
                    calendarAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(calendarAdapter.getShowStartWeekPosition());
                    firstOpen = true;
                    reservationsAdapter.scrollToClosestReservation(rvReservations);
                }
            }
        };
        recyclerView.addOnScrollListener(calendarScrollListener);
    }

    /**
     * Bolds the header at chosen position % 7, which is valid because position 0 is a Sunday.
     */
    private void setSelectedWeekDay(){
        for (int i = 0; i < weekDays.size(); i++) {
            if (i == calendarAdapter.getChooseDayPosition() % 7) {
                Typeface TFOutfitBold = ResourcesCompat.getFont(getContext(), R.font.rubik_bold);
                weekDays.get(i).setTypeface(TFOutfitBold);
            } else {
                Typeface TFOutfitRegular = ResourcesCompat.getFont(getContext(), R.font.rubik_regular);
                weekDays.get(i).setTypeface(TFOutfitRegular);
            }
        }
    }

    /**
     * Compares only year, month and day, so the time of day never matters. The reset link and
     * divider are hidden exactly when the selected date is today.
     */
    private void showToday() {
        Calendar realCalendar = Calendar.getInstance(TimeZone.getDefault());
        Calendar chooseCalendar = Calendar.getInstance(TimeZone.getDefault());
        chooseCalendar.setTime(SelectedDateEventService.getInstance().getSelectedDateReservation());
        if(realCalendar.get(Calendar.YEAR) == chooseCalendar.get(Calendar.YEAR) &&
                realCalendar.get(Calendar.MONTH) == chooseCalendar.get(Calendar.MONTH) &&
                realCalendar.get(Calendar.DAY_OF_MONTH) == chooseCalendar.get(Calendar.DAY_OF_MONTH)) {
            tvResetToToday.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToToday.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

   /**
    * Runs after every date change and replaces the label's click listener each time, so the dialog
    * always opens on the current shared date.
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
     * Wires the month dialog. Picking a day stores it as the shared date, closes the dialog and
     * month view, runs the given callback to rebuild the strip, then scrolls the list.
     */
    private void initCalendarDialogData(iOnViewClickListener onViewClickListener) {
        CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(v -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);
        lastSelectedDate = SelectedDateEventService.getInstance().getSelectedDateReservation();
        calendarView.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                // An out-of-range day is only printed; the date is still stored and used below.
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }
            SelectedDateEventService.getInstance().setSelectedDateReservation(lastSelectedDate);
            calendarDialog.dismiss();
            calendarView.setVisibilityToMonthView(View.GONE);
            onViewClickListener.onButtonsClick();
            reservationsAdapter.scrollToClosestReservation(rvReservations);
        });
        // The back button is shown exactly while the dialog's month view is visible.
        calendarView.setOnMonthVisibilityChangeListener(visibility ->
                calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(v -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    private void setDateToCalendarView(Date date) {
        try {
            // A missing view or an out-of-range date is printed and the dialog opens on whatever
            // date it already held.
            CalendarView calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
            calendarView.setDate(date);
        } catch (NullPointerException | OutOfDateRangeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_OPEN_RESERVATIONS);
        // Reloads on every resume, including a return from the create or edit screen, and sets
        // firstOpen so the scroll that follows the reload is not recorded.
        mPresenter.getReservationsList(false);
        firstOpen = true;
    }

    @Override
    public void setReservationsListToView(ReservationListResponse responseBody) {
        // Runs on the UI thread through getActivity(), so the fragment must still be attached when
        // the response arrives.
        getActivity().runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            ivAddReservation.setBackground(tvNoReservations.getContext().getDrawable(
                    responseBody.getReadonly() ?
                            R.drawable.background_circle_gray_color :
                            R.drawable.background_circle_app_color));
            ivAddReservation.setClickable(!responseBody.getReadonly());
            // On a null or empty list only the empty text is shown. The adapter keeps its old
            // items, hidden, and the scroll listener is left as it was.
            if (responseBody.getReservations() == null ||
                    responseBody.getReservations().isEmpty()) {
                setVisibilityToRvReservations(false);
                return;
            }
            reservationsAdapter.setEditableReservations(!responseBody.getReadonly());
            reservationsAdapter.setItemsReservations(responseBody.getReservations());
            reservationsAdapter.setReservationPresenter(mPresenter);
            setVisibilityToRvReservations(true);
            // Scrolls before the new listener is added. Any old listener is removed first, so
            // exactly one instance records positions.
            reservationsAdapter.scrollToClosestReservation(rvReservations);
            if (reservationsScrollListener != null) {
                rvReservations.removeOnScrollListener(reservationsScrollListener);
            }
            reservationsScrollListener = new ReservationsScrollListener(this);
            rvReservations.addOnScrollListener(reservationsScrollListener);
        });
    }

    /**
     * A detached fragment has no context; the NullPointerException is only printed and nothing
     * opens.
     */
    private void openCreateReservation(){
        try {
            getContext().startActivity(CreateReservationActivity.newIntent(getContext()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openEditReservation(Reservation reservation) {
        try {
            getContext().startActivity(CreateReservationActivity.newIntentEditReservation(getContext(), reservation));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the empty text and the list is visible.
     */
    private void setVisibilityToRvReservations(boolean isFullList) {
        tvNoReservations.setVisibility(!isFullList ? View.VISIBLE : View.GONE);
        rvReservations.setVisibility(!isFullList ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showErrorMessagePopUp(int serverMessage) {
        HandlerUtils.runOnUiThread(() -> DialogUtils.dialogErrorMessage(getContext(), serverMessage, null));

    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose. Yes asks the
     * presenter to delete by id; updating the list afterwards is not handled here.
     */
    private void openDialogDeleteReservation(Reservation reservation) {
        Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
        dialog.setContentView(R.layout.base_dialog);
        dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
        ((TextView)dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_delete_reservation));
        dialog.setCancelable(false);
        ((TextView)dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
        ((TextView)dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
        dialog.findViewById(R.id.positive_button).setOnClickListener(v -> {
            mPresenter.deleteReservation(reservation.getId());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.negative_button).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a still-showing month dialog before the view goes, so it does not outlive the
        // views its listeners update.
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }
        super.onDestroyView();
    }
}
