/*
 * Carries the ride id of a monitoring session to stop; the value passed as MonitoringId is stored
 * in RideId, which getRideId returns.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

public class StopMonitoringRequest {

    private long RideId;

    public StopMonitoringRequest(long MonitoringId) {
        this.RideId = MonitoringId;
    }

    public long getRideId() {
        return RideId;
    }

    public void setRideId(long MonitoringId) {
        this.RideId = MonitoringId;
    }
}
