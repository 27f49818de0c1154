/*
 * Shows the drop-off tab of a reservation calendar, where the user toggles the days they want. It
 * reads and writes the selected days through a view model scoped to the host activity. On each
 * resume it asks the presenter for available drop-off dates. The presenter answers through
 * saveBackwardAvailableDates, which marks those days active on the calendar within a window of one
 * year around today. Each click toggles a day, stores the new selection in the view model and asks
 * the host activity to refresh its bindings.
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
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDropOffDate;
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

public class HugimReservationCalendarTabDropoffFragment extends BaseFragment<HugimReservationCalendarPresenter> implements IHugimReservationCalendarMvpView {

    private FragmentHugimReservationCalendarTabsBinding binding;
    private HugimReservationViewModel viewModel;
    /**
     * Days currently selected on this tab. The list starts empty and is replaced by the view
     * model's list when one exists.
     */
    private List<Calendar> dropOffDates = new ArrayList<>();

    public static HugimReservationCalendarTabDropoffFragment newInstance() {
        HugimReservationCalendarTabDropoffFragment fragment = new HugimReservationCalendarTabDropoffFragment();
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

        // Scoping the view model to the activity lets the tabs and the activity share one
        // instance, so a recreated tab rereads the earlier selection.
        viewModel = ViewModelProviders.of(getActivity()).get(HugimReservationViewModel.class);

        // Both the holder and its value are checked for null; if either is missing, the selection
        // stays empty.
        if (viewModel.getDropOffDate() != null && viewModel.getDropOffDate().getValue() != null) {
            dropOffDates = viewModel.getDropOffDate().getValue().getDates();
        }

        // Applies any availability already cached in the view model, before the presenter's fetch
        // from onResume answers.
        setAvailableDates();

        binding.calendarViewCustomView.setSelectedDates(dropOffDates);

        binding.calendarViewCustomView.setOnDayClickListener(eventDay -> daySelected(eventDay));

        return rootView;
    }

    /**
     * An empty cached list leaves the calendar's active days as they were.
     */
    public void setAvailableDates() {
        if (viewModel.getDropOffAvailableDates().size() != 0) {
            binding.calendarViewCustomView.setActiveDays(viewModel.getDropOffAvailableDates());
        }
    }

    /**
     * The view update runs through runOnUiThread, so a caller on any thread may use this method.
     * An empty list changes nothing.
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
     * Toggles the clicked day: a first click on a day adds it and a second click on the same day
     * removes it. Matching uses Calendar.equals, so a stored day matches only when the calendars
     * are equal. The cast requires the host to be HugimReservationCalendarActivity, or it throws
     * ClassCastException.
     */
    public void daySelected(EventDay eventDay) {
        if (dropOffDates.contains(eventDay.getCalendar())) {
            dropOffDates.remove(eventDay.getCalendar());
        } else {
            dropOffDates.add(eventDay.getCalendar());
        }

        viewModel.setDropOffDate(new HugimReservationDropOffDate(1, dropOffDates));
        ((HugimReservationCalendarActivity)getActivity()).updateDataBinding();
    }

    /**
     * The drop-off tab does not act on forward dates.
     */
    @Override
    public void saveForwardAvailableDates(List<Date> dates) {

    }

    /**
     * Only backward dates become active days on the drop-off tab.
     */
    @Override
    public void saveBackwardAvailableDates(List<Date> dates) {
        setAvailableDates(dates);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the availability request on every resume, using the drop-off direction and the
        // activity held by the view model.
        mPresenter.getAvailableDate(viewModel.getActivity().get(), HugimReservationDirection.DropOff);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Delegates to the no-argument factory.
     */
    public static Fragment newInstance(Context applicationContext) {
        return HugimReservationCalendarTabDropoffFragment.newInstance();
    }
}
