/*
 * Pairs a device id with a battery level, both set only in the constructor and exposed by no
 * getter.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

public class BatteryLevelRequest {
    private String deviceId;
    private int batteryLevel;

    public BatteryLevelRequest(String deviceId, int batteryLevel) {
        this.deviceId = deviceId;
        this.batteryLevel = batteryLevel;
    }

}
