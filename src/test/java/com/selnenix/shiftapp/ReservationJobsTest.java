/*
 * These tests drive the reservations screens through the app's UI in three menu configurations:
 * the default one, army and hugim. The last two are reached by swapping the home screen's
 * navigation graph after login. `host` clicks a view by its shown text or its id name, and
 * `assertShows` takes either plain text or "[id] text". The helpers build on one another:
 * `openReservations` logs in, `fillReservation` reaches the dates step, and `createReservation`
 * saves. Several tests start from another test's end state.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenix.shiftapp.model.response.reservation.BranchId;
import com.selnenix.shiftapp.model.response.reservation.hugim.StationId;

import com.selnenix.shiftapp.view.ShiftApplication;
import org.junit.Test;

import retrofit2.Response;

/**
 * The reservation jobs: business (list, create, edit, delete, favourites, address picker) from
 * the Shift menu's Reservations tab, against the backend replacement.
 */
public class ReservationJobsTest extends AppTestBase {

    /**
     * Every default-configuration test starts as this user, whose destinations, shifts and home
     * address the later clicks rely on.
     */
    private void openReservations() {
        logIn("0501111111", "Plain#2024");
        host.click("Reservations");
        assertShows("My reservations");
    }

    /** The three steps of a new reservation: destination, shift, dates (tomorrow). */
    private void fillReservation(String shift) {
        // The dialog is left on its dates step without saving, so a caller can take either the
        // plain save or the overlap dialog that follows it.
        host.click("iv_add_reservation");
        assertScreen("CreateReservationActivity");
        host.click("Select a destination");
        host.click("Head Office");
        host.click("Next");
        host.click(shift);
        host.click("Next");
        assertShows("When?");
    }

    /**
     * This needs the Reservations tab already open, because the add icon is only on that tab. On
     * success it ends back on HomeActivity with the new row titled by its shift.
     */
    private void createReservation(String shift) {
        fillReservation(shift);
        host.click("Save and close");
        assertScreen("HomeActivity");
        assertShows(shift);
    }

    @Test
    public void createdReservationIsListed() {
        openReservations();
        createReservation("Morning");
        assertShows("[tv_status_reservation] Received");
    }

    @Test
    public void overlappingReservationAsksFirst() {
        openReservations();
        createReservation("Morning");

        // Late morning (10:00-18:00) meets Morning (07:00-15:00) on the same day.
        fillReservation("Late morning");
        host.click("Save and close");
        // The expected subtitle is read from the app's string resources through the current
        // activity, so the text matches whatever locale the app resolved.
        assertShows("[subtitleText] " + host.current().getString(R.string.overlap_reservation_time));
        // Confirming the overlap saves the second reservation anyway, and it joins the list beside
        // Morning.
        host.click("positive_button");
        assertScreen("HomeActivity");
        assertShows("Late morning");
    }

    @Test
    public void reservationIsDeleted() {
        openReservations();
        createReservation("Night");

        // Tapping the row by its shift text opens it, which shows the delete button.
        host.click("Night");
        host.click("bt_delete_reservation");
        host.click("positive_button");
        assertShows("There are no reservations");
    }

    @Test
    public void reservationIsEdited() {
        openReservations();
        createReservation("Morning");

        host.click("Morning");
        host.click("bt_edit_reservation");
        assertScreen("CreateReservationActivity");
        assertShows("Head Office");
        // The current direction is tapped by its text to open the list of choices.
        host.click("Pick-up and drop-off");
        host.click("Pick-up only");
        host.click("Save and close");
        assertScreen("HomeActivity");
        // The row stays open as it was before the edit.
        assertShows("No drop-off");
    }

    @Test
    public void addressPickerGivesHomeAddress() {
        openReservations();
        host.click("iv_add_reservation");
        // The origin shows the user's home address, and tapping that text opens the address
        // picker.
        host.click("12 Harbor Road");
        assertScreen("SelectAddressActivity");
        assertShows("[tv_home_address_select_address_reservation] 12 Harbor Road");

        host.click("tv_home_address_select_address_reservation");
        assertScreen("CreateReservationActivity");
        assertShows("[description_d_view] 12 Harbor Road");
    }

    @Test
    public void emptyDestinationKeepsNextOff() {
        openReservations();
        host.click("iv_add_reservation");
        assertScreen("CreateReservationActivity");
        // A disabled button lies under the view that takes its taps.
        assertTrue(host.find("v_error_click_bottom_button_ulib").isShown());
        host.click("Select a destination");
        host.click("Head Office");
        // Once a destination is chosen, the overlay that blocked taps on the bottom button is
        // hidden. It is reached by id through the button's root view.
        assertFalse(host.find("button_bottom_button_ulib").getRootView().findViewById(R.id.v_error_click_bottom_button_ulib).isShown());
    }

