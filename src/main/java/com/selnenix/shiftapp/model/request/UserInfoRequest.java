/*
 * Carries a push token, the app and platform versions, a numeric platform code and a device model.
 * The constructor sets all of them once, and only the push token has a getter.
 */
package com.selnenix.shiftapp.model.request;

public class UserInfoRequest {
    private String pushToken;


    public String getPushToken() {
        return pushToken;
    }


    private String appVersion;
    private String platformVersion;
    private int platform;
    private String deviceModel;


    public UserInfoRequest(String pushToken, String appVersion, String platformVersion, int platform, String deviceModel) {
        this.pushToken = pushToken;
        this.appVersion = appVersion;
        this.platformVersion = platformVersion;
        this.platform = platform;
        this.deviceModel = deviceModel;
    }
}
