/*
 * Third step of reservation creation, where the user picks a date range and weekdays for the
 * chosen shift. All steps share an activity-scoped CreateReservationViewModel, so this step relies
 * on the shift and pick-up/drop-off types set earlier. On each resume the presenter is asked for
 * available dates and answers through setAvailableDates, which fills the period picker; the picker
 * calls checkButtonSave whenever the selection changes to toggle the activity's save button.
 * Tapping save turns the picker state into a date list, stores it in the view model, then asks the
 * activity to create the reservation.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.business;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.model.response.reservation.Days;
import com.selnenix.shiftapp.modules.reservation.activity.business.CreateReservationActivity;
import com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel;
import com.selnenix.shiftapp.presenter.ReservationPeriodPresenter;
import com.selnenix.shiftapp.utils.ManagerChangesUtils;
import com.selnenix.shiftapp.view.custom_view.ShiftPeriodPickerView;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iReservationPeriodMvpView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class ReservationPeriodFragment extends BaseFragment<ReservationPeriodPresenter> implements iReservationPeriodMvpView {

    private CreateReservationViewModel viewModel;
    private ShiftPeriodPickerView vPickPeriod;
    private long mLastClickTime = 0;

    public static ReservationPeriodFragment newInstance() {
        return new ReservationPeriodFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_period_reservation, container, false);
        // Scoped to the activity, not the fragment, so values chosen in earlier steps are visible
        // here; onCreateView must run before onResume, which reads this field.
        viewModel = ViewModelProviders.of(getActivity()).get(CreateReservationViewModel.class);
        viewModel.setTitleButton(getString(R.string.save_close_reservation));
        ((CreateReservationActivity) getActivity()).setOnClickListenerToSaveButton(v -> {
            // ignore repeated taps within 10 seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 10000){
                return;
            }
            // The time is stored before the work runs, so a failed attempt still blocks further
            // taps for 10 seconds; elapsedRealtime is monotonic, so changing the wall clock does
            // not shorten the window.
            mLastClickTime = SystemClock.elapsedRealtime();
            try {
                // The computed dates are written to the shared view model before createReservation
                // is called.
                viewModel.setSelectedDays(calculateSelectedDates());
                ((CreateReservationActivity) Objects.requireNonNull(getActivity())).createReservation();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
        vPickPeriod = view.findViewById(R.id.v_pick_period_reservation);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CreateReservationActivity) getActivity()).setDots(3);
        // Runs on every resume, so returning to this step reloads the dates; a shift must already
        // be selected, otherwise getSelectedShiftValue().getId() throws.
        mPresenter.getAvailableDates(viewModel.getSelectedShiftValue().getId(), viewModel.getPickUpType(), viewModel.getDropOffType());
    }

    /**
     * Every call logs all four analytics events, then enables save only when both ends of the
     * range are set and the picker reports a selection; a missing activity or one of another type
     * is caught and the button is left unchanged.
     */
    private void checkButtonSave() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_PERIOD);
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_CHANGE_FROM_DATE);
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_CHANGE_TO_DATE);
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_CHANGE_ACTIVE_DAYS);
        try {
            boolean isEnable = (getActivity() instanceof CreateReservationActivity && vPickPeriod.getSelectedStartDate() != null && vPickPeriod.getSelectedEndDate() != null && vPickPeriod.isSomethingSelected());
            ((CreateReservationActivity) Objects.requireNonNull(getActivity())).setEnableBtSave(isEnable);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAvailableDates(List<Date> dates) {
        // The update runs on the main thread whichever thread the presenter calls back on.
        getActivity().runOnUiThread(() -> {
            viewModel.setReservationDates(dates);
            List<Integer> availableDays = new ArrayList<>();
            try {
                for (Days day : Objects.requireNonNull(viewModel.getSelectedShiftValue()).getDays()) {
                    // A weekday counts as available when it has a start time or an end time; a day
                    // with both null is left out.
                    if (day.getStartTime() != null || day.getEndTime() != null) {
                        availableDays.add(day.getDayOfWeek());
                    }
                }
            } catch (NullPointerException e) {
                // If the shift or its day list is missing, null is passed to the picker instead of
                // a partial list.
                availableDays = null;
            }
            vPickPeriod.setRequiredDataToView(viewModel.getReservationDates(), availableDays, this::checkButtonSave);
            List<String> labels = ManagerChangesUtils.getStringsForReservation(getContext(), dates);
            vPickPeriod.setItems(labels);
            // When none of the labels is the "tomorrow" string, the last label is preselected; for
            // labels A, B, C that is C.
            if (!labels.contains(getString(R.string.tomorrow))) {
                vPickPeriod.setSelectedItem(labels.get(labels.size() - 1));
            }
        });
    }

    /**
     * Keeps each reservation date that lies within the picked range, boundaries included, and
     * falls on a checked weekday; a missing start or end date falls back to the current moment.
     */
    private List<Date> calculateSelectedDates() {
        List<Date> selectedDates = new ArrayList<>();
        Date startDate;
        try {
            long milliseconds = Objects.requireNonNull(vPickPeriod.getSelectedStartDate()).getMilliseconds(TimeZone.getDefault());
            startDate = new Date(milliseconds);
        } catch (NullPointerException ex) {
            startDate = new Date();
        }
        Date endDate;
        try {
            long milliseconds = Objects.requireNonNull(vPickPeriod.getSelectedEndDate()).getMilliseconds(TimeZone.getDefault());
            endDate = new Date(milliseconds);
        } catch (NullPointerException ex) {
            endDate = new Date();
        }
        List<Integer> selectedWeekDays = vPickPeriod.getCheckedDays();
        for (Date date : viewModel.getReservationDates()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6 to
            // match the picker's checked days; a Wednesday gives 4 - 1 = 3.
            int currentDayInCalenderView = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (!selectedDates.contains(date) && selectedWeekDays.contains(currentDayInCalenderView)) {
                // The equals checks make both ends inclusive, but they compare exact milliseconds,
                // so a boundary date is kept only if its time matches the picked date to the
                // millisecond.
                if ((date.after(startDate) && date.before(endDate)) || (date.equals(startDate)) || (date.equals(endDate))) {
                    selectedDates.add(date);
                }
            }
        }
        return selectedDates;
    }
}
