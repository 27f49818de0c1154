package com.selnenix.shiftapp;

import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TimePickerULIB;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;

import org.junit.Test;

/**
 * A manager's ride changes from the ride list (the "Create a change" button of a ride), and
 * creating a driver from the change, against the backend replacement. The manager 0507777777 of
 * Lakeside Works sees its two routes every day: "Lake Gate - Plant" (driver Eli Gal, car of 3
 * seats, 2 passengers) and "Plant - Lake Gate", which the seed marks locked.
 */
public class RideChangeJobsTest extends AppTestBase {

    private static final String ROUTE = "Lake Gate - Plant";
    private static final String LOCKED_ROUTE = "Plant - Lake Gate";

    /** Logs the manager in and opens the change of the given row of the route's change sheet. */
    private void openChange(String route, String row) {
        logIn("0507777777", "Manager#2024");
        assertShows(ROUTE);
        if (!shows(route)) {
            // The second ride is below the first on this small screen.
            ((RecyclerView) host.find("rv_ride_list")).scrollToPosition(1);
            assertShows(route);
        }
        View item = host.find(route);
        View button = null;
        while (button == null && item.getParent() instanceof View) {
            item = (View) item.getParent();
            button = item.findViewById(R.id.bt_create_change_item_ride);
        }
        button.performClick();
        host.settle();
        host.click(row);
        assertScreen("ManagerCreateChangeActivity");
    }

    /**
     * The ride as the list hands it to the change screen (taken from an opened time change, which
     * is then closed), for the screens that start the change screen in other ways.
     */
    private Ride listedRide() {
        if (host.current() == null) {
            logIn("0507777777", "Manager#2024");
            assertShows(ROUTE);
        }
        host.click("bt_create_change_item_ride");
        host.click("change_time_dialog_create_change");
        assertScreen("ManagerCreateChangeActivity");
        Ride ride = ((ManagerCreateChangeActivity) host.current()).getRide();
        host.click("iv_close_change");
        host.click("positive_button");
        assertScreen("HomeActivity");
        return ride;
    }

    /** Starts the change screen the way the list (accompany, other configurations) or the ride details (a passenger) do. */
    private void start(android.content.Intent intent) {
        host.current().startActivity(intent);
        host.settle();
        assertScreen("ManagerCreateChangeActivity");
    }

    /** Goes on to the period (today, as offered) and saves. */
    private void saveForToday() {
        host.click("button_bottom_button_ulib");
        assertShows("Period of change");
        host.click("button_bottom_button_ulib");
    }

    private void assertSavedAndBack() {
        assertScreen("HomeActivity");
    }

    @Test
    public void timeChangeShowsOnRideList() {
        openChange(ROUTE, "change_time_dialog_create_change");
        TimePickerULIB picker = (TimePickerULIB) host.find("time_picker_hour_change");
        picker.setCurrentHour(22);
        picker.setCurrentMinute(40);
        saveForToday();

        assertSavedAndBack();
        assertShows("22:40-23:59");
    }

    @Test
    public void cancelRideShowsCancelled() {
        openChange(ROUTE, "cancel_ride_dialog_create_change");
        assertShows("Save and close");
        host.click("button_bottom_button_ulib");

        assertSavedAndBack();
        assertShows("Cancelled");
    }

