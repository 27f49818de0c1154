/*
 * Lists the stations of one ride and lets the user join the ride at a tapped station. newInstance
 * packs the ride, the closest station id, the branch id and the available seats into arguments;
 * onCreateView reads them back, and onResume hands the stations to JoinStationAdapter with a click
 * handler. A tap is checked against the seat count and, when the stored limitation before ride is
 * active, against the ride's start time, with a dialog if either check fails. Otherwise a
 * JoinRideRequest goes to the presenter, whose joinSuccess opens the success screen and whose
 * errorFromServer shows a failure dialog. Swipe-to-refresh asks the host SearchRideDetailsActivity
 * to reload.
 */
package com.selnenix.shiftapp.modules.ride.list.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.request.join_ride.JoinRideRequest;
import com.selnenix.shiftapp.model.request.join_ride.RideValue;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.list.activity.JoinRideSuccessActivity;
import com.selnenix.shiftapp.modules.ride.list.activity.SearchRideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.list.adapter.JoinStationAdapter;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iJoinStationMvpView;
import com.selnenix.shiftapp.modules.ride.list.presenter.JoinStationPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

public class JoinStationFragment extends BaseFragment<JoinStationPresenter> implements iJoinStationMvpView {

    /**
     * Argument keys shared by newInstance and onCreateView; each value is written and read under
     * the same key.
     */
    public static final String STATION_ID = "STATION_ID";
    public static final String RIDE_DETAILS = "RIDE_DETAILS";
    public static final String BRANCH_ID = "BRANCH_ID";
    public static final String AVAILABLE_SEATS = "AVAILABLE_SEATS";

    private RecyclerView rvStations;

