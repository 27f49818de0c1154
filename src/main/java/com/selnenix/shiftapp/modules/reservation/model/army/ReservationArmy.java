/*
 * Reservation request built from a direction, date, shift, branch, address and optional station.
 * Only the station's id is kept. isDataChanged compares a new set of selections against the stored
 * fields, so the caller can tell whether anything differs.
 */
package com.selnenix.shiftapp.modules.reservation.model.army;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.entities.Address;

import hirondelle.date4j.DateTime;

import java.util.Objects;

public class ReservationArmy {

    private String id;
    private int direction;
    private DateTime date;
    private long shiftId;
    private long branchId;
    private Address address;
    /**
     * Boxed so that a missing station can be stored as null, separate from any real id.
     */
    private Integer stationId;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Converts the raw direction through Common.Direction.getByValue. getDirection returns the raw
     * int.
     */
    public Common.Direction getDirectionObj() {
        return Common.Direction.getByValue(direction);
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public DateTime getDate() {
        return date;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setBranchId(long branchId) {
        this.branchId = branchId;
    }

    public long getBranchId() {
        return branchId;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public ReservationArmy(int direction, DateTime date, long shiftId, long branchId,
                           Address address, Station station) {
        this.direction = direction;
        this.date = date;
        this.shiftId = shiftId;
        this.branchId = branchId;
        this.address = address;
        // A null station is stored as a null id rather than throwing.
        this.stationId = (station == null ? null : station.getId());
    }

    /**
     * Returns true when any field differs from the arguments. Address and station id are compared
     * with Objects.equals, so two nulls count as equal: for example, a null stored id and a null
     * station give no change. The stored date must be non-null, because its equals method is
     * called directly.
     */
    public boolean isDataChanged(int direction, DateTime date, long shiftId,
                                 long branchId, Address address, Station station) {
        return this.direction != direction ||
                !this.date.equals(date) ||
                this.shiftId != shiftId ||
                this.branchId != branchId ||
                !Objects.equals(this.address, address) ||
                !Objects.equals(this.stationId, station == null ? null : station.getId());
    }
}
