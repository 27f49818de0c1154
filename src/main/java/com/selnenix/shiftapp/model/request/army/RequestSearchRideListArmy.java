/*
 * Builds the parameters for a ride list search around a base. The constructor turns the ride
 * direction into its int value and both dates into server-format strings, so the object holds only
 * plain values. sourceStationCoords is not set by the constructor and stays null until
 * setSourceStationCoords is called. The setters overwrite fields with values that are already
 * converted.
 */
package com.selnenix.shiftapp.model.request.army;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.Date;

public class RequestSearchRideListArmy implements Serializable {


    /**
     * Null after construction, because only the setter fills it.
     */
    private SourceStationCoords sourceStationCoords;
    private long baseId;


    private int routeDirection;
    private String date;
    private String expectedArrivals;
    private int distanceLimit;


    /**
     * rideDirection must not be null, because getValue is called on it. expectedArrivalTime is the
     * only argument checked for null.
     */
    public RequestSearchRideListArmy(long baseId, Common.RideDirection rideDirection, Date selectedDate, Date expectedArrivalTime, int distanceLimit) {
        this.baseId                 = baseId;
        this.routeDirection         = rideDirection.getValue();
        this.date                   = DateTimeUtils.convertDateToFormat(selectedDate, Common.DateFormatKinds.ServerDateFormat);
        // A missing arrival time stays null instead of being handed to the formatter.
        if (expectedArrivalTime != null) {
            this.expectedArrivals   = DateTimeUtils.convertDateToFormat(expectedArrivalTime, Common.DateFormatKinds.ServerDateFormat);
        } else {
            this.expectedArrivals   = null;
        }
        this.distanceLimit          = distanceLimit;
    }


    public SourceStationCoords getSourceStationCoords() {
        return sourceStationCoords;
    }

    public float getBaseId() {
        return baseId;
    }

    public int getRouteDirection() {
        return routeDirection;
    }

    public String getDate() {
        return date;
    }

    public String getExpectedArrivals() {
        return expectedArrivals;
    }

    public float getDistanceLimit() {
        return distanceLimit;
    }


    public void setSourceStationCoords(SourceStationCoords sourceStationCoords) {
        this.sourceStationCoords = sourceStationCoords;
    }

    public void setBaseId(long baseId) {
        this.baseId = baseId;
    }

    /**
     * Takes the raw int, whereas the constructor takes a RideDirection and stores its getValue()
     * result.
     */
    public void setRouteDirection(int routeDirection) {
        this.routeDirection = routeDirection;
    }

    /**
     * The string must already be in the server date format, because no conversion happens here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The string must already be formatted. Null is allowed, matching the constructor's handling
     * of a missing arrival time.
     */
    public void setExpectedArrivals(String expectedArrivals) {
        this.expectedArrivals = expectedArrivals;
    }

    public void setDistanceLimit(int distanceLimit) {
        this.distanceLimit = distanceLimit;
    }
}
