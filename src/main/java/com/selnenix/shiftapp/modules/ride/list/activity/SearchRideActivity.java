/*
 * Builds a ride-search form where the user picks a pickup address, a branch or base, a date, a
 * time period with an optional from/to range, and a maximum distance, all stored in a
 * SearchRideViewModel. onCreate wires each field to a picker: the address screen, the branch
 * drawer, a calendar dialog, a bottom sheet, two time picker dialogs and a seek bar. Each picker
 * writes its choice into the view model and then refreshes its field through a matching set
 * helper. On each resume the presenter delivers branches to setBranches, which fills the drawer
 * and preselects the member's branch; the search button is enabled only while a branch is
 * selected. The hasChanges flag decides whether closing asks for confirmation, and on search the
 * whole view model is serialized with Gson and handed to SearchRideResultActivity.
 */
package com.selnenix.shiftapp.modules.ride.list.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.calendar.exceptions.OutOfDateRangeException;
import com.example.shiftuilib.custom_view_lib.DrawerViewULIB;
import com.example.shiftuilib.custom_view_lib.TimePickerULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewCalendarULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewSmallULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.reservation.activity.common.SelectAddressActivity;
import com.selnenix.shiftapp.modules.reservation.adapter.business.BranchAdapter;
import com.selnenix.shiftapp.modules.ride.changes.adapters.ChangePassengerActionViewHolder;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iSearchRideMvpView;
import com.selnenix.shiftapp.modules.ride.list.presenter.SearchRidePresenter;
import com.selnenix.shiftapp.modules.ride.list.view_model.SearchRideViewModel;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Screen for entering ride-search criteria; the presenter typed through BaseActivity calls back
 * into setBranches through the iSearchRideMvpView contract.
 */
public class SearchRideActivity extends BaseActivity<SearchRidePresenter> implements iSearchRideMvpView {

    //views
    private TitleDescriptionTextViewSmallULIB tvdLocationPickSearchRide, tvSearchBranchRide;
    private TitleDescriptionTextViewCalendarULIB tvdDateSearch;
    private TitleDescriptionTextViewULIB tvdTimeSearchRide, tvdFromTime, tvdToTime;
    private LinearLayout lTime;
    private ImageView ivSwitchFieldsSearchRide, btClose;
    private LinearLayout switchLaySearchRide;
    private TextView tvValueDistanceSearchRide;
    private IndicatorSeekBar distanceLimitsSeekbarSearchRide;
    private Button buttonSearchRide;
    /**
     * Drawer listing the branches, created in initBranchDrawer and filled in setBranches with the
     * favorites section followed by the regular branches.
     */
    private DrawerViewULIB<Branch> branchDrawerViewULIB;

