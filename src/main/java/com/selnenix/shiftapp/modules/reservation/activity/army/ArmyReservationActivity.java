/*
 * Drives the screen where a user books or edits a ride to or from a base. The direction, base,
 * station or address, date and time live in a view model whose observers update the fields and
 * re-run validation. The presenter fetches the initial data, then the available dates for the
 * chosen base, then the times for the chosen date and direction; each reply flows back through
 * callbacks that are moved onto the UI thread. Changing the base reloads the dates. Changing the
 * date reloads the times. When a reservation is edited, its data is loaded once the initial lists
 * are filled. The save button then switches to the edit request.
 */
package com.selnenix.shiftapp.modules.reservation.activity.army;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.DrawerViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewCalendarULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.databinding.ActivityArmyReservationBinding;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.modules.reservation.activity.common.SelectAddressActivity;
import com.selnenix.shiftapp.modules.reservation.adapter.army.ReservationBaseViewHolder;
import com.selnenix.shiftapp.modules.reservation.adapter.army.ReservationStationViewHolder;
import com.selnenix.shiftapp.modules.reservation.adapter.army.ShiftTimeViewHolder;
import com.selnenix.shiftapp.modules.reservation.fragment.army.ExplanationRegistrationFragment;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservation;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationInitialData;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationTime;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationArmy;
import com.selnenix.shiftapp.modules.reservation.model.army.Station;
import com.selnenix.shiftapp.modules.reservation.mvpview.army.IArmyReservationMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.army.ArmyReservationPresenter;
import com.selnenix.shiftapp.modules.reservation.view.model.army.ArmyReservationViewModel;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.custom_view.CalendarDialog;
import com.selnenix.shiftapp.view.custom_view.iSelectedDateOnCalendarListener;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

/**
 * Activity for creating or editing one reservation, acting as the MVP view for its presenter.
 */
public class ArmyReservationActivity extends BaseActivity<ArmyReservationPresenter> implements IArmyReservationMvpView {

    /**
     * Intent extra key holding a Serializable reservation; when it is present the screen works in
     * edit mode.
     */
    public static final String RESERVATION_EDIT = "RESERVATION_EDIT";
    /**
     * Intent extra key holding a Serializable direction to preselect; without it setup() falls
     * back to GoingOut.
     */
    public static final String RESERVATION_DIRECTION = "RESERVATION_DIRECTION";

    /**
     * Builds an intent for a new reservation with no preset direction.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ArmyReservationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds an intent for a new reservation with its direction already chosen, as used for
     * booking the opposite ride after a success.
     */
    public static Intent newIntent(Context context, ArmyReservationDirection reservationDirection) {
        Intent intent = new Intent(context, ArmyReservationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RESERVATION_DIRECTION, reservationDirection);
        return intent;
    }

    /**
     * Builds an intent that opens the screen in edit mode for the given reservation.
     */
    public static Intent newIntent(Context context, ArmyReservation reservationEdit) {
        Intent intent = new Intent(context, ArmyReservationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RESERVATION_EDIT, reservationEdit);
        return intent;
    }

    /**
     * Request code that pairs startActivityForResult in displayAddressSelection with the check in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ADDRESS = 1278;

    private ArmyReservationViewModel viewModel;

    /**
     * Filled once by the presenter's initial-data callback; its address type decides which fields
     * are shown and what validate() requires.
     */
    private final ArmyReservationInitialData initialData = new ArmyReservationInitialData();
    /**
     * Holds a synthetic main-base entry with id 0 first, then the sorted bases from the initial
     * data; it backs the bases drawer.
     */
    private final List<Station> allBases = new ArrayList<>();
    /**
     * Sorted stations from the initial data; setReservation searches this list by id to restore an
     * edited reservation's station.
     */
    private List<Station> allStations = new ArrayList<>();
    /**
     * Every time slot from the last fetch, including unavailable ones; the time drawer shows all
     * of them.
     */
    private final List<ArmyReservationTime> allTimes = new ArrayList<>();
    /**
     * Dates returned for the ComingBack direction; applyReservationDates and setReservation feed
     * them to the calendar.
     */
    private final List<Date> forwardDates = new ArrayList<>();
    /**
     * Dates returned for the GoingOut direction; note the pairing is crossed relative to the field
     * names.
     */
    private final List<Date> backDates = new ArrayList<>();

    private TitleDescriptionTextViewULIB directionTextView;
    private LinearLayout fieldsContainer;
    private LinearLayout selectorContainer;
    private TitleDescriptionTextViewULIB baseTextView;
    private TitleDescriptionTextViewULIB stationTextView;
    private TitleDescriptionTextViewULIB addressTextView;
    private TitleDescriptionTextViewCalendarULIB dateTextView;

    private TitleDescriptionTextViewULIB timeTextView;
    private BottomButtonULIB saveButton;
    private Button reservationForOtherDirection;
    private FrameLayout fragmentExplanation;
    private Button btClose;

    /**
     * Searchable drawer listing allBases; picking an entry triggers applySelectedBase.
     */
    private DrawerViewULIB<Station> basesDrawer;
    private DrawerViewULIB<Station> stationsDrawer;
    /**
     * Bottom sheet with the two direction choices, built in initDirectionDrawer.
     */
    private BottomSheetDialog directionDrawer;
    /**
     * Drawer listing allTimes; its titles are rewritten by applyDirection.
     */
    private DrawerViewULIB<ArmyReservationTime> timeDrawer;

