/*
 * Drives the app's background work the way the device and the push services would, then checks
 * both what the app shows and what the backend replacement recorded. Pushes are built as string
 * bundles, handed to the push service's delivery hook, and the posted notifications are read back
 * from Robolectric's notification shadow and tapped through their pending intents. Location fixes
 * come from DeviceLocation, and connectivity and battery state come from shadows. Monitoring,
 * Planhat and push-token traffic is read through the server's Monitoring and Planhat views. Static
 * caches in the notification handler and the monitoring service are cleared before each test, so
 * no test sees the previous test's Application.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.core.notifications.ShiftNotificationsHandler;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.modules.monitoring.MonitoringService;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import backendstub.Monitoring;
import backendstub.Planhat;

import io.cobrowse.CobrowseIO;
import io.intercom.android.sdk.Intercom;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * The jobs behind the screens: pushes handed over by the push service's stand-in, location
 * monitoring with the device's location, battery and GPS state, the push token, Planhat, chat and
 * screen sharing, against a fresh backend replacement per test.
 */
public class BackgroundJobsTest extends AppTestBase {

    /**
     * Built with each test instance, from the Application that Robolectric creates for that test,
     * so each test gets its own shadow.
     */
    private final LocationManager locationManager =
            (LocationManager) AppHost.application().getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void device() {
        // Static caches of the last test's Application and service.
        ReflectionHelpers.setStaticField(ShiftNotificationsHandler.class, "notificationManager", null);
        ReflectionHelpers.setStaticField(ShiftNotificationsHandler.class, "channel", null);
        ReflectionHelpers.setStaticField(MonitoringService.class, "notificationManager", null);
        ReflectionHelpers.setStaticField(MonitoringService.class, "instance", null);
        // Location is on and both providers are enabled, so monitoring starts with GPS active;
        // batteryAndGpsStateAreSent relies on this when it switches GPS off and on again.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Delivers a push with the given keys and values through the push service's stand-in. */
    private void push(String... keysAndValues) {
        // Keys and values alternate, so push("A", "1", "B", "2") puts A=1 and B=2 in the bundle;
        // an odd count throws at keysAndValues[i + 1].
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The bundle goes to the app's registered handler, and settle runs the queued work, so the
        // notification is posted before push returns.
        NotificationsManager.deliver(AppHost.application(), bundle);
        host.settle();
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppHost.application().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification the shadow holds, including those from earlier pushes in the same
        // test.
        return shadowOf(manager).getAllNotifications();
    }

    /** The newest notification whose text is the given one. */
    private Notification notification(String text) {
        // Polls until a matching notification exists, failing with the text as its message;
        // reduce((a, b) -> b) then keeps the last match in the shadow's list.
        assertTrue(text, host.waitFor(() -> notifications().stream().anyMatch(n -> text.equals(text(n)))));
        return notifications().stream().filter(n -> text.equals(text(n))).reduce((a, b) -> b).get();
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text extra into the string "null", so a notification
        // without text never matches real text.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void tap(Notification notification) throws PendingIntent.CanceledException {
        // Fires the content intent the way a tap in the notification shade would; settle lets the
        // resulting activity start.
        notification.contentIntent.send();
        host.settle();
    }

    private boolean fromNotification() {
        // False when the extra is missing, so only an activity opened through a notification's
        // intent passes.
        return host.current().getIntent().getBooleanExtra(BaseActivity.IS_FROM_NOTIFICATION, false);
    }

    /** The monitored accompanying member of the seed's task logs in with the code sent to them. */
    private void logInMonitored() {
        // This user's password does not finish login; the app asks for the code, and the code
        // typed below must be accepted for HomeActivity to appear.
        enter("0503333333", "Otp#20245");
        host.type("et_validate_code_login", "3333");
        host.click("bt_next_validate_code_login");
        assertScreen("HomeActivity");
    }

    private boolean coordinatesReach(int count) {
        // Each call feeds one new fix, so inside waitFor every poll also drives the location
        // listeners forward.
        DeviceLocation.report();
        return Monitoring.of(server).coordinates().size() >= count;
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) AppHost.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network when online, and no active network at all when offline, which
        // is what the app has to treat as no connection.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void ridesPushRefreshesRideListAndOpensIt() throws Exception {
        logIn("0501111111", "Plain#2024");
        // Leaving the rides list first means the rides list shown after the push comes from the
        // push, not from the start screen.
        host.click("Settings");

        push("NotificationTypeId", "0", "message", "Your ride has changed");
        assertShows("My rides");

        tap(notification("Your ride has changed"));
        assertScreen("HomeActivity");
        assertTrue(fromNotification());
        assertShows("My rides");
    }

