/*
 * Serializable record of one existing reservation. Direction and status are stored as raw ints and
 * converted to Common enums through getByValue on each read. Date and status have no setter in
 * this class.
 */
package com.selnenix.shiftapp.modules.reservation.model.army;

import com.selnenix.shiftapp.general.Common;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

public class ArmyReservation implements Serializable {

    private String id;
    /**
     * Raw value that is converted to Common.Direction only when getDirection is called.
     */
    private int direction;
    private DateTime date;
    private String time;
    private String sourceTitle;
    private String destinationTitle;
    private boolean isEditable;
    /**
     * Raw value that is converted to Common.ReservationStatus only when getStatus is called.
     */
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Common.Direction getDirection() {

        return Common.Direction.getByValue(direction);
    }

    public DateTime getDate() {
        return date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setDestinationTitle(String destinationTitle) {
        this.destinationTitle = destinationTitle;
    }

    public String getDestinationTitle() {
        return destinationTitle;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean getIsEditable() {
        return isEditable;
    }

    public Common.ReservationStatus getStatus() {

        return Common.ReservationStatus.getByValue(status);
    }
}
