/*
 * Serializable ride model exposed to shared code through iBaseRide, which reads the id, route,
 * name, start and end times, status and regular flag. Only status and routeInfo have setters; the
 * other fields are read-only in this class. Rides order by start time through Comparable.
 * getActivities creates an empty RideActivities on demand.
 */
package com.selnenix.shiftapp.modules.rides.model;

import android.content.Context;

import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.model.response.ride_info.RouteChanges;
import com.selnenix.shiftapp.model.response.ride_info.StationEntranceStatus;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

public class Ride implements Comparable<Ride>, Serializable, iBaseRide {

    private long rideId;
    private long routeId;
    private long direction;
    private DateTime startTime;
    private DateTime endTime;
    private DateTime stopMonitoringAt;
    private RideActivities activities;
    private RouteInfo routeInfo;
    private String name;
    private String status;
    private int delayTime;
    private int numberOfPassengers;
    private boolean isRegularRide;
    private RideInfo rideInfo;
    private RouteChanges changes;
    /**
     * Boolean wrapper, so null is possible and distinct from false; unboxing a null here throws
     * NullPointerException.
     */
    private Boolean checkIn;
    private DateTime checkInAt;
    private StationEntranceStatus stationEntranceStatus;
    private boolean isFavorite;
    private String carCapacity;
    private String carOccupancy;
    private DateTime assignmentDate;
    /**
     * Also a wrapper that can be null, returned as-is by getQRScanActive.
     */
    private Boolean isQRScanActive;

    @Override
    public long getRideId() {
        return rideId;
    }

    @Override
    public String getStatus(Context context) {
        // The Context is ignored; this returns the raw status string unchanged.
        return getStatus();
    }

    @Override
    public long getRouteId() {
        return routeId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DateTime getStartTime() {
        return startTime;
    }

    @Override
    public DateTime getEndTime() {
        return endTime;
    }

    public long getDirection() {
        return direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public DateTime getStopMonitoringAt() {
        return stopMonitoringAt;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public RideInfo getRideInfo() {
        return rideInfo;
    }

    public RouteChanges getChanges() {
        return changes;
    }

    public StationEntranceStatus getStationEntranceStatus() {
        return stationEntranceStatus;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public DateTime getAssignmentDate() {
        return assignmentDate;
    }

    public Boolean getQRScanActive() {
        return isQRScanActive;
    }

    @Override
    public boolean isRegularRide() {
        return isRegularRide;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public int compareTo(Ride o) {
        // Ascending by start time. A null startTime on this ride throws NullPointerException. Two
        // rides with the same start compare as 0.
        return getStartTime().compareTo(o.getStartTime());
    }

    public RideActivities getActivities() {
        // Stores the new instance, so later calls return the same object. This also covers a ride
        // whose activities field arrived null, for example after deserialization.
        if (activities == null)
            activities = new RideActivities();

        return activities;
    }

    public Boolean getCheckIn() {
        return checkIn;
    }

    public String getCarCapacity() {
        return carCapacity;
    }

    public String getCarOccupancy() {
        return carOccupancy;
    }
}
