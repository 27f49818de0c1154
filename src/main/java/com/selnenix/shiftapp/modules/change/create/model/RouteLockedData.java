/*
 * Builds a serializable record of a locked route from an Android Bundle in which every value,
 * including the id and success flag, arrives as a string.
 */
package com.selnenix.shiftapp.modules.change.create.model;

import android.os.Bundle;

import java.io.Serializable;

public class RouteLockedData implements Serializable {

    private final long routeId;

    private final String routeName;

    private final String routeCode;

    private final Boolean success;

    /**
     * Missing keys fall back to defaults, giving id 0, empty name and code, and false; a
     * non-numeric RouteId throws NumberFormatException.
     */
    public RouteLockedData(Bundle data) {
        routeId = Long.parseLong(data.getString("RouteId", "0"));
        routeName = data.getString("RouteName", "");
        routeCode = data.getString("RouteCode", "");
        // Only "true", in any letter case, yields true, so "TRUE" gives true while "yes" or "1"
        // give false.
        success = Boolean.parseBoolean(data.getString("Success", "false"));
    }

    public long getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public Boolean isSuccess() {
        return success;
    }
}
