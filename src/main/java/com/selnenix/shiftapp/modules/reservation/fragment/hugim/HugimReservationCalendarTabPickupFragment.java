/*
 * Shows the pick-up tab of a reservation calendar and mirrors the drop-off tab. It shares the
 * activity-scoped view model for the selected days and toggles a day on each click. It then stores
 * a new pick-up date object and asks the host activity to refresh its bindings. On resume it
 * requests availability for the pick-up direction, and only the forward-date callback marks active
 * days. Unlike the drop-off tab, it applies no cached availability when its view is created.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.hugim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.calendar.EventDay;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.databinding.FragmentHugimReservationCalendarTabsBinding;
import com.selnenix.shiftapp.modules.reservation.activity.hugim.HugimReservationCalendarActivity;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationPickUpDate;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.IHugimReservationCalendarMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.hugim.HugimReservationCalendarPresenter;
import com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HugimReservationCalendarTabPickupFragment extends BaseFragment<HugimReservationCalendarPresenter> implements IHugimReservationCalendarMvpView {

    private FragmentHugimReservationCalendarTabsBinding binding;
    private HugimReservationViewModel viewModel;
    /**
     * Days currently selected on this tab. The list starts empty and is taken from the view model
     * when a pick-up value exists.
     */
    private List<Calendar> pickUpDates = new ArrayList<>();

    public static HugimReservationCalendarTabPickupFragment newInstance() {
        HugimReservationCalendarTabPickupFragment fragment = new HugimReservationCalendarTabPickupFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hugim_reservation_calendar_tabs, container, false);
        View rootView = binding.getRoot();

        // Scoping the view model to the activity shares the instance with the drop-off tab and the
        // host, so the selection outlives this view.
        viewModel = ViewModelProviders.of(getActivity()).get(HugimReservationViewModel.class);

        // Both the holder and its value are checked for null; if either is missing, the selection
        // stays empty.
        if (viewModel.getPickUpDate() != null && viewModel.getPickUpDate().getValue() != null) {
            pickUpDates = viewModel.getPickUpDate().getValue().getDates();
        }

        binding.calendarViewCustomView.setSelectedDates(pickUpDates);

        binding.calendarViewCustomView.setOnDayClickListener(eventDay -> daySelected(eventDay));

        return rootView;
    }

    /**
     * Only forward dates become active days on the pick-up tab.
     */
    @Override
    public void saveForwardAvailableDates(List<Date> dates) {
        setAvailableDates(dates);
    }

    /**
     * The pick-up tab does not act on backward dates.
     */
    @Override
    public void saveBackwardAvailableDates(List<Date> dates) {

    }

    /**
     * The view update runs through runOnUiThread, so a caller on any thread may use this method.
     * An empty list leaves the calendar unchanged.
     */
    public void setAvailableDates(List<Date> dates) {
        getActivity().runOnUiThread(() -> {
            if (dates.size() != 0) {
                // Calendar range spans one year back and one year forward from today
                binding.calendarViewCustomView.setActiveDaysForHugim(new Date(DateTime.today(TimeZone.getDefault()).minusDays(365).getMilliseconds(TimeZone.getDefault())), new Date(DateTime.today(TimeZone.getDefault()).plusDays(365).getMilliseconds(TimeZone.getDefault())), dates);
            }
        });
    }

    /**
     * A first click on a day adds it and a second click on the same day removes it, matched by
     * Calendar.equals. The host must be HugimReservationCalendarActivity, or the cast throws.
     */
    public void daySelected(EventDay eventDay) {
        if (pickUpDates.contains(eventDay.getCalendar())) {
            pickUpDates.remove(eventDay.getCalendar());
        } else {
            pickUpDates.add(eventDay.getCalendar());
        }

        viewModel.setPickUpDate(new HugimReservationPickUpDate(1, pickUpDates));
        ((HugimReservationCalendarActivity)getActivity()).updateDataBinding();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the availability request on every resume, using the pick-up direction.
        mPresenter.getAvailableDate(viewModel.getActivity().get(), HugimReservationDirection.PickUp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Delegates to the no-argument factory.
     */
    public static Fragment newInstance(Context applicationContext) {
        return HugimReservationCalendarTabPickupFragment.newInstance();
    }
}