    private View progressLayout;
    private Button btGotIt;

    /**
     * Created in initCalendar through setupCalendar; later calls only update its min, max and
     * active days.
     */
    private CalendarDialog calendarDialog;

    /**
     * Mirrors the save button's enabled state, so showDialogSureEditReservation can tell whether
     * every required selection is set.
     */
    private boolean isValidFields = false;


    /**
     * The observers are registered before the drawers and calendar are created. A lifecycle-aware
     * observe delivers values only once the activity is started, which is after the init calls at
     * the end of this method. That is why callbacks such as the direction observer can use
     * timeDrawer. setup() runs last because it starts the presenter requests whose replies fill
     * those drawers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityArmyReservationBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_army_reservation);

        viewModel = ViewModelProviders.of(this).get(ArmyReservationViewModel.class);
        // A missing extra yields null, which leaves the view model in create mode.
        viewModel.setReservationEdit((ArmyReservation) getIntent().getSerializableExtra(RESERVATION_EDIT));
        viewModel.setSelectedDirection((ArmyReservationDirection) getIntent().getSerializableExtra(RESERVATION_DIRECTION));

        smallHeader(binding.lMainHeader, binding.lHeader);

        // Lets the layout draw behind a transparent status bar that uses dark icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The form always starts visible with the success panel hidden; showSuccessMessage swaps
        // them later.
        View successContainer = findViewById(R.id.message_success_registration);
        View scrollRegister = findViewById(R.id.scroll_v_registration);

        successContainer.setVisibility(View.GONE);
        scrollRegister.setVisibility(View.VISIBLE);

        if (viewModel.getReservationEdit() != null) {
            binding.tvTitle.setText(getString(R.string.edit_reservation_army));
        }

        fragmentExplanation = binding.flExplanationFragmentRegistration;
        binding.ivReservationQuestion.setOnClickListener(view -> openExplanationPage());

        binding.backReservation.setOnClickListener(view -> onBackPressed());

        progressLayout = binding.progressLayout;

        directionTextView = binding.reservationDirection;
        // One listener serves both the field and its end icon. directionDrawer is only read when a
        // tap happens, after initDirectionDrawer has run.
        View.OnClickListener showDirectionDrawer = view -> directionDrawer.show();
        directionTextView.setOnClick(showDirectionDrawer);
        directionTextView.setOnClickListenerDrawableEnd(showDirectionDrawer);

        // A null direction is ignored. Otherwise the field is relabelled and applyDirection
        // reorders the fields and reloads the calendar dates, then validate() rechecks the save
        // button.
        viewModel.getSelectedDirection().observe(this, direction -> {
            if (direction == null) {
                return;
            }
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_DIRECTION);
            directionTextView.setDescription(getString(direction.getStringId()));
            applyDirection();
            validate();
        });

        saveButton = binding.saveReservation;
        // Defaults to creating a reservation; setReservation replaces this listener with
        // editReservation in edit mode.
        saveButton.setOnClickListener(view -> presenter.saveReservation(getRequestSaveReservation()));

        reservationForOtherDirection = binding.btCreateReservationForOtherDirection;
        reservationForOtherDirection.setOnClickListener(v -> {
            createReservationForOtherDirection();
        });

        // After a success, both the close button and the got-it button simply finish the screen.
        btClose = binding.btClose;
        btClose.setOnClickListener(v -> finish());

        btGotIt = binding.btGotIt;
        btGotIt.setOnClickListener(v -> finish());


        fieldsContainer = binding.reservationFields;
        selectorContainer = binding.selectorContainer;

        baseTextView = binding.reservationBase;

        // When bases are not editable, the click listener is cleared and the arrow becomes an
        // empty icon, so the field reads as fixed.
        viewModel.getIsBasesEditable().observe(this, isEditable -> {
            baseTextView.setOnClick(isEditable ? view -> basesDrawer.show(getSupportFragmentManager(), basesDrawer.getTag()) : null);
            baseTextView.setDrawableEnd(isEditable ? R.drawable.ic_downward_arrow : R.drawable.ic_empty_20);
        });
        // A null base shows a placeholder; every change re-runs validation.
        viewModel.getSelectedBase().observe(this, base -> {
            baseTextView.setDescription(base == null ? getString(R.string.reservation_select_base_placeholder) : base.getName());
            validate();
        });

        stationTextView = binding.reservationStation;
        // Stays hidden until fillInitialData learns whether the address type is Station.
        stationTextView.setVisibility(View.GONE);

        viewModel.getIsStationsEditable().observe(this, isEditable -> {
            stationTextView.setOnClick(isEditable ? view -> stationsDrawer.show(getSupportFragmentManager(), stationsDrawer.getTag()) : null);
            stationTextView.setDrawableEnd(isEditable ? R.drawable.ic_downward_arrow : R.drawable.ic_empty_20);
        });
        viewModel.getSelectedStation().observe(this, station -> {
            stationTextView.setDescription(station == null ? getString(R.string.reservation_select_station_placeholder) : station.getName());
            validate();
        });

        addressTextView = binding.reservationAddress;
        addressTextView.setVisibility(View.VISIBLE);
        addressTextView.setOnClick(onSelectAddressField());

        // Any address change, including the result of the address screen, re-runs validation.
        viewModel.getSelectedAddress().observe(this, address -> {
            addressTextView.setDescription(address == null ? getString(R.string.reservation_select_address_placeholder) : address.getFullAddress());
            validate();
        });

        dateTextView = binding.reservationDate;
        dateTextView.setStyleToCalendarDate(R.style.UI_LIB_CalendarButtonStyle);
        dateTextView.setOnClick(v -> calendarDialog.getCalendarDialog().show());
        // With no date the calendar text is blank and the description says no dates are available;
        // otherwise both are formatted from the DateTime.
        viewModel.getSelectedDate().observe(this, newDate -> {
            dateTextView.setTextCalendar(newDate == null ? "" : DateTimeUtils.getMinFromDateTime(newDate));
            dateTextView.setDescription(newDate == null ? getString(R.string.reservation_no_dates)
                    : DateTimeUtils.convertDateTimeToFormat(newDate, Common.DateFormatKinds.ShortDateDateTimeLongYear));
            validate();
        });

        timeTextView = binding.reservationTime;

        // The description shows the chosen slot. It is overridden with the no-times text whenever
        // allTimes has no available slot. For example, if three slots are fetched and none is
        // available, the field reads "no times" even though a null selection would have shown an
        // empty string.
        viewModel.getSelectedTime().observe(this, time -> {
            timeTextView.setDescription(time == null ? "" : time.getTime());
            ArrayList<ArmyReservationTime> armyReservationTimes = new ArrayList<>();
            for (ArmyReservationTime armyReservationTim : allTimes) {
                if (armyReservationTim.isAvailable()) {
                    armyReservationTimes.add(armyReservationTim);

                }
            }
            if (armyReservationTimes.isEmpty()) {
                timeTextView.setDescription(getString(R.string.reservation_no_times));
            }

            validate();
        });
        // Same editability pattern as bases and stations, driven by fetchAvailableTimes.
        viewModel.getIsTimesEditable().observe(this, isEditable -> {
            timeTextView.setOnClick(isEditable ? view -> timeDrawer.show(getSupportFragmentManager(), timeDrawer.getTag()) : null);
            timeTextView.setDrawableEnd(isEditable ? R.drawable.ic_downward_arrow : R.drawable.ic_empty_20);
        });

        // Resets the selections. A null base makes fetchAvailableDates return at once, so no dates
        // are requested until a base is set.
        applySelectedBase(null);
        viewModel.setSelectedStation(null);
        // The address starts at the view model's default address rather than empty.
        viewModel.setSelectedAddress(viewModel.getDefaultAddress(this));

        binding.setViewModel(viewModel);


        // Creates the calendar, then the direction drawer, then the list drawers; the observers
        // and later callbacks rely on all of them existing.
        initCalendar();
        initDirectionDrawer();
        initBasesDrawer();
        initStationsDrawer();
        initTimeDrawer();

        setup();
    }

    /**
     * A visible explanation overlay is closed first. Otherwise back asks for confirmation: the
     * save-or-discard question in edit mode, or the cancel question for a new booking.
     */
    @Override
    public void onBackPressed() {
        if (fragmentExplanation.getVisibility() == View.VISIBLE) {
            fragmentExplanation.setVisibility(View.GONE);
        } else {
            showDialogQuitReservation();
        }
    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from any thread.
     */
    @Override
    public void setProgressVisibility(boolean isVisible) {
        runOnUiThread(() -> progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE));
    }

