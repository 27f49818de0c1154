/*
 * Extends GenericResponse with a list of ShortPerson entries, held in the field named value and
 * read through getPassengers.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import com.selnenix.shiftapp.model.response.GenericResponse;

import java.util.List;

public class RidePassengersResponse extends GenericResponse {
    private List<ShortPerson> value;

    public List<ShortPerson> getPassengers() {
        return value;
    }
}
