/*
 * Shows a ride's shuttle participants from a passenger's point of view, with pull to refresh.
 * Rides arrive through the host activity's shared RideDetailsViewModel, and each non-null ride is
 * turned into a new passenger-role adapter. When the fragment was created for a SearchRideArmy
 * ride, the shuttle company contacts are cleared on each emitted ride before it is shown. A swipe
 * hands the refresh layout to the host activity, which reloads the ride.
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
import com.selnenix.shiftapp.model.request.army.SearchRideArmy;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.list.activity.SearchRideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.ShuttleForPassengerRoleAdapter;
import com.selnenix.shiftapp.presenter.PassengerIDFParticipantsPresenter;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iPassengerIDFParticipantsMvpView;

import java.util.Objects;

public class ShuttlePassengerRoleFragment extends BaseFragment<PassengerIDFParticipantsPresenter> implements iPassengerIDFParticipantsMvpView {

    private RecyclerView rvShuttle;

    private SwipeRefreshLayout sr_update_ride_details;
    private RideDetailsViewModel viewModel;

    public static ShuttlePassengerRoleFragment newInstance(RideDetails rideDetails) {
        ShuttlePassengerRoleFragment fragment = new ShuttlePassengerRoleFragment();
        Bundle args = new Bundle();
        // Besides being stored, this argument later decides whether contacts are cleared; the
        // displayed data itself still comes from the view model.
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
        // getActivity() gives the activity-wide view model that the sibling tabs share, and the
        // fragment must be attached when this runs.
        viewModel = ViewModelProviders.of(getActivity()).get(RideDetailsViewModel.class);
        rvShuttle = root.findViewById(R.id.list_participants_details);

        viewModel.getRideDetailsObservable().observe(getViewLifecycleOwner(), ride -> {
            if (ride != null) {
                // Clear shuttle company contacts for army rides
                if (Objects.requireNonNull(getArguments()).getSerializable("RIDE") instanceof SearchRideArmy) {
                    // This changes the emitted object itself, so any other holder of the same
                    // RideDetails instance also sees the contacts as null.
                    ride.setShuttleCompanyContacts(null);
                }
                setParticipants(ride);
            }
        });

        sr_update_ride_details = (SwipeRefreshLayout) root.findViewById(R.id.sr_update_ride_details);
        sr_update_ride_details.setOnRefreshListener(() -> {
            updateRideDetails();
        });
        return root;
    }

    public void setParticipants(RideDetails ride) {
        // A new adapter is built for each ride and replaces the old one, so the list is rebuilt in
        // full.
        ShuttleForPassengerRoleAdapter adapter = new ShuttleForPassengerRoleAdapter(ride, getContext());
        rvShuttle.setAdapter(adapter);
    }

    /**
     * Throws if the fragment is detached or the host is neither details activity.
     */
    private void updateRideDetails() {
        if (getActivity() instanceof SearchRideDetailsActivity) {
            ((SearchRideDetailsActivity) getActivity()).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
        } else {
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
        }
    }
}
