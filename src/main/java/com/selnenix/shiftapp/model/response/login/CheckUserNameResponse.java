/*
 * Holds the code, description and token returned by a user-name check, exposed through getters
 * only.
 */
package com.selnenix.shiftapp.model.response.login;

public class CheckUserNameResponse {
    private int code;
    private String description;
    private String token;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getToken() {
        return token;
    }
}
