/*
 * One monitoring task: member, ride, time and a push payload kept as a string. getPushData parses
 * that string into a MonitoringPush on first use and caches the object for later calls.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.general.ConnectionUtils;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Type;

public class MonitoringTask {

    private long memberId;
    private long rideId;
    private DateTime time;
    private String push;
    private MonitoringPush pushObject;

    public MonitoringPush getPushData() {
        // A null parse result is not cached, so each later call tries parsing again.
        if (this.pushObject == null) {
            Type itemType = new TypeToken<MonitoringPush>() {
            }.getType();
            this.pushObject = ConnectionUtils.dataFromString(this.push, itemType);
        }

        return this.pushObject;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getRideId() {
        return rideId;
    }

    public DateTime getTime() {
        return time;
    }

}
