/*
 * Runs a foreground service that samples the device location for each ride stored in shared
 * preferences and sends coordinates to the backend during that ride's time intervals. Static entry
 * points save or remove per-ride MonitoringData in SPManager and start the service. onStartCommand
 * then runs scheduleMonitoring, either directly or after refreshing the token and user info, and
 * that starts a 5-second check loop on the main looper. Each loop tick starts a sampling runnable
 * for a ride once its first interval begins, drops that interval when it ends, and stops the ride
 * when none remain. Fused and GPS updates both overwrite one shared currentLocation, which the
 * sampling runnables read. Coordinates taken while offline are buffered, then flushed when the
 * network returns or discarded after five minutes offline.
 */
package com.selnenix.shiftapp.modules.monitoring;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.core.listeners.IRefreshTokenListener;
import com.selnenix.shiftapp.core.listeners.ISendBatteryLevelListener;
import com.selnenix.shiftapp.core.listeners.ISendGpsStateListener;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.core.notifications.ShiftNotificationHandlerUpdateDataByPush;
import com.selnenix.shiftapp.general.GCM.NotificationId;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.Environment;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringCoordinate;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringData;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringTask;
import com.selnenix.shiftapp.modules.monitoring.receivers.BatteryLevelReceiver;
import com.selnenix.shiftapp.modules.monitoring.receivers.GPSStateReceiver;
import com.selnenix.shiftapp.modules.monitoring.receivers.LocationModeChangeReceiver;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.NetworkUtils;
import com.selnenix.shiftapp.view.ShiftApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Location calls in this class are made without compile-time permission checks.
 * startUpdatingLocation and stopUpdatingLocation catch the SecurityException thrown at run time
 * instead.
 */
@SuppressLint("MissingPermission")
public class MonitoringService extends Service{
    private static final String TAG = "MonitoringService";

    /**
     * 5 * 60 * 1000 = 300000 ms, the longest time buffered coordinates are kept while there is no
     * network.
     */
    private static final int NO_INTERNET_INTERVAL = 5 * 60 * 1000;
    /**
     * Fallback accuracy limit, used only when the active environment reports a limit of zero or
     * less.
     */
    private static final int MAX_LOCATION_ACCURACY = 100; // meters

    private static final String CHANEL_NAME = "LOCATION_BACKGROUND_SERVICE";

    /**
     * Drives the 5-second check loop. It is created on the main looper in onCreate, so the loop
     * runs on the main thread.
     */
    private Handler checkHandler;
    private Runnable checkRunnable;
    /**
     * Period in ms of the check loop and of both location update requests.
     */
    private static final int CHECK_INTERVAL = 5000;

    /**
     * Set by the constructor and cleared once the last ride stops. Static callers use it to reach
     * the running service and do nothing through it while it is null.
     */
    private static MonitoringService instance;
    /**
     * Application context the receivers were registered on, kept so setup registers them only once
     * per process.
     */
    private static Context receiversContext;

    Handler monitoringHandler;
    /**
     * Maps rideId to its sampling runnable. A present key means the ride is already sampling,
     * which stops the loop from scheduling it twice.
     */
    private final Map<Long, Runnable> monitoringRunnable = new ConcurrentHashMap<>();

    FusedLocationProviderClient fusedLocationClient;
    LocationManager locationManager;
    private static NotificationManager notificationManager;

    /**
     * Latest fix from either location source, last writer wins. It is set to null whenever a
     * source reports it has no location, so the runnables skip sending rather than resend an old
     * point.
     */
    Location currentLocation;
    private LocationCallback locationCallback;
    private LocationListener locationListener;

    /**
     * Coordinates taken while offline, waiting to be sent. Location callbacks and handlers all run
     * on the main thread, but the list is synchronized for any other caller.
     */
    private final List<MonitoringCoordinate> savedMonitoringCoordinates = Collections.synchronizedList(new ArrayList<>());
    /**
     * Time the current offline stretch was first seen, or null while online or after the buffer is
     * discarded.
     */
    private Date noInternetStartDate = null;

