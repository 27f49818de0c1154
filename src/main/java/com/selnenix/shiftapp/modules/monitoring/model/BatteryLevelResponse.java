/*
 * Adds nothing to GenericResponse; it gives the battery-level call its own response type.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.selnenix.shiftapp.model.response.GenericResponse;

public class BatteryLevelResponse extends GenericResponse {

    public BatteryLevelResponse() {
        super();
    }

}
