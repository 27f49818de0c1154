/*
 * Drives the home ride list end to end on a tall screen so a whole day fits: users log in, pick a
 * day in the week strip, search, filter, check in by button or by scanned QR, say they are not
 * coming, show a driver's QR and receive hub status messages. Outcomes are read from the screen,
 * from the check-in button's background, from toasts and from what the backend replacement logged
 * or stored. QR payloads and hub messages are built with the same ride-id formula, so a forged
 * scan or status lands on a listed ride.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnenix.shiftapp.model.Environment;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.modules.ride.details.activity.ScanQrActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * The ride list's jobs (the day's rides, search, filter, check-in by button and by QR, not coming,
 * the driver's QR, live ride status, the health icon) through the app's screens, against the
 * backend replacement and its hub, on a phone tall enough to show a day's rides at once.
 */
@Config(qualifiers = "h1600dp")
public class RideListJobsTest extends AppTestBase {

    /**
     * Route id times 100,000 plus LocalDate.toEpochDay(); for route 611 on epoch day 20,000 that
     * is 61,100,000 + 20,000 = 61,120,000.
     */
    private static long rideId(long routeId, LocalDate day) {
        return routeId * 100_000L + day.toEpochDay();
    }

    /** Taps tomorrow in the week strip (the strip shows the week and the next Sunday). */
    private void tomorrow() {
        // Clicks whatever view shows tomorrow's day of the month; on the last day of a month that
        // is "1".
        host.click(String.valueOf(LocalDate.now().plusDays(1).getDayOfMonth()));
    }

    /**
     * Checked-in state is read from the button's look: Robolectric's drawable shadow reports the
     * resource the background was inflated from, and only the active one counts.
     */
    private boolean checkedIn() {
        return shadowOf(host.find("bn_got_on_ride").getBackground()).getCreatedFromResId()
                == R.drawable.background_got_on_ride_active;
    }

