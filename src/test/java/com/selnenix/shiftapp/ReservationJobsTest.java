package com.selnenix.shiftapp;

import org.junit.Test;

/**
 * The reservation jobs: business (list, create, edit, delete, favourites, address picker) from
 * the Shift menu; hugim and army with their fragments hosted as their HomeActivity hosts them.
 */
public class ReservationJobsTest extends AppTestBase {

    private void openReservations() {
        logIn("0501111111", "Plain#2024");
        host.click("Reservations");
    }

    @Test
    public void explore() {
        openReservations();
        System.out.println("SCREEN1 " + screen() + " " + host.texts());
        host.click("iv_add_reservation");
        host.settle();
        System.out.println("SCREEN2 " + screen() + " " + host.texts());
    }
}
