/*
 * Drives a screen inside ManagerCreateChangeActivity where the user picks a change type and a date
 * period for a ride, then submits the change. onCreateView reads the ride from the host, takes
 * over the host's save button, and offers a bottom sheet for the type; the chosen type swaps the
 * item set shown by ShiftPeriodPickerView. The chosen type index lives in
 * CreateChangePeriodViewModel, is copied to positionSpTypeChange in onPause and is restored when
 * the view is rebuilt. Saving builds a BaseCreateChange and hands it to the host.
 * performChange(BaseCreateChange) sends a change through the presenter as either a passenger
 * removal or a ride cancellation, and success or error results are forwarded back to the host.
 */
package com.selnenix.shiftapp.modules.ride.changes.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.PassengerRemoveCreateChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.modules.ride.changes.adapters.ChangePassengerActionViewHolder;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iCreateChangePeriodMvpView;
import com.selnenix.shiftapp.modules.ride.changes.presenters.CreateChangePeriodPresenter;
import com.selnenix.shiftapp.modules.ride.changes.view_models.CreateChangePeriodViewModel;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.ManagerChangesUtils;
import com.selnenix.shiftapp.utils.iCreateChangeHelper;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;
import com.selnenix.shiftapp.view.custom_view.ShiftPeriodPickerView;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.fragments.create_change.NotComeEnsureFragmentDialog;

import hirondelle.date4j.DateTime;

import java.util.Arrays;
import java.util.List;

/**
 * Most of the host-facing calls cast getActivity() to ManagerCreateChangeActivity, so the fragment
 * is only usable inside that activity.
 */
