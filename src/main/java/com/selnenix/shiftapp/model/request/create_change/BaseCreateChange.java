/*
 * Holds the fields common to every requested change: a change type stored as its int value, from
 * and to dates as strings, a list of day numbers and a comment. Subclasses copy these through the
 * string-date constructor and override getManagerChangeType, which returns null here.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

import hirondelle.date4j.DateTime;

import java.util.List;

public class BaseCreateChange {
    /**
     * Kept as the int value, and getType converts it back with ChangeType.getByValue on each call.
     */
    private int type;
    private String dateFrom;
    private String dateTo;
    private List<Integer> days;
    private String comment;

    public void setType(Common.ChangeType type) {
        this.type = type.getValue();
    }

    public Common.ChangeType getType() {
        return Common.ChangeType.getByValue(type);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateFrom() {
        return dateFrom;
    }


    public String getDateTo() {
        return dateTo;
    }


    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public List<Integer> getDays() {
        return days;
    }


    public BaseCreateChange(Common.ChangeType changeType, String dateFrom, String dateTo, List<Integer> days, String comment) {
        // changeType must not be null, because getValue is called on it.
        this.type = changeType.getValue();
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.days = days;
        this.comment = comment;
    }

    /**
     * Both DateTime values must be non-null, because toString is called on them. The stored text
     * is whatever their toString produces.
     */
    public BaseCreateChange(Common.ChangeType changeType, DateTime dateFrom, DateTime dateTo, List<Integer> days, String comment) {
        this.type = changeType.getValue();
        this.dateFrom = dateFrom.toString();
        this.dateTo = dateTo.toString();
        this.days = days;
        this.comment = comment;
    }


    /**
     * Returns null for a plain base change, so callers must handle null. Every subclass here
     * returns a concrete kind.
     */
    public Common.ManagerChangeType getManagerChangeType(){
        return null;
    }
}