    @Test
    public void favouritesStopAtTheirMaximum() throws Exception {
        openReservations();
        // The backend manager is called directly, and `blockingFirst` waits for each call's first
        // response instead of going through the UI.
        com.selnenix.shiftapp.core.backend.IBackendManager backend = ShiftApplication.get(host.current()).getBackendManager();

        assertTrue(backend.saveFavouriteBranch(new BranchId(11)).blockingFirst().isSuccessful());
        assertTrue(backend.saveFavouriteBranch(new BranchId(12)).blockingFirst().isSuccessful());
        // Branches 11 and 12 are accepted and 13 is refused with 400. Stations 41 to 43 are
        // accepted and 44 is refused. The final count of 2 shows that the refused branch was not
        // stored.
        assertEquals(400, backend.saveFavouriteBranch(new BranchId(13)).blockingFirst().code());
        for (int station = 41; station <= 43; station++) {
            assertTrue(backend.saveFavoriteStation(new StationId(station)).blockingFirst().isSuccessful());
        }
        Response<Void> fourth = backend.saveFavoriteStation(new StationId(44)).blockingFirst();
        assertEquals(400, fourth.code());
        assertEquals(2, backend.getAllBranches().blockingFirst().getFavoritesBranches().size());
    }

    @Test
    public void readonlyListGreysAdd() {
        // This user's reservation list does not allow adding.
        logIn("0509000081", "Lake#2024");
        host.click("Reservations");
        assertShows("My reservations");
        // The clickable state is handed to `host.waitFor` as a condition rather than asserted
        // once.
        assertTrue(host.waitFor(() -> !host.find("iv_add_reservation").isClickable()));
    }

