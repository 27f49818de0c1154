/*
 * Holds the reservation choices already saved (directions, addresses, branch and station ids) and
 * reports through isDataChanged whether new selections differ from them.
 */
package com.selnenix.shiftapp.model.response.reservation;

import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReservationInformation {

    private String id;
    /**
     * Starts as an empty list; isDataChanged calls equals on it, so it must be non-null when that
     * runs.
     */
    private List<Integer> directions = new ArrayList<>();
    private Address pickUpAddress;
    private Address dropOffAddress;
    /**
     * Stored as ids, while isDataChanged receives station objects and compares their ids against
     * these.
     */
    private Integer pickUpStationId;
    private Integer dropOffStationId;
    private Branch branch;

    public String getId() {
        return id;
    }

    public List<Integer> getDirections() {
        return directions;
    }

    public Address getPickUpAddress() {
        return pickUpAddress;
    }

    public Address getDropOffAddress() {
        return dropOffAddress;
    }

    public Branch getBranch() {
        return branch;
    }

    public void setDirections(List<Integer> directions) {
        this.directions = directions;
    }

    public void setPickUpAddress(Address pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public void setDropOffAddress(Address dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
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
     * True if any of the three inputs differs. List.equals is order-sensitive, so [1, 2] against
     * [2, 1] counts as changed. Addresses, branch and station ids compare null-safely.
     */
    public boolean isDataChanged(List<Integer> directions, Address pickUpAddress, Address dropOffAddress,
                                 Branch branch, HugimBranch pickUpStation, HugimBranch dropOffStation) {
        // Branch and stations compare by id only. A stored pickUpStationId of 5 against a station
        // whose id is 5 counts as unchanged, while a stored 5 against a null station counts as
        // changed. Passing null directions counts as changed, since a list never equals null.
        return !this.directions.equals(directions) || !Objects.equals(this.pickUpAddress, pickUpAddress)
                || !Objects.equals(this.dropOffAddress, dropOffAddress)
                || !Objects.equals(this.branch == null ? null : this.branch.getId(), branch == null ? null : branch.getId())
                || !Objects.equals(this.pickUpStationId, pickUpStation == null ? null : pickUpStation.getId())
                || !Objects.equals(this.dropOffStationId, dropOffStation == null ? null : dropOffStation.getId());
    }

    /**
     * True when both are null, or both are non-null and equal by Address.equals; one null and one
     * non-null gives false.
     */
    private boolean checkEqualityAddress(Address address1, Address address2) {
        if (address1 != null && address2 != null)
            return address1.equals(address2);
        return address1 == address2;
    }
}
