/*
 * Shows a ride's stations in a list built from the RideDetailsViewModel shared with the host
 * activity and the ride passed in the fragment arguments. Details, the multiple-destination flag
 * and the closest station id all come from the view model. The arguments add only the ride, which
 * may be null. Pull-to-refresh hands the SwipeRefreshLayout to RideDetailsActivity for a reload,
 * and a missing arguments bundle triggers a plain reload request instead.
 */
package com.selnenix.shiftapp.modules.ride.details.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.RideStationAdapter;
import com.selnenix.shiftapp.modules.ride.details.mvp_view.iRideStationMvpView;
import com.selnenix.shiftapp.modules.ride.details.presenters.RideStationPresenter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.Objects;

public class RideStationFragment extends BaseFragment<RideStationPresenter> implements iRideStationMvpView {

    private RecyclerView rvStation;
    private SwipeRefreshLayout srUpdateRideDetails;
    private Ride ride;
    private RideDetailsViewModel viewModel;

    public RideStationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride_station, container, false);
        // Scoped to the activity, so this tab and the participant tabs of the same
        // RideDetailsActivity all get one RideDetailsViewModel instance.
        viewModel = ViewModelProviders.of(getActivity()).get(RideDetailsViewModel.class);
        rvStation = view.findViewById(R.id.list_ride_stations);

        // With no arguments bundle, getArguments() is null and the NullPointerException leads to
        // the catch, leaving ride null and asking the activity for details. A bundle without
        // "RIDE" gives null from getSerializable, fails instanceof and also leaves ride null, but
        // without a reload.
        try {
            // The army search opens details with a SearchRideArmy, which is no Ride.
            ride = getArguments().getSerializable("RIDE") instanceof Ride ? (Ride) getArguments().getSerializable("RIDE") : null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            getRideDetails();
        }

        srUpdateRideDetails = view.findViewById(R.id.sr_update_ride_details);
        // The layout itself is passed to the activity along with the reload request.
        srUpdateRideDetails.setOnRefreshListener(() -> updateRideDetails());

        HandlerUtils.runOnUiThread(() -> {
            // Takes the view model's values as they are when this block runs. The ride passed here
            // may be null when the arguments held no Ride.
            RideStationAdapter adapter = new RideStationAdapter(getContext(), viewModel.getRideDetails(), ride, mPresenter, viewModel.multipleDestination(), viewModel.getClosestStationId());
            rvStation.setAdapter(adapter);
        });
        return view;
    }

    /**
     * The ride is stored under "RIDE", the key onCreateView reads. onCreateView keeps it only when it
     * is a Ride; any other iBaseRide leaves the ride null.
     */
    public static RideStationFragment newInstance(iBaseRide ride) {
        RideStationFragment fragment = new RideStationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RIDE", ride);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A detached fragment (null activity) or a host that is not RideDetailsActivity throws, and
     * that exception is printed and swallowed here.
     */
    private void getRideDetails() {
        try {
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getRideDetails this catches nothing, so a refresh with no activity or another host
     * class throws.
     */
    private void updateRideDetails() {
        ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(srUpdateRideDetails);
    }
}
