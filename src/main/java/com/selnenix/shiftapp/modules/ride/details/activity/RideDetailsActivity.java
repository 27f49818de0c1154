/*
 * Runs the ride details screen: a header with route name, date, time window, status, a start
 * countdown, car occupancy and a driver-only QR button, a tab pager of participant, company, map
 * and changes fragments, and a work-hour timer for the accompany role. onCreate puts the intent's
 * ride, comment, tab index and push into the view model and fills the header through
 * initRideDetailsBaseData. Each onResume asks the presenter for full details, which return through
 * initRideDetails to set up the timer area and rebuild the tabs. When opened from a push,
 * onPostResume picks a date, may switch the active customer and role first, and then asks the
 * presenter for the rides. Live occupancy arrives from the SignalR service, and timer state is
 * kept in SPManager, so a started tracking can be resumed later.
 */
package com.selnenix.shiftapp.modules.ride.details.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gigamole.library.ShadowLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.TabAdapter;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.core.notifications.ShiftNotificationHandlerUpdateDataByPush;
import com.selnenix.shiftapp.core.notifications.SwitchRolePresenter;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.model.enums.NotificationType;
import com.selnenix.shiftapp.model.enums.RideDetailsTabIndex;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.ride_details.Coordinate;
import com.selnenix.shiftapp.model.request.ride_details.PassengersStation;
import com.selnenix.shiftapp.model.request.ride_details.SaveAccEndTimeRequest;
import com.selnenix.shiftapp.model.response.ride_details.Accompany;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.fragment.common.ChangesFragment;
import com.selnenix.shiftapp.modules.ride.details.fragment.common.MapDetailsFragment;
import com.selnenix.shiftapp.modules.ride.details.fragment.common.RideStationFragment;
import com.selnenix.shiftapp.modules.ride.details.fragment.common.ShuttleFragmentCreator;
import com.selnenix.shiftapp.modules.ride.details.model.ActualCarOccupancy;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.notify.EventService;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.notify.impl.SignalRMonitoredService;
import com.selnenix.shiftapp.presenter.RideDetailsPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.LayoutUtils;
import com.selnenix.shiftapp.utils.TimerUtils;
import com.selnenix.shiftapp.utils.iTimerUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.activities.HomeActivity;
import com.selnenix.shiftapp.view.activities.SplashActivity;
import com.selnenix.shiftapp.view.activities.login.ValidateCodeActivity;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.custom_view.CustomViewPager;
import com.selnenix.shiftapp.view.mvpview.iRideDetailsMvpView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ride details page
 */
public class RideDetailsActivity extends BaseActivity<RideDetailsPresenter> implements iRideDetailsMvpView {

    /**
     * Intent extra keys shared by the newIntent factories, onCreate, processPush and initTabs.
     */
    public static final String RIDE_DETAILS = "RIDE_DETAILS";
    private static final String INDEX_TAB_DETAILS = "INDEX_TAB_DETAILS";
    public static final String RIDE = "RIDE";
    private static final String COMMENT = "COMMENT";
    private static final String IS_CHANGES_PRESENT = "IS_CHANGES_PRESENT";
    private SPManager spManager;
    /**
     * Countdown to the ride start, created in setTimer through TimerUtils and cancelled in
     * onDestroy.
     */
    private CountDownTimer timerRideStartTime;
    private RideDetailsViewModel viewModel;

