/*
 * Receives a ride search reply. Gson maps the JSON key value to the list of rides, which sits
 * beside a success flag and an error message that have getters but no setters.
 */
package com.selnenix.shiftapp.model.request.army;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchArmyRideListResponse {
    @SerializedName("value")
    private List<SearchRideArmy> searchRides;

    private boolean success;
    private String errorMessage;

    public void setSearchRides(List<SearchRideArmy> searchRides) {
        this.searchRides = searchRides;
    }

    /**
     * Stays null if the reply carried no value key, because Gson leaves absent fields untouched.
     */
    public List<SearchRideArmy> getSearchRides() {
        return searchRides;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
