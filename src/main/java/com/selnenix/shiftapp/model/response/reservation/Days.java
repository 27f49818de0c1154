package com.selnenix.shiftapp.model.response.reservation;

import java.io.Serializable;

/**
 * One weekday of a shift. dayOfWeek runs 0 (Sunday) to 6; start and end times are "HH:mm" text
 * and are null on a day without activity.
 */
public class Days implements Serializable {

    private int dayOfWeek;
    private String startTime;
    private String endTime;
    private boolean isOvernight;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * True when the shift ends on the next day.
     */
    public boolean getIsOvernight() {
        return isOvernight;
    }
}
