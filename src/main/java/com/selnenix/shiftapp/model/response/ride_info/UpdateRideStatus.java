/*
 * Read-only result holding a ride id and its status string, which Gson maps from the capitalized
 * JSON keys Id and Status.
 */
package com.selnenix.shiftapp.model.response.ride_info;

import com.google.gson.annotations.SerializedName;

public class UpdateRideStatus {

    //region Fields

    @SerializedName("Id")
    private long id;

    @SerializedName("Status")
    private String status;

    //endregion

    //region Public Methods

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    //endregion
}
