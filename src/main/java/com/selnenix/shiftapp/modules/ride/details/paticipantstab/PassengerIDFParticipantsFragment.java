/*
 * Shows the participants of an army route ride for a passenger, created from a SearchRideArmy
 * search result rather than a Ride. Each time the shared RideDetailsViewModel publishes non-null
 * details, a new PassengerArmyRouteParticipantsAdapter is built from those details plus the
 * search's station id and distance. The list then asks that adapter to scroll to the closest
 * station. Swipe refresh asks RideDetailsActivity to reload, and a missing arguments bundle calls
 * the host's finishActivity instead.
 */
package com.selnenix.shiftapp.modules.ride.details.paticipantstab;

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
import com.selnenix.shiftapp.modules.ride.details.adapter.army.PassengerArmyRouteParticipantsAdapter;
import com.selnenix.shiftapp.presenter.PassengerIDFParticipantsPresenter;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iPassengerIDFParticipantsMvpView;

import java.util.Objects;

public class PassengerIDFParticipantsFragment extends BaseFragment<PassengerIDFParticipantsPresenter>
        implements iPassengerIDFParticipantsMvpView {

    /**
     * Search result that supplies the station id and distance handed to the adapter.
     */
    private SearchRideArmy ride;
    private RecyclerView rvParticipants;
    private SwipeRefreshLayout sr_update_ride_details;
    private RideDetailsViewModel viewModel;

    public PassengerIDFParticipantsFragment() {
    }

    /**
     * Uses the same "RIDE" key the Ride-based tabs use; onCreateView here casts it to
     * SearchRideArmy.
     */
    public static PassengerIDFParticipantsFragment newInstance(SearchRideArmy ride) {
        PassengerIDFParticipantsFragment fragment = new PassengerIDFParticipantsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RIDE", ride);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participants, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(RideDetailsViewModel.class);
        rvParticipants = view.findViewById(R.id.list_participants_details);
        // The recycler is already found above, so it is set even when this throws. After
        // finishActivity is called the view is still built and returned.
        try {
            ride = (SearchRideArmy) getArguments().getSerializable("RIDE");
        } catch (NullPointerException e) {
            e.printStackTrace();
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).finishActivity();
        }

        // Observer is bound to this fragment's lifecycle. onResume registers another one.
        rideDetailsObservable();

        sr_update_ride_details = view.findViewById(R.id.sr_update_ride_details);
        sr_update_ride_details.setOnRefreshListener(() -> updateRideDetails());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        rideDetailsObservable();
    }

    private void rideDetailsObservable() {
        viewModel.getRideDetailsObservable().observe(this, rideDetails -> {
            // Null details keep the current adapter.
            if (rideDetails != null) {
                setParticipants(rideDetails);
            }
        });
    }

    /**
     * Called on every details update, so the scroll to the closest station repeats each time. It
     * runs after setAdapter, once the list already holds this adapter.
     */
    public void setParticipants(RideDetails rideDetails) {
        PassengerArmyRouteParticipantsAdapter adapter;
        adapter = new PassengerArmyRouteParticipantsAdapter(rideDetails, ride.getStationId(), ride.getDistanceMeters(), this::scrollToPosition);
        rvParticipants.setAdapter(adapter);
        adapter.scrollToClosestStation(rvParticipants);
    }

    /**
     * Adapter callback. Only the position is used.
     */
    private void scrollToPosition(Object item, int position) {
        rvParticipants.scrollToPosition(position);
    }

    /**
     * Throws if the fragment has no activity, since nothing catches requireNonNull here.
     */
    private void updateRideDetails() {
        ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
    }

}
