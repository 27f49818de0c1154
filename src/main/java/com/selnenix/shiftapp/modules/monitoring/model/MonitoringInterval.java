/*
 * One monitoring window with start, end and interval values, mapped by Gson from the keys
 * StartDateTime, EndDateTime and Interval; it has only getters.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MonitoringInterval implements Serializable {

    @SerializedName("StartDateTime")
    private Date startDateTime;
    @SerializedName("EndDateTime")
    private Date endDateTime;
    @SerializedName("Interval")
    private long interval;

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public long getInterval() {
        return interval;
    }
}
