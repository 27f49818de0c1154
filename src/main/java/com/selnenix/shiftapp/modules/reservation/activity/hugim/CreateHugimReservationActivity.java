/*
 * Drives the screen where a member creates a new hugim reservation or edits an existing one,
 * acting as the view of a presenter that does the loading and saving. onCreate binds the layout to
 * a HugimReservationViewModel, attaches tap handlers to the form fields and builds the selection
 * drawers. Presenter callbacks are posted to the UI thread, write into the view model and fill or
 * open a drawer, and updateDataBinding pushes the view model back into the layout. Choices build
 * on each other: activity location, then activity (shift), then direction, then dates from the
 * calendar screen, then addresses and stations; picking a different location or activity clears
 * the direction and dates. Child screens report back through onActivityResult by request code, and
 * the save button sends a SaveHugimReservation in create mode or an EditHugimReservation in edit
 * mode.
 */
package com.selnenix.shiftapp.modules.reservation.activity.hugim;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.custom_view_lib.DrawerViewULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.databinding.ActivityCreateHugimReservationBinding;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.request.hugim_reservation.EditHugimReservation;
import com.selnenix.shiftapp.model.request.hugim_reservation.SaveHugimReservation;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivities;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivityCenter;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimAddress;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;
import com.selnenix.shiftapp.modules.reservation.activity.ReservationSuccessActivity;
import com.selnenix.shiftapp.modules.reservation.activity.common.SelectAddressActivity;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.ReservationActivityLocationViewHolder;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.ReservationActivityViewHolder;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.ReservationPickUpDropOffStationViewHolder;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimActivity;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimActivityLocation;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDropOffDate;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationPickUpDate;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimStation;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.ICreateHugimReservationMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.hugim.CreateHugimReservationPresenter;
import com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements the MVP view interface, so the presenter calls the overridden set*, show* and
 * finishActivity methods with its results. The inherited presenter field is the only route to
 * loading and saving data.
 */
public class CreateHugimReservationActivity extends BaseActivity<CreateHugimReservationPresenter> implements ICreateHugimReservationMvpView {

    /**
     * Generated binding for activity_create_hugim_reservation. It is assigned in onCreate before
     * any view is touched, and every field and button is reached through it.
     */
    ActivityCreateHugimReservationBinding binding;

    /**
     * Holds every selection on the form. It comes from ViewModelProviders scoped to this activity,
     * so the same instance survives configuration changes while the activity and binding are
     * recreated.
     */
    private HugimReservationViewModel viewModel;

    /**
     * Intent extra key. newIntentEditReservation writes it and onCreate reads it; a non-null value
     * under this key puts the screen into edit mode.
     */
    public static final String RESERVATION_EDIT = "RESERVATION_EDIT";

    /**
     * The selection drawers are created by the init*Drawer methods at the end of onCreate. The
     * presenter callbacks fill and show them, and they check for null so data that arrives before
     * a drawer exists is dropped instead of crashing.
     */
    private DrawerViewULIB<HugimActivityLocation> activityLocationDrawer;
    private DrawerViewULIB<HugimActivity> activityDrawer;
    /**
     * A plain bottom sheet rather than a DrawerViewULIB, because its three options are fixed. It
     * is built once by initDirectionDrawer, which reservationDirection calls.
     */
    private BottomSheetDialog directionDrawer;
    private DrawerViewULIB<HugimStation> pickUpStationDrawer;
    private DrawerViewULIB<HugimStation> dropOffStationDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These four window calls draw the layout edge to edge under a transparent status bar with
        // dark status icons. Clearing the translucent flag is needed before setStatusBarColor can
        // take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // DataBindingUtil inflates the layout and returns its binding. This must run before the
        // view model is given the binding and before any listener is attached.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_hugim_reservation);
        // The view model receives the context and binding right after it is obtained, because its
        // setters are called from this point on.
        viewModel = ViewModelProviders.of(this).get(HugimReservationViewModel.class);
        viewModel.setContext(getContext());
        viewModel.setBinding(binding);

        // Passes the two header views to the base-class helper that sets up the compact header.
        smallHeader(binding.lMainHeader, binding.lHeader);

        // The close button goes through onBackPressed so that closing shows the same cancel or
        // save-changes prompts as the system back button.
        binding.closeReservation.setOnClickListener(v -> onBackPressed());

        // Builds a fallback address from the member info stored by SPManager. It is used when the
        // presenter returns no passenger address and when a direction is picked while its address
        // is still empty.
        viewModel.setPassengerAddress(new Address(SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getLatitude(), SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getLongitude(), SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getAddress()));

        // Binds once before any presenter data arrives, so the form shows its empty state straight
        // away.
        updateDataBinding();

        // Attaches the tap handlers. reservationDirection also builds directionDrawer, which its
        // own handlers need.
        reservationActivityLocation();
        reservationActivity();
        reservationDirection();
        reservationCalendar();
        reservationPickUpAddress();
        reservationPickUpStation();
        reservationDropOffAddress();
        reservationDropOffStation();

        // Attaches the save button handler, which later checks for edit or create mode on each
        // tap.
        saveReservation();
        // A null extra means create mode. In edit mode the reservation id is used to load the full
        // record, whose result arrives in saveInfoAboutReservation.
        Reservation editReservation = (Reservation) getIntent().getSerializableExtra(RESERVATION_EDIT);
        if (editReservation != null) {
            presenter.getReservationById(editReservation.getId());
            // Two edit markers exist. getReservationEdit is set here at once and locks the
            // activity-location field; getEditHugimReservation is set only once the full record
            // has loaded and drives the back and save logic.
            viewModel.setReservationEdit(editReservation);
        }

        presenter.getBranches();

