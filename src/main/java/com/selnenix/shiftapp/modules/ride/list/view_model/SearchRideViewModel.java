/*
 * Keeps the criteria of a ride search, stored as plain get/set fields. These are the direction,
 * date, branch list and selected branch, period type, a from/to hour and minute range, maximum
 * distance and selected address. Two getters supply defaults: getBranchesResponse hands back an
 * empty response when none is stored, and getSelectDate fixes the current time on first read.
 */
package com.selnenix.shiftapp.modules.ride.list.view_model;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SearchRideViewModel extends ViewModel {
    private Common.RideDirection rideDirection;
    private Date selectDate;
    private BranchesResponse branchesResponse;
    private Branch selectBranch;
    private Common.RidePeriod selectTimeType;
    /**
     * All four default to 0, so an unset range reads as 00:00 to 00:00. Nothing here checks that
     * the from time precedes the to time.
     */
    private int fromHour, fromMinute, toHour, toMinute;
    /**
     * Defaults to 0 until setMaxDistance is called.
     */
    private int maxDistance;
    private Address selectAddress;

    public Address getSelectAddress() {
        return selectAddress;
    }

    public void setSelectAddress(Address selectAddress) {
        this.selectAddress = selectAddress;
    }

    public BranchesResponse getBranchesResponse() {
        // The empty fallback is a new object on every call and is never stored. Anything added to
        // it is lost, and the field stays null.
        return branchesResponse == null ? new BranchesResponse(new ArrayList<>(), new ArrayList<>()) : branchesResponse;
    }

    public void setBranchesResponse(BranchesResponse branchesResponse) {
        this.branchesResponse = branchesResponse;
    }

    public Branch getSelectBranch() {
        return selectBranch;
    }

    public void setSelectBranch(Branch selectBranch) {
        this.selectBranch = selectBranch;
    }

    public Date getSelectDate() {
        // The first read captures the current instant and keeps it, so later reads return that
        // same Date as time passes. setSelectDate(null) makes the next read capture a new instant.
        if (selectDate == null) {
            // The time zone does not change the instant a Date holds; getTime gives the same
            // moment in any zone.
            selectDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
        }
        return selectDate;
    }

    public void setSelectDate(Date selectDate) {
        this.selectDate = selectDate;
    }

    public Common.RideDirection getRideDirection() {
        return rideDirection;
    }

    public void setRideDirection(Common.RideDirection rideDirection) {
        this.rideDirection = rideDirection;
    }

    public Common.RidePeriod getSelectTimeType() {
        return selectTimeType;
    }

    public void setSelectTimeType(Common.RidePeriod selectTimeType) {
        this.selectTimeType = selectTimeType;
    }

    public int getFromHour() {
        return fromHour;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public int getToHour() {
        return toHour;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public int getToMinute() {
        return toMinute;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }
}