    @Test
    public void changePushOpensRideDetails() throws Exception {
        logIn("0501111111", "Plain#2024");
        // The ride id the seed gives route 501 today: with an epoch day of 20000, that is 501 ×
        // 100000 + 20000 = 50120000.
        long rideId = 501 * 100_000L + LocalDate.now().toEpochDay();

        // Type 0 with a ChangeId and ride and route details makes the notification open that
        // ride's details rather than the home screen.
        push("NotificationTypeId", "0", "message", "A change was approved", "ChangeId", "9", "RideId",
                String.valueOf(rideId), "CustomerId", "101", "RoleId", "16", "RouteId", "501",
                "RouteStartDate", "2024-01-01T00:00:00", "RouteEndDate", "2030-12-31T00:00:00", "ActiveDays", "[0,1,2,3,4,5,6]");
        tap(notification("A change was approved"));

        assertScreen("RideDetailsActivity");
        assertTrue(fromNotification());
    }

    @Test
    public void routeLockedPushShowsItsMessage() throws Exception {
        logIn("0501111111", "Plain#2024");

        // The text is built from RouteCode and RouteName, and Success picks between the saved and
        // the not-saved wording.
        push("NotificationTypeId", "27", "RouteId", "501", "RouteCode", "12", "RouteName", "Harbor Road", "Success", "true");
        tap(notification("Route 12 Harbor Road was saved."));
        assertTrue(fromNotification());

        // This push has no RouteId, and only the failure wording is checked.
        push("NotificationTypeId", "27", "RouteCode", "12", "RouteName", "Harbor Road", "Success", "false");
        notification("Route 12 Harbor Road could not be saved.");
    }

