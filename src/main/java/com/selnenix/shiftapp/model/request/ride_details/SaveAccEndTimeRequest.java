/*
 * Carries a ride id with a duration string that nothing here parses or validates.
 */
package com.selnenix.shiftapp.model.request.ride_details;

public class SaveAccEndTimeRequest {

    private long rideId;
    /**
     * The capitalised field name means the constructor and setter assign it without this.
     */
    private String Duration;

    public SaveAccEndTimeRequest(long rideId, String duration) {
        this.rideId = rideId;
        Duration = duration;
    }

    public long getRideId() {
        return rideId;
    }

    public String getDuration() {
        return Duration;
    }

    public void setRideId(long rideId) {
        this.rideId = rideId;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }
}
