/*
 * Carries one municipality reservation from the load-by-id call to the edit screen and back to the
 * server. The constructor stores each argument as given, with no checks or defaults, and each
 * getter returns its field unchanged, so any null passed in comes back out as null.
 */
package com.selnenix.shiftapp.model.request.hugim_reservation;

import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimAddress;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;

import hirondelle.date4j.DateTime;

import java.util.List;

/**
 * A municipality reservation as loaded by id and sent back when edited. Directions hold 0 for
 * pick-up and 1 for drop-off; a station id of 0 means no station. Addresses may be null.
 */
public class EditHugimReservation {

    private String id;
    /**
     * A date4j DateTime, which is immutable, so sharing it between screens cannot alter this
     * reservation.
     */
    private DateTime date;
    private int type;
    private List<Integer> directions;
    private HugimAddress pickUpAddress;
    private HugimAddress dropOffAddress;
    /**
     * Kept as a primitive int, so "no station" arrives as 0, unlike the boxed and possibly null id
     * of HugimBranch.
     */
    private int pickUpStationId;
    private int dropOffStationId;
    private HugimBranch branch;
    private Shift shift;

    /**
     * Lists and objects are kept by reference, not copied.
     */
    public EditHugimReservation(String id, DateTime date, int type, List<Integer> directions,
                                HugimAddress pickUpAddress, HugimAddress dropOffAddress,
                                int pickUpStationId, int dropOffStationId, HugimBranch branch,
                                Shift shift) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.directions = directions;
        this.pickUpAddress = pickUpAddress;
        this.dropOffAddress = dropOffAddress;
        this.pickUpStationId = pickUpStationId;
        this.dropOffStationId = dropOffStationId;
        this.branch = branch;
        this.shift = shift;
    }

    public String getId() {
        return id;
    }

    public DateTime getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes a direction changes this
     * reservation too.
     */
    public List<Integer> getDirections() {
        return directions;
    }

    public HugimAddress getPickUpAddress() {
        return pickUpAddress;
    }

    public HugimAddress getDropOffAddress() {
        return dropOffAddress;
    }

    public int getPickUpStationId() {
        return pickUpStationId;
    }

    public int getDropOffStationId() {
        return dropOffStationId;
    }

    public HugimBranch getBranch() {
        return branch;
    }

    public Shift getShift() {
        return shift;
    }
}
