/*
 * Request that marks a member on a ride as picked or not, with a timestamp string.
 */
package com.selnenix.shiftapp.model.request.ride_details;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.Date;

public class MarkPassengerRequest {

    private long rideId;
    private int memberId;
    /**
     * Boxed Boolean, so null is allowed; isPicked returns it as is, and unboxing a null result
     * would throw.
     */
    private Boolean picked;
    private String markedAt;

    public MarkPassengerRequest(long rideId, int memberId, Boolean picked) {
        this.rideId = rideId;
        this.memberId = memberId;
        this.picked = picked;
        // Stamped at construction with the current time via ServerDateFormat, a different format
        // from the one CheckInRequest uses; setMarkedAt can overwrite it.
        this.markedAt = DateTimeUtils.convertDateToFormat(new Date(), Common.DateFormatKinds.ServerDateFormat);
    }

    public String getMarkedAt() {
        return markedAt;
    }

    public void setMarkedAt(String markedAt) {
        this.markedAt = markedAt;
    }

    public long getRideId() {
        return rideId;
    }

    public void setRideId(long rideId) {
        this.rideId = rideId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public Boolean isPicked() {
        return picked;
    }

    public void setPicked(Boolean picked) {
        this.picked = picked;
    }
}