    /**
     * Defaults the direction, then keeps saving disabled until the initial data and selections
     * complete the form. The callback copies the reply into initialData before fillInitialData
     * reads it.
     */
    private void setup() {
        if (viewModel.getSelectedDirection().getValue() == null) {
            viewModel.setSelectedDirection(ArmyReservationDirection.GoingOut);
        }

        deactivateSaveButton();

        presenter.getInitialData(armyReservationInitialData -> {
            initialData.fill(armyReservationInitialData);
            fillInitialData();
        });
    }

    /**
     * Runs on the UI thread. The address type picks the field: AnyAddress shows the address and
     * Station shows the station; any other type hides both. Stations and bases are sorted by name
     * ignoring case, so "beta" and "Alpha" become "Alpha", "beta". In edit mode the presenter is
     * then asked for the reservation, which returns through setReservation.
     */
    private void fillInitialData() {
        runOnUiThread(() -> {
            addressTextView.setVisibility(initialData.getReservationAddressType() == ReservationAddressType.AnyAddress ? View.VISIBLE : View.GONE);
            stationTextView.setVisibility(initialData.getReservationAddressType() == ReservationAddressType.Station ? View.VISIBLE : View.GONE);

            List<Station> stationsSort = initialData.getStations();
            Collections.sort(stationsSort, new Comparator<Station>() {
                public int compare(Station o1, Station o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });

            // In both branches allStations ends up holding the sorted stations or nothing, and
            // stations are editable only when at least one exists.
            if (stationsSort.size() > 0) {
                allStations.clear();
                allStations.addAll(stationsSort);
            } else {
                allStations = new ArrayList<>();
            }

            viewModel.setIsStationsEditable(allStations.size() > 0);
            stationsDrawer.setItems(allStations);

            List<Station> basesSort = initialData.getBases();
            Collections.sort(basesSort, new Comparator<Station>() {
                public int compare(Station o1, Station o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });

            // The synthetic main base uses id 0 and is always the first entry in allBases.
            Station mainBaseArmy = new Station(0, getString(R.string.main_base_army));
            // With real bases the user chooses one. Without them, the main base is fixed and not
            // editable. A new reservation applies it at once so its dates are fetched. In edit
            // mode the base is only set, because setReservation does its own date fetch.
            if (initialData.getBases().size() > 0) {
                viewModel.setIsBasesEditable(true);
                allBases.clear();
                allBases.add(mainBaseArmy);
                allBases.addAll(basesSort);
            } else {
                viewModel.setIsBasesEditable(false);
                allBases.clear();
                allBases.add(mainBaseArmy);
                if (viewModel.getReservationEdit() == null) {
                    applySelectedBase(mainBaseArmy);
                } else {
                    viewModel.setSelectedBase(mainBaseArmy);
                }
            }
            basesDrawer.setItems(allBases);

            // Date and time stay disabled until a date fetch for a chosen base enables them.
            setupDateSelection(false);
            setupTimeSelection(false);


            // The edit fetch is made only after allStations and allBases are filled, because
            // setReservation matches ids against those lists.
            if (viewModel.getReservationEdit() != null) {
                presenter.getReservationForEdit(viewModel.getReservationEdit().getId());
            }
        });
    }

    private View.OnClickListener onSelectAddressField() {
        return view -> displayAddressSelection();
    }

    /**
     * Passes the current address to the selection screen; the chosen one comes back through
     * onActivityResult.
     */
    private void displayAddressSelection() {
        Intent intent = SelectAddressActivity.newIntent(getContext(), viewModel.getSelectedAddress().getValue());
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }

    /**
     * Save is enabled only through validate(), which checks every required selection first.
     */
    private void activateSaveButton() {
        isValidFields = true;
        saveButton.setIsEnable(true);
    }

    private void deactivateSaveButton() {
        isValidFields = false;
        saveButton.setIsEnable(false);
    }

    /**
     * Shows the overlay and adds a fresh explanation fragment to it on each call.
     */
    private void openExplanationPage() {
        fragmentExplanation.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_explanation_fragment_registration, ExplanationRegistrationFragment.newInstance()).commit();
    }

    /**
     * Removes base and selector first because a view that already has a parent cannot be added
     * again. GoingOut puts the base first and the selector last; ComingBack reverses them, so the
     * field order follows the direction of travel. The drawer title icons are then copied from the
     * fields' start icons that the branch just set. Finally the calendar is reloaded for the new
     * direction.
     */
    private void applyDirection() {
        fieldsContainer.removeView(baseTextView);
        fieldsContainer.removeView(selectorContainer);
        if (viewModel.getSelectedDirection().getValue() == ArmyReservationDirection.GoingOut) {
            addressTextView.setTitle(getString(R.string.drop_off_address));
            addressTextView.setDrawableStart(R.drawable.ic_reservation_location);
            stationTextView.setTitle(getString(R.string.drop_off_station));
            stationTextView.setDrawableStart(R.drawable.ic_reservation_location);
            baseTextView.setDrawableStart(R.drawable.ic_reservation_drop_off);
            timeTextView.setTitle(getString(R.string.reservation_departure_time));
            fieldsContainer.addView(baseTextView, 0);
            fieldsContainer.addView(selectorContainer);
            timeDrawer.setTitleText(getString(R.string.reservation_select_departure_time));
            timeDrawer.setSubTitleText(getString(R.string.reservation_departure_time_description));
        } else if (viewModel.getSelectedDirection().getValue() == ArmyReservationDirection.ComingBack) {
            addressTextView.setTitle(getString(R.string.pick_up_address));
            addressTextView.setDrawableStart(R.drawable.ic_reservation_location);
            stationTextView.setTitle(getString(R.string.pick_up_station));
            stationTextView.setDrawableStart(R.drawable.ic_reservation_location);
            baseTextView.setDrawableStart(R.drawable.ic_reservation_pick_up);
            timeTextView.setTitle(getString(R.string.reservation_arrival_time));
            fieldsContainer.addView(selectorContainer, 0);
            fieldsContainer.addView(baseTextView);
            timeDrawer.setTitleText(getString(R.string.reservation_select_arrival_time));
            timeDrawer.setSubTitleText(getString(R.string.reservation_arrival_time_description));
        }
        basesDrawer.setDrTitle(ContextCompat.getDrawable(this, baseTextView.getDrawableStart()));
        stationsDrawer.setDrTitle(ContextCompat.getDrawable(this, stationTextView.getDrawableStart()));
        timeDrawer.setDrTitle(ContextCompat.getDrawable(this, timeTextView.getDrawableStart()));

        applyReservationDates();
    }

    /**
     * Starts disabled and enables only when all four required values are set. AnyAddress needs
     * base, address, date and time. Station needs base, station, date and time. Any other address
     * type keeps saving disabled.
     */
    private void validate() {

        deactivateSaveButton();

        if (initialData.getReservationAddressType() == ReservationAddressType.AnyAddress) {
            if (viewModel.getSelectedBase().getValue() != null && viewModel.getSelectedAddress().getValue() != null
                    && viewModel.getSelectedDate().getValue() != null && viewModel.getSelectedTime().getValue() != null) {
                activateSaveButton();
            }


        } else if (initialData.getReservationAddressType() == ReservationAddressType.Station) {
            if (viewModel.getSelectedBase().getValue() != null && viewModel.getSelectedStation().getValue() != null
                    && viewModel.getSelectedDate().getValue() != null && viewModel.getSelectedTime().getValue() != null) {
                activateSaveButton();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // RESULT_SET_DATA is the result code returned by the address selection screen
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == SelectAddressActivity.RESULT_SET_DATA) {
            // The returned address replaces the selection, and its observer re-runs validation.
            viewModel.setSelectedAddress(SelectAddressActivity.getObjFromIntentResult(data));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Replaces the form with the success panel. A new GoingOut booking offers a ride back to the
     * base, a ComingBack booking offers a ride out of it, and GoingOutComingBack hides that offer.
     * In edit mode only the got-it button appears.
     */
    @Override
    public void showSuccessMessage() {
        runOnUiThread(() -> {
            findViewById(R.id.message_success_registration).setVisibility(View.VISIBLE);
            findViewById(R.id.scroll_v_registration).setVisibility(View.GONE);

            if (viewModel.getReservationEdit() == null) {
                reservationForOtherDirection.setVisibility(View.VISIBLE);
                btClose.setVisibility(View.VISIBLE);
                switch (viewModel.getSelectedDirection().getValue()) {
                    case GoingOutComingBack:
                        reservationForOtherDirection.setVisibility(View.GONE);
                        break;
                    case GoingOut:
                        reservationForOtherDirection.setText(getContext().getResources().getString(R.string.reserve_ride_back_to_base));
                        break;
                    case ComingBack:
                        reservationForOtherDirection.setText(getContext().getResources().getString(R.string.reserve_ride_out_of_base));
                        break;
                }
            } else {
                btGotIt.setVisibility(View.VISIBLE);
            }

        });

    }


    /**
     * Opens a new booking preset to the opposite direction. Other directions start nothing,
     * matching the hidden offer button.
     */
    private void createReservationForOtherDirection() {
        switch (viewModel.getSelectedDirection().getValue()) {
            case ComingBack:
                startActivity(newIntent(this, ArmyReservationDirection.GoingOut));
                break;
            case GoingOut:
                startActivity(newIntent(this, ArmyReservationDirection.ComingBack));
                break;
        }
    }

    @Override
    public void showErrorMessageSaveReservation() {
        // The dialog's callback finishes the screen after a failed save.
        DialogUtils.dialogErrorMessage(this, R.string.error_create_reservation_army, this::finish);
    }

    /**
     * Restores an edited reservation on the UI thread. The numeric direction is mapped to GoingOut
     * or ComingBack. The station and base are matched by id in the lists that fillInitialData
     * built. Dates are then fetched for that base. Unlike applyReservationDates, which picks the
     * earliest date, this path selects the reservation's own date. It then fetches times and
     * selects the slot whose shift id matches the reservation.
     */
    @Override
    public void setReservation(ReservationArmy reservationArmy) {
        runOnUiThread(() -> {
            viewModel.setActiveReservation(reservationArmy);
            if (reservationArmy.getDirection() == ArmyReservationDirection.GoingOut.getValue())
                viewModel.setSelectedDirection(ArmyReservationDirection.GoingOut);
            else if (reservationArmy.getDirection() == ArmyReservationDirection.ComingBack.getValue())
                viewModel.setSelectedDirection(ArmyReservationDirection.ComingBack);

            viewModel.setSelectedAddress(reservationArmy.getAddress());
            if (reservationArmy.getStationId() != null) {
                for (Station station : allStations) {
                    if (station.getId() == reservationArmy.getStationId()) {
                        viewModel.setSelectedStation(station);
                        break;
                    }
                }
            }
            for (Station base : allBases) {
                if (base.getId() == reservationArmy.getBranchId()) {
                    viewModel.setSelectedBase(base);
                    break;
                }
            }
            fetchAvailableDates(() -> {
                ArmyReservationActivity.this.runOnUiThread(() -> {
                    if (viewModel.getSelectedDirection().getValue() == ArmyReservationDirection.GoingOut) {
                        viewModel.setActiveCalendarDates(backDates);
                    } else if (viewModel.getSelectedDirection().getValue() == ArmyReservationDirection.ComingBack) {
                        viewModel.setActiveCalendarDates(forwardDates);
                    }

                    calendarDialog.setMinDate(new Date(viewModel.getMinDate().getMilliseconds(TimeZone.getDefault())));
                    calendarDialog.setMaxDate(new Date(viewModel.getMaxDate().getMilliseconds(TimeZone.getDefault())));
                    calendarDialog.setActiveDays(viewModel.getActiveCalendarDates());


                    viewModel.setSelectedDate(reservationArmy.getDate());
                    setupDateSelection(true);
                    fetchAvailableTimes(() -> {
                        ArmyReservationActivity.this.runOnUiThread(() -> {
                            // Runs after fetchAvailableTimes has posted its own UI runnable, so
                            // allTimes already holds the fresh slots when the shift id is looked
                            // up.
                            for (ArmyReservationTime armyReservationTime : allTimes) {
                                if (armyReservationTime.getShiftId() == viewModel.getActiveReservation().getShiftId()) {
                                    viewModel.setSelectedTime(armyReservationTime);
                                    break;
                                }
                            }
                        });
                        return null;
                    });
                });
                return null;
            });
            // From here on, save sends an edit request instead of a new one.
            saveButton.setOnClickListener(view -> editReservation());
        });
    }

    /**
     * Builds the same request as a new booking, then stamps it with the edited reservation's id so
     * the presenter updates it.
     */
    private void editReservation() {
        ReservationArmy requestSaveReservation = getRequestSaveReservation();
        requestSaveReservation.setId(viewModel.getActiveReservation().getId());
        presenter.editReservation(requestSaveReservation);
    }

    /**
     * The dialog cannot be dismissed by tapping outside; yes leaves the screen and no keeps the
     * form.
     */
    private void showDialogCancelCreateReservation() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView subTitle = dialog.findViewById(R.id.subtitleText);
            subTitle.setText(getString(R.string.sure_cancel_reservation));
            dialog.setCancelable(false);
            TextView positiveButton = dialog.findViewById(R.id.positive_button);
            positiveButton.setText(getString(R.string.yes));
            TextView negativeButton = dialog.findViewById(R.id.negative_button);
            negativeButton.setText(getString(R.string.no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> finish());
            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        });
    }

    private void showDialogQuitReservation() {
        if (viewModel.getReservationEdit() != null) {
            showDialogSureEditReservation();
        } else {
            showDialogCancelCreateReservation();
        }
    }

    /**
     * An incomplete form, or one that matches the stored reservation, closes the screen without
     * asking. Otherwise the user chooses: yes sends the edit, and no finishes and drops the
     * changes. The check on isValidFields guarantees the direction, date, time and base values
     * that are read below are set.
     */
    private void showDialogSureEditReservation() {
        if (!isValidFields) {
            finish();
            return;
        }

        if (!(viewModel.getActiveReservation().
                isDataChanged(viewModel.getSelectedDirection().getValue().getValue(), viewModel.getSelectedDate().getValue(),
                        viewModel.getSelectedTime().getValue().getShiftId(), viewModel.getSelectedBase().getValue().getId(), viewModel.getSelectedAddress().getValue(),
                        viewModel.getSelectedStation().getValue()))) {
            finish();
            return;
        }

        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView subTitle = dialog.findViewById(R.id.subtitleText);
            subTitle.setText(getString(R.string.sure_save_changes_reservation));
            dialog.setCancelable(false);
            TextView positiveButton = dialog.findViewById(R.id.positive_button);
            positiveButton.setText(getString(R.string.yes));
            TextView negativeButton = dialog.findViewById(R.id.negative_button);
            negativeButton.setText(getString(R.string.no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                dialog.dismiss();
                editReservation();
            });

            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> finish());
            dialog.show();
        });
    }

    /**
     * Dereferences the direction, time and base, so it must only run when validate() has enabled
     * saving. The address and station are passed as they are, either of which may be null.
     */
    private ReservationArmy getRequestSaveReservation() {
        return new ReservationArmy(viewModel.getSelectedDirection().getValue().getValue(), viewModel.getSelectedDate().getValue(),
                viewModel.getSelectedTime().getValue().getShiftId(), viewModel.getSelectedBase().getValue().getId(), viewModel.getSelectedAddress().getValue(), viewModel.getSelectedStation().getValue());
    }

    /**
     * Setting the base and reloading its dates go together, so the calendar never shows dates from
     * a previous base.
     */
    private void applySelectedBase(Station station) {
        viewModel.setSelectedBase(station);
        fetchAvailableDates(() -> {
            applyReservationDates();
            return null;
        });
    }

    /**
     * Does nothing, and never calls the callback, when no base is chosen. Both lists are cleared
     * before they are filled, so a null reply or empty lists leave no dates. The callback runs on
     * whatever thread the presenter replies on, so callers move UI work onto the UI thread
     * themselves.
     */
    private void fetchAvailableDates(Callable<Void> onDatesFetched) {
        if (viewModel.getSelectedBase().getValue() == null) {
            return;
        }

        presenter.fetchAvailableDates(viewModel.getSelectedBase().getValue().getId(), reservationDates -> {
            forwardDates.clear();
            backDates.clear();
            if (reservationDates != null) {
                if (reservationDates.getForwardDates() != null && !reservationDates.getForwardDates().isEmpty())
                    forwardDates.addAll(reservationDates.getForwardDates());
                if (reservationDates.getBackDates() != null && !reservationDates.getBackDates().isEmpty())
                    backDates.addAll(reservationDates.getBackDates());

            }
            if (onDatesFetched != null) {
                onDatesFetched.call();
            }
        });
    }

    /**
     * Exits early without a base. GoingOut shows backDates and ComingBack shows forwardDates. The
     * calendar range comes from the view model's min and max dates. The earliest date is selected,
     * or none when the list is empty, and the date and time fields are enabled only if a date was
     * chosen. Finally the times are fetched for the new date.
     */
    private void applyReservationDates() {
        runOnUiThread(() -> {

            if (viewModel.getSelectedBase().getValue() == null) {
                return;
            }

            if (viewModel.getSelectedDirection().getValue() == ArmyReservationDirection.GoingOut) {
                viewModel.setActiveCalendarDates(backDates);
            } else if (viewModel.getSelectedDirection().getValue() == ArmyReservationDirection.ComingBack) {
                viewModel.setActiveCalendarDates(forwardDates);
            }

            calendarDialog.setMinDate(new Date(viewModel.getMinDate().getMilliseconds(TimeZone.getDefault())));
            calendarDialog.setMaxDate(new Date(viewModel.getMaxDate().getMilliseconds(TimeZone.getDefault())));
            calendarDialog.setActiveDays(viewModel.getActiveCalendarDates());

            if (viewModel.getActiveCalendarDates().isEmpty())
                viewModel.setSelectedDate(null);
            else
                viewModel.setSelectedDate(viewModel.getMinDate());
            setupDateSelection(viewModel.getSelectedDate().getValue() != null);

            setupTimeSelection(viewModel.getSelectedDate().getValue() != null);
            fetchAvailableTimes(null);
        });
    }

    /**
     * Replaces allTimes with every returned slot and lists them all in the drawer. A slot is
     * preselected only when exactly one is available: with three slots of which one is available,
     * that one is chosen; with two available, nothing is chosen and the user must pick. The
     * callback is called after posting the UI work, so a runnable it posts runs after that work.
     */
    private void fetchAvailableTimes(Callable<Void> onTimesFetched) {

        presenter.fetchAvailableTimes(viewModel.getSelectedDate().getValue(),
                viewModel.getSelectedDirection().getValue().getValue(), viewModel.getSelectedBase().getValue().getId(), (reservationTimes) -> {
                    ArmyReservationActivity.this.runOnUiThread(() -> {
                        allTimes.clear();
                        allTimes.addAll(reservationTimes);
                        timeDrawer.setItems(allTimes);
                        List<ArmyReservationTime> availableArmyReservationTimes = new ArrayList<>();
                        for (ArmyReservationTime armyReservationTime : reservationTimes) {
                            if (armyReservationTime.isAvailable()) {
                                availableArmyReservationTimes.add(armyReservationTime);
                            }
                        }
                        if (availableArmyReservationTimes.isEmpty())
                            viewModel.setSelectedTime(null);
                        else if (availableArmyReservationTimes.size() == 1) {
                            viewModel.setSelectedTime(availableArmyReservationTimes.get(0));
                        } else {
                            viewModel.setSelectedTime(null);
                        }
                        viewModel.setIsTimesEditable(!availableArmyReservationTimes.isEmpty());

                        setupTimeSelection(!availableArmyReservationTimes.isEmpty());
                    });

                    if (onTimesFetched != null) {
                        onTimesFetched.call();
                    }
                });
    }

    /**
     * The end icon signals state: a pencil when editable, an empty icon when not.
     */
    private void setupDateSelection(boolean isEnabled) {
        dateTextView.setEnabled(isEnabled);
        dateTextView.setClickable(isEnabled);
        dateTextView.setDrawableEnd(isEnabled ? R.drawable.ic_pencil_light_gray : R.drawable.ic_empty_20);
    }

    private void setupTimeSelection(boolean isEnabled) {
        timeTextView.setEnabled(isEnabled);
        timeTextView.setClickable(isEnabled);
        timeTextView.setDrawableEnd(isEnabled ? R.drawable.ic_downward_arrow : R.drawable.ic_empty_20);
    }

    /**
     * Only GoingOut and ComingBack can be picked here. On API level O_MR1 and above the sheet's
     * navigation bar is made black.
     */
    private void initDirectionDrawer() {
        directionDrawer = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View selectDirectionView = getLayoutInflater().inflate(R.layout.army_drawer_reservation_direction, null);
        directionDrawer.setContentView(selectDirectionView);
        directionDrawer.setCancelable(true);
        directionDrawer.findViewById(R.id.going_out_direction).setOnClickListener(onDirectionSelectedListener(ArmyReservationDirection.GoingOut));
        directionDrawer.findViewById(R.id.coming_back_direction).setOnClickListener(onDirectionSelectedListener(ArmyReservationDirection.ComingBack));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(directionDrawer);
        }
    }

    /**
     * Dismisses first, then sets the direction, whose observer reorders the fields and reloads the
     * dates.
     */
    private View.OnClickListener onDirectionSelectedListener(ArmyReservationDirection direction) {
        return view -> {
            directionDrawer.dismiss();
            viewModel.setSelectedDirection(direction);
        };
    }

    /**
     * Uses the view model's bounds as they are at creation; applyReservationDates updates them
     * later. A picked Date is turned into a DateTime by formatting it with the ShortDateAudit
     * format. The picker is then closed and the times for that day are fetched.
     */
    private void initCalendar() {
        setupCalendar(viewModel.getMinDate(), viewModel.getMaxDate(), null, viewModel.getActiveCalendarDates(), selectedDate -> {
            DateTime time = new DateTime(DateTimeUtils.convertDateToFormat(selectedDate, Common.DateFormatKinds.ShortDateAudit));
            viewModel.setSelectedDate(time);
            calendarDialog.getCalendarDialog().dismiss();
            fetchAvailableTimes(null);
        });
    }

    /**
     * The adapter starts empty; fillInitialData supplies the items. Picking a base reloads its
     * dates before closing the drawer.
     */
    private void initBasesDrawer() {
        basesDrawer = new DrawerViewULIB<>();
        GeneralAdapterULIB<Station, ReservationBaseViewHolder> baseULIB = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) ->
                new ReservationBaseViewHolder(getLayoutInflater(), (ViewGroup) parent, (item, position) -> {
                    applySelectedBase(item);
                    basesDrawer.dismiss();
                }));
        basesDrawer.setTitleText(getString(R.string.base));
        basesDrawer.setHintSearchText(getString(R.string.search_base_small));
        basesDrawer.setAdapterULIB(baseULIB);
    }

    /**
     * Picking a station only updates the selection, which re-runs validation through its observer.
     */
    private void initStationsDrawer() {
        stationsDrawer = new DrawerViewULIB<>();
        GeneralAdapterULIB<Station, ReservationStationViewHolder> stationsULIB = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) ->
                new ReservationStationViewHolder(getLayoutInflater(), (ViewGroup) parent, (item, position) -> {
                    viewModel.setSelectedStation(item);
                    stationsDrawer.dismiss();
                }));
        stationsDrawer.setTitleText(getString(R.string.reservation_station));
        stationsDrawer.setHintSearchText(getString(R.string.reservation_search_station));
        stationsDrawer.setAdapterULIB(stationsULIB);
    }

    /**
     * Time slots are listed without a search box.
     */
    private void initTimeDrawer() {
        timeDrawer = new DrawerViewULIB<>();
        GeneralAdapterULIB<ArmyReservationTime, ShiftTimeViewHolder> timeULIB = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) ->
                new ShiftTimeViewHolder(getLayoutInflater(), (ViewGroup) parent, (item, position) -> {
                    viewModel.setSelectedTime(item);
                    timeDrawer.dismiss();
                }));
        timeDrawer.isSearchPresent(false);
        timeDrawer.setAdapterULIB(timeULIB);
    }

    /**
     * Both bounds default to the current moment when null. fromDate and toDate are the same
     * objects as minDateValue and maxDateValue, so setTime on them changes the values that are
     * passed on. If the first active date equals today's midnight, compared through toString,
     * today is preselected.
     */
    private void setupCalendar(@Nullable DateTime minDate, @Nullable DateTime maxDate, @Nullable List<Integer> activeWeekDays, @Nullable List<Date> activeDates,
                               iSelectedDateOnCalendarListener selectedDateOnCalendarListener) {
        calendarDialog = new CalendarDialog();
        calendarDialog.initCalendarDialogData(this, selectedDateOnCalendarListener);
        Date minDateValue = new Date();
        Date maxDateValue = new Date();
        Date fromDate = minDateValue;
        Date toDate = maxDateValue;
        if (minDate != null) {
            fromDate.setTime(minDate.getMilliseconds(TimeZone.getDefault()));
        }
        if (maxDate != null) {
            toDate.setTime(maxDate.getMilliseconds(TimeZone.getDefault()));
        }
        initCalendarDialogCommonData(activeWeekDays, calendarDialog, minDateValue, maxDateValue);

        if (activeDates != null && !activeDates.isEmpty() && activeDates.get(0).toString().equals(DateTimeUtils.getTodayMidnight().toString())) {
            calendarDialog.updateLastSelectedDate(DateTimeUtils.getTodayMidnight());
        }
    }

    /**
     * Week days are disabled only when a list of active week days is given; initCalendar passes
     * none.
     */
    private void initCalendarDialogCommonData(@Nullable List<Integer> activeWeekDays, CalendarDialog calendarDialog, Date minDateValue, Date maxDateValue) {
        calendarDialog.setMinDate(minDateValue);
        calendarDialog.setMaxDate(maxDateValue);
        if (activeWeekDays != null) {
            calendarDialog.disableWeekDays(minDateValue, maxDateValue, getInactiveDatesForCalendar(activeWeekDays));
        }
    }

    /**
     * Returns every day number from Sunday to Saturday, as numbered by Common.DaysNumbers, that is
     * missing from activeDays. For example, if activeDays holds every number except Saturday's,
     * the result holds only Saturday's. Duplicates in activeDays have no effect.
     */
    public List<Integer> getInactiveDatesForCalendar(List<Integer> activeDays) {
        List<Integer> inactiveDays = new ArrayList<>();

        for (int i = Common.DaysNumbers.Sunday.getValue(); i <= Common.DaysNumbers.Saturday.getValue(); i++) {
            if (!activeDays.contains(i)) {
                inactiveDays.add(i);
            }
        }

        return inactiveDays;
    }

    /**
     * Fixed screen name reported to analytics.
     */
    @Override
    public String analyticsScreenName() {
        return "Reservation activity";
    }

}
