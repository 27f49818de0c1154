/*
 * Check-in request for one member on a ride, stamped with the moment it is built.
 */
package com.selnenix.shiftapp.model.request.ride_details;

import com.selnenix.shiftapp.general.Common;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class CheckInRequest {
    private long rideId;
    private int memberId;
    private Boolean checkIn;
    private String checkInAt;

    public CheckInRequest(long rideId, int memberId, Boolean checkIn) {
        this.rideId = rideId;
        this.memberId = memberId;
        this.checkIn = checkIn;
        // Taken from the current time in the device's default time zone and formatted with the
        // server request pattern, so it records when the object was created, not when it is sent.
        this.checkInAt = DateTime.now(TimeZone.getDefault()).format(Common.DateFormatKinds.DateTimeServerRequestFormat.getValue());
    }
}
