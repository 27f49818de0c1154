/*
 * Keeps one shared Date event service that also stores two dates: a public schedule date, and a
 * reservation date reached through a getter and setter.
 */
package com.selnenix.shiftapp.notify.impl;

import com.selnenix.shiftapp.notify.EventService;

import java.util.Date;

/**
 *  Service for performing operations with selected date.
 *  Use SelectedDate for schedule purpose. SelectedDateReservation for Reservation booking purpose
 */
public class SelectedDateEventService extends EventService<Date>{

    private static SelectedDateEventService mInstance;

    public Date SelectedDate = new Date();
    private Date SelectedDateReservation = new Date();

    private SelectedDateEventService() {

    }

    public static SelectedDateEventService getInstance() {
        if (mInstance == null) {
            mInstance = new SelectedDateEventService();
        }
        return mInstance;
    }

    /**
     * The setter accepts null, and the next read then replaces it with a new Date holding the
     * current time, so this getter never returns null.
     */
    public Date getSelectedDateReservation() {
        if (SelectedDateReservation == null) {
            SelectedDateReservation = new Date();
        }
        return SelectedDateReservation;
    }

    public void setSelectedDateReservation(Date selectedDateReservation) {
        SelectedDateReservation = selectedDateReservation;
    }

}
