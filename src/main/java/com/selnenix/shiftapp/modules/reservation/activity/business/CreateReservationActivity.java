/*
 * Runs a three-step reservation flow (address, shift, period) inside a navigation host, in create
 * mode or in edit mode depending on whether a Reservation extra came with the intent. The shared
 * CreateReservationViewModel holds every selection. The presenter's results come back through the
 * iCreateReservationMvpView callbacks, which mostly switch to the UI thread before touching the
 * view model or views. Public methods that this class never calls itself (navigating, dots,
 * save-button listener and enablement, createReservation) let the hosted steps drive the flow and
 * finally submit. In edit mode a RequestDone callback must be registered before the stored
 * reservation arrives, because setReservationInformation invokes it unconditionally.
 */
package com.selnenix.shiftapp.modules.reservation.activity.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.model.response.reservation.CreateReservation;
import com.selnenix.shiftapp.model.response.reservation.ReservationInformation;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.modules.reservation.activity.common.SelectAddressActivity;
import com.selnenix.shiftapp.modules.reservation.fragment.business.ReservationAddressFragment;
import com.selnenix.shiftapp.modules.reservation.listeners.request_done_listener.RequestDone;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.mvpview.business.iCreateReservationMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.business.CreateReservationPresenter;
import com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Screen for managing all process of reserving a new Shift
 *
 * @see com.selnenix.shiftapp.view.activities.BaseActivity
 */
public class CreateReservationActivity extends BaseActivity<CreateReservationPresenter> implements iCreateReservationMvpView {


    /**
     * RESERVATION_EDIT - The key of the reservation in sent intent extra when edit a reservation.
     */
    public static final String RESERVATION_EDIT = "RESERVATION_EDIT";
    /**
     * btSave - save button reference
     */
    private BottomButtonULIB btSave;
    /**
     * ivBack - back icon
     */
    private ImageView ivBack;
    /**
     * tvTitleFragment - title for each fragment
     */
    private TextView tvTitleFragment;
    /**
     * lBottom - ConstraintLayout included save button and separator line.
     */
    private ConstraintLayout lBottom;
    /**
     * ivFDot,ivSDot,ivTDot - Image of dots.
     */
    private ImageView ivFDot, ivSDot, ivTDot;
    /**
     * tvErrorMessage,tvSuccess - TextViews shows error and success messages.
     */
    private TextView tvErrorMessage, tvSuccess;
    /**
     * navController - nav Controller for navigating between fragments.
     */
    private NavController navController;
    /**
     * CreateReservationViewModel - the view model for this Activity.
     */
    private CreateReservationViewModel viewModel;
    /**
     * The callback invoked once the main data of the reservation is set
     */
    private RequestDone requestDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and before the NavController
        // lookup, which needs the nav host fragment from this layout.
        setContentView(R.layout.activity_create_edit_reservation);
        // Clearing translucent status and asking for a fullscreen, stable layout with light status
        // bar and a transparent bar background lets content draw behind the status bar with dark
        // icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        smallHeader((ConstraintLayout) findViewById(R.id.l_main_header), (ConstraintLayout) findViewById(R.id.l_header));

