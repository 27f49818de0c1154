package com.selnenix.shiftapp.model.response.ride_info;

import com.selnenix.shiftapp.model.response.GenericResponse;

import java.util.List;

/**
 * Unlike GetRidesResponse, value holds only ride ids as Long values, not Ride objects.
 */
public class SearchRidesResponse extends GenericResponse {

    //region Fields

    private List<Long> value;

    //endregion

    //region Public Methods

    public List<Long> getRides() {
        return value;
    }

    //endregion

}
