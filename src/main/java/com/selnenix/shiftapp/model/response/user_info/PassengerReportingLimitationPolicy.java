/*
 * Read-only limit with an active flag and three separate measures: an int day count, an hours
 * string and a millisecond count.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class PassengerReportingLimitationPolicy {

    private int days;
    private String hours;
    private boolean isActive;
    private long milliseconds;

    //region Public Methods

    public int getDays() {
        return days;
    }

    public String getHours() {
        return hours;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Returns the milliseconds field, even though the getter is named getMillis.
     */
    public long getMillis() {
        return milliseconds;
    }

    //endregion

}
