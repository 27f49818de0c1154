/*
 * Serializable, read-only pair of an actual arrival Date and an int station entrance value; there
 * are no setters, so both are filled from outside the class.
 */
package com.selnenix.shiftapp.model.response.ride_info;

import java.io.Serializable;
import java.util.Date;

public class StationEntranceStatus implements Serializable {

    private Date actualArriveDateTime;
    private int stationEntrance;

    //region Public Methods

    public Date getActualArriveDateTime() {
        return actualArriveDateTime;
    }

    public int getStationEntrance() {
        return stationEntrance;
    }

    //endregion

}
