/*
 * Holds a device id and a push token, with platform fixed at 0 for every instance.
 */
package com.selnenix.shiftapp.model.request;

public class ResetPushTokenRequest {
    private String deviceId;
    private String token;
    private final int platform = 0;


    public ResetPushTokenRequest(String deviceId, String token){
        this.deviceId = deviceId;
        this.token = token;
    }

}
