/*
 * Drives the ride details screen end to end: each test logs a user in, taps a ride on the home
 * list, works its tabs, check boxes and buttons, then reads back what the screen shows, what the
 * map shadow recorded or what the backend replacement answered. The helpers at the top hold the
 * login path each role needs, and toggle and checked pair a click on a check box with reading its
 * state. Hub sends and the direct HTTP request go to the same server object the app talks to.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.iBaseRide;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The ride details jobs (stations, participants, company, map, changes and approvals, the
 * escort's marks and hours) through the app's screens: log in, tap a ride, open the tabs.
 */
public class RideDetailsJobsTest extends AppTestBase {

    /**
     * Every ride-opening path ends on the details screen; the ride is picked by clicking the text
     * of its title on the home list.
     */
    private void openRide(String user, String password, String ride) {
        logIn(user, password);
        host.click(ride);
        assertScreen("RideDetailsActivity");
    }

    /** The driver's password has expired: it is renewed on the way in. */
    private void openDriverRide() {
        // Uses enter rather than logIn because this account's password is expired: renewal asks
        // for the verification code, then the new password twice, then the terms, and only then
        // does the home list appear.
        enter("0502222222", "Expired#2023");
        host.click("Renew password");
        host.type("et_validate_code_login", "2222");
        host.click("bt_next_validate_code_login");
        host.type("et_set_password", "Renewed#2025");
        host.type("et_retype_password", "Renewed#2025");
        host.click("bt_password_login");
        acceptTerms();
        assertScreen("HomeActivity");
        host.click("Harbor Road - Warehouse");
        assertScreen("RideDetailsActivity");
    }

    private void openEscortRide() {
        openRide("0508888888", "Escort#2024", "Depot Loop");
    }

    /**
     * A click followed by host.settle(), so each check box change goes through the same settle
     * step before the test acts or checks again.
     */
    private void toggle(String id) {
        host.click(id);
        host.settle();
    }

