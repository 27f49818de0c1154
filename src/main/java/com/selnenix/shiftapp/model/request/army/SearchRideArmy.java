/*
 * Describes one ride found by a search: its route, status bits, start and end times, pickup
 * station and distance in meters. Through iBaseRide it reports itself as never a regular ride, and
 * it turns the status bit field into a localized label. compareTo orders rides nearest first and
 * breaks distance ties by start time, so sorting puts the closest and then earliest rides on top.
 */
package com.selnenix.shiftapp.model.request.army;

import android.content.Context;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.entities.iBaseRide;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

public class SearchRideArmy implements Comparable<SearchRideArmy>, Serializable, iBaseRide {

    private long routeId;
    private long rideId;
    private long stationId;
    private int rideStatus;
    private String routeName;
    private DateTime startDateTime;
    private DateTime endDateTime;

    private String stationName;
    private String stationAddress;
    private DateTime stationDateTime;

    private int distanceMeters;


    @Override
    public long getRouteId() {
        return routeId;
    }

    @Override
    public long getRideId() {
        return rideId;
    }

    @Override
    public boolean isRegularRide() {
        return false;
    }

    @Override
    public String getStatus(Context context) {
        // The bits are checked in a fixed priority. A status with both the Cancelled and Finished
        // bits set reports cancelled, and a status with none of the three checked bits reports
        // new.
        if ((getRideStatus() & Common.AllTrackStatusBit.Cancelled.getValue()) != 0) {
            return context.getString(R.string.status_cancelled);
        }
        else if ((getRideStatus() & Common.AllTrackStatusBit.Finished.getValue()) != 0) {
            return context.getString(R.string.status_finished);
        }
        else if ((getRideStatus() & Common.AllTrackStatusBit.Ongoing.getValue()) != 0) {
            return context.getString(R.string.status_ongoing);
        }
        else {
            return context.getString(R.string.status_new);
        }
    }

    public long getStationId() {
        return stationId;
    }

    public int getRideStatus() {
        return rideStatus;
    }

    @Override
    public String getName() {
        return routeName;
    }

    @Override
    public DateTime getStartTime() {
        return startDateTime;
    }

    @Override
    public DateTime getEndTime() {
        return endDateTime;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public DateTime getEndDateTime() {
        return endDateTime;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public DateTime getStationDateTime() {
        return stationDateTime;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }


    @Override
    public int compareTo(SearchRideArmy searchRideArmy) {

        /*
        * Compare distance first, compare start time if distance "ties".
        * */
        if (getDistanceMeters() == (searchRideArmy.getDistanceMeters())) {
            // When distances are equal, both rides need a non-null start time, since compareTo is
            // called on it.
            return getStartTime().compareTo(searchRideArmy.getStartTime());
        }
        else {
            // For example, 300 m against 1200 m gives a negative result, so the 300 m ride sorts
            // first whatever its start time.
            return Integer.compare(getDistanceMeters(), searchRideArmy.getDistanceMeters());
        }
    }

}
