/*
 * Records a comment id as seen, with an optional period end date. Both fields can be changed
 * through setters. Equality and hashing depend only on the id.
 */
package com.selnenix.shiftapp.model.entities;

import hirondelle.date4j.DateTime;

public class SeenComment {

    private long id;
    private DateTime datePeriodEnd;

    public long getId() {
        return id;
    }

    /**
     * Changing the id of an object already stored in a hash set or map changes its hash, so later
     * lookups can no longer find it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public DateTime getDatePeriodEnd() {
        return datePeriodEnd;
    }

    public void setDatePeriodEnd(DateTime datePeriodEnd) {
        this.datePeriodEnd = datePeriodEnd;
    }

    public SeenComment(long id) {
        this.id = id;
    }

    public SeenComment(long id, DateTime datePeriodEnd) {
        this.id = id;
        this.datePeriodEnd = datePeriodEnd;
    }

    /**
     * Compares only the id; the period end date plays no part.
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
        SeenComment that = (SeenComment) o;
        if (this.getId() != that.getId()) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the decimal text of the long id, for example 7 as "7".hashCode(), which keeps it
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
