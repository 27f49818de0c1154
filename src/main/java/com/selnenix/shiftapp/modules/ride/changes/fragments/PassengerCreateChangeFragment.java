/*
 * Lets a manager add a passenger to a ride or remove one from it, inside
 * ManagerCreateChangeActivity. The action comes from a bottom sheet and the passenger from a
 * searchable dialog. Building the view asks the presenter for passengers by ride id, and its
 * callbacks fill two lists: the ride's passengers and the customer's passengers not on the ride.
 * The remove action picks from the first list and other actions from the second, and switching
 * action clears the chosen passenger. The activity's save button is enabled only while a passenger
 * is chosen, and performChange sends a remove or add request for the ride's route.
 */
package com.selnenix.shiftapp.modules.ride.changes.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.PassengerCreateChange;
import com.selnenix.shiftapp.model.request.create_change.PassengerRemoveCreateChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.modules.ride.changes.DynamicChangeDialog;
import com.selnenix.shiftapp.modules.ride.changes.adapters.ChangePassengerActionViewHolder;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iPassengerCreateChangeMvpView;
import com.selnenix.shiftapp.modules.ride.changes.presenters.PassengerCreateChangePresenter;
import com.selnenix.shiftapp.modules.ride.changes.view_models.PassengerChangeViewModel;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.iCreateChangeHelper;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PassengerCreateChangeFragment extends BaseFragment<PassengerCreateChangePresenter> implements iPassengerCreateChangeMvpView, iCreateChangeHelper {

    private TitleDescriptionTextViewULIB tvAction;
    private TitleDescriptionTextViewULIB tvPassenger;
    private TitleEditTextULIB etReasonOfChange;
    private PassengerChangeViewModel viewModel;
    /**
     * Customer passengers offered for adding. Those already on the ride are filtered out only when
     * the ride list was received first.
     */
    private List<ShortPerson> passList = new ArrayList<>();
    /**
     * Passengers currently on the ride, offered for removal. When this list is empty, the screen
     * switches to the add-only action array.
     */
    private List<ShortPerson> passListOfRide = new ArrayList<>();
    private Ride ride;
    /**
     * Null until a passenger is picked, and reset to null when the action changes. Save is enabled
     * only while it is set.
     */
    private ShortPerson selectedPass;
    /**
     * Text of the last action picked, compared with each new pick to decide whether the chosen
     * passenger must be cleared. It survives view rebuilds, which is why null marks the first
     * build.
     */
    private String lastActionSelection;

    public static PassengerCreateChangeFragment newInstance() {
        return new PassengerCreateChangeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the keyboard opens. With no activity attached, the
        // exception is printed and the default mode stays.
        try {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_change_passenger, container, false);
        viewModel = ViewModelProviders.of(this).get(PassengerChangeViewModel.class);
        // The first view creation resets to the full action array and its first entry; a rebuilt
        // view keeps the action already held by the view model.
        // initPassengersOnRide may later narrow it to the add-only array.
        if (lastActionSelection == null) {
            viewModel.setActionArray(R.array.passenger_action_array);
            viewModel.setAction(getContext().getResources().getStringArray(viewModel.getActionArray())[0]);
        }
        // A host of another type leaves ride null, and the getAllPassengers call below needs it
        // set.
        ManagerCreateChangeActivity activity = (getActivity() instanceof ManagerCreateChangeActivity) ? (ManagerCreateChangeActivity) getActivity() : null;
        if (activity != null) {
            ride = activity.getRide();
            // The save button here only moves to the Period fragment type; the request itself is
            // built in performChange.
            activity.setOnClickListenerToSaveButton(view -> ((ManagerCreateChangeActivity) getActivity()).replaceFragment(Common.CreateChangeFragmentType.Period));
        }
        tvAction = rootView.findViewById(R.id.tvd_action_passenger_change);
        tvPassenger = rootView.findViewById(R.id.tvd_select_passenger_change);
        etReasonOfChange = rootView.findViewById(R.id.et_reason_of_change_passenger);

        // Seeded with the remove label on the first build and compared by text against each picked
        // action.
        if (lastActionSelection == null)
            this.lastActionSelection = getString(R.string.remove);

        tvAction.setDescription(viewModel.getAction());

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists the current action array, which becomes the add-only array once the ride
                // is found to have no passengers.
                final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
                View bottomSheetView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_when_reservation, null);
                ((TextView) bottomSheetView.findViewById(R.id.tv_title_when)).setText(getContext().getResources().getText(R.string.action));
                ((TextView) bottomSheetView.findViewById(R.id.tv_title_when)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((RecyclerView) bottomSheetView.findViewById(R.id.rv_when)).setAdapter(new GeneralAdapter<String>(Arrays.asList(getContext().getResources().getStringArray(viewModel.getActionArray())), (parent, viewType) -> {
                    return new ChangePassengerActionViewHolder<String>(((Activity) getContext()).getLayoutInflater(), parent, R.layout.layout_item_when, (item, position) -> {
                        // Changing action swaps which passenger list is offered, so a passenger
                        // picked for the old action is dropped. For example, going from remove to
                        // add clears the choice and disables save, while picking the same action
                        // again keeps it.
                        if (!lastActionSelection.equals(item)) {
                            PassengerCreateChangeFragment.this.selectedPass = null;
                            updateTvPass();
                        }
                        // Runs after the clearing above, so the button reflects the cleared
                        // selection.
                        checkButtonSave();
                        lastActionSelection = item;
                        viewModel.setAction(item);
                        tvAction.setDescription(PassengerCreateChangeFragment.this.viewModel.getAction());
                        dialog.dismiss();
                    });
                }));
                dialog.setContentView(bottomSheetView);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
        // Tapping either the passenger field or its end icon opens the passenger picker.
        View.OnClickListener listener = view -> openPageSelectPassenger();
        tvPassenger.setOnClick(listener);
        tvPassenger.setOnClickListenerDrawableEnd(listener);
        // Passenger lists are requested on every view build. The results arrive through
        // initPassengersOnRide and initPassListByCustomer.
        mPresenter.getAllPassengers(ride.getRideId());
        // A rebuilt view with a passenger already chosen shows the name again and re-enables save.
        if (selectedPass != null) {
            updateTvPass();
            checkButtonSave();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's save button is also driven by other change screens, so each resume resets
        // it to this fragment's selection.
        checkButtonSave();
    }

    private void updateTvPass() {
        // Shows the select prompt while nothing is chosen.
        tvPassenger.setDescription((selectedPass == null) ? getString(R.string.select) : selectedPass.getName());
    }

    private void openPageSelectPassenger() {
        // Remove offers the ride's passengers; any other action offers customer passengers not on
        // the ride.
        List<ShortPerson> personList = viewModel.getAction().equals(getString(R.string.remove)) ? passListOfRide : passList;
        ArrayList<iItemToBeFilteredULIB> itemToBeFiltered = new ArrayList<>(personList);
        // Sorted by lowercased display name so case does not affect the order; for example, "adam"
        // comes before "Ben".
        Collections.sort(itemToBeFiltered, new Comparator<iItemToBeFilteredULIB>() {
            @Override
            public int compare(iItemToBeFilteredULIB personOne, iItemToBeFilteredULIB personTwo) {
                return personOne.nameToShow().toLowerCase().compareTo(personTwo.nameToShow().toLowerCase());
            }
        });

        DynamicChangeDialog changeDialog = DynamicChangeDialog.newInstance();
        changeDialog.setTitle(getContext().getResources().getString(R.string.select_passenger));
        changeDialog.setEditTextHint(getContext().getResources().getString(R.string.search_passenger));
        changeDialog.setListFindItems(itemToBeFiltered);
        // A pick goes through setSelectedPerson, which logs analytics and updates the save button,
        // before the dialog closes.
        changeDialog.setClickListener(new OnItemClickListener<iItemToBeFilteredULIB>() {
            @Override
            public void onItemClick(iItemToBeFilteredULIB item, int pos) {
                PassengerCreateChangeFragment.this.setSelectedPerson(item);
                changeDialog.dismiss();
            }
        });
        changeDialog.show(getChildFragmentManager(), "passenger_changes");
    }

    private void checkButtonSave() {
        try {
            // Save is enabled only when the host is a ManagerCreateChangeActivity and a passenger
            // is chosen. Errors from a missing host or one of another type are printed and
            // ignored.
            boolean enableButtonSave = (getActivity() instanceof ManagerCreateChangeActivity) && selectedPass != null;
            ManagerCreateChangeActivity managerCreateChangeActivity = (ManagerCreateChangeActivity) Objects.requireNonNull(getActivity());
            managerCreateChangeActivity.setEnableBtSave(enableButtonSave);
            managerCreateChangeActivity.hideErrorMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the customer's passengers minus those already on the ride. Matching uses ShortPerson
     * equality and removes entries from the passed list itself.
     */
    @Override
    public void initPassListByCustomer(List<ShortPerson> passengers) {
        // An empty ride list, whether the ride has no passengers or the list has not arrived yet,
        // keeps the whole customer list unfiltered.
        if (passListOfRide.isEmpty()) {
            passList = new ArrayList<>(passengers);
            return;
        }

        Iterator<ShortPerson> iterator = passengers.iterator();
        while (iterator.hasNext()) {
            ShortPerson person = iterator.next();
            if (passListOfRide.contains(person))
                iterator.remove();
        }

        passList = new ArrayList<>(passengers);
    }

    @Override
    public void initPassengersOnRide(List<ShortPerson> passengers) {
        // The copy is made at once, while the action switch is posted to the UI thread because it
        // touches views.
        passListOfRide = new ArrayList<>(passengers);
        HandlerUtils.runOnUiThread(() -> {
            // A ride with no passengers has no one to remove, so only adding is offered. The add
            // label becomes the last selection, so picking add does not clear the chosen
            // passenger.
            if (passListOfRide.isEmpty()) {
                lastActionSelection = getString(R.string.add);
                viewModel.setActionArray(R.array.passenger_action_add_array);
                viewModel.setAction(getContext().getResources().getStringArray(viewModel.getActionArray())[0]);
                tvAction.setDescription(viewModel.getAction());
            }
        });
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
    public void handleResponseErrors(List<CompositeServerError> errors, ShuttleCompanyChange shuttleCompanyChange) {
        // Errors are forwarded together with the ShuttleCompanyChange the presenter supplies.
        try {
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).handleResponseErrors(errors, shuttleCompanyChange);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSelectedPerson(iItemToBeFilteredULIB item) {
        // The picker dialog lists only ShortPerson items, so the cast holds for picks made there.
        selectedPass = (ShortPerson) item;

        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_PASSENGER);

        updateTvPass();
        checkButtonSave();
    }

    @Override
    public void performChange(BaseCreateChange baseModel) {
        // Reads selectedPass, which must be set. Remove sends the passenger id with two fixed true
        // flags; other actions send the id with the active customer id from SPManager. Both go
        // against the ride's route id.
        baseModel.setComment(etReasonOfChange.getText());
        if (viewModel.getAction().equals(getString(R.string.remove))) {
            PassengerRemoveCreateChange passengerRemoveCreateChange = new PassengerRemoveCreateChange(baseModel, selectedPass.getId(), true, true);
            mPresenter.changeRemovePassenger(ride.getRouteId(), passengerRemoveCreateChange);
        } else {
            PassengerCreateChange passengerCreateChange = new PassengerCreateChange(baseModel, selectedPass.getId(), SPManager.getInstance(tvPassenger.getContext()).getActiveCustomerId());
            mPresenter.changeAddPassenger(ride.getRouteId(), passengerCreateChange);
        }
    }

    /**
     * Left empty on this screen.
     */
    @Override
    public void performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleCompanyChange) {
    }
}
