/*
 * Extends GenericResponse with a single ride payload read through getRideDetails.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.model.response.GenericResponse;

public class RideDetailsResponse extends GenericResponse {
    /**
     * Gson maps the JSON key "value" onto this field.
     */
    @SerializedName("value")
    private RideDetails rideDetails;

    public RideDetails getRideDetails() {
        return rideDetails;
    }
}
