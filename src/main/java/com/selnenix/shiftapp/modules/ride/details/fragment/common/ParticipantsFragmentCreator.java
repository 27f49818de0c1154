/*
 * Chooses the participants-tab fragment for a ride from the active role: passengers get a
 * passenger fragment, any other role gets ParticipantFragment.
 */
package com.selnenix.shiftapp.modules.ride.details.fragment.common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.army.SearchRideArmy;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.paticipantstab.ParticipantFragment;
import com.selnenix.shiftapp.modules.ride.details.paticipantstab.PassengerIDFParticipantsFragment;
import com.selnenix.shiftapp.modules.ride.details.paticipantstab.PassengersParticipantFragment;
import com.selnenix.shiftapp.modules.rides.model.Ride;

public class ParticipantsFragmentCreator {

    public static Fragment newInstance(Context context, iBaseRide ride) {
        boolean isPassenger = Common.getActiveRoleType(context) == RoleType.Passenger;
        // The SearchRideArmy variant is used only when Configuration.Army's string form equals
        // "Shift"; other passengers fall through to the cast to Ride, which throws for any other
        // iBaseRide type.
        if (Configuration.Army.toString().equals("Shift") && isPassenger && ride instanceof SearchRideArmy) {
            SearchRideArmy rideIDF = (SearchRideArmy) ride;
            return PassengerIDFParticipantsFragment.newInstance(rideIDF);
        } else if (isPassenger) {
            return PassengersParticipantFragment.newInstance((Ride) ride);
        } else {
            return ParticipantFragment.newInstance((Ride) ride);
        }
    }
}
