/*
 * Policy for passengers reporting that they got on a ride: an active flag, a QR-scan flag and two
 * PassengerReportingLimitationPolicy limits, one for after and one for before the ride.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class PassengerReportingGotOnRidePolicy {

    private boolean isActive;
    private boolean isQRScanActive;
    /**
     * Both limits use the same type, and each carries its own active flag, separate from isActive
     * here.
     */
    private PassengerReportingLimitationPolicy limitationAfterRide;
    private PassengerReportingLimitationPolicy limitationBeforeRide;

    //region Public Methods

    public boolean isActive() {
        return isActive;
    }

    public boolean isQRScanActive() {
        return isQRScanActive;
    }

    public PassengerReportingLimitationPolicy getLimitationAfterRide() {
        return limitationAfterRide;
    }

    public PassengerReportingLimitationPolicy getLimitationBeforeRide() {
        return limitationBeforeRide;
    }

    //endregion

}
