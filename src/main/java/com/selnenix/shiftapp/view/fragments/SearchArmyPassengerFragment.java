/*
 * Builds a ride search request from a form of origin, base, date and time, then opens the results
 * screen with it. Place, time and department reach the form through observers on the
 * activity-scoped HomeActivityViewModel, and the date comes from a CalendarDialog callback; each
 * setter stores its value in a field and updates its row. The presenter supplies the department
 * list through initDepartmentList, and the base picker stays closed until that list arrives. On
 * confirm, the order of the two rows in switchLay sets the ride direction, and coordinates come
 * from the chosen place or, when there is none, from the device's last location.
 */
package com.selnenix.shiftapp.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.request.army.RequestSearchRideListArmy;
import com.selnenix.shiftapp.model.request.army.SourceStationCoords;
import com.selnenix.shiftapp.model.response.ride_info.Department;
import com.selnenix.shiftapp.modules.ride.changes.DynamicChangeDialog;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.presenter.SearchArmyPassengerPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.activities.PickTimeAllDayActivity;
import com.selnenix.shiftapp.view.activities.SearchRideArmyResultActivity;
import com.selnenix.shiftapp.view.activities.view_model.HomeActivityViewModel;
import com.selnenix.shiftapp.view.custom_view.CalendarDialog;
import com.selnenix.shiftapp.view.mvpview.iSearchArmyPassengerMvpView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The fields hold the current form selections; checkConfirmButton looks only at selectedDepartment
 * to decide whether search is enabled.
 */
public class SearchArmyPassengerFragment extends BaseFragment<SearchArmyPassengerPresenter> implements iSearchArmyPassengerMvpView {

    private TextView tvDistanceValue;
    private IndicatorSeekBar distanceSeekBar;
    private TitleDescriptionTextViewULIB tdvDate, tdvTime, tdvUserPick, tvSelectBase;
    private LinearLayout switchLay;
    /**
     * Set only by updateStartEndPeriodText, so it starts as today once initCalendar has run.
     */
    private Date selectedDateCalendar;
    private Button btCalendar;
    private Dialog calendarDialog;
    /**
     * Null means "my current location", which getSourceStationCoords resolves through the last
     * known device location.
     */
    private Place selectedPlace;
    private Button bnConfirm;
    /**
     * Null means no specific time, shown as the all-day text.
     */
    private Date selectedTime;
    HomeActivityViewModel viewModel;
    /**
     * Stays null until the presenter calls initDepartmentList, and the base picker does nothing
     * while it is null.
     */
    private List<Department> listDepartments;
    private Department selectedDepartment = null;

    public static SearchArmyPassengerFragment newInstance() {
        return new SearchArmyPassengerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_army_passenger, container, false);

        smallHeader((ConstraintLayout) view.findViewById(R.id.l_main_header), (ConstraintLayout) view.findViewById(R.id.l_header));

        // The view model is scoped to the activity, so the place, time and department it holds are
        // shared with the host and survive recreation of this fragment's view.
        viewModel = ViewModelProviders.of(getActivity()).get(HomeActivityViewModel.class);

        tvSelectBase = view.findViewById(R.id.tv_search_base_army);
        tdvDate = view.findViewById(R.id.tvd_date_search_army);
        btCalendar = view.findViewById(R.id.bt_calendar_date_search_army);
        tdvUserPick = view.findViewById(R.id.tvd_location_pick_search_army);
        switchLay = view.findViewById(R.id.switch_lay_search_army);
        tdvTime = view.findViewById(R.id.tvd_time_search_army);
        distanceSeekBar = view.findViewById(R.id.distance_limits_seekbar_search_army);
        tvDistanceValue = view.findViewById(R.id.tv_value_distance_search_army);

