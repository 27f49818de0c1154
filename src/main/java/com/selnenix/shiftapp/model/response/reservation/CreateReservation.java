/*
 * Request body for creating a reservation: a shift, branch, dates, directions, pick-up and
 * drop-off addresses and optional station ids. All are fixed by the constructor, and some can
 * later be changed by setters.
 */
package com.selnenix.shiftapp.model.response.reservation;

import com.selnenix.shiftapp.model.entities.Address;

import java.util.Date;
import java.util.List;

public class CreateReservation {
    private long shiftId;
    private List<Date> dates;
    private Address pickUpAddress;
    private Address dropOffAddress;
    /**
     * Directions and branchId have no setters, so only the constructor sets them.
     */
    private List<Integer> directions;
    private int branchId;
    /**
     * Boxed Integer, so a station can be absent as null, unlike branchId, which defaults to zero.
     */
    private Integer pickUpStationId;
    private Integer dropOffStationId;

    public long getShiftId() {
        return shiftId;
    }

    public List<Date> getDates() {
        return dates;
    }

    public Address getPickUpAddress() {
        return pickUpAddress;
    }

    public Address getDropOffAddress() {
        return dropOffAddress;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public void setDates(List<Date> dates) {
        this.dates = dates;
    }

    public void setPickUpAddress(Address pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public void setDropOffAddress(Address dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
    }

    public List<Integer> getDirections() {
        return directions;
    }

    public int getBranchId() {
        return branchId;
    }

    public Integer getPickUpStationId() {
        return pickUpStationId;
    }

    public void setPickUpStationId(Integer pickUpStationId) {
        this.pickUpStationId = pickUpStationId;
    }

    public Integer getDropOffStationId() {
        return dropOffStationId;
    }

    public void setDropOffStationId(Integer dropOffStationId) {
        this.dropOffStationId = dropOffStationId;
    }

    /**
     * Stores each argument as given without copying or checking, so the lists stay shared with the
     * caller and any of them may be null. Note that branchId comes second here, ahead of dates.
     */
    public CreateReservation(long shiftId, int branchId, List<Date> dates, Address pickUpAddress,
                             Address dropOffAddress, List<Integer> directions,
                             Integer pickUpStationId, Integer dropOffStationId) {
        this.shiftId = shiftId;
        this.branchId = branchId;
        this.dates = dates;
        this.pickUpAddress = pickUpAddress;
        this.dropOffAddress = dropOffAddress;
        this.directions = directions;
        this.pickUpStationId = pickUpStationId;
        this.dropOffStationId = dropOffStationId;
    }
}
