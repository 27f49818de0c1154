/*
 * Holds a time-type position and its String separately in a ViewModel across configuration
 * changes. Nothing keeps the two in step; the position starts at 0 and the string starts null.
 */
package com.selnenix.shiftapp.modules.ride.changes.view_models;

import androidx.lifecycle.ViewModel;

public class HourChangeViewModel extends ViewModel {
    private int timeTypePosition;
    private String timeType;

    public int getTimeTypePosition() {
        return timeTypePosition;
    }

    public void setTimeTypePosition(int timeTypePosition) {
        this.timeTypePosition = timeTypePosition;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
