package com.selnenix.shiftapp.model.response.create_change;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

import java.util.List;

/**
 * A list of short persons (passengers, accompanies or shuttle companies) read from the JSON key
 * "value", with the call's success flag and error message.
 */
public class ResponseShortPersons {

    @SerializedName("value")
    private List<ShortPerson> shortPersonList;
    private boolean success;
    private String errorMessage;

    public List<ShortPerson> getShortPersonList() {
        return shortPersonList;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
