/*
 * Serializable record of a monitoring request: ride, member, ride end time, role and a list of
 * intervals. It can be built from a Push, whose interval data arrives as a string parsed here with
 * a Gson type token into MonitoringInterval objects, or from a MonitoringPush, which does that
 * parsing itself in getIntervals. In both constructors intervals is a new list owned by this
 * object, filled only from the push.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.enums.RoleType;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MonitoringData implements Serializable {

    private long rideId;
    private long memberId;
    private DateTime rideEndTime;
    private RoleType roleType;
    private List<MonitoringInterval> intervals;


    public MonitoringData(Push push) {
        this.intervals = new ArrayList<>();
        this.rideId = push.getRideId();
        this.memberId = push.getMemberId();
        this.rideEndTime = push.getEndRideTime();
        this.roleType = push.getRoleType();

        Type listType = new TypeToken<List<MonitoringInterval>>() {
        }.getType();
        // A null parse result leaves the list empty rather than failing construction.
        List<MonitoringInterval> tempInterval = ConnectionUtils.dataFromString(push.getIntervals(), listType);

        if (tempInterval != null) {
            this.intervals.addAll(tempInterval);
        }
    }

    public MonitoringData(MonitoringPush push) {
        this.intervals = new ArrayList<>();
        this.rideId = push.getRideId();
        this.memberId = push.getMemberId();
        this.rideEndTime = push.getEndRideTime();
        this.roleType = push.getRoleType();

        this.intervals.clear();
        // MonitoringPush.getIntervals reparses on each call and returns its own list; addAll
        // copies the elements, so later reparsing in the push does not change this list.
        this.intervals.addAll(push.getIntervals());
    }

    public long getRideId() {
        return rideId;
    }

    public long getMemberId() {
        return memberId;
    }

    public DateTime getRideEndTime() {
        return rideEndTime;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this object.
     */
    public List<MonitoringInterval> getIntervals() {
        return intervals;
    }
}