    @Test
    public void unknownPushShowsItsTitleAndOpensHome() throws Exception {
        logIn("0501111111", "Plain#2024");

        // Type 15 has no handling of its own, so the title and text come from mp_title and
        // mp_message, and a tap leads to HomeActivity.
        push("NotificationTypeId", "15", "mp_title", "News", "mp_message", "A new line opens");
        Notification notification = notification("A new line opens");
        assertEquals("News", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        tap(notification);
        assertScreen("HomeActivity");
        assertTrue(fromNotification());
    }

    @Test
    public void startAndStopPushesRunMonitoring() {
        logIn("0501111111", "Plain#2024");
        assertNull(Services.get(MonitoringService.class));
        long rideId = 501 * 100_000L + LocalDate.now().toEpochDay();
        String day = LocalDate.now().toString();

        // Type 2 starts monitoring for the ride and member. Its one interval covers today until
        // 23:59 with a 5000 ms period, so fixes are sent right away.
        push("NotificationTypeId", "2", "RideId", String.valueOf(rideId), "MemberId", "1001", "RoleId", "16",
                "EndRideTime", day + "T23:59:00", "Interval",
                "[{\"StartDateTime\":\"" + day + "T00:00:00\",\"EndDateTime\":\"" + day + "T23:59:00\",\"Interval\":5000}]");
        assertNotNull(Services.get(MonitoringService.class));
        assertTrue(host.waitFor(() -> coordinatesReach(1)));
        JsonObject coordinate = Monitoring.of(server).coordinates().get(0);
        assertEquals(rideId, coordinate.get("RideId").getAsLong());
        assertEquals(1001, coordinate.get("MemberId").getAsLong());

        // Type 22 with the same RideId stops the service again.
        push("NotificationTypeId", "22", "RideId", String.valueOf(rideId));
        assertNull(Services.get(MonitoringService.class));
    }

    @Test
    public void monitoringTaskSendsCoordinates() {
        // The seed gives this member a task for today, so monitoring starts from the login itself,
        // with no push.
        logInMonitored();

        // Two fixes, one interval (5 s) apart.
        DeviceLocation.pass(host, 6000);
        assertTrue(host.waitFor(() -> coordinatesReach(2)));
        JsonObject coordinate = Monitoring.of(server).coordinates().get(0);
        // The same derived ride id as in the push tests, here for the monitored member.
        assertEquals(501 * 100_000L + LocalDate.now().toEpochDay(), coordinate.get("RideId").getAsLong());
        assertEquals(1003, coordinate.get("MemberId").getAsLong());
        assertEquals(32.08, coordinate.get("Latitude").getAsDouble(), 1e-9);
        assertEquals("5ea7c0de0a11ce01", coordinate.get("DeviceId").getAsString());
    }

    @Test
    public void coordinatesTakenOfflineAreSentWhenTheNetworkReturns() {
        logInMonitored();
        // One coordinate is sent while online, which shows monitoring is running before the
        // network goes away.
        assertTrue(host.waitFor(() -> coordinatesReach(1)));

        online(false);
        // The first second offline lets anything already in flight land before the baseline count
        // is taken.
        DeviceLocation.pass(host, 1000);
        int sent = Monitoring.of(server).coordinates().size();
        // At one fix per 5 s, 16 s offline give at least three points, yet the server count must
        // not move.
        DeviceLocation.pass(host, 16000);
        assertEquals(sent, Monitoring.of(server).coordinates().size());
        LocalDateTime returned = LocalDateTime.now();

        // The points taken offline (one each 5 seconds) are sent when the network returns.
        online(true);
        // The first 19 characters of LocatedAt are the date and time down to seconds, without
        // fraction or offset, so LocalDateTime.parse accepts them. Only points located before the
        // network returned count, and at least two more than the baseline leaves room for an
        // interval that straddles the edges.
        assertTrue(host.waitFor(() -> Monitoring.of(server).coordinates().stream().filter(c ->
                LocalDateTime.parse(c.get("LocatedAt").getAsString().substring(0, 19)).isBefore(returned)).count() >= sent + 2));
    }

    @Test
    public void batteryAndGpsStateAreSent() {
        logInMonitored();
        Context context = AppHost.application();
        // A first GPS state is sent at login; waiting for it keeps that state apart from the
        // changes below.
        assertTrue(host.waitFor(() -> !Monitoring.of(server).gpsStates().isEmpty()));

        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 7);
        // Both the capacity property and the broadcast's level over scale of 7/100 say 7 percent,
        // so either way of reading the battery yields the value the server must record.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertTrue(host.waitFor(() -> Monitoring.of(server).batteryLevels().stream()
                .anyMatch(b -> b.get("batteryLevel").getAsInt() == 7)));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The providers-changed broadcast reports GPS as off, and the mode-changed broadcast below
        // reports it as back on; each is checked against the last state recorded.
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertTrue(host.waitFor(() -> lastGpsState() == Boolean.FALSE));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        context.sendBroadcast(new Intent(LocationManager.MODE_CHANGED_ACTION));
        assertTrue(host.waitFor(() -> lastGpsState() == Boolean.TRUE));
    }

    private Boolean lastGpsState() {
        List<JsonObject> states = Monitoring.of(server).gpsStates();
        // Null when nothing has been recorded yet. Comparing with == Boolean.FALSE works because
        // autoboxing goes through Boolean.valueOf, which returns the shared constants.
        return states.isEmpty() ? null : states.get(states.size() - 1).get("isGpsActive").getAsBoolean();
    }

    @Test
    public void pushTokensAreRegisteredAndFirebasePushesHandled() throws Exception {
        logIn("0501111111", "Plain#2024");
        // Logging in subscribes the device to the global topic; the recorded topic names end with
        // " /topics/global".
        assertTrue(GcmPubSub.getInstance(AppHost.application()).topics().stream().anyMatch(t -> t.endsWith(" /topics/global")));

        ShiftFirebaseMessagingService service = Robolectric.buildService(ShiftFirebaseMessagingService.class).create().get();
        // A new Firebase token is sent to the server together with the device id and platform 0.
        service.onNewToken("fcm-token-1");
        assertTrue(host.waitFor(() -> !Monitoring.of(server).pushTokens().isEmpty()));
        JsonObject sent = Monitoring.of(server).pushTokens().get(0);
        assertEquals("fcm-token-1", sent.get("token").getAsString());
        assertEquals("5ea7c0de0a11ce01", sent.get("deviceId").getAsString());
        assertEquals(0, sent.get("platform").getAsInt());

        // A Firebase data message with type 15 ends in a notification, the same way as a push
        // through the other path.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("NotificationTypeId", "15").addData("mp_title", "News").addData("mp_message", "Through Firebase").build());
        notification("Through Firebase");
    }

    @Test
    public void planhatHoldsTheUserAndUpdatesItOnTheNextLogin() {
        logIn("0501111111", "Plain#2024");
        assertTrue(host.waitFor(() -> Planhat.of(server).endUsers().size() == 1));
        JsonObject user = Planhat.of(server).endUsers().get(0);
        assertEquals("5001", user.get("externalId").getAsString());
        assertEquals("company101", user.get("companyId").getAsString());
        assertEquals("Dana", user.get("firstName").getAsString());

        // The object changed here is the one the server's Planhat view returned, and the wait
        // below expects the next login to set the seeded first name again.
        user.addProperty("firstName", "Old");
        // Without a refresh token the new host's launch cannot resume the session, so the login
        // screens run again.
        SPManager.getInstance(AppHost.application()).clearRefreshToken();
        host = new AppHost();
        logIn("0501111111", "Plain#2024");
        assertTrue(host.waitFor(() -> "Dana".equals(Planhat.of(server).endUsers().get(0).get("firstName").getAsString())));
        // The second login updates the record and does not add one.
        assertEquals(1, Planhat.of(server).endUsers().size());
    }

    @Test
    public void chatHoldsTheUserAndOpensFromTheChatButton() {
        host.launch();
        // Counted before the tap, so exactly one opening must come from the chat button on the
        // logged-out screen.
        int openings = Intercom.client().messengerOpenings();
        host.click("bt_chat");
        assertEquals(openings + 1, Intercom.client().messengerOpenings());

        host.click("bt_login_select_login");
        host.type("et_user_id_login", "0501111111");
        host.type("et_password_login", "Plain#2024");
        host.click("bt_login_login");
        acceptTerms();
        assertScreen("HomeActivity");
        // After login the chat user is the member id, with the member's name and role as
        // attributes.
        assertTrue(host.waitFor(() -> "1001".equals(Intercom.client().userId())));
        assertEquals("Dana Levi", Intercom.client().attributes().get("name"));
        assertEquals(16, Intercom.client().attributes().get("role_id"));

        host.click("Settings");
        host.click("tv_log_out_account");
        // Logging out clears the chat user at once, with no wait needed.
        assertNull(Intercom.client().userId());
    }

    @Test
    public void screenShareShowsTheSessionCode() {
        host.launch();
        host.click("bt_select_screenshare");

        // The screen-share button creates a session, and the newest session's code is the one on
        // screen.
        List<io.cobrowse.Session> sessions = CobrowseIO.instance().sessions();
        assertFalse(sessions.isEmpty());
        assertShows(sessions.get(sessions.size() - 1).code());
        assertEquals("YOUR_COBROWSE_LICENSE_KEY", CobrowseIO.instance().license());
    }
}
