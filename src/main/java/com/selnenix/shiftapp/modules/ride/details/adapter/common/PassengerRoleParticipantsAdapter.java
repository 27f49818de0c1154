/*
 * Feeds a RecyclerView of ride participants for the passenger-role ride details screen. Each
 * constructor sorts a participant list, numbers its stations and destinations, and copies it into
 * itemsParticipants, which is the only list the adapter reads from afterwards. Each row's view
 * type is the participant's own item type, and onCreateViewHolder maps that type to a layout and a
 * view holder. The holders receive the ride details, walking distances, arrow-click listener and
 * closest-station id that the constructors stored.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.maps.model.Distance;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.DriverItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralParticipantViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.ParticipantItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.PassengerItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.PassengerOwnStationViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.SingleLineItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.iOnArrowsClickListener;
import com.selnenix.shiftapp.presenter.ParticipantsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PassengerRoleParticipantsAdapter extends RecyclerView.Adapter<GeneralParticipantViewHolder> {

    /**
     * Backing list for every row; position p in getItemViewType, onBindViewHolder and getItemCount
     * all index into this list.
     */
    private List<Participants> itemsParticipants;
    private ParticipantsPresenter rideDetailsPresenter;
    private long rideId;
    private boolean isActiveToday, isCancelled;
    /**
     * Only the first constructor sets this; the second sets it to null, so type-5 holders created
     * by that adapter receive a null distance.
     */
    private Distance smallestDistanceToOwnStation;
    private RideDetails rideDetails;
    private Map<Integer, Integer> walkingDistance;
    private iOnArrowsClickListener onArrowsClickListener;
    /**
     * Only the second constructor sets this; with the first it keeps the default 0 when passed to
     * type-1 and type-2 holders.
     */
    private int closestStationId;

    /**
     * Numbering has to run after the sort, because station numbers follow list order.
     */
    public PassengerRoleParticipantsAdapter(Context context, RideDetails rideDetails, long rideId, boolean isActiveToday, boolean isCancelled, Map<Integer, Integer> walkingDistance, Distance smallestDistanceToOwnStation, iOnArrowsClickListener onArrowsClickListener) {
        List<Participants> items = new ArrayList<>();
        this.rideDetails = rideDetails;
        Collections.sort(items);
        calculateStationDestinationNumbers(items);
        itemsParticipants = new ArrayList<>();
        itemsParticipants.addAll(items);
        this.rideDetailsPresenter = null;
        this.rideId = rideId;
        this.isActiveToday = isActiveToday;
        this.isCancelled = isCancelled;
        this.onArrowsClickListener = onArrowsClickListener;
        this.smallestDistanceToOwnStation = smallestDistanceToOwnStation;
        this.walkingDistance = walkingDistance;
    }

    /**
     * Same as the first constructor, except it takes a closest-station id instead of a Context and
     * a smallest distance.
     */
    public PassengerRoleParticipantsAdapter(RideDetails rideDetails, long rideId, boolean isActiveToday, boolean isCancelled, Map<Integer, Integer> walkingDistance, iOnArrowsClickListener onArrowsClickListener, int closestStationId) {
        List<Participants> items = new ArrayList<>();
        this.rideDetails = rideDetails;
        Collections.sort(items);
        calculateStationDestinationNumbers(items);
        itemsParticipants = new ArrayList<>();
        itemsParticipants.addAll(items);
        this.rideDetailsPresenter = null;
        this.rideId = rideId;
        this.isActiveToday = isActiveToday;
        this.isCancelled = isCancelled;
        this.smallestDistanceToOwnStation = null;
        this.walkingDistance = walkingDistance;
        this.onArrowsClickListener = onArrowsClickListener;
        this.closestStationId = closestStationId;
    }

    /**
     * Stations and destinations keep separate counters that both start at 1, and both are written
     * through setStationNumber. A participant with a latitude or longitude of exactly 0 gets no
     * number and does not use one up. Example: station, station with lat 0, destination, station
     * gives 1, unnumbered, destination 1, then 2.
     */
    private void calculateStationDestinationNumbers(List<Participants> items) {
        int station = 1, destination = 1;
        boolean hasLatLng;
        for (Participants participant : items) {
            hasLatLng = true;
            if (participant.getLat() == 0 || participant.getLng() == 0) {
                hasLatLng = false;
            }
            if (participant.getType() == Common.RideParticipantType.Station.getKey() && hasLatLng) {
                participant.setStationNumber(station);
                station += 1;
            }
            if (participant.getType() == Common.RideParticipantType.Destination.getKey() && hasLatLng) {
                participant.setStationNumber(destination);
                destination += 1;
            }
        }
    }

    @Override
    public GeneralParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        GeneralParticipantViewHolder itemViewHolder = null;
        // View types 1 to 5 select, in turn, the general participant, passenger, single-line,
        // driver and own-station layouts; the checks are independent, so their order does not
        // matter.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant, parent, false);
            itemViewHolder = new ParticipantItemViewHolder(view, rideDetails, onArrowsClickListener, walkingDistance, closestStationId);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_passenger_item, parent, false);
            itemViewHolder = new PassengerItemViewHolder(view, rideDetails, rideDetailsPresenter, rideId, isCancelled, isActiveToday, onArrowsClickListener, walkingDistance, closestStationId);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_driver, parent, false);
            itemViewHolder = new DriverItemViewHolder(view, rideDetails);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_single_line, parent, false);
            itemViewHolder = new SingleLineItemViewHolder(view, rideDetails);
        } else if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_passengers_own_station, parent, false);
            itemViewHolder = new PassengerOwnStationViewHolder(view, rideDetails, smallestDistanceToOwnStation, onArrowsClickListener, walkingDistance);
        }
        // Any item type outside 1 to 5 falls through and returns a null holder.
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralParticipantViewHolder holder, int position) {
        holder.bindType(itemsParticipants.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The participant's stored item type must be one that onCreateViewHolder handles.
        return itemsParticipants.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return itemsParticipants != null ? itemsParticipants.size() : 0;
    }
}