    @Test
    public void detailsShowStationsInOrder() {
        openRide("0501111111", "Plain#2024", "Harbor Road - Warehouse");
        assertShows("Harbor Road - Warehouse");
        List<String> texts = host.texts();
        // texts() gives one entry per shown view as "[view id] text", so comparing two indexes
        // checks that the first station is listed above the second.
        assertTrue(texts.toString(), texts.indexOf("[tv_name_station] Harbor Road") < texts.indexOf("[tv_name_station] Market Street"));
        assertShows("1 passengers");
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void carOccupancyFollowsTheHub() {
        openRide("0507000005", "Watch#2024", "Pine Street - Dock 4");
        // The hub's CarOccupancy for the followed ride, once SignalRMonitoredService listens.
        assertTrue(host.waitFor(() -> {
            server.hub().send("CarOccupancy", "{\"CarOccupancy\":5}");
            return shows("5/16");
        }));
    }

    @Test
    public void participantsTabOpens() {
        openRide("0501111111", "Plain#2024", "Harbor Road - Warehouse");
        host.click("Market Street");
        assertShows("Avi Bar");
    }

    @Test
    public void companyTabCallsDriver() {
        openRide("0501111111", "Plain#2024", "Harbor Road - Warehouse");
        host.click("Company");
        assertShows("Coastline Shuttles");
        assertShows("Yossi Katz");
        host.click("bt_call_participant");
        // String.valueOf turns a missing data URI into "null", so only an intent whose data holds
        // the number's prefix passes.
        assertTrue(host.otherApps.toString(), host.otherApps.stream().anyMatch(i -> String.valueOf(i.getData()).contains("050")));
    }

    @Test
    public void mapDrawsRouteAndPath() {
        openRide("0501111111", "Plain#2024", "Harbor Road - Warehouse");
        // Called once before the tab opens and once after; only the second list is asserted on.
        ShadowMapView.drawn();
        host.click("Map");
        host.settle();
        List<String> drawn = ShadowMapView.drawn();
        assertTrue(drawn.toString(), drawn.contains("map: polyline of 3 points"));
        assertTrue(drawn.toString(), drawn.stream().anyMatch(line -> line.startsWith("map: marker")));
        assertTrue(drawn.toString(), drawn.contains("map: camera moved"));
    }

    @Test
    public void changesTabShowsChangesAndComments() {
        openRide("0501111111", "Plain#2024", "Harbor Road - Warehouse");
        host.click("Changes");
        assertShows("Hours changed");
        assertShows("07:20");
        assertShows("Gate 3 is closed; the car waits at gate 4.");
    }

    @Test
    public void driverApprovesAndRejectsChange() {
        openDriverRide();
        host.click("Changes");
        assertShows("Hours changed");
        toggle("cb_first_value_values_selection_ulib");
        // waitFor covers the round trip to the server before the approval box shows checked.
        assertTrue(host.texts().toString(), host.waitFor(() -> checked("cb_first_value_values_selection_ulib")));
        // Rejecting afterwards: the list reloads with the server's new state.
        toggle("cb_second_value_values_selection_ulib");
        assertTrue(host.waitFor(() -> checked("cb_second_value_values_selection_ulib")));
        // After rejecting, approval must be unchecked: the two boxes of one change exclude each
        // other.
        assertFalse(checked("cb_first_value_values_selection_ulib"));
    }

    private boolean checked(String id) {
        return ((CompoundButton) host.find(id)).isChecked();
    }

    @Test
    public void escortMarksPassengerAndUndoes() {
        openEscortRide();
        toggle("cb_first_value_values_selection_ulib");
        // Leaving and reopening the ride rebuilds the screen, so the mark seen afterwards comes
        // from the server, not from the box kept in memory.
        host.back();
        host.click("Depot Loop");
        assertScreen("RideDetailsActivity");
        assertTrue(host.waitFor(() -> checked("cb_first_value_values_selection_ulib")));

        // Undone, the mark is gone after a refresh too.
        toggle("cb_first_value_values_selection_ulib");
        host.back();
        host.click("Depot Loop");
        assertFalse(checked("cb_first_value_values_selection_ulib"));
    }

    @Test
    public void escortRecordsHours() {
        openEscortRide();
        // Each tracking_button tap asks for confirmation and positive_button answers it, first to
        // start and then to end the escort's hours.
        host.click("tracking_button");
        host.click("positive_button");
        host.settle();
        host.click("tracking_button");
        host.click("positive_button");
        // Ended, the time the server keeps is shown and stands still.
        host.settle();
        String tracked = timer();
        // The run lasts far less than a minute, so the kept time reads 00:00 plus two digits of
        // seconds.
        assertTrue(tracked, tracked.matches("00:00:\\d\\d"));
        host.settle();
        host.settle();
        // Two settle steps later the text is unchanged, so the timer stopped when the end was
        // sent.
        assertEquals(tracked, timer());
    }

    @Test
    public void driverQrOpensFromDetails() {
        openRide("0507000003", "Drive#2024", "Ridge Road - Quarry Gate");
        host.click("show_qr_code");
        assertShows("Ridge Road - Quarry Gate");
        assertTrue(host.find("iv_qr_code").isShown());
    }

    private String timer() {
        return ((TextView) host.find("tracking_time")).getText().toString();
    }

    /** The replacement refuses an end that no start came before; the app sends its own token. */
    @Test
    public void escortEndWithoutStartIsRefused() throws Exception {
        openEscortRide();
        // The ride id comes from the RIDE extra the details screen was started with, which holds
        // an iBaseRide.
        long rideId = ((iBaseRide) host.current().getIntent().getSerializableExtra("RIDE")).getRideId();
        HttpURLConnection end = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.port() + "/api/Mobile/AccompanyTime/End").openConnection();
        end.setRequestMethod("POST");
        end.setDoOutput(true);
        end.setRequestProperty("Content-Type", "application/json");
        // The bearer token is the one the app saved at login, so the server sees the escort's own
        // session.
        end.setRequestProperty("Authorization", "Bearer "
                + SPManager.getInstance(AppHost.application()).getTokenAuthorization());
        end.getOutputStream().write(("{\"rideId\":" + rideId + ",\"Duration\":\"00:10:00\"}").getBytes());
        // getResponseCode sends the request; the server answers 400 because no start was recorded
        // for this ride.
        assertEquals(400, end.getResponseCode());
    }
}
