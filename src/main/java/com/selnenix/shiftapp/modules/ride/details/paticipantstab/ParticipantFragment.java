/*
 * Lists a ride's participants and rebuilds the adapter each time the shared RideDetailsViewModel
 * publishes non-null details. The Ride from the arguments supplies the id, the passenger count and
 * the cancelled state the adapter needs, and it is also sent along when a participant is opened in
 * ManagerCreateChangeActivity. The presenter reaches this fragment through iParticipantMvpView.
 * Both its getRideDetails call and the swipe refresh ask RideDetailsActivity to reload.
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
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.ParticipantsAdapter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.presenter.ParticipantsPresenter;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iParticipantMvpView;

import java.util.Objects;

public class ParticipantFragment extends BaseFragment<ParticipantsPresenter> implements iParticipantMvpView {

    private RecyclerView rvParticipants;
    private SwipeRefreshLayout sr_update_ride_details;
    private Ride ride;
    private RideDetailsViewModel viewModel;

    public ParticipantFragment() {
    }

    /**
     * Stores the ride under "RIDE", the key onCreateView casts back to Ride.
     */
    public static ParticipantFragment newInstance(Ride ride) {
        ParticipantFragment fragment = new ParticipantFragment();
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

        // A null arguments bundle throws here and calls the host's finishActivity, because
        // setParticipants needs the ride's id, count and status.
        try {
            ride = (Ride) getArguments().getSerializable("RIDE");
        } catch (NullPointerException e) {
            e.printStackTrace();
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).finishActivity();
        }

        rvParticipants = view.findViewById(R.id.list_participants_details);
        // Registers an observer tied to this fragment's lifecycle, so details are delivered only
        // while the fragment is active. onResume registers another one.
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
            // Null details are skipped, leaving the adapter set earlier in place.
            if (rideDetails != null) {
                setParticipants(rideDetails);
            }
        });
    }

    private void setParticipants(RideDetails rideDetails) {
        ParticipantsAdapter adapter;
        // The cancelled flag compares the ride's status text for this context with the
        // status_cancelled string, ignoring case. The passenger flag is true for a count of one or
        // more and false for zero.
        adapter = new ParticipantsAdapter(rideDetails, mPresenter, ride.getRideId(),
                ride.getNumberOfPassengers() > 0, ride.getStatus(rvParticipants.getContext())
                .equalsIgnoreCase(getContext().getString(R.string.status_cancelled)),
                this::scrollToPosition);
        rvParticipants.setAdapter(adapter);
    }

    /**
     * Scroll callback given to the adapter. The item is ignored and only the position moves the
     * list.
     */
    private void scrollToPosition(Object item, int position) {
        rvParticipants.scrollToPosition(position);
    }

    /**
     * Called through the view contract. A missing or different host throws inside the try and is
     * only printed.
     */
    @Override
    public void getRideDetails() {
        try {
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openManagerNotComingPage(ShortPerson participant) {
        // Passes the whole ride from the arguments plus the participant's id.
        startActivity(ManagerCreateChangeActivity.newIntent(getContext(), ride, participant.getId()));
    }

    /**
     * Not guarded, so a refresh after the fragment leaves its activity throws from requireNonNull.
     */
    private void updateRideDetails() {
        ((RideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
    }
}
