/*
 * Shows one searched ride's details: a three-tab pager (stations to join, company, map), a status
 * label, the date and time range, and a countdown for rides starting within two hours. The ride id
 * and the other search values come in through the launch intent and are kept in
 * SearchRideDetailsViewModel, and the ride is requested from the presenter on every resume. Each
 * time details arrive, initRideDetails stores them in both view models and initRideDetailsBaseData
 * starts the SignalR monitor and rebuilds the tabs and header on the UI thread. onDestroy cancels
 * the countdown and stops the hub connection that this rebuild started.
 */
package com.selnenix.shiftapp.modules.ride.list.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.TabAdapter;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RideDetailsTabIndex;
import com.selnenix.shiftapp.model.request.ride_details.Coordinate;
import com.selnenix.shiftapp.model.request.ride_details.PassengersStation;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.fragment.common.MapDetailsFragment;
import com.selnenix.shiftapp.modules.ride.details.fragment.common.ShuttleFragmentCreator;
import com.selnenix.shiftapp.modules.ride.details.model.ActualCarOccupancy;
import com.selnenix.shiftapp.modules.ride.list.fragment.JoinStationFragment;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iSearchRideDetailsMvpView;
import com.selnenix.shiftapp.modules.ride.list.presenter.SearchRideDetailsPresenter;
import com.selnenix.shiftapp.modules.ride.list.view_model.SearchRideDetailsViewModel;
import com.selnenix.shiftapp.notify.EventService;
import com.selnenix.shiftapp.notify.impl.SignalRMonitoredService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.TimerUtils;
import com.selnenix.shiftapp.utils.iTimerUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.activities.HomeActivity;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.custom_view.CustomViewPager;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class SearchRideDetailsActivity extends BaseActivity<SearchRideDetailsPresenter>
        implements iSearchRideDetailsMvpView {


    /**
     * Intent extra keys written by newIntent and read back in onCreate, so both sides must use the
     * same constants.
     */
    public static final String RIDE_ID = "RIDE_ID";
    public static final String BRANCH_ID = "BRANCH_ID";
    public static final String AVAILABLE_SEATS = "AVAILABLE_SEATS";
    public static final String CHOOSE_LATITUDE = "CHOOSE_LATITUDE";
    public static final String CHOOSE_LONGITUDE = "CHOOSE_LONGITUDE";

    private SignalRMonitoredService signalRMonitoredService;
    private SearchRideDetailsViewModel viewModel;

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TabAdapter tabAdapter;
    private CountDownTimer timerRideStartTime;
    private TextView tvTimerMain;
    private LinearLayout tvToTimerMain;
    private ImageView showQrCode;
    /**
     * Last tab the user selected, kept so a rebuild of the tabs after a refresh can reselect it;
     * it stays null until a tab is first selected.
     */
    RideDetailsTabIndex indexTabRideDetails;
    /**
     * Set from the fetched ride's status in initRideDetailsBaseData; a ride counts as active only
     * when it has at least one passenger.
     */
    boolean isCancelled;
    boolean isActive;
    private LinearLayout rideStatus;
    private SPManager spManager;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * One hour in milliseconds (3,600,000), used to open the two-hour countdown window in
     * setTimer.
     */
    private static final long hour = 60 * 60 * 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_details_new);

        // The status bar is made transparent, and the layout is drawn under it with dark
        // status-bar icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        // bigHeader from BaseActivity receives the outer and inner header views.
        bigHeader(findViewById(R.id.l_main_header), findViewById(R.id.l_header));

        signalRMonitoredService = SignalRMonitoredService.getInstance();


        viewModel = ViewModelProviders.of(this).get(SearchRideDetailsViewModel.class);

        // A missing ride id falls back to -1 and the other extras to 0; a chosen point of 0 turns
        // off the closest-station lookup in getPassengersClosestStation.
        viewModel.setRideId(getIntent().getLongExtra(RIDE_ID, -1));
        viewModel.setBranchId(getIntent().getIntExtra(BRANCH_ID, 0));
        viewModel.setAvailableSeats(getIntent().getIntExtra(AVAILABLE_SEATS, 0));
        viewModel.setChooseLat(getIntent().getDoubleExtra(CHOOSE_LATITUDE, 0));
        viewModel.setChooseLng(getIntent().getDoubleExtra(CHOOSE_LONGITUDE, 0));

        tabLayout = findViewById(R.id.tab_layout_details);
        viewPager = findViewById(R.id.view_pager_details);

        findViewById(R.id.iv_back).setOnClickListener(view -> {
            onBackPressed();
        });

        findViewById(R.id.bt_close).setVisibility(View.VISIBLE);
        // The close button asks for confirmation and then opens the home screen, unlike the back
        // arrow, which only leaves this screen.
        findViewById(R.id.bt_close).setOnClickListener(view -> {
            showClosePopUp();
        });

        tvTimerMain = findViewById(R.id.tv_start_time);
        tvToTimerMain = findViewById(R.id.l_start_time);
        showQrCode = findViewById(R.id.show_qr_code);
        rideStatus = findViewById(R.id.l_status);

        spManager = SPManager.getInstance(this);
    }


    /**
     * Builds the launch intent; callers should use this so every extra onCreate reads is present.
     */
    public static Intent newIntent(Context context, long rideId, int branchId, int availableSeats, double chooseLat, double chooseLng) {
        Intent intent = new Intent(context, SearchRideDetailsActivity.class);
        intent.putExtra(RIDE_ID, rideId);
        intent.putExtra(BRANCH_ID, branchId);
        intent.putExtra(AVAILABLE_SEATS, availableSeats);
        intent.putExtra(CHOOSE_LATITUDE, chooseLat);
        intent.putExtra(CHOOSE_LONGITUDE, chooseLng);
        return intent;
    }


    @Override
    public void onBackPressed() {
        // The map fragment is shut down before the activity goes back; this has no effect if the
        // tabs were never built.
        finishMapFragment();
        super.onBackPressed();
    }

    //start checking the gps location
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The location check starts on every post-resume, so it runs again each time the screen
        // returns to the foreground.
        GpsUtils.getInstance().startCheckLocation(this, this, null);
    }

    public SignalRMonitoredService getSignalRMonitoredService() {
        return signalRMonitoredService;
    }

    /**
     * Looks up the map tab by its RideDetailsTabIndex value, so the tab order built in initTabs
     * must keep the map at that index. If details have not loaded yet, tabAdapter is null and the
     * NullPointerException is caught and logged.
     */
    void finishMapFragment() {
        try {
            MapDetailsFragment fragment = (MapDetailsFragment) tabAdapter.getItem(RideDetailsTabIndex.MapTab.getValue());
            fragment.finishMapFragment();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ride is fetched again on every resume, so returning to the screen rebuilds the tabs
        // and header from fresh data.
        presenter.getRideDetails(viewModel.getRideId(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerRideStartTime != null) {
            timerRideStartTime.cancel();
        }
        // Stops the hub connection opened by signalRMonitoredService.start in
        // initRideDetailsBaseData.
        signalRMonitoredService.stopHubConnection();
    }

    public void getRideDetails() {
        presenter.getRideDetails(viewModel.getRideId(), null);
    }

    /**
     * Passes the pull-to-refresh layout to the presenter along with the ride id.
     */
    public void getRideDetailsWithSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        presenter.getRideDetails(viewModel.getRideId(), swipeRefreshLayout);
    }

    public void initRideDetailsBaseData() {
        // Starts monitoring for this ride with a listener that only forwards occupancy updates to
        // EventService's own notifyAllListeners.
        signalRMonitoredService.start(SearchRideDetailsActivity.this, viewModel.getRideId(), new EventService<ActualCarOccupancy>() {
            @Override
            public void notifyAllListeners(ActualCarOccupancy actualCarOccupancy) {
                super.notifyAllListeners(actualCarOccupancy);
            }
        });
        // All view work is posted to the UI thread, so this method can be called from a background
        // callback.
        runOnUiThread(() -> {
            initTabs();
            TextView tvStatus = findViewById(R.id.tv_status);
            ((TextView) findViewById(R.id.tv_route)).setText(viewModel.getRideDetails().getName());
            // The start time string is parsed to a DateTime, turned into epoch milliseconds in the
            // device time zone, and then formatted as the weekday plus the full date.
            DateTimeUtils.ShowDate showDate = DateTimeUtils.getShowDate(getContext(), new Date(DateTimeUtils.convertStringToDateTime(viewModel.getRideDetails().getStartTime()).getMilliseconds(TimeZone.getDefault())));
            ((TextView) findViewById(R.id.tv_ride_date)).setText(showDate.getDayOfWeek() + ", " + showDate.getmAllDate());
            isCancelled = viewModel.getRideDetails().getStatus().equalsIgnoreCase(getString(R.string.status_cancelled));
            isActive = viewModel.getRideDetails().getPassengersCount() > 0;
            boolean isOngoing = viewModel.getRideDetails().getStatus().equalsIgnoreCase(getString(R.string.status_ongoing))
                    || viewModel.getRideDetails().getStatus().equalsIgnoreCase(getString(R.string.status_ongoing_monitored));
            boolean isFinished = viewModel.getRideDetails().getStatus().equalsIgnoreCase(getString(R.string.status_finished))
                    || viewModel.getRideDetails().getStatus().equalsIgnoreCase(getString(R.string.status_finished_monitored));
            // Status precedence is cancelled, then not active, then finished, then ongoing, then
            // new. For example, a finished ride with zero passengers shows "not active" in red,
            // not "finished".
            if (isCancelled) {
                tvStatus.setText(getResources().getString(R.string.canceled));
                tvStatus.setTextColor(getResources().getColor(R.color.red));
            } else if (!isActive) {
                tvStatus.setText(getResources().getString(R.string.not_active));
                tvStatus.setTextColor(getResources().getColor(R.color.red));
            } else if (isFinished) {
                tvStatus.setText(getResources().getString(R.string.finished));
                tvStatus.setTextColor(getResources().getColor(R.color.blackGray));
            } else if (isOngoing) {
                tvStatus.setTextColor(getResources().getColor(R.color.app_color));
                tvStatus.setText(getString(R.string.ongoing));
            } else {
                tvStatus.setText(getResources().getString(R.string.new_ride));
                tvStatus.setTextColor(getResources().getColor(R.color.app_color));
            }

            // The QR code button is always hidden on this search screen.
            showQrCode.setVisibility(View.GONE);


            ((TextView) findViewById(R.id.tv_ride_time)).
                    setText(String.format("%s:%s-%s:%s", DateTimeUtils.getFormattedTime(DateTimeUtils.convertStringToDateTime(viewModel.getRideDetails().getStartTime()).getHour()),
                            DateTimeUtils.getFormattedTime(DateTimeUtils.convertStringToDateTime(viewModel.getRideDetails().getStartTime()).getMinute()),
                            DateTimeUtils.getFormattedTime(DateTimeUtils.convertStringToDateTime(viewModel.getRideDetails().getEndTime()).getHour()),
                            DateTimeUtils.getFormattedTime(DateTimeUtils.convertStringToDateTime(viewModel.getRideDetails().getEndTime()).getMinute())
                    ));

            // The same flags computed above decide whether the countdown replaces the status row.
            setTimer(DateTimeUtils.convertStringToDateTime(viewModel.getRideDetails().getStartTime()), isActive, isCancelled, isFinished, isOngoing);
        });
    }


    @Override
    public void finishActivity() {
        finishMapFragment();
        // Shuts down the map fragment first, for the same reason as onBackPressed, and then closes
        // the screen.
        finish();
    }

    @Override
    public void initRideDetails(@Nonnull RideDetails rideDetails) {
        runOnUiThread(() -> {
            // The ride must be stored before initRideDetailsBaseData runs, because that method and
            // the tabs it builds read it from the view model.
            viewModel.setRideDetails(rideDetails);
            // The company and map tabs read the ride from RideDetailsViewModel.
            ViewModelProviders.of(this).get(RideDetailsViewModel.class).setRideDetails(rideDetails);
            initRideDetailsBaseData();
        });
    }

    @Override
    public void getPassengersClosestStation(RideDetails rideDetails) {
        // Skipped when either chosen coordinate is exactly 0, which is also the default when the
        // intent carried none.
        if (viewModel.getChooseLat() != 0 && viewModel.getChooseLng() != 0) {
            List<PassengersStation> stations = new ArrayList<>();
            for (RideStation station : rideDetails.getStations()) {
                // Each ride station is reduced to its id and coordinate so the presenter can
                // compare it with the chosen point.
                stations.add(new PassengersStation(station.getId(), new Coordinate(station.getLat(), station.getLng())));
            }

            presenter.getPassengersClosestStation(stations, viewModel.getChooseLat(), viewModel.getChooseLng());
        }
    }

    @Override
    public void setPassengersClosestStation(int stationId) {
        // Stored for initTabs, which passes it to JoinStationFragment, so it only reaches the
        // stations tab when the tabs are built after this call.
        viewModel.setClosestStationId(stationId);
    }


    @Override
    public void updateRideDetailsFromTab(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);


    }

    private void initTabs() {
        // A new adapter is created on every rebuild; tab positions follow the order of the
        // addFragment calls: participants, company, map.
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        // Decides which analytics event the participants tab sends, by comparing
        // Configuration.Army's string form with "Shift".
        boolean isIDFBuild = Configuration.Army.toString().equals("Shift");
        // The first tab's title includes the ride's passenger count through the passNumberTab
        // format string.
        String title = getString(R.string.passNumberTab, viewModel.getRideDetails().getPassengersCount());
        tabAdapter.addFragment(JoinStationFragment.newInstance(viewModel.getRideDetails(), viewModel.getClosestStationId(), viewModel.getBranchId(), viewModel.getAvailableSeats()), title);

        tabAdapter.addFragment(ShuttleFragmentCreator.newInstance(this, viewModel.getRideDetails())
                , getString(R.string.company));

        tabAdapter.addFragment(MapDetailsFragment.newInstance(viewModel.getRideDetails(), false), getString(R.string.map));

        // If attaching the adapter throws IllegalStateException, the method returns before any
        // custom views, listener or reselection are applied.
        try {
            viewPager.setAdapter(tabAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set only after setupWithViewPager has created the tabs; each gets the
        // tab count so the last one can drop its divider.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            setTabView(tabLayout.getTabAt(i), tabLayout.getTabCount());
        }

        // The previous listener is removed first; otherwise each refresh would add another one and
        // every tab change would be styled and tracked several times.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setChangesToTabCustomView(tab.getCustomView(), true);
                // The chosen position is recorded so the next rebuild can restore it.
                indexTabRideDetails = RideDetailsTabIndex.getByValue(tab.getPosition());
                switch (RideDetailsTabIndex.getByValue(tab.getPosition())) {
                    case ParticipantsTab:
                        if (isIDFBuild)
                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_STATIONS_TAB);
                        else
                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGERS_TAB);
                        break;
                    case MapTab:
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_MAP_TAB);
                        break;
                    case ShuttleTab:
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_COMPANY_TAB);
                        break;
                    default:
                        break;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setChangesToTabCustomView(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        try {
            // Restores the previously selected tab. On the first build indexTabRideDetails is
            // null, the NullPointerException is caught, and the first tab stays selected.
            tabLayout.getTabAt(indexTabRideDetails.getValue()).select();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setTabView(TabLayout.Tab tab, int count) {
        // Position 0 starts in the selected style and all others start unselected, matching the
        // pager's first page before any selection event fires.
        tab.setCustomView(createTabCustomView(tab.getPosition(), count, tab.getText().toString()));
        if (tab.getPosition() == 0) {
            setChangesToTabCustomView(tab.getCustomView(), true);
        } else {
            setChangesToTabCustomView(tab.getCustomView(), false);
        }
    }

    private View createTabCustomView(int position, int count, String title) {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        TextView textView = v.findViewById(R.id.title);
        View endDivider = v.findViewById(R.id.end_divider);
        textView.setText(title);
        // Only the last tab hides its end divider; with three tabs, that is position 2.
        if (position == count - 1) {
            endDivider.setVisibility(View.GONE);
        }
        return v;
    }

    private void setChangesToTabCustomView(View customView, boolean selected) {
        // Tabs without a custom view or title view are ignored, so a callback that comes before
        // setTabView has run does nothing.
        if (customView != null) {
            TextView textView = customView.findViewById(R.id.title);
            if (textView != null) {
                // Selected tabs get white medium text; unselected tabs get gray light text.
                if (selected) {
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTypeface(ResourcesCompat.getFont(this, R.font.rubik_medium));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.gray));
                    textView.setTypeface(ResourcesCompat.getFont(this, R.font.rubik_light));
                }
            }
        }
    }


    @Nonnull
    @Override
    public String analyticsScreenName() {
        // Fixed screen name for BaseActivity's analytics.
        return "Search ride details page";
    }


    private void showClosePopUp() {
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.you_sure_you_want_exit));

            // The dialog can't be dismissed by back or an outside tap, so it ends only through one
            // of its two buttons.
            dialog.setCancelable(false);

            ((TextView) dialog.findViewById(R.id.positive_button_single)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.positive_button)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.negative_button)).setVisibility(View.VISIBLE);

            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.exit));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                dialog.dismiss();
                // Dismisses the dialog before opening the home screen.
                startActivity(HomeActivity.newIntent(this));
            });

            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
                dialog.dismiss();
            });

            dialog.show();

        });


    }

    void setVisibilityTimer(boolean isVisible) {
        // The countdown views and the status row are shown alternately: when one is visible, the
        // other is hidden.
        tvTimerMain.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tvToTimerMain.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rideStatus.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    void setTimer(DateTime startTime, boolean isActive, boolean isCancelled, boolean isFinished, boolean isOngoing) {
        long currentTime = (new Date().getTime());
        // The time left until the start is measured in the device time zone; it is negative once
        // the start time has passed.
        long millisToRideStartTime = startTime.getMilliseconds(TimeZone.getDefault()) - currentTime;

        // The countdown appears only for a ride that is new, has passengers, and starts within the
        // next two hours. Starting in 90 minutes gives 5,400,000 ms, which is at most 2 *
        // 3,600,000, so the timer shows; a ride starting in 3 hours, or one already started, shows
        // the status row instead.
        if (!isCancelled && !isFinished && !isOngoing && millisToRideStartTime <= 2 * hour && millisToRideStartTime > 0 && isActive) {
            setVisibilityTimer(true);
            // The current timer is handed to TimerUtils and the returned one is stored, so
            // onDestroy cancels the latest instance.
            timerRideStartTime = TimerUtils.setTimer(timerRideStartTime, millisToRideStartTime, new iTimerUtils() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick writes the time remaining, in the format from
                    // getTimeFinishedWithSeconds, into the collectedHourIn text.
                    tvTimerMain.setText(tvTimerMain.getContext().getString(R.string.collectedHourIn, TimerUtils.getTimeFinishedWithSeconds(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the timer views are swapped back for the status row
                    // and the status text is made visible.
                    setVisibilityTimer(false);
                    findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                }
            });

        } else {
            setVisibilityTimer(false);
        }
    }

}
