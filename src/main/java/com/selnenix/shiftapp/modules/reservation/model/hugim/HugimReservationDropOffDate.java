package com.selnenix.shiftapp.modules.reservation.model.hugim;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * The drop-off days picked in the reservation calendar. Serializable so it can travel between the
 * calendar and the form in intent extras; the list is kept by reference.
 */
public class HugimReservationDropOffDate implements Serializable {

    private int type;
    private List<Calendar> dates;

    public HugimReservationDropOffDate(int type, List<Calendar> dates) {
        this.type = type;
        this.dates = dates;
    }

    public List<Calendar> getDates() {
        return dates;
    }
}
