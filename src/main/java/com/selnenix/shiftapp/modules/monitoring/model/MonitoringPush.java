/*
 * Monitoring push payload with capitalized fields and no setters. getRoleType converts RoleId
 * through RoleType.getByValue, and getIntervals parses the Interval string into MonitoringInterval
 * objects on every call, refreshing a list it keeps.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.enums.RoleType;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MonitoringPush {

    private int NotificationTypeId;
    /**
     * Holds the intervals as an unparsed string; the parsed form lives in intervals.
     */
    private String Interval;
    private long MemberId;
    private long RideId;
    private int RoleId;
    private DateTime EndRideTime;
    /**
     * Result of the last successful parse, returned by reference from getIntervals.
     */
    private List<MonitoringInterval> intervals = new ArrayList<>();


    public int getNotificationTypeId() {
        return NotificationTypeId;
    }

    public long getRideId() {
        return RideId;
    }

    public long getMemberId() {
        return MemberId;
    }

    public DateTime getEndRideTime() {
        return EndRideTime;
    }

    public int getRoleId() {
        return RoleId;
    }

    public RoleType getRoleType() {
        return RoleType.getByValue(this.RoleId);
    }

    public List<MonitoringInterval> getIntervals() {
        Type listType = new TypeToken<List<MonitoringInterval>>() {
        }.getType();
        // When parsing yields null the earlier contents stay, so the last good parse, or an empty
        // list, is returned.
        List<MonitoringInterval> tempInterval = ConnectionUtils.dataFromString(this.Interval, listType);

        if (tempInterval != null) {
            this.intervals.clear();
            this.intervals.addAll(tempInterval);
        }

        return intervals;
    }
}
