/*
 * Picks the shuttle tab fragment for a ride's details from the active role id stored in SPManager.
 */
package com.selnenix.shiftapp.modules.ride.details.fragment.common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.shuttletab.ShuttleFragment;
import com.selnenix.shiftapp.modules.ride.details.shuttletab.ShuttlePassengerRoleFragment;

public class ShuttleFragmentCreator {

    public static Fragment newInstance(Context context, RideDetails rideDetails) {
        // Only the passenger role id gets the passenger variant. Every other id, including one
        // matching no RoleType, gets the general ShuttleFragment.
        if(SPManager.getInstance(context).getActiveRoleId() == RoleType.Passenger.getValue()){
            return ShuttlePassengerRoleFragment.newInstance(rideDetails);
        } else {
            return ShuttleFragment.newInstance(rideDetails);
        }
    }

}
