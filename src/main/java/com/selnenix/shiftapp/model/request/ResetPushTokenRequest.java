package com.selnenix.shiftapp.model.request;

public class ResetPushTokenRequest {
    private String deviceId;
    private String token;
    /**
     * Static and final, so every instance shares 0 and the constructor cannot set it.
     */
    private final static int platform = 0;


    public ResetPushTokenRequest(String deviceId, String token){
        this.deviceId = deviceId;
        this.token = token;
    }

}
