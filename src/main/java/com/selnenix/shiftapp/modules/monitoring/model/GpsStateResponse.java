/*
 * Adds nothing to GenericResponse; it gives the GPS-state call its own response type.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.selnenix.shiftapp.model.response.GenericResponse;

public class GpsStateResponse extends GenericResponse {

    public GpsStateResponse() {
        super();
    }

}
