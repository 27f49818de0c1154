/*
 * Lists a ride's active stations ordered by arrival time, each with an expanded flag chosen from
 * the user's active role. For roles other than Passenger and Parent, when the ride has an
 * accompany, an extra leading row shifts every station down by one. Every view holder receives the
 * same station list, expanded-flag list, closest-station id and the station the current member is
 * assigned to.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.Passenger;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.RideStationItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.presenters.RideStationPresenter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RideStationAdapter extends RecyclerView.Adapter<RideStationItemViewHolder> {

    private List<RideStation> rideStations;
    /**
     * Holds one flag per entry in rideStations, in the same order, and is passed by reference to
     * every view holder.
     */
    private List<Boolean> rideStationExpanded = new ArrayList<>();
    private Context context;
    private RideStationPresenter rideStationPresenter;
    private Ride ride;
    private RideDetails rideDetails;
    private int closestStationId;
    private boolean multipleDestination;

    public RideStationAdapter(Context context, RideDetails rideDetails, Ride ride, RideStationPresenter rideStationPresenter, boolean multipleDestination, int closestStationId) {
        this.context = context;
        this.rideDetails = rideDetails;
        this.ride = ride;
        this.rideStationPresenter = rideStationPresenter;
        this.multipleDestination = multipleDestination;
        this.closestStationId = closestStationId;

        // Null ride details give an empty station list, so the sort and the flag loop have nothing
        // to process.
        this.rideStations = getRideStations(rideDetails != null ? rideDetails.getStations() : new ArrayList<>());

        // Both arrival-time strings are parsed through DateTimeUtils on every comparison.
        Collections.sort(this.rideStations, new Comparator<RideStation>() {
            @Override
            public int compare(RideStation rideStation, RideStation t1) {
                return DateTimeUtils.convertStringToDateTime(rideStation.getArrivalTime()).compareTo(DateTimeUtils.convertStringToDateTime(t1.getArrivalTime()));
            }
        });

        for (int i = 0; i < rideStations.size(); i++) {
            // Accompany, both travel director roles, Bouncer, both transportation manager roles
            // and Driver start with every station expanded; any other role starts with them
            // collapsed.
            if (SPManager.getInstance(context).getActiveRoleId() == RoleType.Accompany.getValue() ||
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.TravelDirector2.getValue() ||
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.Bouncer.getValue() ||
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.BusinessTransportationManager.getValue() ||
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.TravelDirector.getValue() ||
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.ArmyTransportationManager.getValue() ||
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.Driver.getValue())
                rideStationExpanded.add(true);
            else
                rideStationExpanded.add(false);
        }
    }

    private List<RideStation> getRideStations(List<RideStation> stations) {
        List<RideStation> rStations = new ArrayList<>();
        for (RideStation rStation : stations) {
            if (rStation.isActive())
                rStations.add(rStation);
        }
        return rStations;
    }

    @Override
    public RideStationItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RideStationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_ride_station, parent, false), rideDetails, rideStations, ride, context, rideStationPresenter, multipleDestination, closestStationId, assignedStationId(), rideStationExpanded);
    }

    @Override
    public void onBindViewHolder(@NonNull RideStationItemViewHolder holder, int position) {
        // With the accompany row present, both row 0 and row 1 bind station 0, and row p binds
        // station p-1 from there on. Example: 3 stations give rows 0→s0, 1→s0, 2→s1, 3→s2.
        if (rideDetails != null && rideDetails.isHasAccompany() && rideDetails.getAccompany() != null && SPManager.getInstance(context).getActiveRoleId() != RoleType.Passenger.getValue() && SPManager.getInstance(context).getActiveRoleId() != RoleType.Parent.getValue()) {
            if (position == 0)
                holder.bindType(rideStations.get(0), position);
            else
                holder.bindType(rideStations.get(position - 1), position);
        } else {
            holder.bindType(rideStations.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // The accompany row is added only when there is at least one station, so an empty list
        // still shows nothing.
        if (rideDetails != null && rideDetails.isHasAccompany() && rideDetails.getAccompany() != null && SPManager.getInstance(context).getActiveRoleId() != RoleType.Passenger.getValue() && SPManager.getInstance(context).getActiveRoleId() != RoleType.Parent.getValue())
            return rideStations.isEmpty() ? 0 : rideStations.size() + 1;
        else
            return rideStations.size();
    }

    /**
     * Returns the id of the first station in arrival order whose passengers include the logged-in
     * member's id, skipping stations with a null passenger list, or -1 if there is none. It runs
     * again each time a view holder is created.
     */
    private int assignedStationId() {
        for (RideStation station : rideStations) {
            if (station.getPassengers() == null)
                continue;
            for (Passenger passenger : station.getPassengers()) {
                if (passenger.getId() == SPManager.getInstance(context).getUserInfo().getMemberInfo().getMemberId())
                    return station.getId();
            }
        }
        return -1;
    }
}
