/*
 * Groups the two passenger reporting policies, got-on-ride and not-coming; UserInfo exposes this
 * object through getPassengerReporting, and either part may be null.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class PassengerReportingPolicy {

    private PassengerReportingGotOnRidePolicy gotOnRide;
    private PassengerReportingNotComingPolicy notComing;

    //region Public Methods

    public PassengerReportingGotOnRidePolicy getGotOnRide() {
        return gotOnRide;
    }

    public PassengerReportingNotComingPolicy getNotComing() {
        return notComing;
    }

    //endregion

}
