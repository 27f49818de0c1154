/*
 * Shares ride-details state between a screen and its parts. The ride details, a push, a comment
 * and a changes-fragment flag are LiveData that observers follow, while the base ride, a date, the
 * closest station id and two coordinate lists are plain fields read on demand. The push, comment
 * and ride-details holders are created lazily by whichever of their getters or setters runs first,
 * and their value getters return null until then. The visibility flag is created eagerly and
 * starts false.
 */
package com.selnenix.shiftapp.view.activities.view_model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.model.response.ride_details.Coordinates;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.rides.model.RideComment;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class RideDetailsViewModel extends ViewModel {

    /**
     * Created lazily by getCommentMutableLiveData or setComment, so getComment returns null while
     * it is absent.
     */
    private MutableLiveData<RideComment> comment;

    @Nullable
    private MutableLiveData<Push> push;

    @Nullable
    private MutableLiveData<RideDetails> rideDetails;

    private MutableLiveData<Boolean> changesFragmentVisibility;

    @Nullable
    iBaseRide baseRide;

    /**
     * Plain field, not observable, so a new value reaches no observer.
     */
    private Date dateOnRideDetails;

    /**
     * Defaults to 0 until setClosestStationId is called.
     */
    @Nullable
    private int closestStationId;

    /**
     * Holds the list reference that was passed in, so later edits to that list show through here.
     */
    @Nullable
    private List<Coordinates> monitoredPathsCar;

    @Nullable
    private List<Coordinates> monitoredPathsDriver;

    public RideDetailsViewModel() {
        this.changesFragmentVisibility = new MutableLiveData<>();
        changesFragmentVisibility.setValue(false);
    }

    /**
     * Returns null both when no holder exists yet and when the holder's value is null, so callers
     * cannot tell the two cases apart.
     */
    @Nullable
    public Push getPush() {
        if (this.push == null) {
            return null;
        }
        return push.getValue();
    }

    /**
     * Creates and keeps the holder on first call, so values set later are delivered to it.
     */
    public MutableLiveData<Push> getPushMutableLiveData() {
        if (this.push == null) {
            this.push = new MutableLiveData<>();
        }
        return this.push;
    }

    @Nullable
    public RideComment getComment() {
        if (this.comment == null) {
            return null;
        }
        return this.comment.getValue();
    }

    /**
     * Creates and keeps the holder on first call, so later setComment values reach it.
     */
    public MutableLiveData<RideComment> getCommentMutableLiveData() {
        if (this.comment == null) {
            this.comment = new MutableLiveData<>();
        }
        return this.comment;
    }

    @Nullable
    public RideDetails getRideDetails() {
        if (this.rideDetails == null) {
            return null;
        }
        return this.rideDetails.getValue();
    }

    /**
     * Counts the stations whose passenger count is 0 and reports whether there is more than one.
     * For counts 0, 3, 0 the tally is 2 and the result is true. Missing details or a null station
     * list leave the tally at 0, so the result is false.
     */
    public boolean multipleDestination(){
        int nonZeroDestinations = 0;
        if(getRideDetails() != null && getRideDetails().getStations() != null) {
            for (RideStation item : getRideDetails().getStations()) {
                if (item.getPassengersCount() == 0)
                    nonZeroDestinations++;
            }
        }

        if(nonZeroDestinations > 1)
            return true;
        else
            return false;
    }

    /**
     * Creates the holder on first call, so it returns a holder in every case, and observers
     * attached here receive later setRideDetails values.
     */
    @Nullable
    public MutableLiveData<RideDetails> getRideDetailsObservable() {
        if (this.rideDetails == null) {
            rideDetails = new MutableLiveData<>();
        }
        return rideDetails;
    }

    //============================================================================================//


    public boolean getChangesFragmentVisibility() {
        // Unboxing cannot fail here: the constructor stores false and the setter only accepts a
        // primitive, so the value is never null.
        return changesFragmentVisibility.getValue();
    }

    public MutableLiveData<Boolean> getChangesFragmentVisibilityObservable() {
        return changesFragmentVisibility;
    }

    public void setChangesFragmentVisibility(boolean changesFragmentVisibility) {
        this.changesFragmentVisibility.setValue(changesFragmentVisibility);
    }

    //============================================================================================//


    public void setPush(@Nullable Push push) {
        // Creating the holder here keeps a push that is set before anyone observes. LiveData hands
        // that latest value to an observer that subscribes later through getPushMutableLiveData.
        if (this.push == null) {
            this.push = new MutableLiveData<>();
        }
        this.push.setValue(push);
    }

    public void setComment(@Nullable RideComment comment) {
        if (this.comment == null) {
            this.comment = new MutableLiveData<>();
        }
        this.comment.setValue(comment);

    }

    /**
     * Uses the same lazy creation as setPush. Passing null stores null, which getRideDetails then
     * returns.
     */
    public void setRideDetails(@Nullable RideDetails rideDetails) {
        if (this.rideDetails == null) {
            this.rideDetails = new MutableLiveData<>();
        }
        this.rideDetails.setValue(rideDetails);

    }

    @Nullable
    public iBaseRide getBaseRide() {
        return baseRide;
    }

    public void setBaseRide(@Nullable iBaseRide baseRide) {
        this.baseRide = baseRide;
    }

    public Date getDateOnRideDetails() {
        return dateOnRideDetails;
    }

    public void setDateOnRideDetails(Date dateOnRideDetails) {
        this.dateOnRideDetails = dateOnRideDetails;
    }

    //============================================================================================//


    public int getClosestStationId() {
        return closestStationId;
    }

    public void setClosestStationId(int closestStationId) {
        this.closestStationId = closestStationId;
    }

    //============================================================================================//

    @Nullable
    public List<Coordinates> getMonitoredPathsDriver() {
        return monitoredPathsDriver;
    }

    public void setMonitoredPathsDriver(@Nullable List<Coordinates> monitoredPathsDriver) {
        this.monitoredPathsDriver = monitoredPathsDriver;
    }

    //============================================================================================//

    @Nullable
    public List<Coordinates> getMonitoredPathsCar() {
        return monitoredPathsCar;
    }

    public void setMonitoredPathsCar(@Nullable List<Coordinates> monitoredPathsCar) {
        this.monitoredPathsCar = monitoredPathsCar;
    }

    //============================================================================================//


}