    private RideDetails rideDetails;
    private int closestStationId;
    private JoinStationAdapter adapter;
    private SwipeRefreshLayout srUpdateRideDetails;
    private int availableSeats;
    private int branchId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_join_station, container, false);

        rvStations = v.findViewById(R.id.rv_stations);

        // If the arguments are missing, Objects.requireNonNull throws NullPointerException; the
        // stack trace is printed and the host, cast to RideDetailsActivity, is told to finish.
        try {
            rideDetails = (RideDetails) Objects.requireNonNull(getArguments()).getSerializable(RIDE_DETAILS);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).finishActivity();
        }

        // Bundle.getInt returns 0 for a missing key, so an absent AVAILABLE_SEATS is treated as no
        // free seats.
        closestStationId = getArguments().getInt(STATION_ID);
        availableSeats = getArguments().getInt(AVAILABLE_SEATS);
        branchId = getArguments().getInt(BRANCH_ID);
        adapter = new JoinStationAdapter(getContext());
        rvStations.setAdapter(adapter);

        srUpdateRideDetails = v.findViewById(R.id.sr_update_ride_list);
        // A pull-to-refresh gesture delegates the reload to the host activity.
        srUpdateRideDetails.setOnRefreshListener(() -> updateRideDetails());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stations, the closest id and the click handler are set again on every resume, then
        // notifyDataSetChanged redraws the rows with them.
        adapter.setRideStations(rideDetails.getStations());
        adapter.setClosestStationId(closestStationId);
        adapter.setRideStationOnItemClickListener(new OnItemClickListener<RideStation>() {
            @Override
            public void onItemClick(RideStation obj, int position) {
                // Only exactly zero seats blocks joining, and the dialog keeps the user on this
                // screen.
                if (availableSeats == 0) { //no available seats
                    showNoAvailableSeatsDialog();
                } else { //else continue to join ride
                    // passedTimeToJoin is consulted only when the limitation is active. With the
                    // limitation inactive, any tap with seats goes straight to the join request.
                    if (SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().isActive() &&
                            passedTimeToJoin(rideDetails.getStartTime())) { //station is passed
                        showStationIsPassedDialog();
                    } else { //continue to join ride
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_STATION);
                        // The request carries the ride's route id plus a value holding the ride
                        // id, the branch id from the arguments and the tapped station's id.
                        JoinRideRequest joinRideRequest = new JoinRideRequest(rideDetails.getRouteId(),
                                new RideValue(rideDetails.getRideId(), branchId, obj.getId()));
                        mPresenter.joinRide(joinRideRequest);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Casts the host to SearchRideDetailsActivity and hands it the SwipeRefreshLayout along with
     * the request to fetch the ride details again.
     */
    private void updateRideDetails() {
        ((SearchRideDetailsActivity) Objects.requireNonNull(getActivity())).getRideDetailsWithSwipeRefreshLayout(srUpdateRideDetails);
    }

    @Override
    public void joinSuccess() {
        // Opens JoinRideSuccessActivity from this fragment's context; this screen is not finished
        // here.
        getContext().startActivity(new Intent(getActivity(), JoinRideSuccessActivity.class));
    }

    @Override
    public void errorFromServer() {
        showErrorDialog();
    }

    /**
     * Use this factory so that the arguments onCreateView reads are present under their keys.
     */
    public static JoinStationFragment newInstance(RideDetails rideDetails, int closestStationId, int branchId, int availableSeats) {

        JoinStationFragment fragment = new JoinStationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RIDE_DETAILS, rideDetails);
        bundle.putInt(STATION_ID, closestStationId);
        bundle.putInt(BRANCH_ID, branchId);
        bundle.putInt(AVAILABLE_SEATS, availableSeats);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * runOnUiThread runs the block at once on the main thread, or posts it there otherwise, so
     * these dialogs can be requested from any thread. The dialog is not cancelable, which leaves
     * the single positive button as the only way to close it.
     */
    private void showNoAvailableSeatsDialog() {
        getActivity().runOnUiThread(() -> {
            Dialog alertDialog = DialogUtils.createDialogMachWidth(null, getContext());
            alertDialog.setContentView(R.layout.base_dialog);
            alertDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.no_available_seats));
            alertDialog.setCancelable(false);
            ((TextView) alertDialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) alertDialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.back_to_results));
            alertDialog.findViewById(R.id.positive_button_single).setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.show();
        });
    }

    /**
     * Same single-button layout and closing rule as the no-seats dialog, with the action-failed
     * text instead.
     */
    private void showErrorDialog() {
        getActivity().runOnUiThread(() -> {
            final Dialog alertDialog = DialogUtils.createDialogMachWidth(null, getContext());
            alertDialog.setContentView(R.layout.base_dialog);
            alertDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.action_failed));
            alertDialog.setCancelable(false);
            ((TextView) alertDialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) alertDialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.back_to_results));
            alertDialog.findViewById(R.id.positive_button_single).setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.show();
        });
    }

    /**
     * Returns true when it is too late to join; a null or empty start time gives false. With the
     * limitation active the gap is absolute, so the result is true whenever now lies within the
     * limit on either side of the start. For a 2-hour limit and a start 90 minutes away, 5,400,000
     * < 7,200,000 gives true; a start 3 hours away gives false. With the limitation inactive, the
     * result is true only once now is after the start.
     */
    private boolean passedTimeToJoin(String stationTimeStr) {

        if (stationTimeStr == null || stationTimeStr.isEmpty()) {
            return false;
        }

        //get current time
        Calendar nowTime = Calendar.getInstance(TimeZone.getDefault());
        // Both calendars use the default time zone, and the start string is parsed with the server
        // date format.
        Calendar stationTime = Calendar.getInstance(TimeZone.getDefault());
        //set selected station time
        stationTime.setTime(DateTimeUtils.convertStringToDate(stationTimeStr, Common.DateFormatKinds.ServerDateFormat));

        if (SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().isActive()) { // if limitation before ride is active
            //get difference between stations times
            long difference = Math.abs(nowTime.getTimeInMillis() - stationTime.getTimeInMillis());
            return difference < SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().getMilliseconds();
        } else { // default case
            return nowTime.after(stationTime); // now time is after station time
        }
    }

    /**
     * A limitation with zero days is worded in hours only; otherwise both the days and the hours
     * go into the days message.
     */
    private void showStationIsPassedDialog() {
        getActivity().runOnUiThread(() -> {
            Dialog alertDialog = DialogUtils.createDialogMachWidth(null, getContext());
            alertDialog.setContentView(R.layout.base_dialog);
            alertDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);

            if (SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().getDays() == 0) { // in hours
                ((TextView) alertDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.station_passed,
                        SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().getHours()));
            } else { // in days
                ((TextView) alertDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.station_passed_days,
                        SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().getDays(),
                        SPManager.getInstance(getContext()).getUserInfo().getJoinRide().getLimitationBeforeRide().getHours()));
            }

            alertDialog.setCancelable(false);
            ((TextView) alertDialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) alertDialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) alertDialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.back_to_results));
            alertDialog.findViewById(R.id.positive_button_single).setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.show();
        });
    }
}
