/*
 * Pairs a device id with whether GPS is active, both set only in the constructor and exposed by no
 * getter.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

public class GpsStateRequest {
    private String deviceId;
    private boolean isGpsActive;

    public GpsStateRequest(String deviceId, boolean isGpsActive) {
        this.deviceId = deviceId;
        this.isGpsActive = isGpsActive;
    }

}