        // These drawer builders run on the UI thread, and runOnUiThread executes at once when
        // already on that thread, so all four drawers exist by the time onCreate returns.
        initReservationActivityLocationDrawer();
        initReservationActivityDrawer();
        initReservationPickUpStationDrawer();
        initReservationDropOffStationDrawer();
    }

    @Override
    public void saveInfoAboutReservation(EditHugimReservation hugimReservation) {
        runOnUiThread(() -> {
            // This copy is the baseline that onBackPressed and the save button compare the form
            // against.
            viewModel.setEditHugimReservation(hugimReservation);

            viewModel.setActivityLocation(hugimReservation.getBranch());
            // Rebuilds a Shift from the reservation's shift fields, with an empty list as the last
            // argument.
            viewModel.setActivity(new Shift(hugimReservation.getShift().getId(), hugimReservation.getShift().getName(), hugimReservation.getShift().isForward(), hugimReservation.getShift().isBackward(), new ArrayList<>()));

            // Direction codes: 0 is pick-up and 1 is drop-off. One entry [0] gives PickUp and [1]
            // gives DropOff, and any other list size, such as [0, 1], gives PickUpDropOff. A
            // single entry with another value leaves the direction unchanged.
            if (hugimReservation.getDirections().size() == 1) {
                if (hugimReservation.getDirections().get(0) == 0) {
                    viewModel.setSelectedDirection(HugimReservationDirection.PickUp);
                } else if (hugimReservation.getDirections().get(0) == 1) {
                    viewModel.setSelectedDirection(HugimReservationDirection.DropOff);
                }
            } else {
                viewModel.setSelectedDirection(HugimReservationDirection.PickUpDropOff);
            }

            // The date is stored as its toString text.
            viewModel.setReservationDate(hugimReservation.getDate().toString());

            // The station ids are stored before the station lists are requested, because
            // setPickUpStation and setDropOffStation resolve these stored ids into station
            // objects.
            viewModel.setPickUpStationId(hugimReservation.getPickUpStationId());
            viewModel.setDropOffStationId(hugimReservation.getDropOffStationId());
            presenter.getStations(HugimReservationDirection.PickUp, true);
            presenter.getStations(HugimReservationDirection.DropOff, true);

            // A missing address is set explicitly to null so that no default address stays on a
            // leg the loaded reservation does not have.
            if (hugimReservation.getPickUpAddress() != null) {
                viewModel.setAddressPickUp(new Address(hugimReservation.getPickUpAddress().getLatitude(), hugimReservation.getPickUpAddress().getLongitude(), hugimReservation.getPickUpAddress().getFullAddress()));
            } else {
                viewModel.setAddressPickUp(null);
            }
            if (hugimReservation.getDropOffAddress() != null) {
                viewModel.setAddressDropOff(new Address(hugimReservation.getDropOffAddress().getLatitude(), hugimReservation.getDropOffAddress().getLongitude(), hugimReservation.getDropOffAddress().getFullAddress()));
            } else {
                viewModel.setAddressDropOff(null);
            }

            // One refresh after all fields are set, instead of one per setter.
            updateDataBinding();
        });
    }

    @Override
    public void setPickUpStation(HugimStations items) {
        runOnUiThread(() -> {
            if (viewModel.getPickUpStationId() != 0) {
                for (HugimBranch branch : items.getStations()) {
                    if (branch.getId().intValue() == viewModel.getPickUpStationId()) {
                        viewModel.setStationPickUp(new HugimStation(false, branch));
                        updateDataBinding();
                        // Returns on the first match, so an id found in both lists is treated as a
                        // regular station.
                        return;
                    }
                }
                for (HugimBranch branch : items.getFavoriteStations()) {
                    if (branch.getId().intValue() == viewModel.getPickUpStationId()) {
                        viewModel.setStationPickUp(new HugimStation(true, branch));
                        updateDataBinding();
                        return;
                    }
                }
            }
            // Refreshes even when no id matched, so the form reflects the rest of the loaded data.
            updateDataBinding();
        });
    }

    @Override
    public void setDropOffStation(HugimStations items) {
        runOnUiThread(() -> {
            if (viewModel.getDropOffStationId() != 0) {
                for (HugimBranch branch : items.getStations()) {
                    if (branch.getId().intValue() == viewModel.getDropOffStationId()) {
                        viewModel.setStationDropOff(new HugimStation(false, branch));
                        updateDataBinding();
                        return;
                    }
                }
                for (HugimBranch branch : items.getFavoriteStations()) {
                    if (branch.getId().intValue() == viewModel.getDropOffStationId()) {
                        viewModel.setStationDropOff(new HugimStation(true, branch));
                        updateDataBinding();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void finishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewModel.getEditHugimReservation() != null) {
                    finish();
                } else {
                    startActivityForResult(ReservationSuccessActivity.newIntent(getContext()), 203);
                }
            }
        });
    }

    /**
     * Create-mode intent. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and
     * closes any activities above it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CreateHugimReservationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Edit-mode intent. The Reservation travels as a Serializable extra under RESERVATION_EDIT and
     * is read back with getSerializableExtra in onCreate.
     */
    public static Intent newIntentEditReservation(Context context,
                                                  Reservation reservation) {
        Intent intent = new Intent(context, CreateHugimReservationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RESERVATION_EDIT, reservation);
        return intent;
    }

    @Override
    public void onBackPressed() {
        if (viewModel.getEditHugimReservation() == null) {
            showDialogCancelCreateReservation();
        } else {
            HugimReservationDirection editModeDirection;
            // Rebuilds the loaded direction from its codes: two entries mean both legs, otherwise
            // the first entry 0 means PickUp and anything else means DropOff.
            if (viewModel.getEditHugimReservation().getDirections().size() == 2) {
                editModeDirection = HugimReservationDirection.PickUpDropOff;
            } else {
                if (viewModel.getEditHugimReservation().getDirections().get(0) == 0) {
                    editModeDirection = HugimReservationDirection.PickUp;
                } else {
                    editModeDirection = HugimReservationDirection.DropOff;
                }
            }
            // A null current direction also differs from the loaded one, so it opens the dialog.
            if (viewModel.getSelectedDirection().getValue() != editModeDirection) {
                showDialogSaveChangeReservation();
                return;
            }
            // The station checks only apply when a station is selected; an empty station field
            // does not count as a change here.
            if (viewModel.getStationPickUp().getValue() != null && viewModel.getStationPickUp().getValue().getStation() != null) {
                if (viewModel.getStationPickUp().getValue().getStation().getId().intValue() != viewModel.getEditHugimReservation().getPickUpStationId()) {
                    showDialogSaveChangeReservation();
                    return;
                }
            }
            if (viewModel.getStationDropOff().getValue() != null && viewModel.getStationDropOff().getValue().getStation() != null) {
                if (viewModel.getStationDropOff().getValue().getStation().getId().intValue() != viewModel.getDropOffStationId()) {
                    showDialogSaveChangeReservation();
                    return;
                }
            }
            // The address checks compare full-address text only. A current address while the
            // loaded reservation had none on that leg counts as a change.
            if (viewModel.getAddressPickUp().getValue() != null && viewModel.getAddressPickUp().getValue().getFullAddress() != null) {
                if (viewModel.getEditHugimReservation().getPickUpAddress() == null || !viewModel.getAddressPickUp().getValue().getFullAddress().equals(viewModel.getEditHugimReservation().getPickUpAddress().getFullAddress())) {
                    showDialogSaveChangeReservation();
                    return;
                }
            }
            if (viewModel.getAddressDropOff().getValue() != null && viewModel.getAddressDropOff().getValue().getFullAddress() != null) {
                if (viewModel.getEditHugimReservation().getDropOffAddress() == null || !viewModel.getAddressDropOff().getValue().getFullAddress().equals(viewModel.getEditHugimReservation().getDropOffAddress().getFullAddress())) {
                    showDialogSaveChangeReservation();
                    return;
                }
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDataBinding();
    }

    /**
     * Re-sets the view model and calls invalidateAll so every binding expression is evaluated
     * again. Setters on the view model are followed by a call here to reach the layout.
     */
    public void updateDataBinding() {
        binding.setViewModel(viewModel);
        binding.invalidateAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The calendar result is matched by result code, not by request code. Each date extra is
        // applied only when present, so a result that carries only "pick_up" keeps the current
        // drop-off dates.
        if (resultCode == 200) {
            if (data.getExtras() != null) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_PERIOD);
                if (data.getSerializableExtra("pick_up") != null) {
                    viewModel.setPickUpDate((HugimReservationPickUpDate) data.getSerializableExtra("pick_up"));
                }
                if (data.getSerializableExtra("drop_off") != null) {
                    viewModel.setDropOffDate((HugimReservationDropOffDate) data.getSerializableExtra("drop_off"));
                }
            }
        }
        // The address picker reports a chosen address with RESULT_SET_DATA. Request code 201 is
        // pick-up and 202 is drop-off.
        if (requestCode == 201) {
            if (resultCode == SelectAddressActivity.RESULT_SET_DATA) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT_PICKUP_ADDRESS);
                viewModel.setAddressPickUp(SelectAddressActivity.getObjFromIntentResult(data));
            }
        }
        if (requestCode == 202) {
            if (resultCode == SelectAddressActivity.RESULT_SET_DATA) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT_DROPOFF_ADDRESS);
                viewModel.setAddressDropOff(SelectAddressActivity.getObjFromIntentResult(data));
            }
        }

        // Any return from the success screen closes this screen too, whatever its result code.
        if (requestCode == 203) {
            finish();
        }
    }

    @Override
    public String analyticsScreenName() {
        return "Hugim reservation";
    }

    @Override
    public void setAddressType(Integer addressType) {
        viewModel.setReservationAddressType(ReservationAddressType.getByValue(addressType));
        switch (viewModel.getReservationAddressType()) {
            case AnyAddress:
                if (viewModel.getEditHugimReservation() == null) {
                    presenter.getAddress();
                }
                break;
            default:
                break;
        }
        updateDataBinding();
    }

    @Override
    public void setPassengerAddress(HugimAddress item) {
        runOnUiThread(() -> {
            if (viewModel.getEditHugimReservation() == null) {
                if (item != null) {
                    viewModel.setAddressPickUp(new Address(item.getLatitude(), item.getLongitude(), item.getFullAddress()));
                    viewModel.setAddressDropOff(new Address(item.getLatitude(), item.getLongitude(), item.getFullAddress()));
                } else {
                    viewModel.setAddressPickUp(viewModel.getPassengerAddress());
                    viewModel.setAddressDropOff(viewModel.getPassengerAddress());
                }
            } else {
                if (viewModel.getAddressPickUp() == null && item != null) {
                    viewModel.setAddressPickUp(new Address(item.getLatitude(), item.getLongitude(), item.getFullAddress()));
                }
                if (viewModel.getAddressDropOff() == null && item != null) {
                    viewModel.setAddressDropOff(new Address(item.getLatitude(), item.getLongitude(), item.getFullAddress()));
                }
            }
            updateDataBinding();
        });
    }

    @Override
    public void setDefaultActivityLocation(List<HugimBranch> hugimBranches) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewModel.getEditHugimReservation() == null) {
                    if (hugimBranches.size() != 0 && SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getBranchId() != 0) {
                        for (HugimBranch branch : hugimBranches) {
                            if (branch.getId().intValue() == SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getBranchId()) {
                                viewModel.setActivityLocation(branch);
                                // Returns straight after the match, skipping the refresh below.
                                return;
                            }
                        }
                    }
                    updateDataBinding();
                }
            }
        });
    }

    /**
     * The whole field, its click listener and its end drawable all request the activity centers,
     * which arrive in setActivityLocationItems. In edit mode the requests are skipped, so the
     * loaded branch cannot be changed.
     */
    public void reservationActivityLocation() {
        binding.tvActivityLocation.setOnClick(v -> {
            if (viewModel.getReservationEdit() == null) {
                presenter.getActivityCenters();
            }
        });
        binding.tvActivityLocation.setOnClickListener(v -> {
            if (viewModel.getReservationEdit() == null) {
                presenter.getActivityCenters();
            }
        });
        binding.tvActivityLocation.setOnClickListenerDrawableEnd(v -> {
            if (viewModel.getReservationEdit() == null) {
                presenter.getActivityCenters();
            }
        });
    }

    @Override
    public void setActivityLocationItems(HugimActivityCenter items) {
        runOnUiThread(() -> {
            if (items != null) {
                viewModel.setHugimActivityCenter(items);

                if (activityLocationDrawer != null) {
                    activityLocationDrawer.setItems(convertBranches(items));

                    if (items.getBranches().size() == 0 && items.getFavoriteBranches().size() == 0) {
                        activityLocationDrawer.setNoItemsVisibility(View.VISIBLE);
                        activityLocationDrawer.setListVisibility(View.GONE);
                        activityLocationDrawer.setNoItemsText(getContext().getResources().getString(R.string.no_locations_available));
                    } else {
                        activityLocationDrawer.setNoItemsVisibility(View.GONE);
                        activityLocationDrawer.setListVisibility(View.VISIBLE);
                    }

                    // Shows the drawer only when it is not already open, so a second delivery
                    // while it is open only replaces the items.
                    if (!activityLocationDrawer.isVisible()) {
                        activityLocationDrawer.show(getSupportFragmentManager(), activityLocationDrawer.getTag());
                    }
                }
            }
        });
    }

    @Override
    public void setActivityItems(HugimActivities hugimActivities, boolean update) {
        runOnUiThread(() -> {
            if (hugimActivities != null) {
                if (!update) {
                    viewModel.setHugimActivity(hugimActivities);

                    if (activityDrawer != null) {
                        activityDrawer.setItems(convertActivity(hugimActivities));

                        if (hugimActivities.getShifts().size() == 0 && hugimActivities.getFavoriteShifts().size() == 0) {
                            activityDrawer.setNoItemsVisibility(View.VISIBLE);
                            activityDrawer.setListVisibility(View.GONE);
                            activityDrawer.setNoItemsText(getContext().getResources().getString(R.string.no_activities_available));
                        } else {
                            activityDrawer.setNoItemsVisibility(View.GONE);
                            activityDrawer.setListVisibility(View.VISIBLE);
                        }

                        if (!activityDrawer.isVisible()) {
                            activityDrawer.show(getSupportFragmentManager(), activityDrawer.getTag());
                        }
                    }
                } else {
                    // Revalidation: the selected shift is kept only if its id appears among the
                    // new regular or favourite shifts. For example, a selected shift 12 with new
                    // lists holding 3 and 8 is cleared.
                    boolean stillExistingActivity = false;
                    for (Shift newShift : hugimActivities.getShifts()) {
                        if (viewModel.getActivity().get() != null && viewModel.getActivity().get().getId() == newShift.getId()) {
                            stillExistingActivity = true;
                        }
                    }
                    for (Shift newShift : hugimActivities.getFavoriteShifts()) {
                        if (viewModel.getActivity().get() != null && viewModel.getActivity().get().getId() == newShift.getId()) {
                            stillExistingActivity = true;
                        }
                    }
                    if (!stillExistingActivity) {
                        viewModel.setActivity(null);
                    }

                    updateDataBinding();
                }
            }
        });
    }

    @Override
    public void setStations(HugimStations items, HugimReservationDirection direction) {
        runOnUiThread(() -> {
            if (items != null && direction != null) {
                viewModel.setHugimStation(items);

                switch (direction) {
                    case PickUp: {
                        if (pickUpStationDrawer != null) {
                            pickUpStationDrawer.setItems(convertStation(items));

                            if (!pickUpStationDrawer.isVisible()) {
                                pickUpStationDrawer.show(getSupportFragmentManager(), pickUpStationDrawer.getTag());
                            }
                        }
                        break;
                    }
                    case DropOff: {
                        if (dropOffStationDrawer != null) {
                            dropOffStationDrawer.setItems(convertStation(items));

                            if (!dropOffStationDrawer.isVisible()) {
                                dropOffStationDrawer.show(getSupportFragmentManager(), dropOffStationDrawer.getTag());
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Builds the location drawer with an adapter whose holders take two callbacks: the first
     * toggles a favourite and the second selects the branch.
     */
    public void initReservationActivityLocationDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityLocationDrawer = new DrawerViewULIB<>();
                activityLocationDrawer.setItems(new ArrayList<>());
                GeneralAdapterULIB<HugimActivityLocation, ReservationActivityLocationViewHolder> locationAdapter = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) -> {
                    return new ReservationActivityLocationViewHolder(getLayoutInflater(), parent,
                            (item, position) -> {
                                // Removing a favourite is always allowed. Adding one is allowed
                                // only while fewer than three favourites exist; at three, a
                                // message is shown instead.
                                if (item.getFavorite()) {
                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_REMOVE_FAVORITE_BRANCH);
                                    presenter.deleteFavoriteBranch(item.getHugimBranch().getId());
                                } else if (viewModel.getHugimActivityCenter().getFavoriteBranches().size() < 3) {
                                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_ADD_FAVORITE_BRANCH);
                                    presenter.saveFavoriteBranch(item.getHugimBranch().getId());
                                } else {
                                    showErrorDialogAddNewFavAddress(getContext().getResources().getString(R.string.max_number_of_favorites_location_reached));
                                }
                            },
                            (item, position) -> {
                                if (!item.getHugimBranch().getName().equals(viewModel.getActivityLocation().get())) {
                                    // Picking a branch other than the current one refetches its
                                    // activities with update set to true, so the selected shift is
                                    // dropped if that branch lacks it. The direction and dates are
                                    // cleared because they depend on the branch. With no branch
                                    // selected yet the new branch is simply set.
                                    if (viewModel.getActivityLocation().get() != null &&
                                            !Objects.equals(viewModel.getActivityLocation().get().getId(), item.getHugimBranch().getId())) {
                                        presenter.getActivities(item.getHugimBranch(), true);
                                        viewModel.setSelectedDirection(null);
                                        viewModel.setPickUpDate(null);
                                        viewModel.setDropOffDate(null);
                                    }
                                    viewModel.setActivityLocation(item.getHugimBranch());
                                    updateDataBinding();
                                }
                                // The drawer closes after a selection, whether or not the branch
                                // changed.
                                activityLocationDrawer.dismiss();
                            });
                });
                activityLocationDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_hugim_location));
                activityLocationDrawer.setTitleText(getContext().getResources().getString(R.string.hugim_activity_location_tag));
                activityLocationDrawer.setAdapterULIB(locationAdapter);
            }
        });
    }

    /**
     * Produces the drawer list: favourites first, then the rest, each group sorted by name without
     * regard to case. For example, favourites "beta" and "Alpha" with branches "Gamma" and "alpha"
     * give Alpha, beta, alpha, Gamma. A branch present in both lists appears twice.
     */
    private List<HugimActivityLocation> convertBranches(HugimActivityCenter locations) {
        List<HugimActivityLocation> newItems = new ArrayList<>();
        List<HugimActivityLocation> favoriteBranches = new ArrayList<>();
        List<HugimActivityLocation> branches = new ArrayList<>();

        for (HugimBranch favoriteLocation : locations.getFavoriteBranches()) {
            favoriteBranches.add(new HugimActivityLocation(true, favoriteLocation));
        }
        for (HugimBranch location : locations.getBranches()) {
            branches.add(new HugimActivityLocation(false, location));
        }

        Collections.sort(favoriteBranches, new Comparator<HugimActivityLocation>() {
            @Override
            public int compare(HugimActivityLocation el1, HugimActivityLocation el2) {
                return el1.getHugimBranch().getName().compareToIgnoreCase(el2.getHugimBranch().getName());
            }
        });
        Collections.sort(branches, new Comparator<HugimActivityLocation>() {
            @Override
            public int compare(HugimActivityLocation el1, HugimActivityLocation el2) {
                return el1.getHugimBranch().getName().compareToIgnoreCase(el2.getHugimBranch().getName());
            }
        });

        newItems.addAll(favoriteBranches);
        newItems.addAll(branches);
        return newItems;
    }

    /**
     * Each tap target requests the activities of the current location with update set to false,
     * which opens the activity drawer in setActivityItems.
     */
    public void reservationActivity() {
        binding.tvActivity.setOnClick(v -> {
            presenter.getActivities(viewModel.getActivityLocation().get(), false);
        });
        binding.tvActivity.setOnClickListener(v -> {
            presenter.getActivities(viewModel.getActivityLocation().get(), false);
        });
        binding.tvActivity.setOnClickListenerDrawableEnd(v -> {
            presenter.getActivities(viewModel.getActivityLocation().get(), false);
        });
    }

    @Override
    public void updateActivityInfo(HugimActivities hugimActivities) {
        if (viewModel.getActivity().get() != null) {
            boolean stillExistingActivity = false;
            for (Shift newShift : hugimActivities.getShifts()) {
                if (viewModel.getActivity().get().getId() == newShift.getId()) {
                    stillExistingActivity = true;
                    break;
                }
            }
            if (!stillExistingActivity) {
                for (Shift newShift : hugimActivities.getFavoriteShifts()) {
                    if (viewModel.getActivity().get().getId() == newShift.getId()) {
                        stillExistingActivity = true;
                        break;
                    }
                }
            }
            if (!stillExistingActivity) {
                viewModel.setActivity(null);
            }

            updateDataBinding();
        }
    }

    /**
     * Builds the activity drawer. Favourite changes are sent with the current location and the
     * shift id narrowed to int, and adding is limited to three favourite shifts.
     */
    public void initReservationActivityDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityDrawer = new DrawerViewULIB<>();
                GeneralAdapterULIB<HugimActivity, ReservationActivityViewHolder> searchSuggestionsAdapter = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) -> {
                    return new ReservationActivityViewHolder(getLayoutInflater(), parent,
                            (item, position) -> {
                                if (item.getFavorite()) {
                                    presenter.deleteFavoriteShift(viewModel.getActivityLocation().get(), (int) item.getShift().getId());
                                } else if (viewModel.getHugimActivity().getFavoriteShifts().size() < 3) {
                                    presenter.saveFavoriteShift(viewModel.getActivityLocation().get(), (int) item.getShift().getId());
                                } else {
                                    showErrorDialogAddNewFavAddress(getContext().getResources().getString(R.string.max_number_of_favorites_activity_reached));
                                }
                            },
                            (item, position) -> {
                                // Choosing a different shift clears the direction and dates, while
                                // picking the same shift again keeps them. The drawer closes in
                                // both cases.
                                if (viewModel.getActivity().get() != null &&
                                        viewModel.getActivity().get().getId() != item.getShift().getId()) {
                                    viewModel.setSelectedDirection(null);
                                    viewModel.setPickUpDate(null);
                                    viewModel.setDropOffDate(null);
                                }
                                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_SHIFT);
                                viewModel.setActivity(item.getShift());
                                updateDataBinding();
                                activityDrawer.dismiss();
                            });
                });
                activityDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_hugim_activity));
                activityDrawer.setTitleText(getContext().getResources().getString(R.string.hugim_activity_tag));
                activityDrawer.setAdapterULIB(searchSuggestionsAdapter);
            }
        });
    }

    /**
     * Same ordering as convertBranches: favourite shifts first, then regular shifts, each group
     * sorted case-insensitively by name.
     */
    private List<HugimActivity> convertActivity(HugimActivities activities) {
        List<HugimActivity> newItems = new ArrayList<>();
        List<HugimActivity> favoriteActivities = new ArrayList<>();
        List<HugimActivity> activitiesRegular = new ArrayList<>();

        for (Shift favoriteShift : activities.getFavoriteShifts()) {
            favoriteActivities.add(new HugimActivity(true, favoriteShift));
        }
        for (Shift shift : activities.getShifts()) {
            activitiesRegular.add(new HugimActivity(false, shift));
        }

        Collections.sort(favoriteActivities, new Comparator<HugimActivity>() {
            @Override
            public int compare(HugimActivity o1, HugimActivity o2) {
                return o1.getShift().getName().compareToIgnoreCase(o2.getShift().getName());
            }
        });
        Collections.sort(activitiesRegular, new Comparator<HugimActivity>() {
            @Override
            public int compare(HugimActivity o1, HugimActivity o2) {
                return o1.getShift().getName().compareToIgnoreCase(o2.getShift().getName());
            }
        });

        newItems.addAll(favoriteActivities);
        newItems.addAll(activitiesRegular);
        return newItems;
    }

    /**
     * The direction drawer opens only when the selected activity allows both forward and backward
     * trips. With no activity, or with only one way allowed, the taps do nothing.
     */
    public void reservationDirection() {
        initDirectionDrawer();
        binding.reservationDirection.setOnClick(v -> {
            if (viewModel.getActivity().get() != null && viewModel.getActivity().get().isForward() && viewModel.getActivity().get().isBackward()) {
                directionDrawer.show();
            }
        });
        binding.reservationDirection.setOnClickListener(v -> {
            if (viewModel.getActivity().get() != null && viewModel.getActivity().get().isForward() && viewModel.getActivity().get().isBackward()) {
                directionDrawer.show();
            }
        });
        binding.reservationDirection.setOnClickListenerDrawableEnd(v -> {
            if (viewModel.getActivity().get() != null && viewModel.getActivity().get().isForward() && viewModel.getActivity().get().isBackward()) {
                directionDrawer.show();
            }
        });
    }

    /**
     * Builds the direction sheet once and binds each of its three options to a listener carrying
     * that option's direction.
     */
    private void initDirectionDrawer() {
        directionDrawer = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View directionPopUp = getLayoutInflater().inflate(R.layout.layout_bottom_dialog_direction_reservation, null);
        directionDrawer.setContentView(directionPopUp);
        directionDrawer.setCancelable(true);

        directionDrawer.findViewById(R.id.tv_pick_up_direction).setOnClickListener(onDirectionSelectedListener(HugimReservationDirection.PickUp));

        directionDrawer.findViewById(R.id.tv_drop_off_direction).setOnClickListener(onDirectionSelectedListener(HugimReservationDirection.DropOff));

        directionDrawer.findViewById(R.id.tv_pick_up_drop_off_direction).setOnClickListener(onDirectionSelectedListener(HugimReservationDirection.PickUpDropOff));

        // O_MR1 is API level 27; the black navigation bar is applied only from that version on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(directionDrawer);
        }
    }

    /**
     * Sets the direction and fills each empty address used by that direction with the passenger
     * address. For example, PickUpDropOff with both addresses empty gives both the passenger
     * address, while DropOff touches only the drop-off address.
     */
    private View.OnClickListener onDirectionSelectedListener(HugimReservationDirection directionPicked) {
        return v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_DIRECTION);
            viewModel.setSelectedDirection(directionPicked);
            switch (directionPicked) {
                case PickUp:
                    if (viewModel.getAddressPickUp().getValue() == null && viewModel.getPassengerAddress() != null) {
                        viewModel.setAddressPickUp(viewModel.getPassengerAddress());
                    }
                    break;
                case DropOff:
                    if (viewModel.getAddressDropOff().getValue() == null && viewModel.getPassengerAddress() != null) {
                        viewModel.setAddressDropOff(viewModel.getPassengerAddress());
                    }
                    break;
                case PickUpDropOff:
                    if (viewModel.getAddressPickUp().getValue() == null && viewModel.getPassengerAddress() != null) {
                        viewModel.setAddressPickUp(viewModel.getPassengerAddress());
                    }
                    if (viewModel.getAddressDropOff().getValue() == null && viewModel.getPassengerAddress() != null) {
                        viewModel.setAddressDropOff(viewModel.getPassengerAddress());
                    }
                    break;
                default:
            }
            // Refetches activities with update set to true so the selected shift is checked again
            // against the current location, then closes the sheet.
            if (viewModel.getActivityLocation().get() != null) {
                presenter.getActivities(viewModel.getActivityLocation().get(), true);
            }
            updateDataBinding();
            directionDrawer.dismiss();
        };
    }

    /**
     * Both tap targets on the date field open the calendar screen.
     */
    public void reservationCalendar() {
        binding.tvReservationDate.setOnClick(v -> {
            openReservationCalendar();
        });
        binding.tvReservationDate.setOnClickListener(v -> {
            openReservationCalendar();
        });
    }

    /**
     * Passes the activity, direction and current dates so the calendar opens on the earlier
     * selection. Its result comes back with result code 200 and is read in onActivityResult.
     */
    public void openReservationCalendar() {
        startActivityForResult(HugimReservationCalendarActivity.newIntent(getContext(), viewModel.getActivity().get(), viewModel.getSelectedDirection().getValue(),
                viewModel.getPickUpDate().getValue(), viewModel.getDropOffDate().getValue()), 200);
    }

    /**
     * All three tap targets open the address picker for the pick-up leg.
     */
    public void reservationPickUpAddress() {
        binding.tvPickUpAddress.setOnClick(onAddressSelectedListener(HugimReservationDirection.PickUp));
        binding.tvPickUpAddress.setOnClickListener(onAddressSelectedListener(HugimReservationDirection.PickUp));
        binding.tvPickUpAddress.setOnClickListenerDrawableEnd(onAddressSelectedListener(HugimReservationDirection.PickUp));
    }

    /**
     * Each tap target requests the pick-up station list; setStations fills and opens the pick-up
     * drawer when a PickUp list arrives.
     */
    public void reservationPickUpStation() {
        binding.tvPickUpStation.setOnClick(v -> {
            presenter.getStations(HugimReservationDirection.PickUp, false);
        });
        binding.tvPickUpStation.setOnClickListener(v -> {
            presenter.getStations(HugimReservationDirection.PickUp, false);
        });
        binding.tvPickUpStation.setOnClickListenerDrawableEnd(v -> {
            presenter.getStations(HugimReservationDirection.PickUp, false);
        });
    }

    /**
     * All three tap targets open the address picker for the drop-off leg.
     */
    public void reservationDropOffAddress() {
        binding.tvDropOfAddress.setOnClick(onAddressSelectedListener(HugimReservationDirection.DropOff));
        binding.tvDropOfAddress.setOnClickListener(onAddressSelectedListener(HugimReservationDirection.DropOff));
        binding.tvDropOfAddress.setOnClickListenerDrawableEnd(onAddressSelectedListener(HugimReservationDirection.DropOff));
    }

    /**
     * Each tap target requests the drop-off station list, which setStations places in the drop-off
     * drawer.
     */
    public void reservationDropOffStation() {
        binding.tvDropOfStation.setOnClick(v -> {
            presenter.getStations(HugimReservationDirection.DropOff, false);
        });
        binding.tvDropOfStation.setOnClickListener(v -> {
            presenter.getStations(HugimReservationDirection.DropOff, false);
        });
        binding.tvDropOfStation.setOnClickListenerDrawableEnd(v -> {
            presenter.getStations(HugimReservationDirection.DropOff, false);
        });
    }

    /**
     * Opens the address picker with the current address and a title for the leg. PickUp uses
     * request code 201 and any other direction uses 202, the codes onActivityResult checks. A
     * NullPointerException is caught and printed, so the tap does nothing instead of crashing.
     */
    private View.OnClickListener onAddressSelectedListener(HugimReservationDirection directionPicked) {
        return v -> {
            try {
                startActivityForResult(
                        SelectAddressActivity.newIntentForHugim(
                                getContext(),
                                directionPicked == HugimReservationDirection.PickUp ? viewModel.getAddressPickUp().getValue() : viewModel.getAddressDropOff().getValue(),
                                directionPicked == HugimReservationDirection.PickUp ? getResources().getString(R.string.pickup_address) : getResources().getString(R.string.dropoff_address)
                        ), directionPicked == HugimReservationDirection.PickUp ? 201 : 202);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        };
    }

    /**
     * Builds the pick-up station drawer. Favourite changes carry the selected direction, and the
     * three-favourite limit is read from the last station list delivered for either direction.
     */
    public void initReservationPickUpStationDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pickUpStationDrawer = new DrawerViewULIB<>();
                GeneralAdapterULIB<HugimStation, ReservationPickUpDropOffStationViewHolder> searchSuggestionsAdapter = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) -> {
                    return new ReservationPickUpDropOffStationViewHolder(getLayoutInflater(), parent,
                            (item, position) -> {
                                if (item.isFavorite()) {
                                    presenter.deleteFavoriteStation(item.getStation().getId(), viewModel.getSelectedDirection().getValue());
                                } else if (viewModel.getHugimStation().getFavoriteStations().size() < 3) {
                                    presenter.saveFavoriteStation(item.getStation().getId(), viewModel.getSelectedDirection().getValue());
                                } else {
                                    showErrorDialogAddNewFavAddress(getContext().getResources().getString(R.string.max_number_of_favorites_station_reached));
                                }
                                updateDataBinding();
                            },
                            (item, position) -> {
                                // A selection stores the chosen station, with its favourite flag,
                                // as the pick-up station and closes the drawer.
                                viewModel.setStationPickUp(item);
                                updateDataBinding();
                                pickUpStationDrawer.dismiss();
                            });
                });
                pickUpStationDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_hugim_pick_up));
                pickUpStationDrawer.setTitleText(getContext().getResources().getString(R.string.hugim_pick_up_station_tag));
                pickUpStationDrawer.setAdapterULIB(searchSuggestionsAdapter);
            }
        });
    }

    /**
     * Same as the pick-up drawer, but a selection is stored as the drop-off station.
     */
    public void initReservationDropOffStationDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dropOffStationDrawer = new DrawerViewULIB<>();
                GeneralAdapterULIB<HugimStation, ReservationPickUpDropOffStationViewHolder> searchSuggestionsAdapter = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) -> {
                    return new ReservationPickUpDropOffStationViewHolder(getLayoutInflater(), parent,
                            (item, position) -> {
                                if (item.isFavorite()) {
                                    presenter.deleteFavoriteStation(item.getStation().getId(), viewModel.getSelectedDirection().getValue());
                                } else if (viewModel.getHugimStation().getFavoriteStations().size() < 3) {
                                    presenter.saveFavoriteStation(item.getStation().getId(), viewModel.getSelectedDirection().getValue());
                                } else {
                                    showErrorDialogAddNewFavAddress(getContext().getResources().getString(R.string.max_number_of_favorites_station_reached));
                                }
                                updateDataBinding();
                            },
                            (item, position) -> {
                                viewModel.setStationDropOff(item);
                                updateDataBinding();
                                dropOffStationDrawer.dismiss();
                            });
                });
                dropOffStationDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_hugim_drop_off));
                dropOffStationDrawer.setTitleText(getContext().getResources().getString(R.string.hugim_drop_off_station_tag));
                dropOffStationDrawer.setAdapterULIB(searchSuggestionsAdapter);
            }
        });
    }

    /**
     * Same ordering as convertBranches: favourite stations first, then regular stations, each
     * sorted case-insensitively by name.
     */
    private List<HugimStation> convertStation(HugimStations stations) {
        List<HugimStation> newItems = new ArrayList<>();
        List<HugimStation> favoriteStations = new ArrayList<>();
        List<HugimStation> regularStations = new ArrayList<>();

        for (HugimBranch favoriteStation : stations.getFavoriteStations()) {
            favoriteStations.add(new HugimStation(true, favoriteStation));
        }
        for (HugimBranch station : stations.getStations()) {
            regularStations.add(new HugimStation(false, station));
        }

        Collections.sort(favoriteStations, new Comparator<HugimStation>() {
            @Override
            public int compare(HugimStation o1, HugimStation o2) {
                return o1.getStation().getName().compareToIgnoreCase(o2.getStation().getName());
            }
        });
        Collections.sort(regularStations, new Comparator<HugimStation>() {
            @Override
            public int compare(HugimStation o1, HugimStation o2) {
                return o1.getStation().getName().compareToIgnoreCase(o2.getStation().getName());
            }
        });

        newItems.addAll(favoriteStations);
        newItems.addAll(regularStations);
        return newItems;
    }

    /**
     * Confirms leaving create mode. Yes closes the screen and drops the entries, and No only
     * closes the dialog. Because the dialog is not cancelable, back and outside taps do not
     * dismiss it.
     */
    private void showDialogCancelCreateReservation() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_cancel_reservation));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view1 -> {
                finish();
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(view1 -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    @Override
    public void showErrorDialog() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.error_occurred_saving_reservation));
            dialog.setCancelable(false);
            (dialog.findViewById(R.id.lay_buttons_base_dialog)).setVisibility(View.GONE);
            (dialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.ok));
            dialog.findViewById(R.id.positive_button_single).setOnClickListener(view1 -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    @Override
    public void showDialogOverlapTimeReservation(SaveHugimReservation reservation) {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.overlap_reservation_time));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.edit_overlap_reservation));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view1 -> {
                dialog.dismiss();
                presenter.saveReservation(reservation);
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(view1 -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    /**
     * Yes sends the edited reservation through saveChanges, and No closes the screen without
     * saving.
     */
    private void showDialogSaveChangeReservation() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_save_changes_reservation));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view1 -> {
                saveChanges();
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(view1 -> {
                finish();
            });
            dialog.show();
        });
    }

    /**
     * Only direction, addresses and stations can change. The id, date, type, branch and shift are
     * copied from the loaded reservation. When no direction is selected, the directions of the
     * loaded reservation are kept.
     */
    private void saveChanges() {
        runOnUiThread(() -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SAVE_CHANGES);
            // Rebuilds the direction codes from the selection: PickUp gives [0], DropOff gives [1]
            // and PickUpDropOff gives [0, 1].
            List<Integer> directions = new ArrayList<>();
            if (viewModel.getSelectedDirection().getValue() == null) {
                directions.addAll(viewModel.getEditHugimReservation().getDirections());
            } else switch (viewModel.getSelectedDirection().getValue()) {
                case PickUp:
                    directions.add(0);
                    break;
                case DropOff:
                    directions.add(1);
                    break;
                case PickUpDropOff:
                    directions.add(0);
                    directions.add(1);
                    break;
            }
            // Each address and station falls back to the loaded value when the form has none.
            // Addresses are converted to HugimAddress with latitude and longitude narrowed to
            // float, and stations are sent by id.
            presenter.saveChangedReservation(
                    new EditHugimReservation(
                            viewModel.getEditHugimReservation().getId(),
                            viewModel.getEditHugimReservation().getDate(),
                            viewModel.getEditHugimReservation().getType(),
                            directions,
                            viewModel.getAddressPickUp().getValue() != null ? new HugimAddress(viewModel.getAddressPickUp().getValue().getFullAddress(), (float) viewModel.getAddressPickUp().getValue().getLatitude(), (float) viewModel.getAddressPickUp().getValue().getLongitude()) : viewModel.getEditHugimReservation().getPickUpAddress(),
                            viewModel.getAddressDropOff().getValue() != null ? new HugimAddress(viewModel.getAddressDropOff().getValue().getFullAddress(), (float) viewModel.getAddressDropOff().getValue().getLatitude(), (float) viewModel.getAddressDropOff().getValue().getLongitude()) : viewModel.getEditHugimReservation().getDropOffAddress(),
                            viewModel.getStationPickUp().getValue() != null ? viewModel.getStationPickUp().getValue().getStation().getId().intValue() : viewModel.getPickUpStationId(),
                            viewModel.getStationDropOff().getValue() != null ? viewModel.getStationDropOff().getValue().getStation().getId().intValue() : viewModel.getDropOffStationId(),
                            viewModel.getEditHugimReservation().getBranch(),
                            viewModel.getEditHugimReservation().getShift()
                    )
            );
        });
    }

    /**
     * The listener is attached in onCreate whatever the button's state; a disabled button takes
     * no taps.
     */
    private void saveReservation() {
        {
            binding.finishReservation.setOnClickListener(v -> {
                // Edit mode builds the direction codes and compares the form with the loaded
                // reservation. The first difference, or a missing station or address, sends the
                // changes; if nothing differs the screen closes without a request.
                if (viewModel.getEditHugimReservation() != null) { //edit mode
                    List<Integer> directions = new ArrayList<>();
                    switch (viewModel.getSelectedDirection().getValue()) {
                        case PickUp:
                            directions.add(0);
                            break;
                        case DropOff:
                            directions.add(1);
                            break;
                        case PickUpDropOff:
                            directions.add(0);
                            directions.add(1);
                            break;
                    }
                    if (viewModel.getEditHugimReservation().getDirections().size() != directions.size()) {
                        saveChanges();
                        return;
                    }
                    if (directions.size() != 1 || directions.get(0) != viewModel.getEditHugimReservation().getDirections().get(0)) {
                        saveChanges();
                        return;
                    }
                    // Stations are compared by id with the ids stored when the reservation loaded.
                    // An empty station field counts as a change.
                    if (viewModel.getStationPickUp().getValue() != null && viewModel.getStationPickUp().getValue().getStation() != null) {
                        if (viewModel.getStationPickUp().getValue().getStation().getId().intValue() != viewModel.getPickUpStationId()) {
                            saveChanges();
                            return;
                        }
                    } else {
                        saveChanges();
                        return;
                    }
                    if (viewModel.getStationDropOff().getValue() != null && viewModel.getStationDropOff().getValue().getStation() != null) {
                        if (viewModel.getStationDropOff().getValue().getStation().getId().intValue() != viewModel.getDropOffStationId()) {
                            saveChanges();
                            return;
                        }
                    } else {
                        saveChanges();
                        return;
                    }
                    // Addresses are compared by full-address text with the loaded reservation's
                    // addresses. An empty address counts as a change.
                    if (viewModel.getAddressPickUp().getValue() != null && viewModel.getAddressPickUp().getValue().getFullAddress() != null) {
                        if (!viewModel.getAddressPickUp().getValue().getFullAddress().equals(viewModel.getEditHugimReservation().getPickUpAddress().getFullAddress())) {
                            saveChanges();
                            return;
                        }
                    } else {
                        saveChanges();
                        return;
                    }
                    if (viewModel.getAddressDropOff().getValue() != null && viewModel.getAddressDropOff().getValue().getFullAddress() != null) {
                        if (!viewModel.getAddressDropOff().getValue().getFullAddress().equals(viewModel.getEditHugimReservation().getDropOffAddress().getFullAddress())) {
                            saveChanges();
                            return;
                        }
                    } else {
                        saveChanges();
                        return;
                    }

                    finish();
                } else {  //create mode
                    // Create mode: the save event is tracked before the request is built.
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SAVE_NEW);
                    try {
                        // Converts the calendar selections to Dates and drops duplicates by Date
                        // equality, which is exact to the millisecond. For example, two Calendars
                        // for the same instant add one Date. A missing pick-up or drop-off
                        // selection gives an empty list.
                        List<Date> pickUpDates = new ArrayList<>();
                        if (viewModel.getPickUpDate().getValue() != null) {
                            for (Calendar calendar : viewModel.getPickUpDate().getValue().getDates()) {
                                if (!pickUpDates.contains(calendar.getTime())) {
                                    pickUpDates.add(calendar.getTime());
                                }
                            }
                        }
                        List<Date> dropOffDates = new ArrayList<>();
                        if (viewModel.getDropOffDate().getValue() != null) {
                            for (Calendar calendar : viewModel.getDropOffDate().getValue().getDates()) {
                                if (!dropOffDates.contains(calendar.getTime())) {
                                    dropOffDates.add(calendar.getTime());
                                }
                            }
                        }
                        // Same direction codes as saveChanges: 0 for pick-up and 1 for drop-off.
                        List<Integer> directions = new ArrayList<>();
                        switch (viewModel.getSelectedDirection().getValue()) {
                            case PickUp:
                                directions.add(0);
                                break;
                            case DropOff:
                                directions.add(1);
                                break;
                            case PickUpDropOff:
                                directions.add(0);
                                directions.add(1);
                                break;
                        }
                        // The request goes to saveReservationValidateTime. A missing station is
                        // sent as 0 and a missing address as null, while the activity id is
                        // narrowed to int.
                        presenter.saveReservationValidateTime(
                                new SaveHugimReservation(
                                        (int) viewModel.getActivity().get().getId(),
                                        viewModel.getActivityLocation().get().getId(),
                                        pickUpDates,
                                        dropOffDates,
                                        viewModel.getAddressPickUp().getValue() == null ? null : new HugimAddress(viewModel.getAddressPickUp().getValue().getFullAddress(), (float) viewModel.getAddressPickUp().getValue().getLatitude(), (float) viewModel.getAddressPickUp().getValue().getLongitude()),
                                        viewModel.getAddressDropOff().getValue() == null ? null : new HugimAddress(viewModel.getAddressDropOff().getValue().getFullAddress(), (float) viewModel.getAddressDropOff().getValue().getLatitude(), (float) viewModel.getAddressDropOff().getValue().getLongitude()),
                                        directions,
                                        viewModel.getStationPickUp().getValue() == null ? 0 : viewModel.getStationPickUp().getValue().getStation().getId().intValue(),
                                        viewModel.getStationDropOff().getValue() == null ? 0 : viewModel.getStationDropOff().getValue().getStation().getId().intValue()
                                )
                        );
                    } catch (NullPointerException ex) {
                        // A missing activity, location or direction makes the tap print the
                        // exception and send nothing.
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows a message in a bottom sheet; here it is used for the favourite-limit messages. A dim
     * amount of 0 keeps the screen behind it undimmed, and the sheet can be dismissed by the user.
     */
    private void showErrorDialogAddNewFavAddress(String message) {
        BottomSheetDialog errorDrawer = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_dialog_single_error_message, null);

        errorDrawer.setContentView(view);
        errorDrawer.setCancelable(true);
        ((TextView) view.findViewById(R.id.tv_error_message_bottom_dialog)).setText(message);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(errorDrawer);
        }

        errorDrawer.getWindow().setDimAmount(0);

        errorDrawer.show();
    }
}
