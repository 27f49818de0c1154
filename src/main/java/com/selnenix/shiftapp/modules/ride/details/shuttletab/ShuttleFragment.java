/*
 * Shows a ride's shuttle participants in a list and lets the user pull to refresh them. The list
 * is fed by the host activity's RideDetailsViewModel, so every fragment of that activity sees the
 * same ride. Each new ride rebuilds the adapter. A swipe asks the host activity to reload the ride
 * and hands it the refresh layout, and the reloaded ride comes back to this list through the view
 * model.
 */
package com.selnenix.shiftapp.modules.ride.details.shuttletab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.list.activity.SearchRideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.ShuttleAdapter;
import com.selnenix.shiftapp.presenter.PassengerIDFParticipantsPresenter;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iPassengerIDFParticipantsMvpView;

import java.util.Objects;

public class ShuttleFragment extends BaseFragment<PassengerIDFParticipantsPresenter> implements iPassengerIDFParticipantsMvpView {

    private RecyclerView rvShuttle;

    private SwipeRefreshLayout sr_update_ride_details;
    private RideDetailsViewModel viewModel;

    /**
     * The ride is stored in the arguments under the "RIDE" key, but onCreateView takes its data
     * from the view model and not from this argument.
     */
    public static ShuttleFragment newInstance(RideDetails rideDetails) {
        ShuttleFragment fragment = new ShuttleFragment();
        Bundle args = new Bundle();
        args.putSerializable("RIDE", rideDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_participants, container, false);
        // Scoping by getActivity() returns the activity's shared instance rather than one per
        // fragment, and it needs the fragment to be attached when this runs.
        viewModel = ViewModelProviders.of(getActivity()).get(RideDetailsViewModel.class);
        rvShuttle = root.findViewById(R.id.list_participants_details);

        // Bound to this fragment's view lifecycle. Null emissions are ignored, so the previous list
        // stays on screen.
        viewModel.getRideDetailsObservable().observe(getViewLifecycleOwner(), ride -> {
            if (ride != null)
                setParticipants(ride);
        });

        sr_update_ride_details = (SwipeRefreshLayout) root.findViewById(R.id.sr_update_ride_details);
        sr_update_ride_details.setOnRefreshListener(() -> {
            updateRideDetails();
        });
        return root;
    }

    /**
     * Each call builds a new ShuttleAdapter and replaces the previous one, so the whole list is
     * redrawn rather than updated in place.
     */
    public void setParticipants(RideDetails ride) {
        ShuttleAdapter adapter = new ShuttleAdapter(ride, getContext());
        rvShuttle.setAdapter(adapter);
    }

    /**
     * Throws if the fragment is detached or the host is neither details activity. The layout is
     * passed so the activity can end the refresh spinner.
     */
    private void updateRideDetails() {
        // SearchRideDetailsActivity is tested first. Any other host, including a null one
        // (instanceof is false for null), goes to the RideDetailsActivity cast.
        if (getActivity() instanceof SearchRideDetailsActivity) {
            ((SearchRideDetailsActivity) getActivity()).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
        } else {
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
        }
    }
}
