package com.selnenix.shiftapp.model.request;

/**
 * Body of SetNewPassword. The token is the one ValidateCode returned for this user name.
 */
public class SetPasswordRequest {
    private String userName;
    private String password;
    private String token;

    public SetPasswordRequest(String userName, String password, String token) {
        this.userName = userName;
        this.password = password;
        this.token = token;
    }
}
