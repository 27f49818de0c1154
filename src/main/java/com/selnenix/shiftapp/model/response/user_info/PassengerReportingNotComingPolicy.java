/*
 * Not-coming reporting policy: an active flag plus a before-ride
 * PassengerReportingLimitationPolicy, which is returned as stored and may be null.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class PassengerReportingNotComingPolicy {

    private boolean isActive;
    private PassengerReportingLimitationPolicy limitationBeforeRide;

    //region Public Methods

    public boolean isActive() {
        return isActive;
    }

    public PassengerReportingLimitationPolicy getLimitationBeforeRide() {
        return limitationBeforeRide;
    }

    //endregion

}
