package com.selnenix.shiftapp.model.response.create_change;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A shuttle company's cars read from the JSON key "value", with the call's success flag and error
 * message.
 */
public class ResponseCarPersons {

    @SerializedName("value")
    private List<CarPerson> carPersonList;
    private boolean success;
    private String errorMessage;

    public List<CarPerson> getCarPersonList() {
        return carPersonList;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
