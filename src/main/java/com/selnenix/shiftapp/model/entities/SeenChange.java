/*
 * Records a ride audit log entry as seen, with an optional end date for its period. Equality and
 * hashing use only the log id.
 */
package com.selnenix.shiftapp.model.entities;

import hirondelle.date4j.DateTime;

public class SeenChange {

    private int rideAuditLogId;
    private DateTime datePeriodEnd;

    public int getRideAuditLogId() {
        return rideAuditLogId;
    }

    public DateTime getDatePeriodEnd() {
        return datePeriodEnd;
    }

    public SeenChange(int rideAuditLogId, DateTime datePeriodEnd) {
        this.rideAuditLogId = rideAuditLogId;
        this.datePeriodEnd = datePeriodEnd;
    }

    /**
     * Leaves the period end date null. The object still equals any SeenChange with the same id.
     */
    public SeenChange(int rideAuditLogId) {
        this.rideAuditLogId = rideAuditLogId;
    }

    /**
     * The end date is ignored, so two records of the same audit id match however their dates
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        SeenChange that = (SeenChange) o;
        if (this.getRideAuditLogId() != that.getRideAuditLogId()) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the decimal text of the id; for example, id 42 hashes as "42".hashCode(). Equal ids
     * always give equal hashes.
     */
    @Override
    public int hashCode() {
        return String.valueOf(rideAuditLogId).hashCode();
    }
}
