/*
 * Pairs a ride audit log id with the DateTime it occurred, and both can be changed through
 * setters. Equality looks only at the id, so instances with the same id but different dates
 * compare equal.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import hirondelle.date4j.DateTime;

public class ChangeIdAndDate {
    private int rideAuditLogId;
    private DateTime dateOccurred;

    public ChangeIdAndDate(int rideAuditLogId, DateTime dateOccurred) {
        this.rideAuditLogId = rideAuditLogId;
        this.dateOccurred = dateOccurred;
    }

    public int getRideAuditLogId() {
        return rideAuditLogId;
    }

    public void setRideAuditLogId(int rideAuditLogId) {
        this.rideAuditLogId = rideAuditLogId;
    }

    public DateTime getDateOccurred() {
        return dateOccurred;
    }

    public void setDateOccurred(DateTime dateOccurred) {
        this.dateOccurred = dateOccurred;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChangeIdAndDate that = (ChangeIdAndDate) o;
        if (rideAuditLogId == 0) {
            return that.rideAuditLogId == 0;
        } else {
            return rideAuditLogId == that.getRideAuditLogId();
        }
    }
}
