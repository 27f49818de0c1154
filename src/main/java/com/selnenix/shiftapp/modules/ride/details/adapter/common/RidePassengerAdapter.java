/*
 * Shows a ride's passengers in a RecyclerView, ordered by name, with an optional extra row for
 * passengers who have no name. The constructor sorts the list it is given, and getItemCount and
 * onBindViewHolder agree on where the extra row goes. Every row uses the same passenger layout and
 * a RidePassengerViewHolder tied to the station presenter and ride details.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.ride_details.Passenger;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.RidePassengerViewHolder;
import com.selnenix.shiftapp.modules.ride.details.presenters.RideStationPresenter;
import com.selnenix.shiftapp.modules.rides.model.Ride;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RidePassengerAdapter extends RecyclerView.Adapter<RidePassengerViewHolder> {

    private List<Passenger> passengerList;
    private Context context;
    private RideStationPresenter rideStationPresenter;
    private long rideId;
    private int anonymousPassengerCount;
    private Ride ride;
    private RideDetails rideDetails;
    private boolean multipleDestination;

    public RidePassengerAdapter(Context context, long rideId, List<Passenger> passengerList, int anonymousPassengerCount, Ride ride, RideStationPresenter rideStationPresenter, boolean multipleDestination, RideDetails rideDetails) {
        this.context = context;
        this.rideId = rideId;
        this.ride = ride;
        this.rideDetails = rideDetails;
        this.passengerList = passengerList;
        this.anonymousPassengerCount = anonymousPassengerCount;
        this.rideStationPresenter = rideStationPresenter;
        this.multipleDestination = multipleDestination;
        // Collections.sort reorders the caller's list in place, so the caller sees the name
        // ordering too.
        if (passengerList != null) {
            Collections.sort(passengerList, new Comparator<Passenger>() {
                @Override
                public int compare(Passenger o1, Passenger o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }
    }

    @Override
    public RidePassengerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RidePassengerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_passenger_item, parent, false), context, rideStationPresenter, rideDetails);
    }

    @Override
    public void onBindViewHolder(@NonNull RidePassengerViewHolder holder, int position) {
        // With no anonymous passengers and a null list, getItemCount returns 1, so position 0 is
        // bound with a null passenger and zero counts.
        if (anonymousPassengerCount == 0) {
            if (passengerList == null)
                holder.bindType(rideId, null, position, 0, 0, ride, multipleDestination);
            else
                holder.bindType(rideId, passengerList.get(position), position, passengerList.size(), anonymousPassengerCount, ride, multipleDestination);
        } else if (position == (passengerList == null ? 0 : passengerList.size()))
            holder.bindType(rideId, new Passenger(), position, passengerList == null ? 0 : passengerList.size(), anonymousPassengerCount, ride, multipleDestination);
        else
            holder.bindType(rideId, passengerList.get(position), position, passengerList.size(), anonymousPassengerCount, ride, multipleDestination);
    }

    @Override
    public int getItemCount() {
        // A null list still shows one row; otherwise the count is the list size, plus one when
        // anonymousPassengerCount is nonzero.
        if (passengerList == null)
            return 1;
        else {
            if (anonymousPassengerCount == 0)
                return passengerList.size();
            else
                return passengerList.size() + 1;
        }
    }
}