        // The label is refreshed while dragging and again on release, and only the release logs an
        // analytics event.
        distanceSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                tvDistanceValue.setText(getSeekBarValue(seekParams.progress));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_DISTANCE_CHANGE);
                tvDistanceValue.setText(getSeekBarValue(seekBar.getProgress()));
            }
        });
       // The starting label uses progress 20, which getSeekBarValue renders as 20 km. The seek bar
       // drives only this label; the request's distance comes from the environment default in
       // getSourceStationCoords.
       tvDistanceValue.setText(getSeekBarValue(20));

        tdvUserPick.setOnClick(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_SELECT_SOURCE);
            setAutocompleteAddress();
        });
        // The end icon goes back to the current location: it clears the chosen place and removes
        // the icon, so a later search uses the last known location.
        tdvUserPick.setOnClickListenerDrawableEnd(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_CHOOSE_CURRENT_LOCATION);
            selectedPlace = null;
            tdvUserPick.setDescription(getString(R.string.my_current_location));
            tdvUserPick.setDrawableEnd(null);
        });

        // Observers are tied to the view lifecycle, so they stop with the view and, as LiveData
        // does, get the latest value again when a new view subscribes.
        viewModel.getPlaceArmySearch().observe(getViewLifecycleOwner(), this::setSelectedPlace);

        // The picker is started from the host activity with request code 1234 and gets the current
        // time and the row title. This fragment reads the chosen time back only through the
        // getTimeArmySearch observer.
        View.OnClickListener selectTime = v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_CLICK_ON_ARRIVAL_TIME);
            // getActivity() is null when the fragment is detached, and the catch turns that into a
            // logged no-op.
            try {
                Objects.requireNonNull(getActivity()).startActivityForResult(PickTimeAllDayActivity.newIntent(getContext(),
                        selectedTime, tdvTime.getTitle()), 1234);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        };

        tdvTime.setOnClick(selectTime);
        tdvTime.setOnClickListenerDrawableEnd(selectTime);

        viewModel.getTimeArmySearch().observe(getViewLifecycleOwner(), this::setSelectedTime);

        View.OnClickListener chooseBase = v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_SELECT_DESTINATION);
            if (listDepartments == null) {
                return;
            }
            final DynamicChangeDialog dialog = DynamicChangeDialog.newInstance();
            dialog.setTitle(getContext().getResources().getString(R.string.select_base));
            dialog.setEditTextHint(getContext().getResources().getString(R.string.type_base_to_search));

            // The departments are copied into a list typed to the filter interface that the dialog
            // accepts.
            dialog.setListFindItems(new ArrayList<iItemToBeFilteredULIB>(listDepartments));
            dialog.setClickListener(new OnItemClickListener<iItemToBeFilteredULIB>() {
                @Override
                public void onItemClick(iItemToBeFilteredULIB selectedItem, int pos) {
                    dialog.dismiss();
                    // The pick goes through the view model, not straight to the field. The
                    // observer registered below then calls setSelectedDepartment, which enables
                    // search.
                    viewModel.setSelectedDepartmentArmySearch((Department) selectedItem);

                }
            });
            dialog.show(getChildFragmentManager(), "select_base");
        };

        bnConfirm = view.findViewById(R.id.button_search_army);
        bnConfirm.setOnClickListener(v -> getRequestForSearch());

        tvSelectBase.setOnClick(chooseBase);
        tvSelectBase.setOnClickListenerDrawableEnd(chooseBase);

        viewModel.getSelectedDepartmentArmySearch().observe(getViewLifecycleOwner(), this::setSelectedDepartment);

        view.findViewById(R.id.iv_switch_fields_army_search).setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_CHANGE_DIRECTION);
            switchViewsMap();
        });

        // The result comes back asynchronously through initDepartmentList.
        mPresenter.getDepartments();

        // This must come after tdvDate and btCalendar are bound, because initCalendar writes
        // today's date into both.
        initCalendar();

        // Search starts disabled because no department is chosen yet.
        checkConfirmButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_OPEN_SEARCH);
        // The button state is checked again on resume, in case a department arrived through the
        // view model while the fragment was paused.
        checkConfirmButton();
    }

    private void checkConfirmButton() {
        // Calls made before onCreateView has bound the button are ignored.
        if (bnConfirm == null) {
            return;
        }
        bnConfirm.setEnabled(selectedDepartment != null);
    }

    @Override
    public void initDepartmentList(List<Department> listDepartments) {
        // A null list makes the ArrayList constructor throw. The catch leaves the field unchanged,
        // so the base picker stays closed.
        try {
            this.listDepartments = new ArrayList<>(listDepartments);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    private void goToSearchResult(RequestSearchRideListArmy request) {
        try {
            Objects.requireNonNull(getActivity()).startActivity(SearchRideArmyResultActivity.newIntent(getContext(), request));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void getRequestForSearch() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_CLICK_ON_SEARCH);
        getSourceStationCoords();
    }

    /**
     * Builds the request and navigates. When no place is chosen, navigation waits for the location
     * callback; when a place is chosen, it happens at once.
     */
    private void getSourceStationCoords() {

        Common.RideDirection rideDirection;
        // When the user-location row comes first, the direction is Forward. After switchViewsMap
        // puts the base first, it is Back.
        if (switchLay.indexOfChild(tdvUserPick) == 0) {
            rideDirection = Common.RideDirection.Forward;
        } else {
            rideDirection = Common.RideDirection.Back;
        }
        long departmentId = selectedDepartment.getDepartmentId();
        Date rideDate = selectedDateCalendar;
        Date rideTime = selectedTime;
        // The cast to int drops any fraction of the environment's default distance, for example
        // 7.9 becomes 7.
        int distanceLimit = (int) EnvironmentsHelper.getInstance(getContext()).getActiveEnvironment().getDefaultSearchDistance();
        RequestSearchRideListArmy request = new RequestSearchRideListArmy(departmentId, rideDirection, rideDate, rideTime, distanceLimit);

        try {

            if (selectedPlace == null) {
                // These 0,0 coordinates are what the request carries if the device reports no last
                // location.
                request.setSourceStationCoords(new SourceStationCoords(0, 0));
                LocationServiceLastLocation.getInstance().getUserLastLocationOnce(Objects.requireNonNull(getActivity()),
                        (mLastLocation) -> {
                            if (mLastLocation != null) {
                                SourceStationCoords sourceStationCoords = new SourceStationCoords(mLastLocation.getLatitude(),
                                        mLastLocation.getLongitude());
                                request.setSourceStationCoords(sourceStationCoords);
                            }
                            goToSearchResult(request);
                        });
            } else {
                // requireNonNull throws when the place has no LatLng. The catch below then clears
                // the place and reruns the search through the last-location branch.
                double mLat = Objects.requireNonNull(selectedPlace.getLatLng()).latitude;
                double mLon = selectedPlace.getLatLng().longitude;
                SourceStationCoords sourceStationCoords = new SourceStationCoords(mLat, mLon);
                request.setSourceStationCoords(sourceStationCoords);
                goToSearchResult(request);
            }
        } catch (NullPointerException ne) {
            // With selectedPlace null, the retry takes the location branch and cannot reach this
            // catch through the place path again.
            selectedPlace = null;
            getRequestForSearch();
        }
    }

    /**
     * Swaps the two rows, animates them into their new slots, and renames the time row to fit the
     * direction: "leave at" when the base comes first, "arrive at" when the user location comes
     * first.
     */
    private void switchViewsMap() {
        // The index is read before the views are removed, because it decides which order to
        // rebuild.
        int index = switchLay.indexOfChild(tdvUserPick);
        switchLay.removeView(tdvUserPick);
        switchLay.removeView(tvSelectBase);
        if (index == 0) {
            // start with to
            switchLay.addView(tvSelectBase, 0);
            switchLay.addView(tdvUserPick);
            slideUp(tvSelectBase);
            slideDown(tdvUserPick);
            tdvTime.setTitle(getString(R.string.leave_at));

        } else {
            // start with from
            switchLay.addView(tvSelectBase);
            switchLay.addView(tdvUserPick, 0);
            slideUp(tdvUserPick);
            slideDown(tvSelectBase);
            tdvTime.setTitle(getString(R.string.arrive_at));
        }

    }

    /**
     * The view starts one view-height below its slot and slides into place over 500 ms. fillAfter
     * keeps it at the end position.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * The mirror of slideUp: the view starts one view-height above its slot.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    private void initCalendar() {

        // The shared selected date is reset to now each time the view is built, before the
        // calendar dialog is created.
        SelectedDateEventService.getInstance().SelectedDate = new Date();

        CalendarDialog dialog = new CalendarDialog();
        dialog.initCalendarDialogData(getContext(), date -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_SELECT_PERIOD);
            updateStartEndPeriodText(date);
            calendarDialog.dismiss();
        });
        // The date callback reads calendarDialog only when a date is picked, which is after this
        // assignment.
        calendarDialog = dialog.getCalendarDialog();
        tdvDate.setOnClick(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_CLICK_ON_PERIOD);
            calendarDialog.show();
        });
        updateStartEndPeriodText(new Date());
    }

    /**
     * Stores the date and shows "today" or the formatted date, with the day of month on the
     * calendar button.
     */
    private void updateStartEndPeriodText(Date date) {

        selectedDateCalendar = date;
        if (DateTimeUtils.isToday(selectedDateCalendar)) {
            tdvDate.setDescription(btCalendar.getContext().getString(R.string.today_big));
        } else {
            tdvDate.setDescription(DateTimeUtils.convertDateToFormat(selectedDateCalendar, Common.DateFormatKinds.RegularDate));
        }

        btCalendar.setText(DateTimeUtils.getDayOfMonthFromDate(selectedDateCalendar));
    }

    /**
     * Rounds the progress to the nearest even number of km. For example, 7 gives 3.5, which rounds
     * to 4 and shows 8 km; 5 gives 2.5, which rounds to 3 and shows 6 km.
     */
    private String getSeekBarValue(int progress) {
        float temp = progress / 2f;
        return getString(R.string._km, String.valueOf(Math.round(temp) * 2));
    }

    /**
     * Called by the view-model observer. It records the department, shows its name and enables
     * search.
     */
    public void setSelectedDepartment(Department department) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_CHOOSE_BASE);
        selectedDepartment = department;
        tvSelectBase.setDescription(department.getName());
        checkConfirmButton();
    }

    public void setSelectedTime(Date time) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_SELECT_ARRIVAL_TIME);
        // getString throws IllegalStateException when the fragment is not attached, and that is
        // caught here.
        try {
            selectedTime = time;
            if (time != null) {
                tdvTime.setDescription(DateTimeUtils.getHourAndMinuteFromDate(time));
            } else {
                tdvTime.setDescription(getString(R.string.all_day));
            }
        } catch (IllegalStateException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * A null place shows the current-location text with a transparent end icon. A real place shows
     * its address with the GPS icon, which resets to current location when tapped.
     */
    public void setSelectedPlace(Place place) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_SEARCH_ADDRESS);
        selectedPlace = place;
        if (place == null) {
            tdvUserPick.setDescription(tvDistanceValue.getContext().getString(R.string.my_current_location));
            tdvUserPick.setDrawableEnd(R.drawable.background_transparent);
        } else {
            tdvUserPick.setDescription(place.getAddress());
            tdvUserPick.setDrawableEnd(R.drawable.ic_gps_location);
        }
    }

    /**
     * Initializes Places on first use and opens the overlay autocomplete screen. The chosen place
     * is read back only through the getPlaceArmySearch observer.
     */
    private void setAutocompleteAddress() {
        if (!Places.isInitialized()) {

            Places.initialize(tvDistanceValue.getContext().getApplicationContext(),
                    getString(R.string.google_api_key));
        }
        // Specify the fields to return.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, placeFields)
                .build(tvDistanceValue.getContext().getApplicationContext());
        // The result goes to the host activity under request code 1, not to this fragment.
        getActivity().startActivityForResult(intent, 1);
    }

}
