/*
 * Base holder for ride participant rows, with one no-op bindType per data kind, so an adapter can
 * call either overload on any subclass.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;

public abstract class GeneralParticipantViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ride details are not stored here; subclasses that need them keep their own reference.
     */
    public GeneralParticipantViewHolder(View itemView, RideDetails rideDetails) {
        super(itemView);
    }

    public void bindType(Participants item, int position) {
    }

    public void bindType(RideStation item, int position) {
    }

}
