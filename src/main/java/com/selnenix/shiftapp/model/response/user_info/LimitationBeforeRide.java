/*
 * Read-only limitation with an active flag and three separate measures: an int day count, an hours
 * string and a millisecond count. The class never checks these measures against each other.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class LimitationBeforeRide {

    private boolean isActive;
    private int days;
    private String hours;
    private long milliseconds;

    //region Public Methods

    public boolean isActive() {
        return isActive;
    }

    public int getDays() {
        return days;
    }

    public String getHours() {
        return hours;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    //endregion

}
