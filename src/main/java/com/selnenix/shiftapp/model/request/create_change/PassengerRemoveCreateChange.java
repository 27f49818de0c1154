/*
 * Describes removing a passenger. Besides the copied base fields, it holds the passenger id and
 * two flags for removing the station and the target. It reports PassengerChange, the same kind as
 * PassengerCreateChange, so the kind alone does not separate adding from removing.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

public class PassengerRemoveCreateChange extends BaseCreateChange {

    private long passengerId;
    private boolean removeStation;
    private boolean removeTarget;
    /**
     * Has no getter or setter, so the constructor is the only place it is set.
     */
    private boolean cancelRideIfNotValid;

    public long getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(long passengerId) {
        this.passengerId = passengerId;
    }

    public boolean isRemoveStation() {
        return removeStation;
    }

    public void setRemoveStation(boolean removeStation) {
        this.removeStation = removeStation;
    }

    public boolean isRemoveTarget() {
        return removeTarget;
    }

    public void setRemoveTarget(boolean removeTarget) {
        this.removeTarget = removeTarget;
    }

    public PassengerRemoveCreateChange(BaseCreateChange baseCreateChange, long passengerId, boolean removeStation, boolean removeTarget) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.passengerId = passengerId;
        this.removeStation = removeStation;
        this.removeTarget = removeTarget;
        // Every instance built here has this flag set to true, and no method changes it afterward.
        this.cancelRideIfNotValid = true;
    }


    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.PassengerChange;
    }
}
