/*
 * Lets a manager choose whether a ride's start or end time changes, set the new time on a 24-hour
 * picker and give a reason, inside ManagerCreateChangeActivity. The ride comes from that activity,
 * and the picker starts at the ride's current time for the chosen type. Each picker change
 * compares the choice with the ride's time and enables the activity's save button only when they
 * differ. onPause stores the picker time and the type position in fields that the next view build
 * restores once. performChange turns the picker values and the type position into a
 * TimeCreateChange, which the presenter sends for the ride's route.
 */
package com.selnenix.shiftapp.modules.ride.changes.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TimePickerULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.request.create_change.TimeCreateChange;
import com.selnenix.shiftapp.modules.ride.changes.adapters.ChangePassengerActionViewHolder;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iHourCreateChangeMvpView;
import com.selnenix.shiftapp.modules.ride.changes.presenters.HourCreateChangePresenter;
import com.selnenix.shiftapp.modules.ride.changes.view_models.HourChangeViewModel;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.iCreateChangeHelper;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import hirondelle.date4j.DateTime;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HourCreateChangeFragment extends BaseFragment<HourCreateChangePresenter> implements iHourCreateChangeMvpView, iCreateChangeHelper {

    private TimePickerULIB timePicker;
    private TitleDescriptionTextViewULIB tvdTypeTime;
    private TitleEditTextULIB etReasonOfChange;
    private LinearLayout lLayout;
    /**
     * Picker time saved in onPause. -1 in both means nothing is saved, so setToTimePickerRideTime
     * loads the ride's own time instead.
     */
    private int prevSelectedHour = -1;
    private int prevSelectedMin = -1;
    /**
     * Position in hour_actions_arr saved in onPause and used to reseed the view model when the
     * view is rebuilt. Position 0 means start time and any other position means end time.
     */
    private int prevPositionSpinnerSelection = 0;
    private HourChangeViewModel viewModel;


    /**
     * Taken from the host activity in onCreateView. It stays null when the host is not a
     * ManagerCreateChangeActivity.
     */
    private Ride ride;

    public static HourCreateChangeFragment newInstance() {
        return new HourCreateChangeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the keyboard opens. If no activity is attached, the
        // NullPointerException is printed and the default mode stays.
        try {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hour_create_change, container, false);
        viewModel = ViewModelProviders.of(this).get(HourChangeViewModel.class);
        // Reseeds the type text and position from the saved position, which is 0 on first
        // creation, so a rebuilt view shows the type chosen before onPause.
        viewModel.setTimeType(getContext().getResources().getStringArray(R.array.hour_actions_arr)[prevPositionSpinnerSelection]);
        viewModel.setTimeTypePosition(prevPositionSpinnerSelection);
        ManagerCreateChangeActivity activity = (getActivity() instanceof ManagerCreateChangeActivity) ? (ManagerCreateChangeActivity) getActivity() : null;
        if (activity != null) {
            ride = activity.getRide();
            // The activity's save button only opens the Period fragment type here; it does not
            // send the time change.
            activity.setOnClickListenerToSaveButton(view -> ((ManagerCreateChangeActivity) getActivity()).replaceFragment(Common.CreateChangeFragmentType.Period));
        }
        lLayout = rootView.findViewById(R.id.l_layout);
        tvdTypeTime = rootView.findViewById(R.id.tvd_time_type_change_hour);
        timePicker = rootView.findViewById(R.id.time_picker_hour_change);
        etReasonOfChange = rootView.findViewById(R.id.et_reason_of_change_hour);

        // Tapping the background closes the keyboard and drops picker focus.
        lLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                timePicker.clearFocus();
            }
        });
        tvdTypeTime.setDescription(viewModel.getTimeType());
        tvdTypeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows every entry of hour_actions_arr in a bottom sheet. Choosing one stores its
                // text and position, reloads the picker for that type, logs the matching analytics
                // event and closes the sheet.
                final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
                View bottomSheetView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_when_reservation, null);
                ((TextView) bottomSheetView.findViewById(R.id.tv_title_when)).setText(getContext().getResources().getText(R.string.time));
                ((TextView) bottomSheetView.findViewById(R.id.tv_title_when)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((RecyclerView) bottomSheetView.findViewById(R.id.rv_when)).setAdapter(new GeneralAdapter<String>(Arrays.asList(getContext().getResources().getStringArray(R.array.hour_actions_arr)), (parent, viewType) -> {
                    return new ChangePassengerActionViewHolder<String>(((Activity) getContext()).getLayoutInflater(), parent, R.layout.layout_item_when, (item, position) -> {
                        HourCreateChangeFragment.this.viewModel.setTimeType(item);
                        HourCreateChangeFragment.this.viewModel.setTimeTypePosition(position);
                        tvdTypeTime.setDescription(item);
                        // Needs ride to be set. With no saved time it loads the ride's start or
                        // end time and disables save; for example, switching to end time on a ride
                        // ending 17:45 shows 17:45.
                        setToTimePickerRideTime();
                        trackEventToAnalytic();
                        dialog.dismiss();
                    });
                }));
                dialog.setContentView(bottomSheetView);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
        timePicker.setIs24HourView(true);
        // Each picker change re-evaluates the save button against the ride's time.
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            checkButtonSave(minute, hourOfDay);
        });
        // Without a ride there is no time to compare with, so the picker keeps its default.
        if (ride != null) {
            setToTimePickerRideTime();
        }
        return rootView;
    }


    /**
     * Loads the picker either from a time saved in onPause or from the ride, then sets the save
     * button to match.
     */
    private void setToTimePickerRideTime() {
        int hour, min;
        // Both negative means no saved time. Position 0 reads the ride's start time and other
        // positions read its end time, and save starts disabled because nothing has changed yet.
        if (prevSelectedMin < 0 && prevSelectedHour < 0) {
            boolean isTypeStartTime = viewModel.getTimeTypePosition() == 0;

            min = (isTypeStartTime) ? ride.getStartTime().getMinute() : ride.getEndTime().getMinute();
            hour = (isTypeStartTime) ? ride.getStartTime().getHour() : ride.getEndTime().getHour();

            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(min);
            disableButtonSave();
        } else {
            // A saved time is restored and compared with the ride. For example, 09:15 against a
            // ride start of 08:30 enables save because they differ.
            hour = prevSelectedHour;
            min = prevSelectedMin;
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(min);
            checkButtonSave(min, hour);
            // A saved time is used once. Clearing it means the next call, such as a type switch,
            // loads the ride's time again, even when that call comes before any view rebuild.
            prevSelectedHour = -1;
            prevSelectedMin = -1;
        }
    }

    /**
     * Enables save only when the host is a ManagerCreateChangeActivity and the time differs in
     * hour or minute from the ride's start time (position 0) or end time (other positions). For
     * example, ride start 08:30 with picker 08:30 disables save, while 08:45 enables it. Any error
     * message from the activity is hidden as well.
     */
    private void checkButtonSave(int minute, int hourOfDay) {
        boolean changed;
        try {
            DateTime startTime = ride.getStartTime();
            DateTime endTime = ride.getEndTime();
            boolean isTypeStartTime = viewModel.getTimeTypePosition() == 0;
            if (isTypeStartTime) {
                changed = minute != startTime.getMinute() || hourOfDay != startTime.getHour();
            } else {
                changed = hourOfDay != endTime.getHour() || minute != endTime.getMinute();
            }
            boolean enableButtonSave = (getActivity() instanceof ManagerCreateChangeActivity) && changed;
            ManagerCreateChangeActivity managerCreateChangeActivity = (ManagerCreateChangeActivity) Objects.requireNonNull(getActivity());
            managerCreateChangeActivity.setEnableBtSave(enableButtonSave);
            managerCreateChangeActivity.hideErrorMessage();
        } catch (NullPointerException | ClassCastException e) {
            // A missing ride or activity, or a host of another type, ends here with the stack
            // trace printed and the button left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Used when the picker shows the ride's own time, so there is nothing to save yet.
     */
    private void disableButtonSave() {
        try {
            ManagerCreateChangeActivity managerCreateChangeActivity = (ManagerCreateChangeActivity) Objects.requireNonNull(getActivity());
            managerCreateChangeActivity.setEnableBtSave(false);
            managerCreateChangeActivity.hideErrorMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void performChange(BaseCreateChange baseModel) {
        baseModel.setComment(etReasonOfChange.getText());
        // Sends the picker's current values. The calculation type is looked up by a one-based
        // value, so type position n maps to getByValue(n + 1); for example, position 0 maps to 1.
        TimeCreateChange timeCreateChange = new TimeCreateChange(baseModel, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), Common.CalculationTimeType.getByValue(viewModel.getTimeTypePosition() + 1));
        // The change is posted against the ride's route id, not its ride id.
        mPresenter.createChangeChangeTime(ride.getRouteId(), timeCreateChange);
    }

    /**
     * Left empty; this fragment builds only TimeCreateChange requests.
     */
    @Override
    public void performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleCompanyChange) {
    }

    @Override
    public void showSuccessMessage() {
        // Results go to the host activity. With no activity, or a host of another type, the
        // exception is printed and the result is dropped.
        try {
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).showSuccessMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponseErrors(List<CompositeServerError> errors) {
        // Errors are forwarded with a null ShuttleCompanyChange.
        try {
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).handleResponseErrors(errors, null);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSelectedPerson(iItemToBeFilteredULIB item) {
    }

    @Override
    public void onPause() {
        // Captures the picker time and type before the view may be destroyed, so onCreateView and
        // setToTimePickerRideTime can restore them. The picker must already exist, which holds
        // once onCreateView has run.
        prevSelectedHour = timePicker.getCurrentHour();
        prevSelectedMin = timePicker.getCurrentMinute();
        prevPositionSpinnerSelection = viewModel.getTimeTypePosition();
        super.onPause();
    }

    private void trackEventToAnalytic() {
        // Position 0 logs the start-time event; any other position logs the end-time event.
        if (viewModel.getTimeTypePosition() == 0) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_START_TIME);
        } else {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_END_TIME);
        }
    }
}
