/*
 * Shows a ride's participants with four row layouts chosen by each participant's item type:
 * generic participant, passenger, driver and single line. The constructor prepares the list once.
 * It sorts the participants, marks passengers with item type 2, numbers located stops and stores
 * the result in its own list. The ride details, presenter, ride id, cancelled and active-today
 * flags and arrow listener are kept only to pass into the holders built in onCreateViewHolder.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.DriverItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralParticipantViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.ParticipantItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.PassengerItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.SingleLineItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.iOnArrowsClickListener;
import com.selnenix.shiftapp.presenter.ParticipantsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParticipantsAdapter extends RecyclerView.Adapter<GeneralParticipantViewHolder> {
    private List<Participants> itemsParticipants;
    private iOnArrowsClickListener onArrowsClickListener;
    private ParticipantsPresenter rideDetailsPresenter;
    private RideDetails rideDetails;
    private long rideId;
    private boolean isActiveToday;
    private boolean isCancelled;

    public ParticipantsAdapter(RideDetails rideDetails, ParticipantsPresenter presenter, long rideId, boolean isActiveToday, boolean isCancelled, iOnArrowsClickListener onArrowsClickListener) {

        List<Participants> items = new ArrayList<>();
        this.rideDetails = rideDetails;

        // Uses the natural ordering of Participants, and that order decides the numbering in the
        // loop below.
        Collections.sort(items);

        int stationNumber = 1;
        int destNumber = 1;

        for (Participants i : items) {
            // Passengers are set to item type 2 so they get the passenger row, whatever type they
            // had before.
            if (i.getType() == Common.RideParticipantType.Passenger.getKey())
                i.setItemType(2);

            // A participant counts as located only when both coordinates are non-zero, so one with
            // latitude 0 gets no number.
            boolean hasLatLng = false;
            if (i.getLat() != 0 && i.getLng() != 0) {
                hasLatLng = true;
            }

            // Stations and passengers share one counter, while destinations have their own. A
            // located station, passenger and destination in that order get 1, 2 and 1.
            if ((i.getType() == Common.RideParticipantType.Station.getKey()
                    || i.getType() == Common.RideParticipantType.Passenger.getKey()) && hasLatLng) {
                i.setStationNumber(stationNumber++);

            }

            if ((i.getType() == Common.RideParticipantType.Destination.getKey()) && hasLatLng) {
                i.setStationNumber(destNumber++);
            }
        }

        // The copy is taken after numbering, so the stored participants already carry their
        // numbers.
        itemsParticipants = new ArrayList<>();
        itemsParticipants.addAll(items);

        this.rideDetailsPresenter = presenter;
        this.rideId = rideId;
        this.isActiveToday = isActiveToday;
        this.isCancelled = isCancelled;

        this.onArrowsClickListener = onArrowsClickListener;
    }

    @Override
    public GeneralParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant, parent, false);
            // Generic and passenger rows both receive null and -1 as their last two holder
            // arguments.
            return new ParticipantItemViewHolder(itemView, rideDetails, onArrowsClickListener, null, -1);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_passenger_item, parent, false);
            // The passenger holder also gets the presenter, ride id and the cancelled and
            // active-today flags.
            return new PassengerItemViewHolder(itemView, rideDetails, rideDetailsPresenter, rideId, isCancelled, isActiveToday, onArrowsClickListener, null, -1);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_driver, parent, false);
            // Driver and single-line rows receive only the ride details.
            return new DriverItemViewHolder(itemView, rideDetails);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_single_line, parent, false);
            return new SingleLineItemViewHolder(itemView, rideDetails);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GeneralParticipantViewHolder holder, int position) {
        holder.bindType(itemsParticipants.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The participant's item type, including the 2 forced on passengers, selects the branch in
        // onCreateViewHolder.
        return itemsParticipants.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return itemsParticipants != null ? itemsParticipants.size() : 0;
    }
}