        // x icon
        findViewById(R.id.iv_close_reservation_create).setOnClickListener(v ->
                showDialogQuitReservation());
        tvTitleFragment = findViewById(R.id.tv_title_reservation_create);
        btSave = findViewById(R.id.save_create_reservation);
        lBottom = findViewById(R.id.l_bottom);
        ivFDot = findViewById(R.id.iv_first_dot);
        ivSDot = findViewById(R.id.iv_second_dot);
        ivTDot = findViewById(R.id.iv_third_dot);
        tvErrorMessage = findViewById(R.id.error_message_create_reservation);
        tvSuccess = findViewById(R.id.message_success_create_reservation);
        // Navigation inflate
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_create_reservation);

        ivBack = findViewById(R.id.iv_back_reservation_create);
        // Unlike onBackPressed this skips the first-step check, because the icon is hidden on the
        // address step by updateDataByFragment.
        ivBack.setOnClickListener(v -> {
                    navController.popBackStack();
                    updateViewPerFragmentPressBack();
                }
        );
        // The initial state is the address step: its title and no back icon, matching the start
        // destination.
        tvTitleFragment.setText(R.string.reserve_ride);
        ivBack.setVisibility(View.GONE);
        viewModel = ViewModelProviders.of(this).get(CreateReservationViewModel.class);
        // A null extra means create mode; any Reservation passed by newIntentEditReservation
        // switches the screen to edit mode.
        Reservation reservation = (Reservation) getIntent().getSerializableExtra(RESERVATION_EDIT);
        viewModel.setReservationEdit(reservation);
        // Destinations start editable only when creating; setAllBranches may later change this
        // once branches load.
        viewModel.setIsDestinationEditable(reservation == null);
        if (reservation == null) {
            // In create mode the bottom bar shows with "next" to move between steps. In edit mode
            // the bar shows "save and close".
            lBottom.setVisibility(View.VISIBLE);
            viewModel.setTitleButton(getString(R.string.next));
        } else {
            lBottom.setVisibility(View.VISIBLE);
            viewModel.setTitleButton(getString(R.string.save_close_reservation));
        }
        // The button text follows the view model's LiveData, so later setTitleButton calls from
        // any step relabel the button without touching the view.
        viewModel.getTitleButton().observe(this, s -> btSave.setButtonText(s));

        // Both addresses default to the stored home address; in edit mode
        // setReservationInformation later replaces them with the reservation's own addresses where
        // present.
        Address homeAddress = SPManager.getInstance(this).getHomeAddress();
        viewModel.setPicUpAddress(homeAddress);
        viewModel.setDropOffAddress(homeAddress);

        // The address type returns asynchronously through setAddressType and decides how
        // createReservation builds its request.
        presenter.getAddressType();
        try {
            // In create mode reservation is null, so requireNonNull throws and the catch loads the
            // user's addresses and the branch list instead of an existing reservation.
            presenter.getReservationInformation(Objects.requireNonNull(reservation).getId());
        } catch (NullPointerException e) {
            presenter.getUserAddressesReservationInformation();
            presenter.getAllBranches();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // On the first step the start destination is kept and the quit dialog is shown instead.
        if (navController.getCurrentDestination() != null
                && navController.getCurrentDestination().getId() == R.id.reservationAddressFragment) {
            // Returning here keeps the start destination on the back stack, so the activity is
            // never left with no step shown.
            showDialogQuitReservation();
            return;
        }
        navController.popBackStack();
        // The title and back icon are refreshed from the destination reached after the pop.
        updateViewPerFragmentPressBack();
    }

    /**
     * Static Intent builder
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CreateReservationActivity.class);
        // CLEAR_TOP brings an existing instance in the task forward and removes activities above
        // it, instead of stacking a second flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent newIntentEditReservation(Context context, Reservation reservation) {
        Intent intent = new Intent(context, CreateReservationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The reservation travels as a Serializable extra and is read back under the same key in
        // onCreate.
        intent.putExtra(RESERVATION_EDIT, reservation);
        return intent;
    }

    @Override
    public void setAddressType(int type) {
        // The raw int from the presenter is mapped to the enum that createReservation compares
        // against AnyAddress.
        viewModel.setAddressType(ReservationAddressType.getByValue(type));
    }

    /**
     * Display the confirm dialog for closing the create or edit reservation process
     */
    private void showDialogQuitReservation() {
        // Edit mode may save or discard changes, while create mode only asks whether to abandon.
        if (viewModel.isEdit()) {
            showDialogSureEditReservation();
        } else {
            showDialogCancelCreateReservation();
        }
    }

    /**
     * Display the confirm dialog for closing the create reservation process
     */
    private void showDialogCancelCreateReservation() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());

            dialog.setContentView(R.layout.base_dialog);

            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_cancel_reservation));
            // With cancelling disabled, only the two buttons can close the dialog: yes ends the
            // activity and no keeps the flow.
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));

            dialog.findViewById(R.id.positive_button).setOnClickListener(v -> finish());
            dialog.findViewById(R.id.negative_button).setOnClickListener(v ->
                    dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * Display the dialog warning that the reservation time overlaps, letting the user create it anyway
     */
    private void showDialogOverlapTimeReservation(CreateReservation createReservation) {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());

            dialog.setContentView(R.layout.base_dialog);

            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.overlap_reservation_time));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.edit_overlap_reservation));

            dialog.findViewById(R.id.positive_button).setOnClickListener(v -> {
                dialog.dismiss();
                // The yes button resubmits the same request object directly through
                // presenter.createReservation, bypassing the time validation that raised this
                // warning.
                presenter.createReservation(createReservation);
            });
            // The negative button only dismisses, leaving the user in the flow to change the time.
            dialog.findViewById(R.id.negative_button).setOnClickListener(v ->
                    dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * Display the confirm dialog for closing the edit reservation process
     */
    private void showDialogSureEditReservation() {
        // If directions, addresses, branch and stations match the stored reservation, the screen
        // closes without asking.
        if (!viewModel.getReservationInformation().isDataChanged(viewModel.getDropOffPickUpType(), viewModel.getPickUpAddressByDirection(), viewModel.getDropOffAddressByDirection(),
                viewModel.getSelectedBranchValue(), viewModel.getPickUpStation(), viewModel.getDropOffStation())) {
            finish();
            return;
        }
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());

            dialog.setContentView(R.layout.base_dialog);

            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_save_changes_reservation));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));

            dialog.findViewById(R.id.positive_button).setOnClickListener(v -> {
                dialog.dismiss();
                // Yes saves through editReservation, and no closes the screen and drops the
                // changes.
                editReservation();
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(v ->
                    finish());
            dialog.show();
        });
    }

    @Override
    public void showSuccessMessage() {
        // Success and error messages exclude each other, so the error text is hidden while success
        // shows.
        runOnUiThread(() -> tvSuccess.setVisibility(View.VISIBLE));
        tvErrorMessage.setVisibility(View.GONE);
        Timer timer = new Timer();
        // The timer closes the screen 2000 ms after success; the task cancels its own timer so the
        // timer thread does not linger.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                finish();
            }
        }, 2000);
    }

    @Override
    public void setUserAddressesInformation(ReservationUserInformation reservationUserInfo) {
        viewModel.setUserAddressesInformation(reservationUserInfo);
    }

    @Override
    public void setAllBranches(BranchesResponse branches) {
        // The work runs on the UI thread because it writes view model values that the views
        // observe.
        runOnUiThread(() -> {
            viewModel.setAllBranches(branches);
            // Example: a stored branch id of 7 selects the favourite with id 7, if any. An id of 0
            // or less skips the search and leaves the selection unchanged.
            int branchId = SPManager.getInstance(this).getUserInfo().getMemberInfo().getBranchId();
            if (branchId > 0 && branches.getFavoritesBranches() != null) {
                for (Branch favBranch : branches.getFavoritesBranches()) {
                    if (favBranch.getId() == branchId) {
                        viewModel.setSelectedBranch(favBranch);
                        break;
                    }
                }
            }
            // With at least one regular or favourite branch the user may choose a destination.
            if ((branches.getBranches() != null && !branches.getBranches().isEmpty()) || (branches.getFavoritesBranches() != null && !branches.getFavoritesBranches().isEmpty())) {
                viewModel.setIsDestinationEditable(true);
            } else {
                // With no branches at all, the only destination becomes a placeholder Branch with
                // id 0 named after the customer, and the choice is locked.
                viewModel.setSelectedBranch(new Branch(SPManager.getInstance(this).getUserInfo().getCustomerName(), 0));
                viewModel.setIsDestinationEditable(false);
            }
        });
    }

    @Override
    public void showErrorMessage(int stringRes) {
        runOnUiThread(() -> {
                    tvErrorMessage.setVisibility(View.VISIBLE);
                }
        );

        tvErrorMessage.setText(getString(stringRes));
        tvSuccess.setVisibility(View.GONE);
        // The error hides itself after 3000 ms, while the success path closes the activity
        // instead.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(() -> tvErrorMessage.setVisibility(View.GONE));
            }
        }, 3000);
    }

    @Override
    public void showErrorMessagePopUp(int stringRes) {
        // The popup's callback finishes the activity, so this error ends the flow instead of
        // offering a retry.
        runOnUiThread(() -> DialogUtils.dialogErrorMessage(getContext(), stringRes, this::finish));
    }

    @Override
    public void showTimeOverlappingPopUp(CreateReservation createReservation) {
        runOnUiThread(() -> showDialogOverlapTimeReservation(createReservation));

    }

    /**
     * Navigate and change texts to fragment 2
     */
    public void navigateToShiftFragment() {
        // Navigating first matters: updateDataByFragment reads the new current destination to
        // decide the back icon's visibility.
        navController.navigate(R.id.reservationShiftFragment);
        updateDataByFragment(Common.ReservationFragments.Shift);
    }

    /**
     * Navigate and change texts to fragment 3
     */
    public void navigateToPeriodFragment() {
        navController.navigate(R.id.reservationPeriodFragment);
        updateDataByFragment(Common.ReservationFragments.Period);
    }

    /**
     * Update the screen when user press back in each fragment
     */
    private void updateViewPerFragmentPressBack() {
        // A value of 0 stands for having no destination after the pop, which happens only once the
        // back stack is empty.
        int currentBackFragment = 0;
        if (navController.getCurrentDestination() != null) {
            currentBackFragment = navController.getCurrentDestination().getId();
        }
        if (currentBackFragment == R.id.reservationAddressFragment) {
            updateDataByFragment(Common.ReservationFragments.Address);
        } else if (currentBackFragment == R.id.reservationShiftFragment) {
            updateDataByFragment(Common.ReservationFragments.Shift);
        } else if (currentBackFragment == R.id.reservationPeriodFragment) {
            updateDataByFragment(Common.ReservationFragments.Period);
        } else if (currentBackFragment == 0) {
            // With no step left, the user is asked whether to quit instead of seeing an empty
            // host.
            showDialogQuitReservation();
        }
    }

    /**
     * display the title of the current fragment
     *
     * @param currentFragment of type Common.ReservationFragments
     */
    private void updateDataByFragment(Common.ReservationFragments currentFragment) {
        tvTitleFragment.setText(getString(currentFragment.getIdStringTitle()));
        try {
            // The back icon shows on every step except the address step; if there is no
            // destination, requireNonNull throws and the icon is hidden.
            ivBack.setVisibility(R.id.reservationAddressFragment == Objects.requireNonNull(navController.getCurrentDestination()).getId() ? View.GONE : View.VISIBLE);
        } catch (NullPointerException e) {
            ivBack.setVisibility(View.GONE);
        }
    }

    /**
     * Change the dots in the bottom of the process with the fragment opened
     * The dark dot represent the right fragment for each time.
     *
     * @param showDot - deliver the dot you want to show in the view from 1 to 3
     */
    public void setDots(int showDot) {
        // The guard covers calls made before onCreate has bound the dot views.
        if (ivFDot == null || ivSDot == null || ivTDot == null) {
            return;
        }
        // A value outside 1 to 3 leaves all three dots unchanged.
        switch (showDot) {
            case 1:
                ivFDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_dark));
                ivSDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                ivTDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                break;
            case 2:
                ivFDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                ivSDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_dark));
                ivTDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                break;
            case 3:
                ivFDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                ivSDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                ivTDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_dark));
                break;
        }
    }


    /**
     * Set Click listener to the button in the bottom of the page
     *
     * @param onClickListener the action of the save button for the current fragment
     */
    public void setOnClickListenerToSaveButton(View.OnClickListener onClickListener) {
        // The listener is replaced, not added, so each step installs its own save action and the
        // last one set wins.
        if (btSave != null) {
            btSave.setOnClickListener(onClickListener);
        }
    }

    public void setEnableBtSave(boolean isEnable) {
        btSave.setIsEnable(isEnable);
    }

    /**
     * Writes the current selections into the ReservationInformation object kept in the view model,
     * which is the same object showDialogSureEditReservation compares against, then sends it to
     * the presenter.
     */
    public void editReservation() {
        try {
            ReservationInformation reservationInfo = viewModel.getReservationInformation();
            reservationInfo.setDirections(viewModel.getDropOffPickUpType());
            reservationInfo.setDropOffAddress(viewModel.getDropOffAddressValue());
            reservationInfo.setPickUpAddress(viewModel.getPickUpAddressValue());
            reservationInfo.setBranch(viewModel.getSelectedBranchValue());
            // A missing station is sent as id 0 for both pick-up and drop-off.
            reservationInfo.setPickUpStationId(viewModel.getPickUpStation() != null ? viewModel.getPickUpStation().getId() : 0);
            reservationInfo.setDropOffStationId(viewModel.getDropOffStation() != null ? viewModel.getDropOffStation().getId() : 0);
            presenter.editReservation(reservationInfo);
        } catch (NullPointerException e) {
            e.printStackTrace();
            showErrorMessage(R.string.save_fail_server_error);
        }
    }

    public void createReservation() {
        // The save attempt is tracked before validation, so failed or overlapping attempts are
        // counted too.
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SAVE_NEW);
        try {
            CreateReservation CreateReservation;
            // With AnyAddress the request carries the direction-based addresses and station ids of
            // 0. Other types carry null addresses and the selected station ids, 0 when none is
            // chosen.
            if (viewModel.getAddressType() == ReservationAddressType.AnyAddress) {
                CreateReservation = new CreateReservation(Objects.requireNonNull(viewModel.getSelectedShiftValue()).getId(), viewModel.getSelectedBranchValue().getId(),
                        viewModel.getSelectedDays(), viewModel.getPickUpAddressByDirection(), viewModel.getDropOffAddressByDirection(), viewModel.getDropOffPickUpType(), 0, 0);
            } else {
                CreateReservation = new CreateReservation(Objects.requireNonNull(viewModel.getSelectedShiftValue()).getId(), viewModel.getSelectedBranchValue().getId(),
                        viewModel.getSelectedDays(), null, null, viewModel.getDropOffPickUpType(), viewModel.getPickUpStation() == null ? 0 : viewModel.getPickUpStation().getId(), viewModel.getDropOffStation() == null ? 0 : viewModel.getDropOffStation().getId());
            }
            // The request first goes through the presenter's time check; an overlap comes back
            // through showTimeOverlappingPopUp with this same object.
            presenter.createReservationValidateTime(CreateReservation);

        } catch (NullPointerException e) {
            e.printStackTrace();
            showErrorMessage(R.string.save_fail_server_error);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drop-off and pick-up address selections from ReservationAddressFragment, RESULT_SET_DATA: address selected
        switch (requestCode) {
            // Any result code other than RESULT_SET_DATA leaves the current address unchanged.
            case ReservationAddressFragment.REQUEST_CODE_ADDRESS_DROP:
                if (resultCode == SelectAddressActivity.RESULT_SET_DATA) {
                    viewModel.setDropOffAddress(SelectAddressActivity.getObjFromIntentResult(data));
                }
                break;
            case ReservationAddressFragment.REQUEST_CODE_ADDRESS_PICK:
                if (resultCode == SelectAddressActivity.RESULT_SET_DATA) {
                    viewModel.setPicUpAddress(SelectAddressActivity.getObjFromIntentResult(data));
                }
                break;

        }
        // The superclass still receives every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return the requestDone - called after all data of the main info of this reservation is set and ready to use
     */
    public RequestDone getRequestDone() {
        // This can be null until setRequestDone is called.
        return requestDone;
    }

    /**
     * @param requestDone the callback to call once the main data of the reservation is set
     */
    public void setRequestDone(RequestDone requestDone) {
        this.requestDone = requestDone;
    }

    @Override
    public void setReservationInformation(ReservationInformation reservationInformation) {
        // Edit-mode data is applied on the UI thread; the direction type is set before the
        // addresses, and the stored reservation is kept for the change check.
        runOnUiThread(() -> {
            Address homeAddress = SPManager.getInstance(getContext()).getHomeAddress();
            viewModel.setDropOffPickUpType(reservationInformation.getDirections());
            // Either address falls back to the home address when the reservation has none.
            viewModel.setPicUpAddress(reservationInformation.getPickUpAddress() == null ? homeAddress : reservationInformation.getPickUpAddress());
            viewModel.setDropOffAddress(reservationInformation.getDropOffAddress() != null ? reservationInformation.getDropOffAddress() : homeAddress);
            viewModel.setSelectedBranch(reservationInformation.getBranch());
            viewModel.setReservationInformation(reservationInformation);
            // Match the reservation's station ids against the known stations
            if (viewModel.getReservationStations() != null) {
                for (HugimBranch hugimBranch : viewModel.getReservationStations().getStations()) {
                    if (reservationInformation.getPickUpStationId() != null && reservationInformation.getPickUpStationId().equals(hugimBranch.getId())) {
                        viewModel.setPickUpStation(hugimBranch);
                    }
                    if (reservationInformation.getDropOffStationId() != null && reservationInformation.getDropOffStationId().equals(hugimBranch.getId())) {
                        viewModel.setDropOffStation(hugimBranch);
                    }
                }
                for (HugimBranch hugimBranch : viewModel.getReservationStations().getFavoriteStations()) {
                    if (reservationInformation.getPickUpStationId() != null && reservationInformation.getPickUpStationId().equals(hugimBranch.getId())) {
                        viewModel.setPickUpStation(hugimBranch);
                    }
                    if (reservationInformation.getDropOffStationId() != null && reservationInformation.getDropOffStationId().equals(hugimBranch.getId())) {
                        viewModel.setDropOffStation(hugimBranch);
                    }
                }
            }
            // With no match, no station list, or a matched id of 0, a HugimBranch with the stored
            // id and an empty name is used; a null stored id clears the station.
            if (viewModel.getPickUpStation() == null || viewModel.getPickUpStation().getId() == 0) {
                viewModel.setPickUpStation(reservationInformation.getPickUpStationId() == null ? null : new HugimBranch(reservationInformation.getPickUpStationId(), ""));
            }
            if (viewModel.getDropOffStation() == null || viewModel.getDropOffStation().getId() == 0) {
                viewModel.setDropOffStation(reservationInformation.getDropOffStationId() == null ? null : new HugimBranch(reservationInformation.getDropOffStationId(), ""));
            }
            // Signals that the main data is in place; a RequestDone must be set by now.
            getRequestDone().done();
        });
    }

    @Override
    public String analyticsScreenName() {
        // This fixed name identifies the screen to analytics in both create and edit modes.
        return "Create Reservation";
    }
}
