/*
 * getCode returns the result field and getDescription returns the otpToken field, alongside a
 * separate token.
 */
package com.selnenix.shiftapp.model.response.login;

public class ValidateCodeResponse {

    private int result;
    private String otpToken;
    private String token;

    public int getCode() {
        return result;
    }

    public String getDescription() {
        return otpToken;
    }

    public String getToken() {
        return token;
    }

}
