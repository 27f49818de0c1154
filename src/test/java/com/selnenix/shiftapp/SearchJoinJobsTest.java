package com.selnenix.shiftapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.view.activities.HomeActivity;
import com.selnenix.shiftapp.utils.iFinishTaskListener;

import org.junit.Test;

import java.lang.reflect.Method;

/**
 * Searching a ride and joining it (SearchRideActivity, from the rides list), and the army
 * passenger search (SearchArmyPassengerFragment, hosted as the Army configuration's HomeActivity
 * hosts it), against a fresh backend replacement per test.
 */
public class SearchJoinJobsTest extends AppTestBase {

    /** Opens the search from the logged-in passenger's rides list and picks the address. */
    private void searchFrom(String address) {
        host.click("iv_search_ride");
        assertScreen("SearchRideActivity");
        host.click("tvd_location_pick_search_ride");
        assertScreen("SelectAddressActivity");
        host.click("Address");
        assertScreen("AutocompleteActivity");
        host.type("edit", address);
        host.click("Search");
        assertScreen("SearchRideActivity");
        host.click("button_search_ride");
        assertScreen("SearchRideResultActivity");
    }

    @Test
    public void passengerFindsAndJoinsRide() {
        logIn("0501111111", "Plain#2024");
        assertTrue(host.waitFor(() -> ((RecyclerView) host.find("rv_ride_list")).getAdapter().getItemCount() == 2));
        searchFrom("20 Park");
        assertShows("Park Avenue - Warehouse");
        // Rides the passenger is on already are not offered.
        assertFalse(shows("Harbor Road - Warehouse"));

        host.click("Park Avenue - Warehouse");
        assertScreen("SearchRideDetailsActivity");
        assertShows("20 Park Avenue");
        host.click("Company");
        assertShows("Bayside Transit");
        host.click("Map");
        host.click("Passengers (1)");
        host.click("bt_join");
        assertScreen("JoinRideSuccessActivity");

        host.click("button_finish");
        assertScreen("HomeActivity");
        // The day's list now holds a third ride, below the two rows the host's screen draws.
        RecyclerView list = (RecyclerView) host.find("rv_ride_list");
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 3));
    }

    @Test
    public void joinRefusedWhenFullOrAlreadyOn() {
        logIn("0501111111", "Plain#2024");
        searchFrom("3 Station Square");
        // Full: the app refuses it from the free seats the search gave.
        host.click("Station Square - Warehouse");
        host.click("bt_join");
        assertShows("There are no available seats on this ride.");
        host.click("Back to results");
        host.back();

        // Joined once; the details screen, still open behind, tries again and the server refuses.
        host.click("Park Avenue - Warehouse");
        host.click("bt_join");
        assertScreen("JoinRideSuccessActivity");
        host.back();
        assertScreen("SearchRideDetailsActivity");
        host.click("bt_join");
        assertShows("The action failed. Please try again.");
    }

    @Test
    public void farAddressFindsNoRides() {
        logIn("0501111111", "Plain#2024");
        searchFrom("Far Field Road");
        assertShows("No rides were found");
    }

    @Test
    public void armyPassengerSearchFindsRidesAndStations() throws Exception {
        logIn("0501111111", "Plain#2024");
        // The Army configuration's HomeActivity sets its menu and graph so; its search tab hosts the fragment.
        Method menu = HomeActivity.class.getDeclaredMethod("setMenuToBottomView", int.class, int.class, iFinishTaskListener.class);
        menu.setAccessible(true);
        menu.invoke(host.current(), R.menu.navigation_bar_army, R.navigation.navigation_home_army, null);
        host.click("search_menu_item");
        // No base yet: the field asks for one and search stays off.
        assertShows("Select");
        assertFalse(host.find("button_search_army").isEnabled());
        host.click("Base");
        host.click("Warehouse");
        assertTrue(host.find("button_search_army").isEnabled());
        host.click("Pickup location");
        assertScreen("AutocompleteActivity");
        host.type("edit", "12 Harbor");
        host.click("Search");
        assertScreen("HomeActivity");
        assertShows("12 Harbor Road");

        host.click("Leave at");
        assertScreen("PickTimeAllDayActivity");
        host.click("rb_time_pick_time");
        ((TimePicker) host.find("time_picker_ulib")).setHour(8);
        ((TimePicker) host.find("time_picker_ulib")).setMinute(0);
        host.click("button_pick_time");
        assertScreen("HomeActivity");
        assertShows("08:00");

        host.click("button_search_army");
        assertScreen("SearchRideArmyResultActivity");
        assertShows("Harbor Road - Warehouse");
        assertShows("Station Square - Warehouse");
        host.click("Harbor Road - Warehouse");
        assertScreen("RideDetailsActivity");
        assertShows("Market Street");
    }
}
