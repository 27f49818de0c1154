/*
 * Serializable record of one route change, holding its type, new value, period bounds, active
 * days, creation date, comment and approval status. Every field except fixed has a setter.
 * isNeedToHighlight is the only field with an explicit initial value.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

public class RouteAudit implements Serializable {
    private int rideAuditLogId;
    private int routeId;
    /**
     * The change type is a plain int with no enum mapping in this class.
     */
    private int changeType;
    /**
     * Stored as text whatever kind of change it records.
     */
    private String newValue;
    private DateTime periodStart;
    private DateTime periodEnd;
    /**
     * Boxed Integers in a List, which is stored and returned without copying.
     */
    private List<Integer> activeDays;
    private DateTime createDate;
    private String comment;
    /**
     * The boxed Integer allows null to stand apart from every numeric status.
     */
    @Nullable
    private Integer approveStatus;
    /**
     * There is no setter, so fixed keeps whatever value it was given from outside, or false.
     */
    private boolean fixed;
    /**
     * Starts false and changes only through setNeedToHighlight. Unlike the other fields, it has no
     * counterpart among the audit's data values.
     */
    private boolean isNeedToHighlight = false;

    public void setRideAuditLogId(int rideAuditLogId) {
        this.rideAuditLogId = rideAuditLogId;
    }

    public int getRideAuditLogId() {
        return rideAuditLogId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setPeriodStart(DateTime periodStart) {
        this.periodStart = periodStart;
    }

    public DateTime getPeriodStart() {
        return periodStart;
    }

    public void setPeriodEnd(DateTime periodEnd) {
        this.periodEnd = periodEnd;
    }

    public DateTime getPeriodEnd() {
        return periodEnd;
    }

    public void setActiveDays(List<Integer> activeDays) {
        this.activeDays = activeDays;
    }

    public List<Integer> getActiveDays() {
        return activeDays;
    }

    public void setCreateDate(DateTime createDate) {
        this.createDate = createDate;
    }

    public DateTime getCreateDate() {
        return createDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setApproveStatus(@Nullable Integer approveStatus) {
        this.approveStatus = approveStatus;
    }

    public boolean isFixed() {
        return fixed;
    }

    @Nullable
    public Integer getApproveStatus() {
        return approveStatus;
    }

    public boolean isNeedToHighlight() {
        return isNeedToHighlight;
    }

    /**
     * The setter is named setNeedToHighlight while the field is isNeedToHighlight. The getter is
     * isNeedToHighlight.
     */
    public void setNeedToHighlight(boolean needToHighlight) {
        isNeedToHighlight = needToHighlight;
    }
}