    public MonitoringService() {
        instance = this;
    }

    public static MonitoringService getInstance() {
        return instance;
    }

    /**
     * Starts the service as a foreground service on O and later, then registers battery and
     * location-provider receivers on the application context once.
     */
    public static void setup(Context context) {
        // Logs the call, then always asks the system to start the service, even if it is already
        // running; a running service just receives another onStartCommand.
        ShiftApplication application = ShiftApplication.get(context);
        application.getBackendManager().logToServer(TAG, "setup");

        Intent serviceIntent = new Intent(context, MonitoringService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        // Identity comparison with the application context: a second setup call in the same
        // process skips registering the receivers again, so no duplicate broadcasts arrive.
        if (receiversContext == context.getApplicationContext())
            return;
        receiversContext = context.getApplicationContext();
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        context.getApplicationContext().registerReceiver(
                new BatteryLevelReceiver(), batteryFilter);

        // The variable is reused here for the providers-changed filter, so GPSStateReceiver hears
        // location providers being switched on or off.
        batteryFilter = new IntentFilter(
                LocationManager.PROVIDERS_CHANGED_ACTION);
        context.getApplicationContext().registerReceiver(
                new GPSStateReceiver(), batteryFilter);
        context.getApplicationContext().registerReceiver(
                new LocationModeChangeReceiver(), new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
    }

    /**
     * Logs whether a service instance exists, then loads the backend's tasks. The service is
     * started only if the backend returns at least one task.
     */
    public static void fetchMonitoringTasks(Context context) {
        boolean isInstancePresent = instance != null;
        ShiftApplication application = ShiftApplication.get(context);
        application.getBackendManager().logToServer(TAG, String.format("fetchMonitoringTasks -> start: isInstancePresent: %s", isInstancePresent));
        getMonitoringTasks(context);
    }

    /**
     * Persists this ride's data, replacing any earlier entry for the same rideId, then starts the
     * service. The ride begins sampling on a loop tick once its first interval has started.
     */
    public static void startMonitoring(Context context, MonitoringData monitoringData) {
        boolean isInstancePresent = instance != null;
        int roleType = monitoringData.getRoleType().getValue();
        long rideId = monitoringData.getRideId();
        long memberId = monitoringData.getMemberId();
        ShiftApplication application = ShiftApplication.get(context);
        application.getBackendManager().logToServer(TAG, String.format("startMonitoring -> start: isInstancePresent: %s, rideId: %s memberId: %s roleId: %s", isInstancePresent, rideId, memberId, roleType));
        saveMonitoringData(context, rideId, monitoringData);
        MonitoringService.setup(context);
    }

    /**
     * When the service instance is running, the ride is removed through it, which can also stop
     * the service. Otherwise only the stored entry is removed.
     */
    public static void stopMonitoring(Context context, long rideId) {
        // isServiceRunning - redundant
        if (isServiceRunning(context) && instance != null)
            instance.stopMonitoring(rideId);
        else
            cleanMonitoring(context, rideId, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "onCreate");
        // The service must call startForeground soon after being started with
        // startForegroundService, so it is called here and again in onStartCommand.
        startForeground();
        checkHandler = new Handler(getMainLooper());
        monitoringHandler = new Handler(getMainLooper());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        // Fused updates arrive on the main looper (see requestLocationFused). Each batch keeps
        // only its newest location.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                boolean isLocationAvailable = locationAvailability.isLocationAvailable();
                ShiftApplication application = ShiftApplication.get(MonitoringService.this);
                application.getBackendManager().logToServer(TAG, String.format("onLocationAvailability -> is Fused location available: %s", isLocationAvailable));
                // A report that fused location is unavailable drops the current fix, so samples
                // are skipped until a source delivers again.
                if (!isLocationAvailable)
                    currentLocation = null;
            }
        };
        // GPS listener registered without a looper, so it is called on the looper of the thread
        // that registered it, here the main thread from the check loop.
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                ShiftApplication application = ShiftApplication.get(MonitoringService.this);
                application.getBackendManager().logToServer(TAG, String.format("onStatusChanged -> LocationManager provider: %s", provider));
            }

