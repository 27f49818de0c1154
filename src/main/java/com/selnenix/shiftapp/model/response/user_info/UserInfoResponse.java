/*
 * Response envelope holding a success flag, an error list and an error message, with the UserInfo
 * that Gson reads from the JSON key value.
 */
package com.selnenix.shiftapp.model.response.user_info;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.model.CompositeServerError;

import java.util.List;

public class UserInfoResponse {

    @SerializedName("value")
    private UserInfo userInfo;
    private Boolean success;
    private List<CompositeServerError> errors;
    private String errorMessage;

    //region Public Methods

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns a boxed Boolean, so an absent success value comes back as null rather than false,
     * and unboxing it then throws.
     */
    public Boolean isSuccess() {
        return success;
    }

    public List<CompositeServerError> getErrors() {
        return errors;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    //endregion
}
