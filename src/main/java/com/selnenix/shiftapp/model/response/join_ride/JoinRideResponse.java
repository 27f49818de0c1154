/*
 * Holds the result of joining a ride and turns its bit-flag status into a localized label.
 */
package com.selnenix.shiftapp.model.response.join_ride;

import android.content.Context;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;

public class JoinRideResponse {

    private long rideId;
    /**
     * Tested as a set of bits in getStatus rather than as a single value.
     */
    private int rideStatus;
    private String routeName;
    private String startDateTime;
    private String endDateTime;
    private int availableSeats;
    private int seatsCount;

    public long getRideId() {
        return rideId;
    }

    public int getRideStatus() {
        return rideStatus;
    }

    /**
     * Checks bits in a fixed order, Cancelled, Finished, Ongoing, and the first set bit wins: a
     * status with both the Cancelled and Finished bits returns the cancelled label. With none of
     * the three bits set, including a status of zero, it returns the new label.
     */
    public String getStatus(Context context) {


        if ((getRideStatus() & Common.AllTrackStatusBit.Cancelled.getValue()) != 0) {
            return context.getString(R.string.status_cancelled);
        } else if ((getRideStatus() & Common.AllTrackStatusBit.Finished.getValue()) != 0) {
            return context.getString(R.string.status_finished);
        } else if ((getRideStatus() & Common.AllTrackStatusBit.Ongoing.getValue()) != 0) {
            return context.getString(R.string.status_ongoing);
        } else {
            return context.getString(R.string.status_new);
        }
    }

    public String getRouteName() {
        return routeName;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public int getSeatsCount() {
        return seatsCount;
    }
}
