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

    private void step(String what) {
        try {
            if (what.startsWith("!")) host.click(what.substring(1));
        } catch (RuntimeException e) {
            System.out.println("STEPFAIL " + what + " " + e);
        }
        for (int id : new int[]{R.id.lay_dots_reservation_create, R.id.error_message_create_reservation, R.id.message_success_create_reservation, R.id.l_bottom, R.id.l_main_header, R.id.nav_host_fragment_create_reservation}) { android.view.View w = host.current().findViewById(id); if (w != null) System.out.println("POS " + w.getResources().getResourceEntryName(id) + " " + w.getClass().getSimpleName() + " " + w.getTop() + "-" + w.getBottom() + " vis=" + w.getVisibility()); }
        android.view.View v = host.current().findViewById(R.id.rv_shift_reservation);
        while (v != null) { System.out.println("H " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " " + v.isLayoutRequested()); System.out.println("  LP " + v.getLayoutParams().getClass().getName() + " " + v.getLayoutParams().width + "," + v.getLayoutParams().height + (v.getLayoutParams() instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams ? " top=" + ((androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) v.getLayoutParams()).topToBottom + " bot=" + ((androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) v.getLayoutParams()).bottomToTop + " s=" + ((androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) v.getLayoutParams()).startToStart: "")); v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null; }
        System.out.println("SCREEN " + what + " " + screen() + " " + host.texts());
    }

    @Test
    public void explore() throws Exception {
        java.lang.reflect.Field f = backendstub.BackendServer.class.getDeclaredField("verbose"); f.setAccessible(true); f.set(server, true);
        openReservations();
        for (String s : new String[]{"!iv_add_reservation", "!Select a destination", "!Head Office", "!Next", "!Morning", "!Next", "!Save and close", "!positive_button", "!Save and close"}) step(s);
    }
}
