/*
 * Request model for saving a reservation for a shift at a branch: pick-up and drop-off dates,
 * pick-up and drop-off addresses, a list of integer directions and the pick-up and drop-off
 * station ids. The constructor fills every field at once, and setters exist for each field so
 * callers can change any value afterwards. Lists and addresses are stored by reference, so later
 * changes made by the caller to those objects show through here.
 */
package com.selnenix.shiftapp.model.request.hugim_reservation;

import com.selnenix.shiftapp.model.response.reservation.hugim.HugimAddress;

import java.util.Date;
import java.util.List;

public class SaveHugimReservation {

    private long shiftId;
    public long getShiftId(){ return shiftId;}
    public void setShiftId(long shiftId){ this.shiftId = shiftId;}

    private int branchId;
    public int getBranchId(){ return branchId;}
    public void setBranchId(int branchId){ this.branchId = branchId;}

    private List<Date> pickUpDates;
    public void setPickUpDates(List<Date> pickUpDates){this.pickUpDates = pickUpDates;}
    public List<Date> getPickUpDates(){return this.pickUpDates;}

    private List<Date> dropOffDates;
    public void setDropOffDates(List<Date> dropOffDates){this.dropOffDates = dropOffDates;}
    public List<Date> getDropOffDates(){return dropOffDates;}

    /**
     * HugimAddress is taken from the response model package, so an address read from a reply can
     * be passed straight back.
     */
    private HugimAddress pickUpAddress;
    private HugimAddress dropOffAddress;

    public HugimAddress getPickUpAddress(){ return pickUpAddress;}
    public HugimAddress getDropOffAddress(){ return dropOffAddress;}

    public void setPickUpAddress(HugimAddress address){ this.pickUpAddress = address;}
    public void setDropOffAddress(HugimAddress address){ this.dropOffAddress = address;}
    private List<Integer> directions;

    public  List<Integer> getDirections(){ return directions;}
    public void setDirections(List<Integer> directions){ this.directions = directions;}


    /**
     * Stored as primitive int but exposed as Integer: getters box the value, and setters unbox
     * their argument, so passing null throws NullPointerException.
     */
    private int pickUpStationId;
    private int dropOffStationId;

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
     * The parameter is spelled pickupStationId but fills pickUpStationId; station ids are plain
     * ints here, so null cannot reach them through this path.
     */
    public SaveHugimReservation(long shiftId, int branchId, List<Date> pickUpDates, List<Date> dropOffDates
    , HugimAddress pickUpAddress, HugimAddress dropOffAddress, List<Integer> directions, int pickupStationId, int dropOffStationId){
        this.shiftId = shiftId;
        this.branchId = branchId;
        this.pickUpDates = pickUpDates;
        this.dropOffDates = dropOffDates;
        this.pickUpAddress= pickUpAddress;
        this.dropOffAddress = dropOffAddress;
        this.directions = directions;
        this.pickUpStationId = pickupStationId;
        this.dropOffStationId = dropOffStationId;
    }
}
