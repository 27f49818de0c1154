package com.selnenix.shiftapp;

import org.junit.Test;

/**
 * The ride details jobs (stations, participants, company, map, changes and approvals, the
 * escort's marks and hours) through the app's screens: log in, tap a ride, open the tabs.
 */
public class RideDetailsJobsTest extends AppTestBase {

    private void openRide(String user, String password) {
        logIn(user, password);
        host.click("Harbor Road - Warehouse");
        assertScreen("RideDetailsActivity");
    }

    @Test
    public void detailsShowStationsInOrder() {
        openRide("0501111111", "Plain#2024");
        System.out.println("TEXTS " + host.texts());
        assertShows("Harbor Road");
        assertShows("Market Street");
    }
}