public class CreateChangePeriodFragment extends BaseFragment<CreateChangePeriodPresenter> implements
        iCreateChangePeriodMvpView,iCreateChangeHelper {

    private CreateChangePeriodViewModel viewModel;
    private TitleDescriptionTextViewULIB tvdTypeChange;
    private ManagerChangesUtils managerChangesUtils;
    private ShiftPeriodPickerView vPickPeriod;
    /**
     * Resource id of the string array the period picker shows for a temporary change, which is
     * type index 0.
     */
    private int idArrayTempDropDown;
    /**
     * Resource id of the string array the period picker shows for a fixed change, which is any
     * type index other than 0.
     */
    private int idArrayFixDropDown;
    private Ride ride;
    private TitleEditTextULIB etReasonOfChange;
    /**
     * Type index saved in onPause so that a rebuilt view can restore it; null means there is no
     * pending restore.
     */
    @Nullable
    private Integer positionSpTypeChange;

    /**
     * Type index last picked in the bottom sheet, so the picker items are reloaded only when the
     * pick actually changes.
     */
    private int lastSelection = 0;

    public static CreateChangePeriodFragment newInstance() {
        return new CreateChangePeriodFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, which keeps the reason
        // field reachable. The catch covers the case where no activity is attached yet.
        try {
            //noinspection ConstantConditions
            ((FragmentActivity) getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_period_create_change, container, false);
        viewModel = ViewModelProviders.of(this).get(CreateChangePeriodViewModel.class);
        etReasonOfChange = view.findViewById(R.id.et_reason_of_change_period_of_change);
        tvdTypeChange = view.findViewById(R.id.tvd_type_change_period);

        ManagerCreateChangeActivity managerCreateChangeActivity = null;
        if (getActivity() instanceof ManagerCreateChangeActivity)
            managerCreateChangeActivity = ((ManagerCreateChangeActivity) getActivity());
        // ride and managerChangesUtils are assigned only in this branch, and the code after it
        // dereferences both.
        if (managerCreateChangeActivity != null) {
            ride = managerCreateChangeActivity.getRide();
            managerChangesUtils = new ManagerChangesUtils(getContext());

            // Default save action. For the NotCome case with a passenger role, this listener is
            // replaced a few lines below.
            managerCreateChangeActivity.setOnClickListenerToSaveButton(view1 -> performChange());


            if (managerCreateChangeActivity.getChangeType() == Common.ManagerChangeType.CancelTrackChange) {
                // A cancellation needs a reason but not a temporary/fixed choice, so the type
                // selector is hidden.
                prepareForCancelRide();
            }

            if (managerCreateChangeActivity.getChangeType() == Common.ManagerChangeType.NotCome) {
                prepareForPassengerNotCome();
                // A passenger reporting a no-show must confirm in a dialog first, so the save
                // button opens that dialog instead of calling performChange directly.
                if (SPManager.getInstance(getContext()).getActiveRoleId() == RoleType.Passenger.getValue())
                    managerCreateChangeActivity.setOnClickListenerToSaveButton(view1 -> openDialogPassengerNotComeEnsure());
            }
        }

        // Element 0 is the temporary array id and element 1 is the fixed array id, both derived
        // from the route's start date, end date and active days.
        int[] idsForTypeDropDowns = managerChangesUtils.getStringArrForSpinnerDropDowns(ride.getRouteInfo().getStartDate(), ride.getRouteInfo().getEndDate(), ride.getRouteInfo().getActiveDays());
        idArrayTempDropDown = idsForTypeDropDowns[0];
        idArrayFixDropDown = idsForTypeDropDowns[1];

        // If the view is being rebuilt, the saved index selects the label; otherwise entry 0 of
        // planned_array is shown.
        tvdTypeChange.setDescription(getContext().getResources().getStringArray(R.array.planned_array)[positionSpTypeChange != null ? positionSpTypeChange : 0]);
        tvdTypeChange.setOnClickListener(view1 -> {
            // The sheet's list is built from the same planned_array as the label, so the clicked
            // position matches the type index stored in the view model.
            BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
            View bottomSheetView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_when_reservation, null);
            TextView tvTitle = bottomSheetView.findViewById(R.id.tv_title_when);
            tvTitle.setText(getContext().getResources().getText(R.string.change_type));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_period_type, 0, 0, 0);
            // Choose list from string array with texts
            RecyclerView list = bottomSheetView.findViewById(R.id.rv_when);
            list.setAdapter(new GeneralAdapter<>(Arrays.asList(getContext().getResources().getStringArray(R.array.planned_array)), (parent, position) -> new ChangePassengerActionViewHolder<>(((Activity) getContext()).getLayoutInflater(), parent, R.layout.layout_item_when, (item, position1) -> {
                tvdTypeChange.setDescription(item);
                viewModel.setChoosePeriodPosition(position1);
                // When a restore is pending, this branch reapplies the saved state and clears it.
                // It neither dismisses the sheet nor updates lastSelection.
                if (positionSpTypeChange != null) setPreviouslySelectedData();
                else {
                    // Example: lastSelection is 0 and the user taps position 1. The picker
                    // switches to the fixed array, the event is tracked and the save button is
                    // re-evaluated. Tapping 1 again only dismisses the sheet.
                    if (lastSelection != (position1)) {
                        vPickPeriod.setItems(position1==0? idArrayTempDropDown: idArrayFixDropDown);
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_CHANGE_TYPE);
                        checkButtonSave();
                    }
                    lastSelection = position1;
                    dialog.dismiss();
                }
            })));
            dialog.setContentView(bottomSheetView);
            dialog.setCancelable(true);
            dialog.show();
        });

        // vPickPeriod is assigned after the click listener is created. This works because the
        // listener only reads it when the sheet is tapped, which happens after onCreateView
        // returns.
        vPickPeriod = view.findViewById(R.id.v_pick_period_create_change);
        // checkButtonSave is passed as the picker's callback, so each change to the selection
        // re-evaluates whether the save button is enabled.
        vPickPeriod.setRequiredDataToView(ride.getRouteInfo().getStartDate(), ride.getRouteInfo().getEndDate(), ride.getRouteInfo().getActiveDays(), this::checkButtonSave);

        // The initial items must match the restored type, which is the fixed array when the saved
        // index is non-zero.
        if (positionSpTypeChange != null) vPickPeriod.setItems(positionSpTypeChange == 0? idArrayTempDropDown: idArrayFixDropDown);
        else vPickPeriod.setItems(idArrayTempDropDown);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, including when the user returns from another screen.
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_PERIOD);
    }

    private void setPreviouslySelectedData() {
        if (positionSpTypeChange != null) {
            viewModel.setChoosePeriodPosition(positionSpTypeChange);
            // Repeats the restore done in onCreateView so that the view model, the label and the
            // picker agree. Clearing positionSpTypeChange afterwards makes later sheet taps take
            // the normal path.
            tvdTypeChange.setDescription(getContext().getResources().getStringArray(R.array.planned_array)[positionSpTypeChange]);
            vPickPeriod.setPreviouslySelectedDataToView();
            positionSpTypeChange = null;
        }
    }

    void performChange() {
        ManagerCreateChangeActivity managerCreateChangeActivity = null;
        if (getActivity() instanceof ManagerCreateChangeActivity)
            managerCreateChangeActivity = (ManagerCreateChangeActivity) getActivity();
        if (managerCreateChangeActivity == null) {
            Toast.makeText(getContext(), R.string.save_fail_server_error, Toast.LENGTH_LONG).show();
            return;
        }
        List<Integer> checkedDate = vPickPeriod.getCheckedDays();
        // A null list of checked days silently aborts the save without showing any message.
        if (checkedDate == null) return;
        // Element 0 becomes the change's start date and element 1 its end date.
        DateTime[] startAndEndDate = managerChangesUtils.checkStartEndDate(checkedDate, vPickPeriod.getSelectedStartDate(), vPickPeriod.getSelectedEndDate());
        // Type index 0 maps to Temporary and any other index maps to Fixed. The reason text is
        // read with getTextEt here.
        managerCreateChangeActivity.performChange(new BaseCreateChange(viewModel.getChoosePeriodPosition()==0?
                Common.ChangeType.Temporary : Common.ChangeType.Fixed, startAndEndDate[0], startAndEndDate[1], checkedDate, etReasonOfChange.getTextEt()));
    }

    private void checkButtonSave() {
        try {
            // Save is enabled only when both ends of the period are set and the picker reports a
            // selection. It also clears any error already shown by the host.
            boolean isEnableSaveButton = getActivity() instanceof ManagerCreateChangeActivity && vPickPeriod.getSelectedStartDate() != null && vPickPeriod.getSelectedEndDate() != null && vPickPeriod.isSomethingSelected();
            //noinspection ConstantConditions
            ((ManagerCreateChangeActivity) getActivity()).setEnableBtSave(isEnableSaveButton);
            ((ManagerCreateChangeActivity) getActivity()).hideErrorMessage();
        } catch (NullPointerException | ClassCastException e) { e.printStackTrace(); }
    }

    private void prepareForCancelRide() {
        etReasonOfChange.setVisibility(View.VISIBLE);
        tvdTypeChange.setVisibility(View.GONE);
    }

    private void prepareForPassengerNotCome() {
        // A no-show keeps the type selector visible, unlike cancellation, and only reveals the
        // reason field.
        etReasonOfChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void performChange(BaseCreateChange baseCreateChange) {
        // Overwrites any existing comment with the reason field, read here through getText rather
        // than getTextEt.
        baseCreateChange.setComment(etReasonOfChange.getText());
        // This cast throws if the host is a different activity type; the null check below only
        // handles a detached fragment.
        ManagerCreateChangeActivity managerCreateChangeActivity = ((ManagerCreateChangeActivity) getActivity());
        Long passNotComeId = null;
        if (managerCreateChangeActivity != null)
            if (managerCreateChangeActivity.getChangeType() == Common.ManagerChangeType.NotCome)
                passNotComeId =managerCreateChangeActivity.getPassNotComeId();
        // A passenger id is present only for the NotCome type, and that case sends a removal of
        // that passenger. Every other case, including NotCome without an id, goes to
        // createChangeCancelRide.
        if (passNotComeId!=null)
            mPresenter.changeRemovePassenger( ride.getRouteId(),
                    new PassengerRemoveCreateChange(baseCreateChange, passNotComeId, true, true));

        else
            mPresenter.createChangeCancelRide(ride.getRouteId(), baseCreateChange);
    }

    @Override
    public void showSuccessMessage() {
        try {
            //noinspection ConstantConditions
            ((ManagerCreateChangeActivity) getActivity()).showSuccessMessage();
        } catch (NullPointerException | ClassCastException e) { e.printStackTrace(); }
    }

    @Override
    public void handleResponseErrors(@Nullable List<CompositeServerError> responseErrors) {
        try {
            //noinspection ConstantConditions
            ((ManagerCreateChangeActivity) getActivity()).handleResponseErrors(responseErrors, null);
        } catch (NullPointerException | ClassCastException e) { e.printStackTrace(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the type index before the view may be destroyed; onCreateView and
        // setPreviouslySelectedData read it back.
        positionSpTypeChange = viewModel.getChoosePeriodPosition();
    }

    private void openDialogPassengerNotComeEnsure() {
        try {
            // Close delegates to the host, Yes finishes the activity without saving, and No runs
            // the normal save path through performChange().
            NotComeEnsureFragmentDialog dialog = new NotComeEnsureFragmentDialog(new NotComeEnsureFragmentDialog.iNotComeEnsureDialogClickActions() {
                @Override
                public void onCloseClick() {
                    //noinspection ConstantConditions
                    ((ManagerCreateChangeActivity) getActivity()).onCloseClick();
                }

                @Override
                public void onYesClick() {
                    //noinspection ConstantConditions
                    getActivity().finish();
                }

                @Override
                public void onNoClick() {
                    CreateChangePeriodFragment.this.performChange();
                }
            });
            // show needs an attached fragment manager; the catch below handles a detached state.
            dialog.show(getFragmentManager(), dialog.getTag());
        } catch (NullPointerException e) {
            e.printStackTrace();
            // The crash reporting call uses the picker's context, which remains available through
            // the view even when getActivity is null.
            AnalyticsPortal.getInstance().extendCrashReporting(vPickPeriod.getContext());
        }
    }

    @Override
    public void performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleCompanyChange) {

    }

    @Override
    public void setSelectedPerson(iItemToBeFilteredULIB selectedPerson) {

    }
}
