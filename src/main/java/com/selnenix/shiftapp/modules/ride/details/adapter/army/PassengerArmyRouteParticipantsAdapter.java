/*
 * Lists ride participants for an army-route passenger, using a row layout whose holders get the
 * ride details, selected station id, distance and arrow listener. The constructor calls filterList
 * once. filterList fills participantsItems, numbers geolocated stations and destinations, and
 * records the index of a participant whose station id matches stationArmyId.
 * scrollToClosestStation uses that recorded index, so it depends on filterList having run. Each
 * row's view type comes from the participant's own item type.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.army;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralParticipantViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.army.ParticipantItemForArmyPassViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.iOnArrowsClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PassengerArmyRouteParticipantsAdapter extends RecyclerView.Adapter<GeneralParticipantViewHolder> {
    private List<Participants> participantsItems = new ArrayList<>();
    private iOnArrowsClickListener onArrowsClickListener;
    private RideDetails rideDetails;
    /**
     * Station to look for among participants. Values of zero or below skip the search entirely.
     */
    private long stationArmyId;
    private int distanceToStation;
    /**
     * Stays 0 when nothing matches, so scrolling then goes to the first row.
     */
    private int positionOfClosestStation;

    public PassengerArmyRouteParticipantsAdapter(RideDetails rideDetails, long stationArmyId, int distanceToStation, iOnArrowsClickListener onArrowsClickListener) {
        this.stationArmyId = stationArmyId;
        this.distanceToStation = distanceToStation;
        this.rideDetails = rideDetails;
        this.onArrowsClickListener = onArrowsClickListener;

        filterList(rideDetails);
    }

    private void filterList(RideDetails rideDetails) {
        // Cleared first so the list only holds the items gathered in this pass.
        participantsItems.clear();
        List<Participants> items = new ArrayList<>();

        Collections.sort(items);

        participantsItems.addAll(items);

        // Stations and destinations use separate counters that start at 1. Two stations and one
        // destination get 1, 2 and 1. Participants with a zero latitude or longitude get no
        // number.
        int stationNumber = 1;
        int destNumber = 1;
        for (Participants participants : participantsItems) {

            if (stationArmyId > 0) {
                if (participants.getStationId() == stationArmyId) {
                    // indexOf relies on equals and returns the first equal element's index. When
                    // several participants match, the last match assigned is the one kept.
                    positionOfClosestStation = participantsItems.indexOf(participants);

                }
            }

            if (participants.getType() == Common.RideParticipantType.Station.getKey() && participants.getLat() != 0 && participants.getLng() != 0) {
                participants.setStationNumber(stationNumber++);
            } else if (participants.getType() == Common.RideParticipantType.Destination.getKey() && participants.getLat() != 0 && participants.getLng() != 0) {
                participants.setStationNumber(destNumber++);
            }
        }
    }

    /**
     * Scans in order and returns true at the first non-null participant with the given station id.
     * Null entries are skipped, and an empty collection gives false.
     */
    public boolean containsParticipantStation(Collection<Participants> participantsList, int stationArmyId) {
        for (Participants obj : participantsList) {
            if (obj != null)
                if (obj.getStationId() == stationArmyId) {
                    return true;

                }
        }
        return false;
    }


    /**
     * Scrolls the given list to the index recorded by filterList.
     */
    public void scrollToClosestStation(RecyclerView rvParticipants) {
        rvParticipants.scrollToPosition(positionOfClosestStation);
    }

    @Override
    public GeneralParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item type 1 is the only one that gets the army-passenger participant layout.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_army_pass, parent, false);
            return new ParticipantItemForArmyPassViewHolder(itemView, rideDetails, stationArmyId, distanceToStation, onArrowsClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GeneralParticipantViewHolder holder, int position) {
        holder.bindType(participantsItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return participantsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The participant's stored item type is what selects the branch in onCreateViewHolder.
        return participantsItems.get(position).getItemType();
    }
}
