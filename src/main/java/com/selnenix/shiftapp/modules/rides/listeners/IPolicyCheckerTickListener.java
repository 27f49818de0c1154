/*
 * Single-method callback that receives a PassengerReportingPolicy together with the Ride it is
 * paired with.
 */
package com.selnenix.shiftapp.modules.rides.listeners;

import com.selnenix.shiftapp.model.response.user_info.PassengerReportingPolicy;
import com.selnenix.shiftapp.modules.rides.model.Ride;

public interface IPolicyCheckerTickListener {
    void onPolicyCheckerTick(PassengerReportingPolicy settings, Ride ride);
}