    @Test
    public void driverChangeShowsOnRide() {
        openChange(ROUTE, "change_driver_dialog_create_change");
        host.click("Eli Gal");
        host.click("Moshe Dror");
        saveForToday();

        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_driver_dialog_create_change] Moshe Dror ");
    }

    @Test
    public void smallCarAsksThenSavesWhenConfirmed() {
        openChange(ROUTE, "change_car_dialog_create_change");
        host.click("2223334");
        host.click("5556667");
        saveForToday();

        // One seat for two passengers: the server refuses (1107) and the app asks.
        assertShows("The vehicle has fewer seats than the ride's car type. Save the change anyway?");
        assertScreen("ManagerCreateChangeActivity");
        host.click("positive_button");

        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_car_dialog_create_change] 5556667 ");
    }

    @Test
    public void lockedRouteIsRefused() {
        openChange(LOCKED_ROUTE, "change_time_dialog_create_change");
        TimePickerULIB picker = (TimePickerULIB) host.find("time_picker_hour_change");
        picker.setCurrentHour(22);
        picker.setCurrentMinute(50);
        saveForToday();

        assertShows("The route is locked and cannot be changed now.");
        host.click("positive_button_single");
        assertScreen("ManagerCreateChangeActivity");
    }

    @Test
    public void passengerRemovedFromRide() {
        openChange(ROUTE, "change_pass_dialog_create_change");
        host.click("Select");
        host.click("Ron Biton");
        saveForToday();

        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_pass_dialog_create_change] Add or remove passengers (1)");
    }

    @Test
    public void newDriverComesBackSelected() {
        openChange(ROUTE, "change_driver_dialog_create_change");
        host.click("Eli Gal");
        host.click("Add new driver");
        assertScreen("CreatePersonActivity");
        host.type("et_first_name_create_driver", "Tom");
        host.type("et_last_name_create_driver", "Alon");
        host.type("et_mobile_create_driver", "0546000001");
        host.click("button_bottom_button_ulib");

        assertScreen("ManagerCreateChangeActivity");
        assertShows("Tom Alon");
        saveForToday();
        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_driver_dialog_create_change] Tom Alon ");
    }

    @Test
    public void knownPersonIsOfferedAsNewDriver() {
        openChange(ROUTE, "change_driver_dialog_create_change");
        host.click("Eli Gal");
        host.click("Add new driver");
        host.type("et_first_name_create_driver", "Noam");
        host.type("et_last_name_create_driver", "Fried");
        host.type("et_mobile_create_driver", "0544000001");
        host.click("button_bottom_button_ulib");

        assertShows("Noam Fried is already registered with this mobile number. Create the person with these details?");
        host.click("positive_button");
        assertScreen("ManagerCreateChangeActivity");
        assertShows("Noam Fried");
    }

    @Test
    public void existingDriverIsNotCreatedAgain() {
        openChange(ROUTE, "change_driver_dialog_create_change");
        host.click("Eli Gal");
        host.click("Add new driver");
        host.type("et_first_name_create_driver", "Eli");
        host.type("et_last_name_create_driver", "Gal");
        host.type("et_mobile_create_driver", "0541000001");
        host.click("button_bottom_button_ulib");

        assertShows("Eli Gal already exists in this role and cannot be added again.");
        assertScreen("CreatePersonActivity");
    }

    @Test
    public void driverWithoutLastNameCannotBeSaved() {
        openChange(ROUTE, "change_driver_dialog_create_change");
        host.click("Eli Gal");
        host.click("Add new driver");
        host.type("et_first_name_create_driver", "Tom");
        host.type("et_mobile_create_driver", "0546000001");
        assertFalse(host.find("button_bottom_button_ulib").isEnabled());
        host.click("button_bottom_button_ulib");

        assertScreen("CreatePersonActivity");
        assertFalse(shows("Saved successfully"));
    }

    @Test
    public void passengerAddedForOneDay() {
        openChange(ROUTE, "change_pass_dialog_create_change");
        host.click("tvd_action_passenger_change");
        host.click("Add");
        host.click("Select");
        host.click("Maya Dahan");
        saveForToday();

        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_pass_dialog_create_change] Add or remove passengers (3)");
    }

    @Test
    public void passengerAddKeptAfterGoingBackFromPeriod() {
        openChange(ROUTE, "change_pass_dialog_create_change");
        host.click("tvd_action_passenger_change");
        host.click("Add");
        host.click("Select");
        host.click("Maya Dahan");
        host.click("button_bottom_button_ulib");
        assertShows("Period of change");
        host.click("iv_back_change");
        saveForToday();

        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_pass_dialog_create_change] Add or remove passengers (3)");
    }

    @Test
    public void passengerNotComingFromRideDetails() {
        Ride ride = listedRide();
        // As the ride details' passenger row and participants tab start it.
        start(ManagerCreateChangeActivity.newIntent(host.current(), ride, 2202L));
        assertShows("Not coming");
        host.click("button_bottom_button_ulib");

        assertSavedAndBack();
        host.click("bt_create_change_item_ride");
        assertShows("[change_pass_dialog_create_change] Add or remove passengers (1)");
    }

    @Test
    public void accompanyAssigned() {
        Ride ride = listedRide();
        // The list's change sheet hides the accompany row in this configuration; others start it so.
        start(ManagerCreateChangeActivity.newIntent(host.current(), ride, Common.ManagerChangeType.AccompanyChange));
        host.click("Without accompany");
        host.click("Lior Ezra");
        saveForToday();
        assertSavedAndBack();

        Ride changed = listedRide();
        start(ManagerCreateChangeActivity.newIntent(host.current(), changed, Common.ManagerChangeType.AccompanyChange));
        assertShows("Lior Ezra");
    }

    @Test
    public void newAccompanyComesBackSelected() {
        Ride ride = listedRide();
        start(ManagerCreateChangeActivity.newIntent(host.current(), ride, Common.ManagerChangeType.AccompanyChange));
        host.click("Without accompany");
        host.click("Add new accompany");
        assertScreen("CreatePersonActivity");
        host.type("et_first_name_create_acc", "Gal");
        host.type("et_last_name_create_acc", "Peretz");
        // An accompany's mobile is taken with its country code: 11 to 13 characters.
        host.type("et_mobile_create_acc", "+972546000002");
        // The address field opens the Places search; the typed address is resolved there.
        host.click("Type here");
        host.type("edit", "20 Park");
        host.click("Search");
        host.click("button_bottom_button_ulib");

        assertScreen("ManagerCreateChangeActivity");
        assertShows("Gal Peretz");
    }
}