    private ImageView showQrCode;
    /**
     * Created with the activity on the main thread, so updateTimerThread runs there and can touch
     * views; stopAcc removes its pending runs.
     */
    private final Handler accTimeHandler = new Handler();
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000); ifShowTrackTimeAcc uses three of
     * these as its window.
     */
    private final long hour = 60 * 60 * 1000;
    /**
     * Epoch milliseconds the accompany timer counts from; each tick shows now minus this value.
     */
    private long accStartTrackTime;
    private TextView tvTimer;
    private ImageView btTimeTracking;
    private ConstraintLayout lTimer;
    private ImageButton btTimerImage;
    private RelativeLayout btTimer;
    private RelativeLayout btTimerChanges;
    private ImageButton btTimerChangesImage;
    /**
     * The start/stop confirmation dialog; it is replaced on every setDialogEnsureAction call, so
     * the OK handlers dismiss the latest one.
     */
    private Dialog ensureDialogAcc;
    /**
     * Fixed HH:MM:SS layout; trackedAccTime and startTimeMinusTrackedTime read text in this same
     * layout by character position.
     */
    private final String zeroTrackedTimeAcc = "00:00:00";
    /**
     * Builder and dialog for the QR popup; the dialog is a field so the close button's listener
     * can dismiss it.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private CustomViewPager viewPager;
    /**
     * Set by initRideDetailsBaseData and read later by timerTrackingLayoutConfig and tracked, so
     * the header must be filled before details arrive for these flags to be current.
     */
    boolean isCancelled;
    boolean isActive;
    /**
     * Tab to select once the tabs are built: taken from the intent, forced to the changes tab by
     * processPush and updated whenever the user picks a tab. It is null when the intent has no tab
     * index.
     */
    RideDetailsTabIndex indexTabRideDetails;
    private static final String IS_FROM_PUSH = "IS_FROM_PUSH";
    private TabAdapter tabAdapter;

    private TabLayout tabLayout;
    private TextView tvTimerMain;
    private LinearLayout tvToTimerMain;
    private LinearLayout layPassengersOnBoard;
    private TextView tvPassengersOnBoard;
    private ImageView ivPassengersOnBoard;
    private ShadowLayout tabShadow;
    private ShadowLayout timerDivider;
    private LinearLayout rideStatus;
    /**
     * Singleton live-occupancy connection, started per ride in initRideDetailsBaseData and stopped
     * in onDestroy.
     */
    private SignalRMonitoredService signalRMonitoredService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details_new);
        // Clearing the translucent flag and adding DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
        // for the bar colours below to apply; the layout flags let the content draw under the
        // transparent status bar with dark icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));
        keepScreenOnForDriverRole();
        ConstraintLayout lMainHeader = findViewById(R.id.l_main_header);
        ConstraintLayout lHeader = findViewById(R.id.l_header);
        bigHeader(lMainHeader, lHeader);
        signalRMonitoredService = SignalRMonitoredService.getInstance();
        viewModel = ViewModelProviders.of(RideDetailsActivity.this).get(RideDetailsViewModel.class);
        // Starts from the globally selected date; processPush may replace it with a date taken
        // from the push.
        viewModel.setDateOnRideDetails(SelectedDateEventService.getInstance().SelectedDate);
        Push push = (Push) getIntent().getSerializableExtra("PUSH");
        viewModel.setPush(push);
        // If the push needs the app started from the splash screen, control passes there and this
        // activity finishes before any view lookup, so nothing below runs.
        if (ShiftNotificationHandlerUpdateDataByPush.getInstance().isNeedToOpenSplashActivityByPush(this, push)) {
            startActivity(SplashActivity.newIntentOpenFromPush(this, push));
            finish();
            return;
        }
        viewModel.setComment((RideComment) getIntent().getSerializableExtra(COMMENT));
        tabLayout = findViewById(R.id.tab_layout_details);
        viewPager = findViewById(R.id.view_pager_details);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        // These observers write the latest push and comment back into the intent, so processPush,
        // which reads the push from the intent, and any later recreation see current values.
        viewModel.getPushMutableLiveData().observe(this, push1 -> getIntent().putExtra("PUSH", push1));
        viewModel.getCommentMutableLiveData().observe(this, comment -> getIntent().putExtra(COMMENT, comment));
        tvTimerMain = findViewById(R.id.tv_start_time);
        tvToTimerMain = findViewById(R.id.l_start_time);
        layPassengersOnBoard = findViewById(R.id.l_occupancy);
        tvPassengersOnBoard = findViewById(R.id.tv_car_occupancy);
        ivPassengersOnBoard = findViewById(R.id.iv_passengers_onboard);
        showQrCode = findViewById(R.id.show_qr_code);
        rideStatus = findViewById(R.id.l_status);
        tabShadow = findViewById(R.id.tab_divider);
        timerDivider = findViewById(R.id.timer_divider);
        lTimer = findViewById(R.id.l_timer);
        tvTimer = findViewById(R.id.tracking_time);
        btTimeTracking = findViewById(R.id.tracking_button);
        btTimer = findViewById(R.id.bt_timer);
        btTimerImage = findViewById(R.id.bt_timer_image);
        btTimerChanges = findViewById(R.id.bt_timer_changes);
        btTimerChangesImage = findViewById(R.id.bt_timer_changes_image);
        spManager = SPManager.getInstance(this);
        // Null when the activity was started by a factory that sets no tab index.
        indexTabRideDetails = (RideDetailsTabIndex) getIntent().getSerializableExtra(INDEX_TAB_DETAILS);
        // Fills the header from the ride extra and the selected date, converted to the short audit
        // format and then to a date4j DateTime.
        initRideDetailsBaseData((iBaseRide) getIntent().getSerializableExtra(RIDE),
                new DateTime(DateTimeUtils.convertDateToFormat(SelectedDateEventService.getInstance().SelectedDate, Common.DateFormatKinds.ShortDateAudit)));
    }

    /**
     * Intent that opens the screen on the given tab for the given ride.
     */
    public static Intent newIntent(Context context, RideDetailsTabIndex tabIndex, iBaseRide ride, boolean isChangesPresent) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        intent.putExtra(INDEX_TAB_DETAILS, tabIndex);
        intent.putExtra(RIDE, ride);
        intent.putExtra(IS_CHANGES_PRESENT, isChangesPresent);
        return intent;
    }

    /**
     * Opens on the changes tab and carries a comment, which onCreate puts into the view model.
     */
    public static Intent newIntent(Context context, RideComment comment, iBaseRide ride, boolean isChangesPresent) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        intent.putExtra(INDEX_TAB_DETAILS, RideDetailsTabIndex.ChangesTab);
        intent.putExtra(RIDE, ride);
        intent.putExtra(COMMENT, comment);
        intent.putExtra(IS_CHANGES_PRESENT, isChangesPresent);
        return intent;
    }

    /**
     * No tab index is set, so initTabs finds a null index and leaves the default tab selected.
     */
    public static Intent newIntent(Context context, iBaseRide ride, boolean isChangesPresent) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        intent.putExtra(RIDE, ride);
        intent.putExtra(IS_CHANGES_PRESENT, isChangesPresent);
        return intent;
    }

    /**
     * Notification entry: the intent carries no ride, only the push, so the ride is later loaded
     * from the push's route and ride ids. SINGLE_TOP keeps a second copy from being stacked when
     * this screen is already on top, and IS_FROM_PUSH changes what back does.
     */
    public static Intent newIntentNotification(Context context, Push push) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(IS_FROM_PUSH, true);
        intent.putExtra("PUSH", push);
        return intent;
    }

    /**
     * Opened from a push, there may be no screen underneath, so back starts the home screen;
     * otherwise the map fragment is torn down before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(IS_FROM_PUSH, false)) {
            startActivity(HomeActivity.newIntent(this));
            finishActivity();
        } else {
            finishMapFragment();
            super.onBackPressed();
        }
    }

    /**
     * The push stays in the intent, so processPush runs again on every resume, not only the first
     * one.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        GpsUtils.getInstance().startCheckLocation(this, this, null);
        processPush();
    }

    public SignalRMonitoredService getSignalRMonitoredService() {
        return signalRMonitoredService;
    }

    /**
     * Loads the ride named by a push. It picks a date, forces the changes tab, and then either
     * loads the rides at once or first switches to the push's customer and role. The switch can
     * load on success, open OTP validation, or close the screen.
     */
    private void processPush() {
        Push push = (Push) getIntent().getSerializableExtra("PUSH");
        viewModel.setPush(push);
        if (push == null)
            return;

        // Date choice: a temporary comment uses the closest date in its start to end range on its
        // active days; any other push uses its own date when set, otherwise the closest date in
        // the route's range.
        DateTime date;
        if (push.getNotificationType() == NotificationType.TemporaryComment)
            date = ShiftNotificationHandlerUpdateDataByPush.getInstance
                    ().closestSelectedDateAccordingToPush(push.getStartDate(), push.getEndDate(), push.getActiveDays());
        else if (push.getDate() != null) {
            date = push.getDate();
        } else
            date = ShiftNotificationHandlerUpdateDataByPush.getInstance
                    ().closestSelectedDateAccordingToPush(push.getRouteStartDate(), push.getRouteEndDate(), push.getActiveDays());

        // Converts the date4j value to epoch milliseconds in the device zone for the view model.
        viewModel.setDateOnRideDetails(new Date(date.getMilliseconds(TimeZone.getDefault())));
        // Also written to the intent because initTabs reads IS_CHANGES_PRESENT and the tab index
        // from it; this keeps the changes tab enabled and selected.
        getIntent().putExtra(INDEX_TAB_DETAILS, RideDetailsTabIndex.ChangesTab);
        indexTabRideDetails = RideDetailsTabIndex.ChangesTab;
        getIntent().putExtra(IS_CHANGES_PRESENT, true);
        int currCustomerId = SPManager.getInstance(this).getActiveCustomerId();
        int currRoleId = SPManager.getInstance(this).getActiveRoleId();

        // Effectively final copy so the anonymous callback can use the date.
        DateTime finalDate = date;
        SwitchRolePresenter.iResponse response = new SwitchRolePresenter.iResponse() {
            @Override
            public void success(@Nullable Object data) {
                // A ride id of 0 or below is passed as null rather than as an id, so only the
                // route id and date are sent.
                presenter.getRides(push.getRouteId(), push.getRideId() > 0 ? (long) push.getRideId() : null, finalDate);
            }

            @Override
            public void showPageValidateOTP(RoleType roleType, int customerId) {
                // Both the OTP screen and the finish on failure are posted to the UI thread.
                runOnUiThread(() -> {
                    startActivity(ValidateCodeActivity.newIntent(getContext(), Common.ValidateCodeActivityType.ValidateOTPSwitchRole));
                });
            }

            @Override
            public void fail() {
                runOnUiThread(() -> {
                    finishActivity();
                });
            }
        };
        // A mismatch in either the customer id or the role value triggers a switch; when both
        // match, the rides load directly.
        if (currCustomerId != push.getCustomerId() || currRoleId != push.getRoleType().getValue())
            ShiftNotificationHandlerUpdateDataByPush.getInstance().getPresenter(this).switchCustomerRole(push, response);
        else
            response.success(null);
    }

    /**
     * Stops the map fragment found at MapTab's position in the adapter. tabAdapter stays null
     * until initTabs runs, for example on back before details arrive, and the resulting
     * NullPointerException is caught and printed. The cast relies on initTabs adding the map
     * fragment at MapTab's index.
     */
    void finishMapFragment() {
        try {
            ((MapDetailsFragment) tabAdapter.getItem(RideDetailsTabIndex.MapTab.getValue())).finishMapFragment();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Details are fetched on every resume; the answer arrives in initRideDetails, which rebuilds
     * the tabs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRideDetails();
    }

    /**
     * Cancels the countdown, removes the self-reposting accompany timer so it stops updating
     * views, and closes the hub connection. The service field is set before onCreate's early
     * splash return, so it is never null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerRideStartTime != null)
            timerRideStartTime.cancel();
        stopAcc();
        signalRMonitoredService.stopHubConnection();
    }

    /**
     * Does nothing while no base ride is known, for example on a push entry before the rides are
     * loaded.
     */
    public void getRideDetails() {
        if (viewModel.getBaseRide() != null)
            presenter.getRideDetails(viewModel.getBaseRide().getRideId(), null);
    }

    /**
     * Same request, but the swipe layout is passed to the presenter together with the ride id.
     */
    public void getRideDetailsWithSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        if (viewModel.getBaseRide() != null)
            presenter.getRideDetails(viewModel.getBaseRide().getRideId(), swipeRefreshLayout);
    }

    /**
     * Stores the ride and, when it is non-null, subscribes to live occupancy for its id and fills
     * the header on the UI thread. A null ride is still stored, which makes getRideDetails a
     * no-op.
     */
    @Override
    public void initRideDetailsBaseData(iBaseRide baseRide, DateTime dateOfRideDetails) {
        viewModel.setBaseRide(baseRide);
        if (baseRide == null)
            return;
        // Each occupancy update is first sent to the base listeners and then written to the header
        // on the UI thread.
        signalRMonitoredService.start(this, baseRide.getRideId(), new EventService<ActualCarOccupancy>() {
            @Override
            public void notifyAllListeners(ActualCarOccupancy actualCarOccupancy) {
                super.notifyAllListeners(actualCarOccupancy);
                RideDetailsActivity.this.runOnUiThread(() -> setActualOccupancy(actualCarOccupancy.getCarOccupancy()));
            }
        });

        runOnUiThread(() -> {
            TextView status = findViewById(R.id.tv_status);
            ((TextView) findViewById(R.id.tv_route)).setText(baseRide.getName());
            DateTimeUtils.ShowDate date = DateTimeUtils.getShowDate(getContext(), new Date(dateOfRideDetails.getMilliseconds(TimeZone.getDefault())));
            // When this configuration check matches, the date is formatted with the NY variant
            // instead.
            if ("Shift".equals(Configuration.ShiftNY.toString())) {
                date = DateTimeUtils.getShowDateNY(getContext(), new Date(dateOfRideDetails.getMilliseconds(TimeZone.getDefault())));
            }
            ((TextView) findViewById(R.id.tv_ride_date)).setText(date.getDayOfWeek() + ", " + date.getmAllDate());
            // Status is matched against localized strings, so the result depends on getStatus
            // returning the same resource text.
            isCancelled = baseRide.getStatus(getContext()).equalsIgnoreCase(getString(R.string.status_cancelled));
            isActive = true;
            // Only a Ride can be inactive, which happens when it has no passengers; every other
            // iBaseRide counts as active.
            if (baseRide instanceof Ride) {
                Ride currRide = (Ride) baseRide;
                isActive = currRide.getNumberOfPassengers() > 0;
            }
            boolean isOngoing = baseRide.getStatus(getContext()).equalsIgnoreCase(getString(R.string.status_ongoing)) ||
                    baseRide.getStatus(getContext()).equalsIgnoreCase(getString(R.string.status_ongoing_monitored));
            boolean isFinished = baseRide.getStatus(getContext()).equalsIgnoreCase(getString(R.string.status_finished)) ||
                    baseRide.getStatus(getContext()).equalsIgnoreCase(getString(R.string.status_finished_monitored));
            if (baseRide instanceof Ride) {
                DateTime assignmentDate = ((Ride) baseRide).getAssignmentDate();
                if (assignmentDate != null) {
                    assignmentDate.equals(dateOfRideDetails);
                }
            }
            // Status text precedence is cancelled, then not active, then finished, then ongoing,
            // then new. For example, a cancelled ride with zero passengers shows "canceled" in
            // red.
            if (isCancelled) {
                status.setText(getResources().getString(R.string.canceled));
                status.setTextColor(getResources().getColor(R.color.red));
            } else {
                if (!isActive) {
                    status.setText(getResources().getString(R.string.not_active));
                    status.setTextColor(getResources().getColor(R.color.red));
                } else if (isFinished) {
                    status.setText(getResources().getString(R.string.finished));
                    status.setTextColor(getResources().getColor(R.color.blackGray));
                } else {
                    if (isOngoing) {
                        status.setTextColor(getResources().getColor(R.color.app_color));
                        status.setText(getString(R.string.ongoing));
                    } else {
                        status.setText(getResources().getString(R.string.new_ride));
                        status.setTextColor(getResources().getColor(R.color.app_color));
                    }
                }
            }

            // The QR button appears only for the driver role on a Ride whose QR scan flag is true;
            // a null flag hides it like false does.
            if (spManager.getActiveRoleId() == RoleType.Driver.getValue() && baseRide instanceof Ride) {
                Ride ride = (Ride) baseRide;
                if (ride.getQRScanActive() != null && ride.getQRScanActive()) {
                    showQrCode.setVisibility(View.VISIBLE);
                    showQrCode.setOnClickListener(new QrCodeClickListener(this, baseRide));
                } else {
                    showQrCode.setVisibility(View.GONE);
                }
            } else {
                showQrCode.setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_ride_time)).setText(String.format("%s:%s-%s:%s", DateTimeUtils.getFormattedTime(baseRide.getStartTime().getHour()),
                    DateTimeUtils.getFormattedTime(baseRide.getStartTime().getMinute()),
                    DateTimeUtils.getFormattedTime(baseRide.getEndTime().getHour()),
                    DateTimeUtils.getFormattedTime(baseRide.getEndTime().getMinute())));
            // Decides on the countdown using the flags computed above; the header time text is
            // built just before it from the start and end hour and minute.
            setTimer(baseRide.getStartTime(), isActive, isCancelled, isFinished, isOngoing);
        });
    }

    /**
     * Builds and shows the QR popup. The QR content is a JSON object with routeId and rideId, for
     * example {"routeId":12,"rideId":345}. It is rendered square at the dp_350 size, and the
     * dialog cannot be closed by touching outside it.
     */
    final void showQrCodeDialog(iBaseRide baseRide) {
        builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_show_qr, null);
        TextView rideRoute = view.findViewById(R.id.tv_ride_route);
        TextView rideTime = view.findViewById(R.id.tv_ride_time);

        RelativeLayout close = view.findViewById(R.id.close);
        ImageView qrCode = view.findViewById(R.id.iv_qr_code);

        rideRoute.setText(baseRide.getName());
        rideTime.setText(DateTimeUtils.getHourAndMinuteFromDateTime(baseRide.getStartTime()) + " - " + DateTimeUtils.getHourAndMinuteFromDateTime(baseRide.getEndTime()));
        StringBuilder textQr = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("routeId", baseRide.getRouteId());
            jsonObject.put("rideId", baseRide.getRideId());
            textQr.append(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encoding throws WriterException, the error is printed and the dialog still opens
        // without an image.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(String.valueOf(textQr), BarcodeFormat.QR_CODE, (int) getResources().getDimension(R.dimen.dp_350), (int) getResources().getDimension(R.dimen.dp_350));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // dialog is assigned at create() below, before the user can tap, so this listener
        // dismisses this same dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Ignores updates until full details are loaded, because the capacity comes from them. For any
     * role other than passenger or parent it shows occupancy over capacity; for example, 12 on
     * board with capacity 20 shows "12/20".
     */
    private void setActualOccupancy(Integer carOccupancy) {
        if (viewModel.getRideDetails() == null)
            return;
        if (spManager.getActiveRoleId() != RoleType.Passenger.getValue() && spManager.getActiveRoleId() != RoleType.Parent.getValue()) {
            layPassengersOnBoard.setVisibility(View.VISIBLE);
            tvPassengersOnBoard.setText(carOccupancy + "/" + viewModel.getRideDetails().getCarCapacity());
            // In right-to-left layouts the icon is mirrored around its vertical axis.
            if (LayoutUtils.isRTL(this))
                ivPassengersOnBoard.setRotationY(180);
        }
    }

    @Override
    public void finishActivity() {
        finishMapFragment();
        finish();
    }

    /**
     * Called with the presenter's result and run on the UI thread. It stores the details, sets up
     * the accompany timer using the isActive and isCancelled flags from the header, shows
     * occupancy when both counts are non-null, and then rebuilds every tab.
     */
    @Override
    public void initRideDetails(@Nonnull RideDetails rideDetails) {
        runOnUiThread(() -> {
            iBaseRide baseRide = viewModel.getBaseRide();
            viewModel.setRideDetails(rideDetails);
            timerTrackingLayoutConfig(rideDetails, baseRide);
            if (spManager.getActiveRoleId() != RoleType.Passenger.getValue() && spManager.getActiveRoleId() != RoleType.Parent.getValue()) {
                if (rideDetails.getCarCapacity() != null && rideDetails.getCarOccupancy() != null) {
                    layPassengersOnBoard.setVisibility(View.VISIBLE);
                    tvPassengersOnBoard.setText(passengersOnBoard(rideDetails));
                    if (LayoutUtils.isRTL(this))
                        ivPassengersOnBoard.setRotationY(180);
                }
            }
            initTabs(viewModel.getBaseRide());

        });
    }

    /**
     * Occupancy over capacity, for example 7 and 16 give "7/16".
     */
    private String passengersOnBoard(RideDetails details) {
        return details.getCarOccupancy() + "/" + details.getCarCapacity();
    }

    /**
     * Takes one location reading; with a fix, each station's id and latitude/longitude go to the
     * presenter, and the result comes back in setPassengersClosestStation. Without a location
     * nothing is sent.
     */
    @Override
    public void getPassengersClosestStation(RideDetails rideDetails) {
        LocationServiceLastLocation.getInstance().getUserLastLocationOnce(RideDetailsActivity.this, location -> {
            if (location != null) {
                List<PassengersStation> stations = new ArrayList<>();
                for (RideStation station : rideDetails.getStations()) {
                    stations.add(new PassengersStation(station.getId(), new Coordinate(station.getLat(), station.getLng())));
                }
                presenter.getPassengersClosestStation(stations, location);
            }
        });
    }

    /**
     * Keeps the closest station id in the view model.
     */
    @Override
    public void setPassengersClosestStation(int closestStationId) {
        if (viewModel != null) {
            viewModel.setClosestStationId(closestStationId);
        }
    }

    /**
     * Only stops the pull-to-refresh spinner.
     */
    @Override
    public void updateRideDetailsFromTab(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a new adapter on each call. Clearing the old listeners first keeps selection
     * listeners from piling up across rebuilds. Tabs are added in order: participants, company,
     * map and, conditionally, changes.
     */
    private void initTabs(iBaseRide ride) {
        if (ride == null)
            return;
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabLayout.clearOnTabSelectedListeners();
        boolean isPassenger = Common.getActiveRoleType(this) == RoleType.Passenger;
        boolean isIDFBuild = "Shift".equals(Configuration.Army.toString());
        boolean isRide = ride instanceof Ride;
        String participantInfoTitle;
        // A non-Ride gets a "stations" title; a Ride shows its passenger count, which stays 0
        // until details have loaded.
        if (!isRide) {
            participantInfoTitle = getString(R.string.stations);
        } else {
            int countPass = 0;
            if (viewModel.getRideDetails() != null)
                countPass = viewModel.getRideDetails().getPassengersCount();
            participantInfoTitle = getString(R.string.passNumberTab, countPass
            );
        }
        tabAdapter.addFragment(RideStationFragment.newInstance(ride), participantInfoTitle);
        tabAdapter.addFragment(ShuttleFragmentCreator.newInstance(this, viewModel.getRideDetails()), getString(R.string.company));
        tabAdapter.addFragment(MapDetailsFragment.newInstance(viewModel.getRideDetails(), true), getString(R.string.map));
        // The changes tab is added for a Ride unless the user is a passenger and isIDFBuild is
        // true; the same flag chooses its title.
        if (isRide && (!isPassenger || !isIDFBuild)) {
            String str = getString(isIDFBuild ? R.string.updates_tab : R.string.changes_details);
            tabAdapter.addFragment(ChangesFragment.newInstance(), str);
        }
        // If setting the adapter throws IllegalStateException, the error is printed and the method
        // returns without custom tab views, listeners or a selection.
        try {
            viewPager.setAdapter(tabAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return;
        }
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom title view; only position 0 starts in the selected style.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            setTabView(tab, tabLayout.getTabCount());
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the selected tab and saves its position so the next rebuild reselects
                // it. It tells the view model whether the changes tab is showing and logs an
                // analytics event for that tab type.
                setChangesToTabCustomView(tab.getCustomView(), true);
                indexTabRideDetails = RideDetailsTabIndex.getByValue(tab.getPosition());
                viewModel.setChangesFragmentVisibility(tab.getPosition() == RideDetailsTabIndex.ChangesTab.getValue());
                switch (RideDetailsTabIndex.getByValue(tab.getPosition())) {
                    case ParticipantsTab:
                        if (isIDFBuild) {
                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_STATIONS_TAB);
                        } else {
                            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGERS_TAB);
                        }
                        break;
                    case ShuttleTab:
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_COMPANY_TAB);
                        break;
                    case MapTab:
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_MAP_TAB);
                        break;
                    case ChangesTab:
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_CHANGES_TAB);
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

        // The changes tab stays dimmed and unclickable unless the intent says changes exist;
        // processPush sets that flag to true.
        if (!getIntent().getBooleanExtra(IS_CHANGES_PRESENT, false)) {
            disableChanges();
        }
        try {
            // Reselects the saved tab. A null index or a missing tab at that position, such as the
            // changes tab when it was not added, raises a NullPointerException that is caught,
            // leaving the current selection.
            Objects.requireNonNull(tabLayout.getTabAt(indexTabRideDetails.getValue())).select();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 starts in the selected style to match the TabLayout's initial selection; the
     * listener restyles tabs on later changes.
     */
    private void setTabView(TabLayout.Tab tab, int tabsCount) {
        tab.setCustomView(createTabCustomView(tab.getPosition(), tabsCount, tab.getText().toString()));
        if (tab.getPosition() == 0)
            setChangesToTabCustomView(tab.getCustomView(), true);
        else
            setChangesToTabCustomView(tab.getCustomView(), false);

    }

    private View createTabCustomView(final int position, int tabsCount, final String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        TextView tv = view.findViewById(R.id.title);
        View divider = view.findViewById(R.id.end_divider);
        tv.setText(title);
        // The last tab's end divider is hidden; with 4 tabs, position 3 has none.
        if (position == tabsCount - 1) {
            divider.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Selected titles are white in the medium font, others gray in the light font; a null view or
     * a view without a title is ignored.
     */
    private void setChangesToTabCustomView(final View view, final boolean ifChecked) {
        if (view != null) {
            final TextView title = view.findViewById(R.id.title);
            if (title != null) {
                if (ifChecked) {
                    title.setTextColor(getResources().getColor(R.color.white));
                    title.setTypeface(ResourcesCompat.getFont(this, R.font.rubik_medium));
                } else {
                    title.setTextColor(getResources().getColor(R.color.gray));
                    title.setTypeface(ResourcesCompat.getFont(this, R.font.rubik_light));
                }
            }
        }
    }

    /**
     * Child 0 of the TabLayout is the strip that holds the tab views, so the changes tab view is
     * found by its index. It is made unclickable and shown at 30% alpha; if there is no view at
     * that index, nothing changes.
     */
    public void disableChanges() {
        runOnUiThread(() -> {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View vTab = vg.getChildAt(RideDetailsTabIndex.ChangesTab.getValue());
            if (vTab != null) {
                vTab.setClickable(false);
                vTab.setAlpha(0.3f);
            }
        });
    }

    /**
     * Reports the changes tab view's clickability and returns false when no such tab exists;
     * unlike the setters, it reads the views on the calling thread.
     */
    public boolean isChangesEnabled() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        View vTab = vg.getChildAt(RideDetailsTabIndex.ChangesTab.getValue());
        if (vTab != null) {
            return vTab.isClickable();
        }
        return false;
    }

    /**
     * Undoes disableChanges, but expects the changes tab view to exist, because vTab is used
     * without a null check.
     */
    public void ableChanges() {
        runOnUiThread(() -> {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View vTab = vg.getChildAt(RideDetailsTabIndex.ChangesTab.getValue());
            vTab.setClickable(true);
            vTab.setAlpha(1f);
        });
    }

    /**
     * The countdown text and its container take the status line's place, and the reverse when
     * hidden.
     */
    void setVisibilityTimer(boolean isVisible) {
        tvTimerMain.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tvToTimerMain.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rideStatus.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Time left is the ride start in the device zone minus now. For example, a start at 10:00 at
     * 08:30 gives 5,400,000 ms and the countdown runs, while 07:30 gives 9,000,000 ms and it is
     * hidden.
     */
    void setTimer(DateTime startTime, boolean isActive, boolean isCancelled, boolean isFinished, boolean isOngoing) {
        long timeLeft = startTime.getMilliseconds(TimeZone.getDefault()) - new Date().getTime();
        // countdown is shown only within two hours before the ride starts
        if (!isCancelled && !isFinished &&
                !isOngoing && timeLeft <= 7200000L &&
                timeLeft > 0 && isActive) {
            setVisibilityTimer(true);
            // Each tick shows the time remaining with seconds; when it finishes, the status line
            // comes back.
            timerRideStartTime = TimerUtils.setTimer(timerRideStartTime, timeLeft, new iTimerUtils() {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTimerMain.setText(tvTimerMain.getContext().getString(R.string.collectedHourIn, TimerUtils.getTimeFinishedWithSeconds(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    setVisibilityTimer(false);
                    findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
                }
            });
        } else {
            setVisibilityTimer(false);
        }
    }

    @Override
    @Nonnull
    public String analyticsScreenName() {
        return "Ride details page";
    }

    /**
     * Shows a non-cancelable confirmation titled "track work hours" with the given message and OK
     * label. Cancel only dismisses it, while OK runs the given listener, which must dismiss the
     * dialog itself, as both callers do.
     */
    private void setDialogEnsureAction(int contantStrResource, int buttonStrStrResource, View.OnClickListener okOnClickListener) {
        ensureDialogAcc = DialogUtils.createDialogMachWidth(null, this);
        ensureDialogAcc.setContentView(R.layout.base_dialog);
        ((TextView) ensureDialogAcc.findViewById(R.id.title_text_base_dialog)).setText(getString(R.string.track_work_hours));
        ((TextView) ensureDialogAcc.findViewById(R.id.subtitleText)).setText(getString(contantStrResource));
        ensureDialogAcc.setCancelable(false);
        ((TextView) ensureDialogAcc.findViewById(R.id.positive_button)).setText(getString(buttonStrStrResource));
        ((TextView) ensureDialogAcc.findViewById(R.id.negative_button)).setText(getString(R.string.cancel));
        ensureDialogAcc.findViewById(R.id.positive_button).setOnClickListener(okOnClickListener);
        ensureDialogAcc.findViewById(R.id.negative_button).setOnClickListener(v -> ensureDialogAcc.dismiss());
        ensureDialogAcc.show();
    }

    /**
     * Parses an "HH:MM:SS" text by position and subtracts it from the current clock time,
     * borrowing like column subtraction, then returns today's midnight plus the result. Starting
     * the timer from that instant makes it show the same total right away. Example: now 14:10:05
     * and "01:20:30" give sec -25, so min becomes -11 and hour 12, then min 49 and sec 35, which
     * yields 12:49:35.
     */
    private Date trackedAccTime(String tvTimer) {
        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        int min = calendar.get(Calendar.MINUTE) - Integer.parseInt(tvTimer.substring(3, 5));
        int hour = calendar.get(Calendar.HOUR_OF_DAY) - Integer.parseInt(tvTimer.substring(0, 2));
        int sec = calendar.get(Calendar.SECOND) - Integer.parseInt(tvTimer.substring(6, 8));

        calendar.setTime(DateTimeUtils.getTodayMidnight());

        // Borrow order matters: a negative second takes one minute before the minute is checked,
        // and a negative minute then takes one hour; a negative hour wraps by 24 within today.
        if (sec < 0)
            min--;
        if (min < 0)
            hour--;
        min = (min < 0 ? min + 60 : min);
        hour = (hour < 0 ? hour + 24 : hour);
        sec = sec < 0 ? sec + 60 : sec;

        calendar.add(Calendar.MINUTE, min);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.SECOND, sec);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /**
     * Same subtraction as trackedAccTime, but from the clock fields of the given date instead of
     * now. Example: saved start 09:00:00 minus "00:45:10" gives sec -10, min -46 then 14, hour 8,
     * which yields 08:14:50 today.
     */
    private Date startTimeMinusTrackedTime(String tvTimer, Date date) {
        Date date2 = DateTimeUtils.getTodayMidnight();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        int min = calendar.get(Calendar.MINUTE) - Integer.parseInt(tvTimer.substring(3, 5));
        int hour = calendar.get(Calendar.HOUR_OF_DAY) - Integer.parseInt(tvTimer.substring(0, 2));
        int sec = calendar.get(Calendar.SECOND) - Integer.parseInt(tvTimer.substring(6, 8));

        calendar.setTime(date2);

        if (sec < 0)
            min--;
        if (min < 0)
            hour--;
        min = (min < 0 ? min + 60 : min);
        hour = (hour < 0 ? hour + 24 : hour);
        sec = sec < 0 ? sec + 60 : sec;

        calendar.add(Calendar.MINUTE, min);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.SECOND, sec);
        date2.setTime(calendar.getTimeInMillis());

        return date2;
    }

    /**
     * Each run shows the elapsed time since accStartTrackTime and reposts itself one second later,
     * so it keeps ticking until stopAcc removes it.
     */
    private final Runnable updateTimerThread = new Runnable() {

        public void run() {
            Date date = new Date();
            long timeRemaining = date.getTime() - accStartTrackTime;
            tvTimer.setText(DateTimeUtils.getDateFromMillis(timeRemaining));
            accTimeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Every call posts the runnable again, and each posted copy reposts itself.
     */
    public void startAcc(long time) {
        accStartTrackTime = time;
        accTimeHandler.postDelayed(updateTimerThread, 0);
    }

    public void stopAcc() {
        accTimeHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * The timer area is shown only for the accompany role when the user may track time, the ride
     * is active and not cancelled, and it is within the three-hour window around the ride. The
     * window uses the view model's ride, and the tracking state uses the ride passed in.
     */
    private void timerTrackingLayoutConfig(RideDetails rideDetails, iBaseRide baseRide) {
        iBaseRide currentBaseRide = viewModel.getBaseRide();
        if (spManager.getActiveRoleId() == RoleType.Accompany.getValue() && spManager.getUserInfo().isAccompanyCanTrackTime() && isActive && !isCancelled && ifShowTrackTimeAcc(currentBaseRide)) {
            timerDivider.setVisibility(View.GONE);
            tabShadow.setVisibility(View.VISIBLE);
            lTimer.setVisibility(View.VISIBLE);
            btTimer.setVisibility(View.VISIBLE);
            btTimerChanges.setVisibility(View.VISIBLE);
            btTimeTracking.setVisibility(View.VISIBLE);
            // Both buttons toggle the same panel between dp_72 and dp_148 over 500 ms. The check
            // compares the exact layout height, so a tap during an expand, when the height is
            // between the two, collapses it.
            btTimerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lTimer.getLayoutParams().height == (int) getResources().getDimension(R.dimen.dp_72)) {
                        expand(lTimer, 500, (int) getResources().getDimension(R.dimen.dp_148));
                        changeTimerButton(true);
                        timerDivider.setVisibility(View.VISIBLE);
                    } else {
                        collapse(lTimer, 500, (int) getResources().getDimension(R.dimen.dp_72));
                        changeTimerButton(false);
                        timerDivider.setVisibility(View.GONE);
                    }
                }
            });
            btTimerChangesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lTimer.getLayoutParams().height == (int) getResources().getDimension(R.dimen.dp_72)) {
                        expand(lTimer, 500, (int) getResources().getDimension(R.dimen.dp_148));
                        changeTimerButton(true);
                        timerDivider.setVisibility(View.VISIBLE);
                    } else {
                        collapse(lTimer, 500, (int) getResources().getDimension(R.dimen.dp_72));
                        changeTimerButton(false);
                        timerDivider.setVisibility(View.GONE);
                    }
                }
            });
            tracked(rideDetails, baseRide);
        } else {
            tabShadow.setVisibility(View.VISIBLE);
            timerDivider.setVisibility(View.GONE);
            lTimer.setVisibility(View.GONE);
            btTimer.setVisibility(View.GONE);
            btTimerChanges.setVisibility(View.GONE);
            btTimeTracking.setVisibility(View.GONE);
        }
    }

    /**
     * Restores and wires the accompany timer for a ride. It combines the saved tracking flag, the
     * saved local start date and the server's tracked time to choose the display, then sets the
     * start/stop button. All of this runs only when the details contain an accompany entry.
     */
    private void tracked(RideDetails rideDetails, iBaseRide baseRide) {
        Map<Long, Boolean> startRideTracking = spManager.getTrackingRides();
        // containsKey guards the unboxing, so a ride with no entry counts as not tracking.
        boolean trackingRide = startRideTracking.containsKey(baseRide.getRideId()) && startRideTracking.get(baseRide.getRideId());
        changeTimerButtonImage(trackingRide);
        // Decides whether the saved tracking flag is trusted when choosing the button image below.
        boolean ifNeedTracked = isActive && !isCancelled;
        Accompany accompany = rideDetails.getAccompany();
        if (accompany != null) {
            Date startDate = spManager.getStartDate((int) baseRide.getRideId());
            // A server tracked time is shown as is and keeps the saved flag trusted; with none, a
            // ride that has ended outside the window shows 00:00:00.
            if (accompany.getTrackedTime() != null) {
                tvTimer.setText(accompany.getTrackedTime());
                ifNeedTracked = true;
            } else {
                if (!ifShowTrackTimeAcc(baseRide) && baseRide.getEndTime().lt(DateTime.now(TimeZone.getDefault()))) {
                    tvTimer.setText(zeroTrackedTimeAcc);
                    ifNeedTracked = false;
                }
            }
            if (startDate != null) {// tracking was started before the app or phone was shut down
                changeTimerButtonImage(true);
                // Inside the window the timer resumes from the saved start, moved back by the
                // server's tracked time when one exists, so the display continues from that total.
                if (ifShowTrackTimeAcc(baseRide)) {
                    if (accompany.getTrackedTime() == null)
                        startAcc(startDate.getTime());
                    else
                        startAcc(startTimeMinusTrackedTime(accompany.getTrackedTime(), startDate).getTime());
                    ifNeedTracked = true;
                } else {
                    // Outside the window the text is frozen at the tracked or zero value and the
                    // timer is not started.
                    if (accompany.getTrackedTime() == null)
                        tvTimer.setText(zeroTrackedTimeAcc);
                    else
                        tvTimer.setText(accompany.getTrackedTime());
                    ifNeedTracked = false;
                }
            }
            // Outside the window the saved start date is cleared, so a later visit will not resume
            // it.
            if (!ifShowTrackTimeAcc(baseRide))
                spManager.clearStartDate((int) baseRide.getRideId());
            changeTimerButtonImage(trackingRide && ifNeedTracked);

            // Tracking flags are read again from SPManager at tap time. If the ride has ended and
            // is outside the window, the saved start is cleared, the timer stopped and details
            // reloaded; otherwise a start or end confirmation opens.
            btTimeTracking.setOnClickListener(v -> {

                boolean startRide = spManager.getTrackingRides().containsKey(baseRide.getRideId()) && spManager.getTrackingRides().get(baseRide.getRideId());
                boolean trackedSaved = spManager.getTrackingRides().containsKey(baseRide.getRideId());
                iBaseRide currentBaseRide = viewModel.getBaseRide();
                if (!ifShowTrackTimeAcc(currentBaseRide) && currentBaseRide.getEndTime().lt(DateTime.now(TimeZone.getDefault()))) {
                    spManager.clearStartDate((int) currentBaseRide.getRideId());
                    stopAcc();
                    presenter.getRideDetails(currentBaseRide.getRideId(), null);
                } else {
                    if (!startRide) {
                        setDialogEnsureAction(R.string.ensureStart, R.string.start, view -> {
                            iBaseRide baseRideVar = viewModel.getBaseRide();
                            ensureDialogAcc.dismiss();

                            // With no server tracked time the timer starts from now; otherwise it
                            // starts early by the displayed total, so counting continues from it.
                            if (accompany.getTrackedTime() == null)
                                startAcc(new Date().getTime());
                            else
                                startAcc(trackedAccTime(tvTimer.getText().toString()).getTime());

                            // The server is told first, then the local start date is saved so
                            // tracking can be restored later, then the ride is marked as tracking.
                            presenter.saveAccStartTime(baseRideVar.getRideId());

                            spManager.saveStartDate(new Date(), (int) baseRideVar.getRideId());

                            // The map loaded when tracked() ran is updated and saved again, keyed
                            // by the ride captured then.
                            startRideTracking.put(baseRide.getRideId(), true);
                            spManager.saveStartRideTracking(startRideTracking);
                            changeTimerButtonImage(true);
                        });

                    } else {//end timer
                        setDialogEnsureAction(R.string.ensureEnd, R.string.finish, view -> {
                            iBaseRide baseRideVar = viewModel.getBaseRide();
                            ensureDialogAcc.dismiss();
                            stopAcc();

                            // Sends the displayed HH:MM:SS text as the tracked time, then clears
                            // the saved start and marks the ride as not tracking.
                            presenter.saveAccEndTime(new SaveAccEndTimeRequest(baseRideVar.getRideId(), tvTimer.getText().toString()), baseRideVar.getRideId());

                            spManager.clearStartDate((int) baseRideVar.getRideId());
                            startRideTracking.put(baseRide.getRideId(), false);
                            spManager.saveStartRideTracking(startRideTracking);
                            changeTimerButtonImage(false);
                        });
                    }
                }
            });
        }
    }

    /**
     * Animates the view's layout height from its current height to the target with deceleration,
     * requesting layout on each frame. For example, dp_72 to dp_148 over 500 ms.
     */
    public void expand(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Same height animation as expand, going down to the target.
     */
    public void collapse(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Cross-fades the two timer buttons over 500 ms: expanding fades btTimer out and, as that
     * starts, btTimerChanges in; collapsing does the reverse. Only alpha changes, so both views
     * stay laid out.
     */
    private void changeTimerButton(boolean isChangedEnable) {
        if (isChangedEnable)
            btTimer.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    btTimerChanges.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }
            });
        else
            btTimerChanges.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    btTimer.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }
            });
    }

    /**
     * Tracking shows the stop icon with the green timer style; otherwise the start icon with the
     * app-colored style.
     */
    private void changeTimerButtonImage(boolean ifTrackTime) {
        if (ifTrackTime) {
            btTimeTracking.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_traking));
            btTimerImage.setBackground(getResources().getDrawable(R.drawable.timer_green_background_shadow));
            btTimerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_bwhite_green));
            btTimerChanges.setBackground(getResources().getDrawable(R.drawable.timer_grey_background_shadow_0));
            btTimerChangesImage.setBackground(getResources().getDrawable(R.drawable.timer_white_background_shadow));
            btTimerChangesImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_bgreen_white));
        } else {
            btTimeTracking.setImageDrawable(getResources().getDrawable(R.drawable.ic_start_traking));
            btTimerImage.setBackground(getResources().getDrawable(R.drawable.timer_app_background_shadow));
            btTimerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_bwhite_app));
            btTimerChanges.setBackground(getResources().getDrawable(R.drawable.timer_grey_background_shadow_0));
            btTimerChangesImage.setBackground(getResources().getDrawable(R.drawable.timer_white_background_shadow));
            btTimerChangesImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_bapp_white));
        }
    }

    /**
     * True while the start is less than three hours ahead and the end less than three hours past.
     * For a 10:00-11:00 ride: at 07:30, 2.5 h ahead, true; at 06:30, 3.5 h ahead, false; at 14:30,
     * 3.5 h after the end, false.
     */
    private boolean ifShowTrackTimeAcc(iBaseRide baseRide) {
        Date currentDate = new Date();
        return baseRide.getStartTime().getMilliseconds(TimeZone.getDefault()) - currentDate.getTime() < (3 * hour)
                && currentDate.getTime() - baseRide.getEndTime().getMilliseconds(TimeZone.getDefault()) < (3 * hour);
    }
}
