/*
 * Serializable snapshot of one ride: route, times, status, car, shuttle company, driver,
 * accompany, stations, waypoints and an encoded polyline. Times and status are kept as plain
 * Strings, with no parsing here. Only the shuttle company name and contacts can be changed after
 * creation.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RideDetails implements Serializable {
    private int rideId;
    private int routeId;
    private String name;
    private String startTime;
    private String endTime;
    private String status;
    private int passengersCount;
    /**
     * Stored as the encoded string, and nothing here decodes it into points.
     */
    private String encodedPolyline;
    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null unless
     * something replaces the field.
     */
    private List<Waypoint> waypoints = new ArrayList<>();
    private int carTypeId;
    private int carId;
    private String carNumber;
    private String shuttleCompanyName;
    private boolean hasAccompany;
    private int direction;
    /**
     * Starts empty, but setShuttleCompanyContacts accepts any value, including null, and stores it
     * without copying.
     */
    private List<Contacts> shuttleCompanyContacts = new ArrayList<>();
    private Driver driver;
    private Accompany accompany;
    /**
     * Starts as an empty list; the station entries are read only through getStations.
     */
    private List<RideStation> stations = new ArrayList<>();
    private boolean isQRScanActive;
    /**
     * Capacity and occupancy are Strings, so any numeric comparison needs parsing by the caller.
     */
    private String carCapacity;
    private String carOccupancy;
    private int customerId;

    public int getRideId() {
        return rideId;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public int getPassengersCount() {
        return passengersCount;
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public int getCarId() {
        return carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getShuttleCompanyName() {
        return shuttleCompanyName;
    }

    public boolean isHasAccompany() {
        return hasAccompany;
    }

    public int getDirection() {
        return direction;
    }

    public List<Contacts> getShuttleCompanyContacts() {
        return shuttleCompanyContacts;
    }

    public Driver getDriver() {
        return driver;
    }

    public Accompany getAccompany() {
        return accompany;
    }

    public List<RideStation> getStations() {
        return stations;
    }

    public String getCarCapacity() {
        return carCapacity;
    }

    public String getCarOccupancy() {
        return carOccupancy;
    }

    public boolean isQRScanActive() {
        return isQRScanActive;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setShuttleCompanyName(String shuttleCompanyName) {
        this.shuttleCompanyName = shuttleCompanyName;
    }

    /**
     * Replaces the list reference itself, so later changes to the caller's list show through
     * getShuttleCompanyContacts.
     */
    public void setShuttleCompanyContacts(List<Contacts> shuttleCompanyContacts) {
        this.shuttleCompanyContacts = shuttleCompanyContacts;
    }
}