    /** The text a camera would decode from the QR code an image view shows. */
    private static String decode(ImageView view) throws Exception {
        // The cast holds only while the view shows a BitmapDrawable. Pixels come out as ARGB ints,
        // RGBLuminanceSource turns them into grey levels, HybridBinarizer thresholds them, and
        // QRCodeReader throws if it finds no readable code.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Logs in the QR passenger and taps "I got on": the camera is allowed and the scanner opens. */
    private void openScanner() {
        logIn("0507000002", "Scan#2024");
        host.click("bn_got_on_ride");
        host.click("positive_button");
        assertScreen("ScanQrActivity");
    }

    @Test
    public void pickedDayShowsItsRides() {
        logIn("0507000001", "Rider#2024");
        tomorrow();
        assertShows("Pine Street - Dock 4");
        assertShows("Town Square - Dock 4");

        // Swipe to refresh asks again for the picked day.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.find("swipeToRefresh_ride_list");
        // Calls the listener the screen registered in the private mListener field, as a finished
        // pull gesture would, without simulating the drag.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertShows("Pine Street - Dock 4");
    }

    @Test
    public void searchNarrowsTheDayAndEmptySearchShowsNoRides() {
        logIn("0507000001", "Rider#2024");
        tomorrow();
        assertShows("Pine Street - Dock 4");

        host.type("et_search_ride_list", "town");
        assertTrue(host.waitFor(() -> !shows("Pine Street - Dock 4")));
        assertShows("Town Square - Dock 4");

        host.type("et_search_ride_list", "harbor");
        // A query no ride of the day matches brings up the empty-day text.
        assertShows("No rides on this day");
    }

    @Test
    public void approvalFilterForManager() {
        logIn("0507000005", "Watch#2024");
        tomorrow();
        assertShows("Pine Street - Dock 4");

        host.click("iv_filter_ride_list");
        // Under the waiting-approval filter this manager has no rides on that day; the all filter
        // brings the ride back.
        host.click("tv_waiting_filter");
        assertShows("No rides on this day");

        host.click("iv_filter_ride_list");
        host.click("tv_all_filter");
        assertShows("Pine Street - Dock 4");
    }

    @Test
    public void passengerChecksInAndTheListKeepsIt() {
        logIn("0507000001", "Rider#2024");
        assertFalse(checkedIn());

        host.click("bn_got_on_ride");
        assertTrue(host.waitFor(this::checkedIn));

        // A new start reads it back from the server.
        host = new AppHost();
        host.launch();
        assertScreen("HomeActivity");
        assertTrue(host.waitFor(this::checkedIn));
    }

    @Test
    public void checkInOnAnotherDayIsRefused() {
        logIn("0507000001", "Rider#2024");
        tomorrow();
        assertShows("Pine Street - Dock 4");

        host.click("bn_got_on_ride");
        // The refusal is found by its message in the server's log; the button must then still look
        // inactive.
        assertTrue(host.waitFor(() -> server.logEntries().stream()
                .anyMatch(l -> l.message.contains("Check-in is open on the day of the ride only."))));
        assertFalse(checkedIn());
    }

    @Test
    public void passengerChecksInWithTheRidesQr() {
        openScanner();

        // Route 611 with today's ride id is the payload accepted for this passenger's ride; the
        // app then returns home and checks in.
        ShadowDecoratedBarcodeView.decode("{\"routeId\":611,\"rideId\":" + rideId(611, LocalDate.now()) + "}");
        assertScreen("HomeActivity");
        assertTrue(host.waitFor(this::checkedIn));
    }

    @Test
    public void qrOfAnotherRideIsRefused() {
        openScanner();

        // Same shape with route 612: the app shows a toast and stays on the scanner.
        ShadowDecoratedBarcodeView.decode("{\"routeId\":612,\"rideId\":" + rideId(612, LocalDate.now()) + "}");
        host.settle();
        assertEquals("This QR code belongs to another ride", ShadowToast.getTextOfLatestToast());
        assertScreen("ScanQrActivity");
    }

    @Test
    public void driversQrIsReadByThePassengersScanner() throws Exception {
        logIn("0507000003", "Drive#2024");
        tomorrow();
        host.click("bt_show_qr_code");
        String text = decode((ImageView) host.find("iv_qr_code"));
        long rideId = rideId(611, LocalDate.now().plusDays(1));
        // The decoded text is JSON whose rideId must equal route 611's id for tomorrow.
        assertEquals(rideId, JsonParser.parseString(text).getAsJsonObject().get("rideId").getAsLong());

        // The passenger's scanner, opened for that ride, takes the code.
        shadowOf(AppHost.application()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = host.current();
        home.startActivityForResult(ScanQrActivity.newIntent(home, rideId), 201);
        assertScreen("ScanQrActivity");
        Activity scanner = host.current();
        ShadowDecoratedBarcodeView.decode(text);
        // The scanner finishes with RESULT_OK and hands the ride id back in its result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(rideId, shadowOf(scanner).getResultIntent().getIntExtra(ScanQrActivity.RIDE_ID, 0));
    }

    @Test
    public void passengerIsNotComing() {
        logIn("0507000001", "Rider#2024");
        tomorrow();
        assertShows("Pine Street - Dock 4");

        host.click("bn_not_come_item_ride");
        host.click("positive_button");
        // After confirming, the ride the passenger skips leaves the day's list while the other
        // stays.
        assertTrue(host.waitFor(() -> !shows("Pine Street - Dock 4")));
        assertShows("Town Square - Dock 4");
    }

    @Test
    public void liveStatusUpdatesTheRide() {
        logIn("0507000005", "Watch#2024");
        tomorrow();
        assertShows("Pine Street - Dock 4");
        // The hub message is sent only once a client is connected, so it cannot go out before the
        // app is there to receive it.
        assertTrue(host.waitFor(() -> server.hub().clients() > 0));

        JsonObject status = new JsonObject();
        // Built for route 601 tomorrow, so the status reaches the ride shown on the list.
        status.addProperty("Id", rideId(601, LocalDate.now().plusDays(1)));
        status.addProperty("Status", "Cancelled");
        server.hub().send("UpdateRideStatus", status.toString());
        assertShows("Cancelled");
    }

    @Test
    public void healthIconOpensTheStatement() throws Exception {
        // Reads the app's environments asset, turns health_asking on for the Live entry and stores
        // the whole map through SPManager before login, so the home screen offers the health icon.
        JsonObject environments = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/environments.json")))).getAsJsonObject();
        environments.getAsJsonObject("Live").addProperty("health_asking", true);
        EnvironmentsHelper.getInstance(AppHost.application());
        SPManager.getInstance(AppHost.application()).saveAvailableEnvironments(
                new Gson().fromJson(environments, new TypeToken<Map<String, Environment>>() {
                }.getType()));
        logIn("0507000001", "Rider#2024");

        host.click("iv_check_health");
        assertScreen("HealthCheckActivity");
        host.click("cb_do_not_have_cough");
        host.click("cb_fever");
        host.click("cb_contact_patient");
        host.click("button_health_check");
        assertShows("Your statement was sent");
        // The server holds exactly one statement, under the logged-in passenger's phone number.
        assertEquals(List.of("0507000001"), server.healthStatements());
    }
}