    /**
     * Logs the user in and sets another configuration's menu graph (army, hugim) on HomeActivity's
     * nav host, then opens its reservations, as that configuration's HomeActivity does.
     */
    private void openReservations(String user, String password, int graph) {
        // After login the current activity is HomeActivity, whose nav host fragment holds the menu
        // graph.
        logIn(user, password);
        androidx.navigation.fragment.NavHostFragment navHost = (androidx.navigation.fragment.NavHostFragment)
                ((androidx.fragment.app.FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_home);
        // The graph must be replaced before `navigate`, because `reservation_menu_item` is
        // resolved against the graph that is current.
        navHost.getNavController().setGraph(graph);
        navHost.getNavController().navigate(R.id.reservation_menu_item);
        // `settle` lets the navigation's fragment transaction and the list load run before the
        // caller asserts.
        host.settle();
    }

    @Test
    public void armyReservationIsCreated() {
        openReservations("0501111111", "Plain#2024", R.xml.navigation_home_army);
        assertShows("There are no reservations");
        host.click("iv_add_reservation");
        assertScreen("ArmyReservationActivity");
        host.click("Select a base");
        host.click("North Base");
        host.click("Departure time");
        host.click("07:00");
        host.click("Save reservation");
        assertShows("[tv_message_success_registration] The reservation was saved successfully");

        host.click("bt_close");
        assertScreen("HomeActivity");
        assertShows("[tv_time_reservation_army] 07:00");
    }

    @Test
    public void armyReservationIsEditedAndDeleted() {
        // This reuses the creation test as setup, so its assertions run first and the list holds
        // one 07:00 army reservation.
        armyReservationIsCreated();
        host.click("tv_time_reservation_army");
        host.click("bt_edit_reservation_army");
        assertScreen("ArmyReservationActivity");
        host.click("Departure time");
        host.click("19:00");
        host.click("Save reservation");
        host.click("bt_got_it");
        assertScreen("HomeActivity");
        assertShows("[tv_time_reservation_army] 19:00");

        host.click("tv_time_reservation_army");
        host.click("bt_delete_reservation_army");
        host.click("positive_button");
        assertShows("There are no reservations");
    }

    /** Taps the day in the tab's month grid: the cell whose item is that date, not a neighbouring month's. */
    private void tapDay(Class<?> tab, java.time.LocalDate day) {
        // Every fragment of the current activity is checked, and a tap is tried in each one of the
        // tab's class. `settle` then lets the selection take effect.
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                tapDayIn(fragment.getView(), day);
                host.settle();
            }
        }
    }

    /**
     * This searches depth-first and returns true after the first matching click, so once a day is
     * tapped the rest of the tree is skipped.
     */
    private static boolean tapDayIn(android.view.View view, java.time.LocalDate day) {
        if (view instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) view;
            for (int position = 0; position < grid.getCount(); position++) {
                Object item = grid.getItemAtPosition(position);
                // Calendar months count from zero, so 1 is added. For example, a cell of year
                // 2025, MONTH 0, day 5 becomes 2025-01-05. Comparing whole dates keeps a
                // neighbouring month's cell that shows the same day number from matching.
                if (item instanceof java.util.Calendar && day.equals(java.time.LocalDate.of(((java.util.Calendar) item).get(java.util.Calendar.YEAR),
                        ((java.util.Calendar) item).get(java.util.Calendar.MONTH) + 1, ((java.util.Calendar) item).get(java.util.Calendar.DAY_OF_MONTH)))
                        && grid.getChildAt(position - grid.getFirstVisiblePosition()) != null) {
                    grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
                    return true;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (tapDayIn(((android.view.ViewGroup) view).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        // A view that is neither a grid nor a container, or a tree without the date, gives false.
        return false;
    }

    private void createHugimReservation() {
        fillHugimReservation("Football");
        host.click("Save reservation");
        assertScreen("ReservationSuccessActivity");
        host.click("button_close_reservation_success");
        assertScreen("HomeActivity");
    }

    /** Youth Center, the activity, both ways, tomorrow on both tabs of the calendar. */
    private void fillHugimReservation(String activity) {
        // Tomorrow is taken from the system clock, so both calendar tabs get the same date.
        java.time.LocalDate tomorrow = java.time.LocalDate.now().plusDays(1);
        host.click("iv_add_reservation");
        assertScreen("CreateHugimReservationActivity");
        host.click("tv_activity_location");
        host.click("Youth Center");
        host.click("tv_activity");
        host.click(activity);
        host.click("reservation_direction");
        host.click("Pick-up and drop-off");
        host.click("tv_reservation_date");
        assertScreen("HugimReservationCalendarActivity");
        // The pickup tab's date is saved first, and the same button then leads to the drop-off
        // tab.
        tapDay(com.selnenix.shiftapp.modules.reservation.fragment.hugim.HugimReservationCalendarTabPickupFragment.class, tomorrow);
        host.click("Save dates");
        tapDay(com.selnenix.shiftapp.modules.reservation.fragment.hugim.HugimReservationCalendarTabDropoffFragment.class, tomorrow);
        host.click("Save dates");
        assertScreen("CreateHugimReservationActivity");
        // Back on the form, the address row shows this user's address.
        assertShows("[description_d_view] 4 School Lane");
    }

    @Test
    public void hugimReservationIsCreated() {
        // The hugim user logs in with an email instead of a mobile number.
        openReservations("parent@example.com", "Parent#2024", R.xml.navigation_home_hugim);
        createHugimReservation();
        assertShows("Football");
    }

    @Test
    public void hugimReservationIsEdited() {
        openReservations("parent@example.com", "Parent#2024", R.xml.navigation_home_hugim);
        createHugimReservation();

        // The row is opened by its activity's name.
        host.click("Football");
        host.click("bt_edit_reservation");
        assertScreen("CreateHugimReservationActivity");
        assertShows("Youth Center");
        host.click("reservation_direction");
        host.click("Pick-up only");
        host.click("Save reservation");
        assertScreen("HomeActivity");
        // The row stays open as it was before the edit.
        assertShows("No drop-off");
    }

    @Test
    public void hugimReservationIsDeleted() {
        openReservations("parent@example.com", "Parent#2024", R.xml.navigation_home_hugim);
        createHugimReservation();

        host.click("Football");
        host.click("bt_delete_reservation");
        host.click("positive_button");
        assertShows("There are no reservations");
    }

    @Test
    public void hugimListSwitchesChild() {
        openReservations("parent@example.com", "Parent#2024", R.xml.navigation_home_hugim);
        // The list header names the selected child, and picking another child from the switcher
        // changes it.
        assertShows("Noa - Activities");
        host.click("iv_switch_child_ride_list");
        host.click("Itai Cohen");
        assertShows("Itai - Activities");
    }

    @Test
    public void overlappingHugimReservationAsksFirst() {
        openReservations("parent@example.com", "Parent#2024", R.xml.navigation_home_hugim);
        createHugimReservation();

        // Chess club (17:00-19:00) meets Football (16:00-18:00) on the same day.
        fillHugimReservation("Chess club");
        // Saving tomorrow's Chess club meets the saved Football, so the overlap dialog appears
        // before the success screen.
        host.click("Save reservation");
        assertShows("[subtitleText] " + host.current().getString(R.string.overlap_reservation_time));
        host.click("positive_button");
        assertScreen("ReservationSuccessActivity");
    }
}
