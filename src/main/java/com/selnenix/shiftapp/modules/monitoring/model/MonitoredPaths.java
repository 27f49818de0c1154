/*
 * Read-only holder for one member's path: an integer source type, the member id and a list of
 * coordinates, with getters only, so unassigned fields stay 0 or null.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.selnenix.shiftapp.model.response.ride_details.Coordinates;

import java.util.List;

public class MonitoredPaths {

    private int sourceType;
    private int memberId;
    private List<Coordinates> coordinates;

    public int getSourceType() {
        return sourceType;
    }

    public int getMemberId() {
        return memberId;
    }

    public List<Coordinates> getCoordinates() {
        return coordinates;
    }
}
