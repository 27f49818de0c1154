/*
 * Adds a passenger id and a customer id to a base change and reports PassengerChange. The
 * constructor copies the type, dates, days and comment from the given BaseCreateChange. The days
 * list is the same instance, not a copy, so later edits to it show through both objects.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

public class PassengerCreateChange extends BaseCreateChange {



    private long passengerId;
    private long customerId;

    public long getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(long passengerId) {
        this.passengerId = passengerId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }


    public PassengerCreateChange(BaseCreateChange baseCreateChange, long passengerId, long customerId) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.passengerId = passengerId;
        this.customerId = customerId;
    }


    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.PassengerChange;
    }
}
