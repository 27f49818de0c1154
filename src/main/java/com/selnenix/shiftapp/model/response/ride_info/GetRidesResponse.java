/*
 * Response wrapper extending GenericResponse whose only added data is a list of Ride objects,
 * stored in the field value and returned unchanged by getRides.
 */
package com.selnenix.shiftapp.model.response.ride_info;

import com.selnenix.shiftapp.model.response.GenericResponse;
import com.selnenix.shiftapp.modules.rides.model.Ride;

import java.util.List;

public class GetRidesResponse extends GenericResponse {

    //region Fields

    private List<Ride> value;

    //endregion

    //region Public Methods

    public List<Ride> getRides() {
        return value;
    }

    //endregion

}
