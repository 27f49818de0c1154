/*
 * Holds the state of one ride-details screen in a search flow. This covers the ride and branch
 * ids, the seat count, a chosen latitude and longitude, the closest station id, two coordinate
 * lists and the ride details. Scalar fields and lists are plain get/set pairs with Java defaults
 * until set. The ride details live in a MutableLiveData that getRideDetailsObservable or
 * setRideDetails(RideDetails) creates lazily. Observers and writers therefore share one holder
 * unless setRideDetails(MutableLiveData) swaps it out.
 */
package com.selnenix.shiftapp.modules.ride.list.view_model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.response.ride_details.Coordinates;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;

import java.util.List;

import javax.annotation.Nullable;

public class SearchRideDetailsViewModel extends ViewModel {
    private long rideId;
    private int branchId;
    private int availableSeats;
    private double chooseLat;
    private double chooseLng;
    @Nullable
    private MutableLiveData<RideDetails> rideDetails;
    private int closestStationId;
    @Nullable
    private List<Coordinates> monitoredPathsDriver;
    @Nullable
    private List<Coordinates> monitoredPathsCar;

    public long getRideId() {
        return rideId;
    }

    public void setRideId(long rideId) {
        this.rideId = rideId;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    public double getChooseLat() {
        return chooseLat;
    }

    public void setChooseLat(double chooseLat) {
        this.chooseLat = chooseLat;
    }

    public double getChooseLng() {
        return chooseLng;
    }

    public void setChooseLng(double chooseLng) {
        this.chooseLng = chooseLng;
    }

    /**
     * Replaces the holder itself. Observers attached to the old instance see no later values, and
     * passing null makes the next access build a fresh, empty holder.
     */
    public void setRideDetails(@Nullable MutableLiveData<RideDetails> rideDetails) {
        this.rideDetails = rideDetails;
    }

    @Nullable
    public RideDetails getRideDetails() {
        // Returns null both when no holder exists yet and when the holder has no value, so callers
        // cannot tell these cases apart.
        if (this.rideDetails == null)
            return null;
        else
            return this.rideDetails.getValue();
    }

    @Nullable
    public MutableLiveData<RideDetails> getRideDetailsObservable() {
        // Creates the holder on first call, so an observer can attach before any value is
        // published. With that, this method does not return null.
        if (rideDetails == null)
            rideDetails = new MutableLiveData<>();
        return rideDetails;
    }

    /**
     * Unlike the overload above, a null argument keeps the holder and publishes null to its
     * observers.
     */
    public void setRideDetails(@Nullable RideDetails item) {
        if (rideDetails == null)
            rideDetails = new MutableLiveData<>();
        // LiveData.setValue must run on the main thread; a background caller would need postValue
        // instead.
        rideDetails.setValue(item);
    }

    public int getClosestStationId() {
        return closestStationId;
    }

    public void setClosestStationId(int closestStationId) {
        this.closestStationId = closestStationId;
    }

    @Nullable
    public List<Coordinates> getMonitoredPathsDriver() {
        return monitoredPathsDriver;
    }

    public void setMonitoredPathsDriver(@Nullable List<Coordinates> monitoredPathsDriver) {
        this.monitoredPathsDriver = monitoredPathsDriver;
    }

    @Nullable
    public List<Coordinates> getMonitoredPathsCar() {
        return monitoredPathsCar;
    }

    public void setMonitoredPathsCar(@Nullable List<Coordinates> monitoredPathsCar) {
        this.monitoredPathsCar = monitoredPathsCar;
    }
}