            @Override
            public void onLocationChanged(@NonNull Location location) {
                currentLocation = location;
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
                ShiftApplication application = ShiftApplication.get(MonitoringService.this);
                application.getBackendManager().logToServer(TAG, String.format("onProviderEnabled -> LocationManager provider: %s enable", provider));
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                ShiftApplication application = ShiftApplication.get(MonitoringService.this);
                application.getBackendManager().logToServer(TAG, String.format("onProviderEnabled -> LocationManager provider: %s disabled", provider));
                // Disabling any provider clears the shared fix, including one that came from the
                // fused client.
                currentLocation = null;
            }
        };
    }

    /**
     * Builds the ongoing notification required for a foreground service. Notification channels
     * exist only on Android O and later, so older versions get an empty channel id.
     */
    private void startForeground() {
        boolean isAndroidOreoAndHigher = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
        String channelId = isAndroidOreoAndHigher ? createNotificationChannel() : "";
        ShiftApplication application = ShiftApplication.get(ShiftApplication.getAppContext());
        Context context = application.getActivityContext();
        SPManager spManager = SPManager.getInstance(context);
        // The active role is read from preferences through the application's activity context.
        int roleId = spManager.getActiveRoleId();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        // Drivers get a silent notification; every other role gets the default notification sound.
        if (roleId == RoleType.Driver.getValue())
            mBuilder.setSound(null);
        else {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(alarmSound);
        }
        Notification notification = mBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setContentText(getString(R.string.app_name))
                .setContentTitle(getString(R.string.app_name) + " Service")
                .build();
        // The same notification id is used on every call, so a repeated call updates the one
        // notification instead of adding another.
        startForeground(1131, notification);
    }

    /**
     * Creates the low-importance "monitoring_channel" channel. createNotification posts on this
     * channel too. Recreating an existing channel id does not add a second channel.
     */
    private String createNotificationChannel() {
        String channelId = "monitoring_channel";
        try {
            NotificationChannel chan = new NotificationChannel(channelId, CHANEL_NAME, NotificationManager.IMPORTANCE_LOW);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Turns a null system service into a NullPointerException, which the catch below logs.
            // The channel id is still returned, so the caller builds the notification anyway.
            Objects.requireNonNull(manager);
            manager.createNotificationChannel(chan);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_SERVICE_STARTED);

        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "onStartCommand");
        startForeground();
        // Rides are read from SPManager rather than from memory, so a service that the system
        // restarts (START_STICKY) resumes the rides that were saved.
        Map<Long, MonitoringData> monitoring = getMonitoring(this);

        // With no stored rides nothing is scheduled, but START_STICKY still asks the system to
        // restart the service if it is killed.
        if (monitoring.isEmpty()) {
            return START_STICKY;
        }

        // When the app is open the session is treated as ready. When it is not, the token and user
        // info are refreshed first, and scheduling runs only if both succeed.
        if (ShiftApplication.get(this).isAppOpened()) {
            application.getBackendManager().logToServer(TAG, "onStartCommand -> Application Opened");
            if (instance != null) {
                instance.scheduleMonitoring();
            }
        } else {
            application.getBackendManager().logToServer(TAG, "onStartCommand -> refreshToken");
            if (instance != null)
                instance.refreshToken(this, () -> { if (instance != null) instance.scheduleMonitoring(); });
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "onBind");
        // Returning null means clients cannot bind to the service; it is controlled only through
        // start intents and static methods.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "onDestroy");
    }

    /**
     * Scans running services for this class by its fully qualified name and returns false if
     * ActivityManager is unavailable.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MonitoringService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void getMonitoringTasks(Context context) {
        ShiftApplication application = ShiftApplication.get(context);
        // The result arrives asynchronously. A null or empty list only logs and never starts the
        // service.
        application.getBackendManager().getMonitoringTasks((monitoringTasks) -> {
            if (monitoringTasks == null || monitoringTasks.isEmpty()) {
                application.getBackendManager().logToServer(TAG, "getMonitoringTasks -> no active tasks");
                return;
            }

            for (MonitoringTask task : monitoringTasks) {
                MonitoringData monitoringData = new MonitoringData(task.getPushData());
                // skip tasks whose last interval has already ended
                int size = monitoringData.getIntervals().size();
                // A task with no intervals has no end time to compare with, so it is skipped.
                if (size == 0)
                    continue;
                Date dateNow = new Date();
                Date endDateTime = monitoringData.getIntervals().get(size - 1).getEndDateTime();
                // The task is kept only if now is before the end of its last interval. For
                // example, a task whose last interval ended a minute ago is not saved.
                if (dateNow.before(endDateTime)) {
                    saveMonitoringData(context, monitoringData.getRideId(), monitoringData);
                }
            }
            // TODO: maybe filter only active rideId
            if (!monitoringTasks.isEmpty())
                setup(context);
        });
    }

    private static void saveMonitoringData(Context context, long rideId, MonitoringData monitoringData) {
        ShiftApplication application = ShiftApplication.get(context);
        application.getBackendManager().logToServer(TAG, String.format("saveMonitoringData -> rideId: %s", rideId));
        // Runs after cleanMonitoring has removed the old entry. It reloads the map from
        // preferences so the put is applied on top of that removal, not on an older copy.
        iOnComplete onComplete = () -> {
            Map<Long, MonitoringData> monitoring = getMonitoring(context);
            monitoring.put(rideId, monitoringData);
            SPManager.getInstance(context).saveMonitoring(monitoring);
        };
        // Removing the ride first also cancels any sampling runnable for it. That way new
        // intervals take effect on the next loop tick rather than running with the old data.
        cleanMonitoring(context, rideId, onComplete);
    }

    private void scheduleMonitoring() {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "scheduleMonitoring");
        // Missing background-location permission only posts a notification that opens the app's
        // settings; monitoring continues regardless.
        if (!GpsUtils.getInstance().isBackgroundLocationPermissionGranted(getApplicationContext())) {
            allowPermissionNotification();
        }
        // Sends battery level, then GPS state, then starts the loop. These backend calls are
        // asynchronous, so the loop does not wait for them.
        sendDeviceConfiguration();
        startLoop();
    }

    private void stopMonitoring(long rideId) {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, String.format("stopMonitoring -> rideId: %s", rideId));
        // TODO: send stop monitoring request
        iOnComplete onComplete = () -> {
            if (getMonitoring(this).isEmpty()) {
                stopUpdatingLocation();
                stopLoop();
                stopSelf();
                instance = null;
            }
        };
        cleanMonitoring(this, rideId, onComplete);
    }

    private void startLoop() {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, String.format("startLoop -> checkRunnable == null: %s", checkRunnable == null));
        // Only one check loop is created; repeated scheduleMonitoring calls just log, until
        // stopLoop resets the field.
        if (checkRunnable == null) {
            checkRunnable = () -> {
                // The next tick is posted before doing any work, so the loop repeats every 5000 ms
                // until stopLoop removes it.
                checkHandler.postDelayed(checkRunnable, CHECK_INTERVAL);
                Date date = new Date();

                Map<Long, MonitoringData> monitoring = getMonitoring(this);
                for (Map.Entry<Long, MonitoringData> monitoringData : monitoring.entrySet()) {
                    long rideId = monitoringData.getKey();
                    MonitoringData monitoringDataValue = monitoringData.getValue();
                    // interval is not empty
                    if (monitoringDataValue.getIntervals().size() > 0) {
                        // if start monitoring first interval time, but if there is no monitoring runnable
                        if (monitoringDataValue.getIntervals().get(0).getStartDateTime().getTime() <= date.getTime() && !monitoringRunnable.containsKey(rideId)) {
                            // Location updates are requested each time a ride starts sampling,
                            // using the same callback and listener each time.
                            startUpdatingLocation();
                            scheduleMonitoringInterval(rideId, monitoringDataValue);
                        }
                        // if time passed first interval, clear it to create next interval
                        if (date.getTime() >= monitoringDataValue.getIntervals().get(0).getEndDateTime().getTime()) {
                            // The interval's runnable is cancelled before the interval is removed.
                            // On the next tick, if the following interval has already begun, a new
                            // runnable is made that reads that interval's period.
                            invalidateMonitoring(rideId);
                            monitoringDataValue.getIntervals().remove(0);
                            // Saves the whole map that was loaded at the start of this tick, with
                            // this ride's first interval removed.
                            SPManager.getInstance(this).saveMonitoring(monitoring);
                        }
                    }
                    // if no intervals on this rideId run stop monitoring request
                    if (monitoringDataValue.getIntervals().isEmpty()) {
                        // The ride is stopped in the same tick its last interval is removed. If it
                        // was the last ride, the service stops as well.
                        stopMonitoring(rideId);
                    }
                }

                // no internet
                boolean hasNoInternet = !NetworkUtils.isNetworkAvailable(this);
                if (hasNoInternet) {
                    // triggered changing internet state
                    if (noInternetStartDate == null) {
                        noInternetStartDate = date;
                    }

                    // Example: offline first seen at t = 0 with ticks every 5 s. The first tick
                    // with 0 + 300000 < now is at t = 305000, where the buffer is cleared and the
                    // window resets, so the next offline tick starts a new five minutes.
                    if (noInternetStartDate.getTime() + NO_INTERNET_INTERVAL < date.getTime()) {
                        noInternetStartDate = null;
                        // clear last 5 minutes saved coordinates
                        savedMonitoringCoordinates.clear();
                    }
                } else {
                    noInternetStartDate = null;
                    // Each online tick sends and clears whatever the offline period buffered.
                    flushMonitoringCoordinates();
                }

            };
            checkHandler.post(checkRunnable);
        }
    }

    private void stopLoop() {
        // Removes the pending tick, then clears the field so a later startLoop builds a fresh
        // loop.
        checkHandler.removeCallbacks(checkRunnable);
        checkRunnable = null;
    }

    /**
     * Posts a repeating sampler for one ride and records it under rideId, so the loop and
     * invalidateMonitoring can find and cancel it.
     */
    private void scheduleMonitoringInterval(long rideId, MonitoringData monitoringData) {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, String.format("scheduleMonitoringInterval -> rideId: %s", rideId));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The period is read from the first interval each time the runnable runs, so the
                // runnable must be cancelled before that interval is removed from the list.
                long intervalDuration = monitoringData.getIntervals().get(0).getInterval();

                // The next run is scheduled before sampling, in the same way as the check loop.
                monitoringHandler.postDelayed(this, intervalDuration);
                Environment environment = EnvironmentsHelper.getInstance(MonitoringService.this).getActiveEnvironment();
                // The environment's limit wins when it is positive. For example, with a limit of
                // 50, a fix with accuracy 80 m is logged but not sent; with a limit of 0 the 100 m
                // fallback applies and it is sent.
                float maxLocationAccuracy = environment.getMaxLocationAccuracy() > 0 ? environment.getMaxLocationAccuracy() : MAX_LOCATION_ACCURACY;
                // TODO: check if to use location accuracy and more info in app settings
                if (currentLocation != null) {
                    ShiftApplication application = ShiftApplication.get(MonitoringService.this);
                    application.getBackendManager().logToServer(TAG, String.format("monitoring -> lat: %s lng: %s accuracy: %s", currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAccuracy()));
                    if (currentLocation.getAccuracy() <= maxLocationAccuracy) {
                        String deviceId = CommonUtils.getDeviceId(MonitoringService.this);
                        // Each coordinate carries the ride, member, role and device id together
                        // with the latitude and longitude of the shared fix.
                        MonitoringCoordinate coordinate = new MonitoringCoordinate(
                                rideId,
                          monitoringData.getMemberId(),
                          monitoringData.getRoleType(),
                          deviceId,
                          currentLocation.getLatitude(),
                          currentLocation.getLongitude()
                        );
                        pushMonitoringCoordinate(coordinate);
                    }
                } else {
                    ShiftApplication application = ShiftApplication.get(MonitoringService.this);
                    application.getBackendManager().logToServer(TAG, LogLevel.Error, String.format("monitoring -> no coordinates for rideId: %s", rideId));
                }
            }
        };
        // The first sample is taken at once rather than after one period.
        monitoringHandler.post(runnable);
        monitoringRunnable.put(rideId, runnable);
    }

    /**
     * Cancels the ride's pending sampler and forgets it. Nothing happens if the ride has none, so
     * calling this for an unknown rideId is harmless.
     */
    private void invalidateMonitoring(long rideId) {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, String.format("invalidateMonitoring -> rideId: %s", rideId));
        if (monitoringRunnable.containsKey(rideId)) {
            Runnable runnable = monitoringRunnable.get(rideId);
            monitoringHandler.removeCallbacks(runnable);
            monitoringRunnable.remove(rideId);
        }
    }

    /**
     * Removes the ride from the stored map and saves it, cancels its sampler if the service
     * instance exists, then runs onComplete if one was given. All of this is synchronous.
     */
    private static void cleanMonitoring(Context context, long rideId, iOnComplete onComplete) {
        ShiftApplication application = ShiftApplication.get(context);
        application.getBackendManager().logToServer(TAG, String.format("cleanMonitoring -> rideId: %s", rideId));
        Map<Long, MonitoringData> monitoring = MonitoringService.getMonitoring(context);
        monitoring.remove(rideId);
        SPManager.getInstance(context).saveMonitoring(monitoring);

        if (instance != null)
            instance.invalidateMonitoring(rideId);

        if (onComplete != null)
            onComplete.onComplete();
    }

    /**
     * Returns true only when the location flag in preferences is on and either fine or coarse
     * location permission is granted.
     */
    private boolean checkIsUserLocationAvailable() {
        SPManager spManager = SPManager.getInstance(this);
        boolean isLocationAllowed = spManager.getIsLocationOn();
        if (isLocationAllowed)
            return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return false;
    }

    private void sendDeviceConfiguration() {
        ShiftApplication application = ShiftApplication.get(this);
        // sendGpsState runs whether the battery level was sent or not, so a failed battery send
        // never blocks the GPS report.
        application.getBackendManager().sendBatteryLevel(new ISendBatteryLevelListener() {
            @Override
            public void onBatteryLevelSentSuccess() {
                sendGpsState();
            }

            @Override
            public void onBatteryLevelSentFailed() {
                sendGpsState();
            }
        });
    }

    void sendGpsState() {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().sendGpsState(new ISendGpsStateListener() {
            @Override
            public void onGpsStateSentFailed() {
            }

            @Override
            public void onGpsStateSentSuccess() {
            }
        });
    }

    /**
     * Start updating user location
     */
    private void startUpdatingLocation() {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "startUpdatingLocation");
        // When the location flag in preferences is off, any running updates are also removed, so
        // no further fixes arrive.
        if (!SPManager.getInstance(this).getIsLocationOn()) {
            application.getBackendManager().logToServer(TAG, "startUpdatingLocation -> location isn't allowed in settings");
            stopUpdatingLocation();
            return;
        }
        try {
            // Both sources are requested. If the fused request throws, the GPS request is not made
            // and the shared fix is cleared.
            requestLocationFused();
            requestLocationManager();
        } catch (SecurityException e) {
            currentLocation = null;
            application.getBackendManager().logToServer(TAG, "startUpdatingLocation -> location permission is not granted " + e);
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_PERMISSION_NOT_GRANTED_TO_START_MONITORING);
        }
    }

    /**
     * Stop updating user location
     */
    private void stopUpdatingLocation() {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "stopUpdatingLocation");
        // The fix is cleared first, so any sampler still running logs an error instead of sending
        // the last known point.
        currentLocation = null;
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            locationManager.removeUpdates(locationListener);
        } catch (SecurityException e) {
            application.getBackendManager().logToServer(TAG, "stopUpdatingLocation -> location permission is not granted " + e);
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_PERMISSION_NOT_GRANTED_TO_START_MONITORING);
        }
    }

    /**
     * The single read path for the stored rideId to MonitoringData map; every method here reloads
     * it rather than caching it.
     */
    public static Map<Long, MonitoringData> getMonitoring(Context context) {
        return SPManager.getInstance(context).getMonitoring();
    }

    private void requestLocationFused() {
        // High accuracy, with both the normal and the fastest interval at 5000 ms, matching the
        // check loop's period.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(CHECK_INTERVAL);
        locationRequest.setFastestInterval(CHECK_INTERVAL);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void requestLocationManager() {
        // A minimum distance of 0 means GPS updates are delivered on time alone, at most every
        // 5000 ms.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, CHECK_INTERVAL, 0.0f, locationListener);
    }

    private void flushMonitoringCoordinates() {
        for (MonitoringCoordinate coordinate : savedMonitoringCoordinates) {
            sendMonitoringCoordinate(coordinate);
        }
        // The buffer is cleared after every coordinate has been handed to the backend manager.
        savedMonitoringCoordinates.clear();
    }

    /**
     * Online coordinates are sent at once. Offline ones wait for the check loop to flush them, or
     * to discard them after five minutes offline.
     */
    void pushMonitoringCoordinate(MonitoringCoordinate coordinate) {
        // has internet
        if (NetworkUtils.isNetworkAvailable(this)) {
            sendMonitoringCoordinate(coordinate);
        } else {
            savedMonitoringCoordinates.add(coordinate);
        }
    }


    // Send request to proceed action
    private void sendMonitoringCoordinate(MonitoringCoordinate coordinate) {
        ShiftApplication application = ShiftApplication.get(this);

        application.getBackendManager().sendMonitoringCoordinate(coordinate);
    }

    private void sendStopMonitoring(long rideId) {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().stopMonitoring(rideId);
    }

    // region Refresh Token

    private interface iPerformAuthorization{
        void onAuthorizationSuccessful();
    }

    private interface iOnComplete{
        void onComplete();
    }

    /**
     * Refreshes the token, then fetches user info, and only when both succeed calls
     * performAuthorization. Either failure is only logged, so monitoring is then not scheduled
     * from onStartCommand.
     */
    private void refreshToken(Context context, iPerformAuthorization performAuthorization) {
        ShiftApplication application = ShiftApplication.get(this);
        application.getBackendManager().logToServer(TAG, "refreshToken");

        IRefreshTokenListener listener = new IRefreshTokenListener() {
            @Override
            public void onRefreshTokenSuccess() {
                application.getBackendManager().logToServer(TAG, "refreshToken -> onRefreshTokenSuccess");

                IUserInfoFetchListener fetchListener = new IUserInfoFetchListener() {
                    @Override
                    public void onUserInfoFetchSuccess() {
                        application.getBackendManager().logToServer(TAG, "refreshToken -> onUserInfoFetchSuccess");
                        performAuthorization.onAuthorizationSuccessful();
                    }

                    @Override
                    public void onUserInfoFetchFailed(Throwable t) {
                        application.getBackendManager().logToServer(TAG, String.format("refreshToken -> onUserInfoFetchFailed, exception: %s", t.getMessage()));
                    }
                };

                authProcessing(context, fetchListener);
            }

            @Override
            public void onRefreshTokenFailed(Throwable t) {
                application.getBackendManager().logToServer(TAG, String.format("refreshToken -> onRefreshTokenFailed, exception: %s", t.getMessage()));
            }
        };

        // The client id depends on whether Configuration.KitchenManager's string form equals the
        // literal compared here.
        String clientId = Configuration.KitchenManager.toString().equals("Shift") ?
                 "YOUR_SHIFT_CLIENT_ID" :
                 "YOUR_DEFAULT_CLIENT_ID";

        application.getBackendManager().refreshToken(listener, clientId);
    }

    void authProcessing(Context context, IUserInfoFetchListener listenerUserData) {
        // Builds the user-info request from the push token, app version, OS release, the Android
        // platform value and the device model.
        String pushToken = ShiftFirebaseMessagingService.getToken_2(context);
        String appVersion = CommonUtils.getVersionName(context);
        String platformVersion = Build.VERSION.RELEASE;
        String deviceModel = CommonUtils.getDeviceModel();
        UserInfoRequest userInfoRequest = new UserInfoRequest(pushToken, appVersion, platformVersion, Platform.Android.getValue(), deviceModel);
        ShiftApplication application = ShiftApplication.get(context);
        application.getBackendManager().fetchUserInfo(userInfoRequest,  listenerUserData);
    }
    // endregion

    // region Notifications
    private static void scheduleNotification(Context context, String text) {
        ShiftNotificationHandlerUpdateDataByPush instance = ShiftNotificationHandlerUpdateDataByPush.getInstance();
        Intent markerIntent = instance.getDefaultIntentForPendingIntent(context);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target activity to
        // the front instead of stacking a new copy.
        markerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // One id serves as both the PendingIntent request code and the notification id. A new id
        // per call keeps earlier notifications and their intents from being replaced under
        // FLAG_UPDATE_CURRENT.
        int uniqueCode = NotificationId.getID(context);
        PendingIntent ridResultPending = PendingIntent.getActivity(context, uniqueCode, markerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = createNotification(context, text, ridResultPending);

        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.notify(uniqueCode, builder.build());
    }

    private void allowPermissionNotification() {
        // Opens this app's system details page, where the user can grant the background-location
        // permission.
        Intent markerIntent = new Intent();
        // Settings
        markerIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        markerIntent.addCategory(Intent.CATEGORY_DEFAULT);
        markerIntent.setData(Uri.parse("package:" + getPackageName()));
        // NEW_TASK is required to start an activity from outside an activity context. NO_HISTORY
        // and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
        // list.
        markerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        markerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        markerIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        int uniqueCode = NotificationId.getID(this);
        PendingIntent ridResultPending = PendingIntent.getActivity(this, uniqueCode, markerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String text = getResources().getString(R.string.notification_to_allow_permission);

        NotificationCompat.Builder builder = createNotification(this, text, ridResultPending);

        NotificationManager notificationManager = getNotificationManager(this);
        notificationManager.notify(uniqueCode, builder.build());
    }

    /**
     * Builds a dismiss-on-tap notification with the default sound, on the channel made by
     * createNotificationChannel. The full text is shown through BigTextStyle.
     */
    private static NotificationCompat.Builder createNotification(Context context, String text, PendingIntent pendingIntent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Create notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "monitoring_channel")
                .setSmallIcon(R.drawable.ic_notification_new)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setChannelId("monitoring_channel")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent);
        return builder;
    }

    private static NotificationManager getNotificationManager(Context context) {
        // The manager is fetched once, from the first context given, and kept in a static field
        // for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    // endregion Notifications
}
