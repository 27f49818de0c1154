/*
 * Lists a ride's participants for a passenger through one of two view-contract callbacks, each
 * building a PassengerRoleParticipantsAdapter. initAdapterForUsualPassenger passes a distance,
 * which may be null. setParticipantsPassengerNotAssignedToRoute passes the closest station id from
 * the shared RideDetailsViewModel. Both callbacks then tell the presenter to stop its progress
 * indicator and end the swipe refresh. The Ride from the arguments supplies the id, passenger
 * count and cancelled state, and both swipe refresh and missing arguments ask RideDetailsActivity
 * to reload.
 */
package com.selnenix.shiftapp.modules.ride.details.paticipantstab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.maps.model.Distance;
import com.google.maps.model.LatLng;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.response.ride_details.ClosestStationResponse;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.PassengerRoleParticipantsAdapter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.presenter.PassengerParticipantPresenter;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.MapDetailsUtils;
import com.selnenix.shiftapp.utils.iOnFinishGetLocationListener;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iPassengerParticipantMvpView;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class PassengersParticipantFragment extends BaseFragment<PassengerParticipantPresenter> implements iPassengerParticipantMvpView {

    private RecyclerView rvParticipants;
    private SwipeRefreshLayout sr_update_ride_details;
    private Ride ride;
    private Map<Integer, Integer> walkingDistance;
    private RideDetailsViewModel viewModel;

    public PassengersParticipantFragment() {
    }

    /**
     * Stores the ride under "RIDE", the key onCreateView casts back to Ride.
     */
    public static PassengersParticipantFragment newInstance(Ride ride) {
        PassengersParticipantFragment fragment = new PassengersParticipantFragment();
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
        // Unlike ParticipantFragment, missing arguments do not call finishActivity. They leave
        // ride null and request a reload from the activity.
        try {
            ride = (Ride) getArguments().getSerializable("RIDE");
        } catch (NullPointerException e) {
            e.printStackTrace();
            getRideDetails();
        }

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
    }

    /**
     * Failures from a detached fragment or a host that is not RideDetailsActivity are printed and
     * swallowed.
     */
    private void getRideDetails(){
        try {
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetails();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any NullPointerException inside the try, including one thrown synchronously within
     * getDistanceToAddress, sends control to the catch and its null distance.
     */
    public void setParticipants(RideDetails rideDetails) {
        try {
            // No driver location is available, so this always falls back to the adapter without a distance
            Participants driver = null;
            MapDetailsUtils.getDistanceToAddress(rvParticipants.getContext(), new LatLng(driver.getLat(), driver.getLng()), distance -> initAdapterForUsualPassenger(distance, rideDetails));
        } catch (NullPointerException e) {
            initAdapterForUsualPassenger(null, rideDetails);
        }
    }

    @Override
    public void initAdapterForUsualPassenger(Distance distance, RideDetails rideDetails) {
        // Used both directly and from the getDistanceToAddress callback, so the adapter is built
        // through HandlerUtils.runOnUiThread, the thread helper used for these adapters in this
        // package.
        HandlerUtils.runOnUiThread(() -> {
            PassengerRoleParticipantsAdapter adapter;
            // This constructor takes the context and the distance. The cancelled flag compares the
            // status text with status_cancelled ignoring case, and the passenger flag is true for
            // a count above zero.
            adapter = new PassengerRoleParticipantsAdapter(rvParticipants.getContext(),
                    rideDetails,
                    ride.getRideId(),
                    ride.getNumberOfPassengers() > 0,
                    ride.getStatus(rvParticipants.getContext())
                    .equalsIgnoreCase(rvParticipants.getContext()
                            .getString(R.string.status_cancelled)),
                    walkingDistance,
                    distance,
                    this::scrollToPosition);
            rvParticipants.setAdapter(adapter);
        });
        // Runs on the calling thread outside the runOnUiThread block. setRefreshing(false) ends
        // the pull-to-refresh indicator whether or not a swipe started the reload.
        mPresenter.stopProgressVisibility();
        sr_update_ride_details.setRefreshing(false);
    }

    @Override
    public void setParticipantsPassengerNotAssignedToRoute(ClosestStationResponse closestStation, RideDetails rideDetails) {
        HandlerUtils.runOnUiThread(() -> {
            PassengerRoleParticipantsAdapter adapter;
            adapter = new PassengerRoleParticipantsAdapter(rideDetails,
                    ride.getRideId(),
                    ride.getNumberOfPassengers() > 0,
                    ride.getStatus(rvParticipants.getContext())
                            .equalsIgnoreCase(rvParticipants.getContext()
                                    .getString(R.string.status_cancelled)),
                    walkingDistance,
                    this::scrollToPosition,
                    viewModel.getClosestStationId());
            rvParticipants.setAdapter(adapter);
        });
        // Same ending as initAdapterForUsualPassenger, outside the runOnUiThread block.
        mPresenter.stopProgressVisibility();
        sr_update_ride_details.setRefreshing(false);
    }

    /**
     * Adapter callback. The item is ignored and only the position scrolls the list.
     */
    private void scrollToPosition(Object item, int position) {
        rvParticipants.scrollToPosition(position);
    }

    private void getLastKnownLocation(@Nonnull iOnFinishGetLocationListener listener) {
        LocationServiceLastLocation.getInstance().getUserLastLocationOnce(getActivity(), listener);
    }

    /**
     * Not guarded, so a refresh with no activity or with another host class throws.
     */
    private void updateRideDetails() {
        ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
    }
}
