package com.selnenix.shiftapp.model.response.login;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the /token endpoint. The keys are the OAuth ones, in snake case, unlike the other
 * responses.
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    //region Public Methods

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    //endregion
}
