package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;
import java.util.List;

/**
 * A station of a ride with its passengers. Times stay raw server strings; a latitude or longitude
 * of 0 means the station has no position.
 */
public class RideStation implements Serializable {
    private int id;
    private String name;
    private String address;
    private double lat;
    private double lng;
    private boolean active;
    private String arrivalTime;
    /**
     * Null until the ride has reached the station.
     */
    private String actualArriveDateTime;
    private int passengersCount;
    private int anonymousPassengersCount;
    private List<Passenger> passengers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isActive() {
        return active;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getActualArriveDateTime() {
        return actualArriveDateTime;
    }

    public int getPassengersCount() {
        return passengersCount;
    }

    public int getAnonymousPassengersCount() {
        return anonymousPassengersCount;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }
}