    private TimePickerULIB timePickerFromView, timePickerToView;
    /**
     * Each dialog is created once in onCreate and shown again on every tap, so a picker keeps its
     * last state between openings.
     */
    private Dialog calendarDialog, timePickerFromDialog, timePickerToDialog;
    private CalendarView calendarView;
    private BranchAdapter branchAdapter;
    /**
     * Day last tapped in the calendar; it is seeded from the view model and copied back into it on
     * each selection.
     */
    private Date lastSelectedDate;
    /**
     * Holds every search criterion, and is the very object serialized to JSON when the search
     * starts.
     */
    private SearchRideViewModel viewModel;
    /**
     * Raised by a picker when it stores a value different from the current one; the seek bar
     * raises it on any movement. Nothing in this class clears it, and the close button reads it to
     * decide whether to ask before leaving.
     */
    private boolean hasChanges = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ride);
        // The view model is scoped to this activity and must exist before any of the setup below
        // reads or writes it.
        viewModel = ViewModelProviders.of(this).get(SearchRideViewModel.class);

        // Makes the status bar transparent with dark icons and lets the layout extend underneath
        // it, while the navigation bar takes the footer color.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));
        smallHeader(findViewById(R.id.l_main_header), findViewById(R.id.l_header));



        //set views onCreate
        btClose = findViewById(R.id.bt_close);
        // Closing asks for confirmation only when some criterion was changed; otherwise it leaves
        // directly.
        btClose.setOnClickListener(view -> {
            if (hasChanges) {
                showClosePopUp();
            } else {
                onBackPressed();
            }
        });

        tvdLocationPickSearchRide = findViewById(R.id.tvd_location_pick_search_ride);
        // Opens the address picker with the current address; request code 200 is used, but
        // onActivityResult only checks the result code.
        tvdLocationPickSearchRide.setOnClickListener(view ->
                startActivityForResult(SelectAddressActivity.newIntentForHugim(getContext(), viewModel.getSelectAddress(), getContext().getResources().getString(R.string.search_address)), 200));

        // Must run after the location field is found, because it writes that field's description.
        setAddress();
        switchLaySearchRide = findViewById(R.id.switch_lay_search_ride);
        ivSwitchFieldsSearchRide = findViewById(R.id.iv_switch_fields_search_ride);
        // Forward is the direction that switchViewsMap pairs with the location field sitting at
        // index 0 of the switch layout.
        viewModel.setRideDirection(Common.RideDirection.Forward);
        ivSwitchFieldsSearchRide.setOnClickListener(view -> switchViewsMap());

        // init views base off enum of configuration
        tvSearchBranchRide = findViewById(R.id.tv_search_branch_ride);
        // The title shows the base label when Configuration.Army's string form equals "Shift", and
        // the branch label otherwise; the drawer title in initBranchDrawer follows the same test.
        tvSearchBranchRide.setTitle(Configuration.Army.toString().equals("Shift") ? getContext().getString(R.string.base_small): getContext().getString(R.string.branch));
        tvSearchBranchRide.setOnClickListener(view -> {
            // The drawer is built in initBranchDrawer on the next line; runOnUiThread runs
            // immediately on the main thread, so it exists before any click.
            branchDrawerViewULIB.show(getSupportFragmentManager(), "select branch/base");
        });
        initBranchDrawer();

        // set dialog and time picker
        tvdDateSearch = findViewById(R.id.tvd_date_search);
        // Shows the view model's current date in the date field before the calendar is ever
        // opened.
        setDate();

        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_calendar_view);
        // The callback passed here runs after a day is picked, so the field is redrawn from the
        // newly stored date.
        initCalendarDialogData(() -> setDate());
        tvdDateSearch.setOnClick(view -> calendarDialog.show());


        // set time in viewa + time picker dialog
        tvdTimeSearchRide = findViewById(R.id.tvd_time_search_ride);
        // The search starts with the whole day as its period, which also keeps the from/to row
        // hidden through setLTime.
        viewModel.setSelectTimeType(Common.RidePeriod.AllDay);
        // The description is looked up by the period's value as an index into the string array, so
        // the enum values must line up with the array positions.
        tvdTimeSearchRide.setDescription(getContext().getResources().getStringArray(R.array.search_a_ride_when)[viewModel.getSelectTimeType().getValue()]);
        tvdTimeSearchRide.setOnClickListener(view -> {
            // A new bottom sheet and adapter are built on every tap, so the list always reflects
            // the current string array.
            BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
            View bottomSheet = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_when_reservation, null);
            TextView title = bottomSheet.findViewById(R.id.tv_title_when);
            title.setText(getContext().getResources().getText(R.string.when_big));

            // The clock icon sits to the left of the title in English and to the right in other
            // languages.
            if (SPManager.getInstance(getContext()).getLanguage().equals(AppLanguage.English.getCode())) {
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clock, 0);
            }

            RecyclerView branchesList = bottomSheet.findViewById(R.id.rv_when);
            // Each row's callback receives the row text and a period value, which
            // RidePeriod.getByValue maps back to the enum.
            branchesList.setAdapter(new GeneralAdapter<>(Arrays.asList(getContext().getResources().getStringArray(R.array.search_a_ride_when)),
                    (group, position) -> new ChangePassengerActionViewHolder<>(((Activity) getContext()).getLayoutInflater(), group, R.layout.layout_item_when,
                            (text, period) -> {
                                tvdTimeSearchRide.setDescription(text);
                                // Picking the period that is already selected does not count as a
                                // change.
                                if (Common.RidePeriod.getByValue(period) != viewModel.getSelectTimeType()) {
                                    hasChanges = true;
                                }
                                viewModel.setSelectTimeType(Common.RidePeriod.getByValue(period));
                                // Shows the from/to row for any period other than the whole day.
                                setLTime();
                                dialog.dismiss();
                            })));

            dialog.setContentView(bottomSheet);
            dialog.setCancelable(true);
            dialog.show();
        });
        lTime = findViewById(R.id.l_time);
        tvdFromTime = findViewById(R.id.tvd_from_time);
        tvdToTime = findViewById(R.id.tvd_to_time);
        setLTime();

        // initTime must come before setTime and before the two picker dialogs are initialized,
        // because both read the hours and minutes it stores.
        initTime();
        setTime();
        // Each dialog gets its own inflated layout, so the time_picker lookups in the two init
        // methods return two separate pickers.
        timePickerFromDialog = DialogUtils.createDialogTimePicker(timePickerFromDialog, getContext());
        timePickerToDialog = DialogUtils.createDialogTimePicker(timePickerToDialog, getContext());
        timePickerFromDialog.setContentView(R.layout.layout_time_picker_view);
        timePickerToDialog.setContentView(R.layout.layout_time_picker_view);
        initTimePickerFromDialog();
        initTimePickerToDialog();

        tvdFromTime.setOnClickListener(view -> timePickerFromDialog.show());
        tvdToTime.setOnClickListener(view -> timePickerToDialog.show());


        // set seekbar
        tvValueDistanceSearchRide = findViewById(R.id.tv_value_distance_search_ride);
        distanceLimitsSeekbarSearchRide = findViewById(R.id.distance_limits_seekbar_search_ride);
        // In Hebrew the seek bar is rotated half a turn so that it fills from right to left.
        if (SPManager.getInstance(this).getLanguage().equals(AppLanguage.Hebrew.getCode())) {
            distanceLimitsSeekbarSearchRide.setRotation(180);
        }
        // The distance label starts from the seek bar's initial progress.
        tvValueDistanceSearchRide.setText(getSeekBarValue(distanceLimitsSeekbarSearchRide.getProgress()));
        distanceLimitsSeekbarSearchRide.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Any movement counts as a change, even one that returns to the starting value.
                hasChanges = true;
                tvValueDistanceSearchRide.setText(getSeekBarValue(seekParams.progress));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


        buttonSearchRide = findViewById(R.id.button_search_ride);
        buttonSearchRide.setOnClickListener(view -> {
            // setBranch is what turns the button on or off, so a search only starts once a branch
            // is selected.
            if (buttonSearchRide.isEnabled()) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_RIDE_SEARCH);
                // The raw progress is stored, while the label shows it rounded to an even number
                // by getSeekBarValue; progress 7 is stored as 7 and shown as 8.
                viewModel.setMaxDistance(distanceLimitsSeekbarSearchRide.getProgress());
                Gson gson = new GsonBuilder().create();
                // Gson writes the view model's fields into a JSON string, which is the only data
                // passed to the results screen.
                String json = gson.toJson(viewModel, SearchRideViewModel.class);
                startActivity(SearchRideResultActivity.newIntent(getContext(), json));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Branches are requested again on every resume with isSearch false, so setBranches takes
        // its preselecting path.
        presenter.getBranches(false);
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SearchRideActivity.class);
        // CLEAR_TOP brings back an existing instance of this screen instead of stacking a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    //set address based on "my location"
    private void setAddress() {
        //get sender address by my location
        if (viewModel.getSelectAddress() == null) {

            LocationServiceLastLocation.getInstance().getUserLastLocationOnce(getContext(), location -> {
                if (location != null) {
                    viewModel.setSelectAddress(new Address(
                            location.getLatitude(),
                            location.getLongitude(),
                            getResources().getString(R.string.my_current_location)));
                } else {
                    viewModel.setSelectAddress(new Address(0, 0,
                            getResources().getString(R.string.my_current_location)));
                }
            });

        }

        // While the address is still null, for example before the location callback arrives, the
        // field shows the current-location label.
        tvdLocationPickSearchRide.setDescription(viewModel.getSelectAddress() == null ? getContext().getResources().getString(R.string.my_current_location) : viewModel.getSelectAddress().getFullAddress());
    }

    //switch fields view
    private void switchViewsMap() {
        // The location field's position picks the direction: at index 0 the branch field moves to
        // the top and the ride becomes Back; in any other position the location field returns to
        // the top and the ride becomes Forward.
        int idBranch = switchLaySearchRide.indexOfChild(tvdLocationPickSearchRide);

        // Both fields are removed and added back in swapped order, so the layout always holds
        // exactly these two children in a known order.
        switchLaySearchRide.removeView(tvdLocationPickSearchRide);
        switchLaySearchRide.removeView(tvSearchBranchRide);
        if (idBranch == 0) {
            switchLaySearchRide.addView(tvSearchBranchRide, 0);
            switchLaySearchRide.addView(tvdLocationPickSearchRide);
            viewModel.setRideDirection(Common.RideDirection.Back);
            // The field now on top slides in from below and the other slides in from above.
            slideUp(tvSearchBranchRide);
            slideDown(tvdLocationPickSearchRide);
        } else {
            switchLaySearchRide.addView(tvSearchBranchRide);
            switchLaySearchRide.addView(tvdLocationPickSearchRide, 0);
            viewModel.setRideDirection(Common.RideDirection.Forward);
            slideUp(tvdLocationPickSearchRide);
            slideDown(tvSearchBranchRide);
        }
    }

    //set the button search ride enable
    private void isSearchButtonEnable(boolean b) {
        buttonSearchRide.setEnabled(b);
    }

    //animation for switch between views 1 & 2
    private void slideUp(View view) {
        // Slides the view up from one view height below its place over 500 ms; fill-after keeps it
        // at its final position when the animation ends.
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

    private void slideDown(View view) {
        // Mirror of slideUp: the view starts one view height above its place and moves down into
        // it.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * The only place that enables or disables the search button, based on whether a branch is
     * selected.
     */
    private void setBranch() {
        if (viewModel.getSelectBranch() != null) {
            tvSearchBranchRide.setDescription(viewModel.getSelectBranch().getName());
            isSearchButtonEnable(true);
        } else {
            tvSearchBranchRide.setDescription(getContext().getResources().getString(R.string.select_big));
            isSearchButtonEnable(false);
        }
    }

    @Override
    public void setBranches(BranchesResponse response, boolean isSearch) {
        // Runs on the UI thread because it touches views and adapters, so the presenter may call
        // it from any thread.
        runOnUiThread(() -> {

            viewModel.setBranchesResponse(response);
            // When the configuration is not "Shift", an entry named after the customer, built with
            // 0 as its second argument, is appended to the favorites list.
            List<Branch> listRecent = response.getFavoritesBranches();
            if (!Configuration.Army.toString().equals("Shift")) {
                listRecent.add(new Branch(SPManager.getInstance(this).getUserInfo().getCustomerName(), 0));
            }

            // Both lists are sorted by lowercased name, so "bravo" and "Bravo" compare equal and
            // ordering ignores case.
            Collections.sort(listRecent, new Comparator<Branch>() {
                @Override
                public int compare(Branch lhs, Branch rhs) {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });
            List<Branch> listFavorite = response.getBranches();
            Collections.sort(listFavorite, new Comparator<Branch>() {
                @Override
                public int compare(Branch lhs, Branch rhs) {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });

            // The drawer receives one combined list with favorites first, while the adapter keeps
            // favorites and branches as two sections.
            List<Branch> listBranches = new ArrayList<>();
            listBranches.addAll(listRecent);
            listBranches.addAll(listFavorite);
            branchDrawerViewULIB.setItems(listBranches);
            branchAdapter.setItems(listRecent, listFavorite);
            // A search refresh only redraws the adapter; the normal load may also preselect a
            // branch and always updates the field and button.
            if (isSearch) {
                branchAdapter.notifyDataSetChanged();
            } else {
                // Preselection happens only when nothing is selected yet: the first branch whose
                // id equals the member's branch id from user info is chosen. With no match the
                // selection stays null and setBranch keeps search disabled.
                if (viewModel.getSelectBranch() == null) {
                    for (Branch branch : listBranches) {
                        if (branch.getId() == SPManager.getInstance(this).getUserInfo().getMemberInfo().getBranchId()) {
                            viewModel.setSelectBranch(branch);
                            break;
                        }
                    }
                }
                setBranch();
            }
        });
    }

    private void initBranchDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The drawer and its adapter start empty; setBranches supplies their items later.
                branchDrawerViewULIB = new DrawerViewULIB<Branch>();
                branchDrawerViewULIB.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_hugim_location));
                branchDrawerViewULIB.setTitleText(Configuration.Army.toString().equals("Shift") ? getContext().getString(R.string.base) : getContext().getString(R.string.branch_big));

                // The adapter receives four listeners: the first and third select a branch, the
                // second removes a favorite and the fourth saves one.
                branchAdapter = new BranchAdapter(new ArrayList<>(), new ArrayList<>(),
                        new OnItemClickListener<Branch>() {
                            @Override
                            public void onItemClick(Branch branch, int position) {
                                // Selecting the branch that is already selected does not count as
                                // a change.
                                if (viewModel.getSelectBranch() == null || viewModel.getSelectBranch().getId() != branch.getId()) {
                                    hasChanges = true;
                                }
                                viewModel.setSelectBranch(branch);
                                setBranch();
                                branchDrawerViewULIB.dismiss();
                            }
                        }, new OnItemClickListener<Branch>() {
                    @Override
                    public void onItemClick(Branch value, int position) {
                        // Branches with id 0 are never sent to the presenter for removal.
                        if (value.getId() != 0) {
                            presenter.removeRideFavoriteBranch(value.getId());
                        }
                    }
                }, new OnItemClickListener<Branch>() {
                    @Override
                    public void onItemClick(Branch branch, int position) {
                        if (viewModel.getSelectBranch() == null || viewModel.getSelectBranch().getId() != branch.getId()) {
                            hasChanges = true;
                        }
                        viewModel.setSelectBranch(branch);
                        setBranch();
                        branchDrawerViewULIB.dismiss();                    }
                }, new OnItemClickListener<Branch>() {
                    @Override
                    public void onItemClick(Branch value, int position) {
                        // Branches with id 0 are never sent to the presenter to be saved as
                        // favorites.
                        if (value.getId() != 0) {
                            presenter.saveRideFavoriteBranch(value.getId());
                        }
                    }
                }, getLayoutInflater());
                branchDrawerViewULIB.setAdapterULIB(branchAdapter);
            }
        });
    }


    private void setDate() {
        // The calendar icon shows the day of the month, and the description shows the full date
        // with slashes.
        tvdDateSearch.setTextCalendar(DateTimeUtils.getDayOfMonthFromDate(viewModel.getSelectDate()));
        tvdDateSearch.setDescription(DateTimeUtils.allDateWithSlash(viewModel.getSelectDate()));
    }

    private void initCalendarDialogData(iOnViewClickListener callback) {
        //set calendar view
        calendarView = calendarDialog.findViewById(R.id.calendarView_custom_view);
        //set buttons dialog
        calendarDialog.findViewById(R.id.calendar_cancel_dialog).setOnClickListener(view -> calendarDialog.dismiss());
        //dialog behaviors
        //allow back button and click outside dialog for close
        calendarDialog.setCancelable(true);
        // Seeds the last selection with the view model's date before any day is tapped.
        lastSelectedDate = viewModel.getSelectDate();

        //calendar on select date dialog behaviors
        calendarView.setOnDayClickListener(eventDay -> {
            lastSelectedDate = new Date();
            lastSelectedDate = eventDay.getCalendar().getTime();
            try {
                // Highlights the tapped day in the calendar; an out-of-range exception is printed
                // and the selection still goes ahead.
                calendarView.setDate(eventDay.getCalendar());
            } catch (OutOfDateRangeException e) {
                e.printStackTrace();
            }

            // Dates are compared as formatted day strings, so a different time of day on the same
            // date does not count as a change.
            if (!DateTimeUtils.allDateWithSlash(lastSelectedDate).equals(DateTimeUtils.allDateWithSlash(viewModel.getSelectDate()))) {
                hasChanges = true;
            }
            viewModel.setSelectDate(lastSelectedDate);
            calendarDialog.dismiss();
            // The month view is hidden before the callback, so the calendar no longer shows it on
            // its next opening.
            calendarView.setVisibilityToMonthView(View.GONE);
            callback.onButtonsClick();
        });


        //calendar on change month dialog behaviors
        calendarView.setOnMonthVisibilityChangeListener(visibility -> calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(visibility));

        //calendar on click button back when clicked in date
        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(view -> {
            calendarView.setVisibilityToMonthView(View.GONE);
            calendarDialog.findViewById(R.id.calendar_back_dialog).setVisibility(View.GONE);
        });
    }

    private void setLTime() {
        // The range row is hidden for the whole-day period and shown for every other one.
        lTime.setVisibility(viewModel.getSelectTimeType() == Common.RidePeriod.AllDay ? View.GONE : View.VISIBLE);
    }

    private void initTime() {
        // The from time is the device's current hour and minute in its default time zone.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        viewModel.setFromHour(c.get(Calendar.HOUR_OF_DAY));
        viewModel.setFromMinute(c.get(Calendar.MINUTE));
        // One hour ahead of "from": at 14:20, "from" is 14:20 and "to" is 15:20. Past midnight,
        // "to" stays at "from".
        c.add(Calendar.HOUR, 1);
        // Hour of day reveals the wrap: at 23:40, adding one hour gives hour 0, which is below 23,
        // so the hour is taken back.
        if (c.get(Calendar.HOUR_OF_DAY) < viewModel.getFromHour()) {
            c.add(Calendar.HOUR, -1);
        }
        viewModel.setToHour(c.get(Calendar.HOUR_OF_DAY));
        viewModel.setToMinute(c.get(Calendar.MINUTE));
    }

    private void setTime() {
        // Each part is padded to two digits: hour 9 becomes "09", and 14 stays "14".
        String fromHour = viewModel.getFromHour() < 10 ? "0" + viewModel.getFromHour() : String.valueOf(viewModel.getFromHour());
        String fromMinute = viewModel.getFromMinute() < 10 ? "0" + viewModel.getFromMinute() : String.valueOf(viewModel.getFromMinute());
        String toHour = viewModel.getToHour() < 10 ? "0" + viewModel.getToHour() : String.valueOf(viewModel.getToHour());
        String toMinute = viewModel.getToMinute() < 10 ? "0" + viewModel.getToMinute() : String.valueOf(viewModel.getToMinute());
        tvdFromTime.setDescription(fromHour + ":" + fromMinute);
        tvdToTime.setDescription(toHour + ":" + toMinute);
    }

    private void initTimePickerFromDialog() {
        timePickerFromView = timePickerFromDialog.findViewById(R.id.time_picker);
        // The picker uses 24-hour mode and is seeded from the view model only here, when the
        // dialog is first set up.
        timePickerFromView.setIs24HourView(true);
        timePickerFromView.setCurrentHour(viewModel.getFromHour());
        timePickerFromView.setCurrentMinute(viewModel.getFromMinute());

        timePickerFromDialog.findViewById(R.id.time_picker_continue).setOnClickListener(view -> {
            if (timePickerFromView.getCurrentHour() != viewModel.getFromHour() || timePickerFromView.getCurrentMinute() != viewModel.getFromMinute()) {
                hasChanges = true;
            }

            // A from time later than the current to time pushes the to time up to match; with to
            // at 15:20, picking 16:00 sets both to 16:00.
            if (timePickerFromView.getCurrentHour() > viewModel.getToHour() ||
                    (timePickerFromView.getCurrentHour() == viewModel.getToHour() && timePickerFromView.getCurrentMinute() > viewModel.getToMinute())) {
                viewModel.setToHour(timePickerFromView.getCurrentHour());
                viewModel.setToMinute(timePickerFromView.getCurrentMinute());
            }

            // The from time is stored only after the comparison above, which reads the old to
            // time.
            viewModel.setFromHour(timePickerFromView.getCurrentHour());
            viewModel.setFromMinute(timePickerFromView.getCurrentMinute());
            setTime();
            timePickerFromDialog.dismiss();
        });
        //dialog behaviors
        //allow back button and click outside dialog for close
        timePickerFromDialog.setCancelable(true);
    }

    private void initTimePickerToDialog() {
        timePickerToView = timePickerToDialog.findViewById(R.id.time_picker);
        timePickerToView.setIs24HourView(true);
        timePickerToView.setCurrentHour(viewModel.getToHour());
        timePickerToView.setCurrentMinute(viewModel.getToMinute());
        timePickerToView.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Turning the to picker to 00:00 moves it to 00:01.
                if (hourOfDay == 0 && minute == 0) {
                    timePickerToView.setCurrentMinute(1);
                }
            }
        });
        timePickerToDialog.findViewById(R.id.time_picker_continue).setOnClickListener(view -> {
            if (timePickerToView.getCurrentHour() != viewModel.getToHour() || timePickerToView.getCurrentMinute() != viewModel.getToMinute()) {
                hasChanges = true;
            }

            // A to time earlier than the from time is replaced by the from time; with from at
            // 14:20, picking 13:00 stores 14:20.
            if (timePickerToView.getCurrentHour() < viewModel.getFromHour() || (timePickerToView.getCurrentHour() == viewModel.getFromHour() && timePickerToView.getCurrentMinute() < viewModel.getFromMinute())) {
                viewModel.setToHour(viewModel.getFromHour());
                viewModel.setToMinute(viewModel.getFromMinute());
            } else {
                viewModel.setToHour(timePickerToView.getCurrentHour());
                viewModel.setToMinute(timePickerToView.getCurrentMinute());
            }
            setTime();
            timePickerToDialog.dismiss();
        });
        //dialog behaviors
        //allow back button and click outside dialog for close
        timePickerToDialog.setCancelable(true);
    }


    private String getSeekBarValue(int value) {
        // Rounds the progress to the nearest even number: 7 gives 7/2 = 3.5, rounded to 4, shown
        // as 8; 3 gives 1.5, rounded to 2, shown as 4.
        int rounded = (int) (2 * (float) Math.round(value / 2f));
        return getString(R.string._km, String.valueOf(rounded));
    }



    private void showClosePopUp() {
        runOnUiThread(() -> {
            // A new pop-up is built on each call and cannot be cancelled, so only its two buttons
            // close it.
            Dialog popUp = DialogUtils.createDialogMachWidth(null, getContext());
            popUp.setContentView(R.layout.base_dialog);
            popUp.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) popUp.findViewById(R.id.subtitleText)).setText(getString(R.string.you_sure_you_want_exit));
            popUp.setCancelable(false);
            ((TextView) popUp.findViewById(R.id.positive_button_single)).setVisibility(View.GONE);
            ((TextView) popUp.findViewById(R.id.positive_button)).setVisibility(View.VISIBLE);
            ((TextView) popUp.findViewById(R.id.negative_button)).setVisibility(View.VISIBLE);
            ((TextView) popUp.findViewById(R.id.positive_button)).setText(getString(R.string.exit));
            // Exit dismisses the pop-up and then leaves through onBackPressed; the other button
            // only dismisses it.
            popUp.findViewById(R.id.positive_button).setOnClickListener(view -> {
                popUp.dismiss();
                onBackPressed();
            });

            ((TextView) popUp.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            popUp.findViewById(R.id.negative_button).setOnClickListener(view -> {
                popUp.dismiss();
            });
            popUp.show();
        });

    }


    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the screen is closed in either
        // case.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // load address when finish chose the address
        if (resultCode == SelectAddressActivity.RESULT_SET_DATA) {
            // A change is recorded only when the returned address's full text differs from the
            // current one.
            if (!viewModel.getSelectAddress().getFullAddress().equals(SelectAddressActivity.getObjFromIntentResult(data).getFullAddress())) {
                hasChanges = true;
            }
            viewModel.setSelectAddress(SelectAddressActivity.getObjFromIntentResult(data));
            // With an address now stored, setAddress skips the location lookup and only refreshes
            // the field.
            setAddress();

        }
    }

    @Override
    public String analyticsScreenName() {
        // Name under which this screen is reported to analytics.
        return "Search Ride";
    }
}
