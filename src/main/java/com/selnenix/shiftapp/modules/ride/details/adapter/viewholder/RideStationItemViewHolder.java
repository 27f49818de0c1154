/*
 * Binds one ride-stop row in the ride details list, with an optional leading escort row for users
 * who are neither passengers nor parents. bindType picks between the escort row and a regular
 * stop; showContent then fills the number badge, highlight, passenger count, times and navigation
 * button. Each row can expand a drop-down holding a nested passenger list. For regular stops the
 * open state is read from and written back to the shared rideStationExpanded list, so it survives
 * rebinding. Walking distance is fetched asynchronously from the last known location and written
 * into the row when it arrives.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.RidePassengerAdapter;
import com.selnenix.shiftapp.modules.ride.details.presenters.RideStationPresenter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.GpsUtils;

import hirondelle.date4j.DateTime;

import java.util.List;

public class RideStationItemViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout layCard, layTopPart, layDropDown;
    private RelativeLayout ivNoStation, lArrowsItemStation, lArrowsAccompanyItemStation;
    private TextView tvNoStation, tvNameStation, tvTimeStation, tvAddressStation,
            tvTimePassedStation, tvPassedStation, tvPassengers, tvDistance;
    private Button btNavigateStation;
    private ImageView ivArrowsItemStation, ivArrowsAccompanyItemStation;
    private RecyclerView rvPassengers;
    private Context context;
    private RideDetails rideDetails;
    private List<RideStation> rideStations;
    private Ride ride;
    /**
     * One flag per regular stop, indexed by the shifted position that showContent receives; clicks
     * change this list in place, so the open state lasts after this holder is rebound.
     */
    private List<Boolean> rideStationExpanded;
    private RideStationPresenter rideStationPresenter;
    private boolean multipleDestination;
    /**
     * assignedStationId of -1 means no stop is assigned, so showContent highlights
     * closestStationId instead, and only for the Passenger role.
     */
    private int assignedStationId, closestStationId;

    public RideStationItemViewHolder(View itemView, RideDetails rideDetails,
                                     List<RideStation> rideStations, Ride ride, Context context,
                                     RideStationPresenter rideStationPresenter,
                                     boolean multipleDestination, int closestStationId,
                                     int assignedStationId, List<Boolean> rideStationExpanded) {
        super(itemView);
        initCommonFields(itemView);
        this.context = context;
        this.rideDetails = rideDetails;
        this.rideStations = rideStations;
        this.ride = ride;
        this.rideStationPresenter = rideStationPresenter;
        this.multipleDestination = multipleDestination;
        this.closestStationId = closestStationId;
        this.assignedStationId = assignedStationId;
        this.rideStationExpanded = rideStationExpanded;
    }

    /**
     * The escort row is inserted only when rideDetails has an escort and the active role is
     * neither Passenger nor Parent; in that case every later adapter position is shifted down by
     * one before being bound as a stop.
     */
    public void bindType(final RideStation rideStation, final int position) {
        if (rideDetails != null && rideDetails.isHasAccompany() && rideDetails.getAccompany() != null &&
                SPManager.getInstance(context).getActiveRoleId() !=
                        RoleType.Passenger.getValue() && SPManager.getInstance(context)
                .getActiveRoleId() != RoleType.Parent.getValue()) {
            final RideStation accompanyStation = getAccompanyStation();
            // If no accompany station is found, position 0 falls through to the else branch and is
            // bound as station -1. That row has no stored expanded flag.
            if (position == 0 && accompanyStation != null) {
                ivNoStation.setBackground(context.getResources().getDrawable(R.drawable.ic_acc));
                tvNoStation.setVisibility(View.GONE);
                tvNameStation.setText(rideDetails.getAccompany().getName());
                tvTimeStation.setText(DateTimeUtils.getHourAndMinuteFromDate(DateTimeUtils
                        .convertStringToDate(accompanyStation.getArrivalTime(),
                                Common.DateFormatKinds.ServerDateFormat)));
                tvAddressStation.setText(accompanyStation.getAddress());

                tvPassedStation.setVisibility(View.GONE);
                tvTimePassedStation.setVisibility(View.GONE);

                // Shows the escort arrow only when the escort has at least one contact; the stop
                // arrow, passenger count and distance are always hidden on this row.
                visiblePassengers(true, (rideDetails.getAccompany().getContacts().size() != 0) ? View.VISIBLE : View.GONE);

                // No open state is stored for the escort row, so it starts collapsed on every
                // bind.
                animateShowExpandedView(false);
                spinArrow(false, ivArrowsAccompanyItemStation);

                // A latitude or longitude of exactly 0 hides the button with INVISIBLE, which
                // keeps its layout space.
                btNavigateStation.setVisibility((accompanyStation.getLat() == 0 || accompanyStation.getLng() == 0) ? View.INVISIBLE : View.VISIBLE);
                btNavigateStation.setOnClickListener(view -> {
                    //Analytics
                    final Bundle stationBundle = new Bundle();
                    stationBundle.putString("stationName", rideDetails.getAccompany().getName());
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_NAVIGATE, stationBundle);

                    GpsUtils.openNavigation(context, accompanyStation.getLat(), accompanyStation.getLng());
                });

                layTopPart.setOnClickListener(view -> {
                    if (lArrowsAccompanyItemStation.getVisibility() == View.VISIBLE) {
                        // The direction is read from the drop-down's current visibility, so the
                        // arrow must spin before animateShowExpandedView changes that visibility.
                        spinArrow(layDropDown.getVisibility() != View.VISIBLE, ivArrowsAccompanyItemStation);
                        animateShowExpandedView(layDropDown.getVisibility() != View.VISIBLE);
                    }
                });

                lArrowsAccompanyItemStation.setOnClickListener(view -> {
                    spinArrow(layDropDown.getVisibility() != View.VISIBLE, ivArrowsAccompanyItemStation);
                    animateShowExpandedView(layDropDown.getVisibility() != View.VISIBLE);
                });

                // Passes a null passenger list and 0 anonymous passengers, so the nested list only
                // reflects the ride data passed along.
                rvPassengers.setAdapter(
                        new RidePassengerAdapter(context, rideDetails.getRideId(), null, 0, ride,
                                rideStationPresenter, multipleDestination, rideDetails));
            } else {
                // Example: with the escort row at 0, adapter position 3 is bound as stop 2 and its
                // badge reads 3.
                showContent(rideStation, position - 1);
            }
        } else {
            showContent(rideStation, position);
        }
    }

    /**
     * When both escort station ids are 0 this returns the first stop, which needs a non-empty
     * list. Otherwise it returns the first stop whose id matches either id, or null if none
     * matches.
     */
    private RideStation getAccompanyStation() {
        if (rideDetails.getAccompany().getSourceStationId() == 0 && rideDetails.getAccompany().getDestinationStationId() == 0) {
            return rideStations.get(0);
        } else {
            for (RideStation rideStation1 : rideStations) {
                if (rideStation1.getId() == rideDetails.getAccompany().getSourceStationId() ||
                        rideStation1.getId() == rideDetails.getAccompany().getDestinationStationId()) {
                    return rideStation1;
                }
            }
        }
        return null;
    }

    private void initCommonFields(View view) {
        layCard = view.findViewById(R.id.lay_card);
        layTopPart = view.findViewById(R.id.lay_top_part);
        layDropDown = view.findViewById(R.id.lay_drop_down);
        ivNoStation = view.findViewById(R.id.iv_no_station);
        lArrowsItemStation = view.findViewById(R.id.l_arrows_item_station);
        lArrowsAccompanyItemStation = view.findViewById(R.id.l_arrows_accompany_item_station);
        tvNoStation = view.findViewById(R.id.tv_no_station);
        tvNameStation = view.findViewById(R.id.tv_name_station);
        tvTimeStation = view.findViewById(R.id.tv_time_station);
        tvAddressStation = view.findViewById(R.id.tv_address_station);
        tvTimePassedStation = view.findViewById(R.id.tv_time_passed_station);
        tvPassedStation = view.findViewById(R.id.tv_passed_station);
        tvPassengers = view.findViewById(R.id.tv_passengers);
        btNavigateStation = view.findViewById(R.id.bt_navigate_station);
        ivArrowsItemStation = view.findViewById(R.id.iv_arrows_item_station);
        ivArrowsAccompanyItemStation = view.findViewById(R.id.iv_arrows_accompany_item_station);
        rvPassengers = view.findViewById(R.id.rv_passengers);
        tvDistance = view.findViewById(R.id.tv_distance);
    }

    /**
     * A recycled holder keeps the previous row's visibility, colours and listeners, so every
     * branch below sets them again.
     */
    private void showContent(final RideStation rideStation, int position) {
        // Hides both arrows, the passenger count and the distance before role-specific rules
        // re-show some of them.
        visiblePassengers(true, View.GONE);

        // A stop with no passengers gets the destination icon and no number badge; the highlight
        // and passenger count below are left as they were set earlier.
        if (rideStation.getPassengersCount() == 0) {
            ivNoStation.setBackground(context.getResources().getDrawable(R.drawable.ic_location_destination));
            tvNoStation.setVisibility(View.GONE);
        } else {
            tvNoStation.setVisibility(View.VISIBLE);
            tvNoStation.setText(String.valueOf(position + 1));
            // Example: with assignedStationId -1, a Passenger, and closestStationId 17, only the
            // stop with id 17 is highlighted. With assignedStationId 5, the stop with id 5 is
            // highlighted for any role.
            boolean userStation = assignedStationId == -1 ?
                    SPManager.getInstance(context).getActiveRoleId() == RoleType.Passenger.getValue() && rideStation.getId() == closestStationId : assignedStationId == rideStation.getId();
            if (userStation) {
                layCard.setBackground(context.getResources().getDrawable(R.drawable.background_round_corners_app_color_divider));
                ivNoStation.setBackground(context.getResources().getDrawable(R.drawable.station_circle_full));
                tvNoStation.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                layCard.setBackground(context.getResources().getDrawable(R.drawable.background_round_corners_gray_divider));
                ivNoStation.setBackground(context.getResources().getDrawable(R.drawable.station_circle_empty));
                tvNoStation.setTextColor(context.getResources().getColor(R.color.blackGray));
            }

            // For passengers the count is shown only if their user info allows seeing other
            // passengers, and walking distance is requested only in that case.
            if (SPManager.getInstance(context).getActiveRoleId() == RoleType.Passenger.getValue()) {
                if (!SPManager.getInstance(context).getUserInfo().isShowOtherPassengersOnRideForPassengers()) {
                    visiblePassengers(false, View.GONE);
                } else {
                    visiblePassengers(false, View.VISIBLE);
                    tvPassengers.setText(rideStation.getPassengersCount() + " " +
                            context.getString(R.string.passengers));
                    getWalkingDistance(rideStation);
                }
            } else {
                if (rideStation.getPassengersCount() == 0) {
                    visiblePassengers(false, View.GONE);
                } else {
                    visiblePassengers(false, View.VISIBLE);
                    tvPassengers.setText(rideStation.getPassengersCount() + " " +
                            context.getString(R.string.passengers));
                }
            }
        }

        tvNameStation.setText(rideStation.getName());
        btNavigateStation.setVisibility((rideStation.getLat() == 0 ||
                rideStation.getLng() == 0) ? View.INVISIBLE : View.VISIBLE);
        btNavigateStation.setOnClickListener(view -> {
            //Analytics
            final Bundle stationBundle = new Bundle();
            stationBundle.putString("stationName", rideStation.getName());
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_NAVIGATE, stationBundle);

            GpsUtils.openNavigation(context, rideStation.getLat(), rideStation.getLng());
        });
        tvTimeStation.setText(DateTimeUtils.getHourAndMinuteFromDate(DateTimeUtils
                .convertStringToDate(rideStation.getArrivalTime(), Common.DateFormatKinds.ServerDateFormat)));
        tvAddressStation.setText(rideStation.getAddress());

        // Only passengers see timing: actual arrival in green once passed, a countdown while the
        // scheduled arrival is now or later, and nothing after that.
        if (SPManager.getInstance(context).getActiveRoleId() == RoleType.Passenger.getValue()) {
            if (passedStation(rideStation.getActualArriveDateTime())) {
                tvTimePassedStation.setTextColor(context.getResources().getColor(R.color.green));
                tvTimePassedStation.setVisibility(View.VISIBLE);
                tvPassedStation.setVisibility(View.VISIBLE);
                String dateTime = rideStation.getActualArriveDateTime();
                tvTimePassedStation.setText(DateTimeUtils.getHourAndMinuteFromDate(DateTimeUtils
                        .convertStringToDate(dateTime, Common.DateFormatKinds.ServerDateFormat)));
            } else {
                if ((DateTimeUtils.convertStringToDateTime(rideStation.getArrivalTime())
                        .gteq(DateTimeUtils.getCurrentDateTime()))) {
                    tvTimePassedStation.setTextColor(context.getResources().getColor(R.color.black));
                    tvTimePassedStation.setVisibility(View.VISIBLE);
                    tvPassedStation.setVisibility(View.GONE);
                    tvTimePassedStation.setText(getTimeToArrive(DateTimeUtils
                            .convertStringToDateTime(rideStation.getArrivalTime())));
                } else {
                    tvTimePassedStation.setVisibility(View.GONE);
                    tvPassedStation.setVisibility(View.GONE);
                }
            }
        } else {
            tvTimePassedStation.setVisibility(View.GONE);
            tvPassedStation.setVisibility(View.GONE);
        }

        final int finalPosition = position;
        // The guard keeps the unmatched escort case at position -1 from indexing the list; that
        // row always opens collapsed.
        final boolean expanded = finalPosition >= 0 && rideStationExpanded.get(finalPosition);
        animateShowExpandedView(expanded);
        spinArrow(expanded, ivArrowsItemStation);

        // Same order as the escort row: spin first, then animate, then flip the stored flag so a
        // later rebind restores the state.
        layTopPart.setOnClickListener(view -> {
            if (lArrowsItemStation.getVisibility() == View.VISIBLE) {
                spinArrow(layDropDown.getVisibility() != View.VISIBLE, ivArrowsItemStation);
                animateShowExpandedView(layDropDown.getVisibility() != View.VISIBLE);
                if (finalPosition >= 0) {
                    rideStationExpanded.set(finalPosition, !rideStationExpanded.get(finalPosition));
                }
            }
        });

        lArrowsItemStation.setOnClickListener(view -> {
            spinArrow(layDropDown.getVisibility() != View.VISIBLE, ivArrowsItemStation);
            animateShowExpandedView(layDropDown.getVisibility() != View.VISIBLE);
            if (finalPosition >= 0) {
                rideStationExpanded.set(finalPosition, !rideStationExpanded.get(finalPosition));
            }
        });

        // The nested adapter receives this stop's named passengers and its anonymous count.
        rvPassengers.setAdapter(new RidePassengerAdapter(
                context, rideDetails.getRideId(), rideStation.getPassengers(),
                rideStation.getAnonymousPassengersCount(), ride, rideStationPresenter, multipleDestination, rideDetails));
    }

    /**
     * Sets visibility twice for the stop arrow, and the later call wins. In escort mode it ends
     * GONE; in stop mode it ends equal to nonPassengerVisibility.
     */
    private void visiblePassengers(boolean isAccompany, int nonPassengerVisibility) {
        if (isAccompany) {
            lArrowsAccompanyItemStation.setVisibility(nonPassengerVisibility);
            lArrowsItemStation.setVisibility(nonPassengerVisibility);

            tvPassengers.setVisibility(View.GONE);
            lArrowsItemStation.setVisibility(View.GONE);
            tvDistance.setVisibility(View.GONE);
        } else {
            lArrowsAccompanyItemStation.setVisibility(View.GONE);
            lArrowsItemStation.setVisibility(View.GONE);

            tvPassengers.setVisibility(nonPassengerVisibility);
            lArrowsItemStation.setVisibility(nonPassengerVisibility);
            tvDistance.setVisibility(nonPassengerVisibility);
        }
    }

    /**
     * Counts as passed only when the string parses to a date later than 1 Jan year 1, 00:00. A
     * parse that yields null, or exactly that earliest date, means not yet reached.
     */
    private boolean passedStation(String dateTime) {
        DateTime serverDate = new DateTime(1, 1, 1, 0, 0, 0, 0);
        DateTime compareDate = DateTimeUtils.convertStringToDateTime(dateTime);
        return compareDate != null && compareDate.compareTo(serverDate) > 0;
    }

    /**
     * Builds the in string, then optional hours with the hr string, then minutes with the minute
     * string. The hours part is skipped when its helper returns empty. A null date gives an empty
     * string.
     */
    private String getTimeToArrive(DateTime dateTime) {
        if (dateTime != null) {
            String timeArrive = itemView.getContext().getResources().getString(R.string.in);
            if (!DateTimeUtils.getHourFromCurrentToDateTime(dateTime).isEmpty()) {
                timeArrive = timeArrive + " " + DateTimeUtils.getHourFromCurrentToDateTime(dateTime);
                timeArrive = timeArrive + " " + itemView.getContext().getResources().getString(R.string.hr);
            }
            timeArrive = timeArrive + " " + DateTimeUtils.getMinFromCurrentToDateTime(dateTime);
            timeArrive = timeArrive + " " + itemView.getContext().getResources().getString(R.string.minute);
            return timeArrive;
        } else {
            return "";
        }
    }

    /**
     * The callback runs later; if no location comes back, tvDistance keeps whatever text it
     * already had.
     */
    private void getWalkingDistance(RideStation rideStation) {
        LocationServiceLastLocation.getInstance()
                .getUserLastLocationOnce(itemView.getContext(), location -> {
                    if (location != null) {
                        int distance = calculateDistanceInMeters(rideStation.getLat(), rideStation.getLng(),
                                location.getLatitude(), location.getLongitude());
                        tvDistance.setText(setWalkingDistance(distance));
                    }
                });
    }

    /**
     * Negative input returns an empty string. The mile branch applies only when
     * Configuration.ShiftNY's string form equals "Shift". It scales the meter count by the fixed
     * factor, and String.format uses the default locale, so the decimal separator can vary.
     */
    private String setWalkingDistance(int distance) {
        if (distance >= 0) {
            if ("Shift".equals(Configuration.ShiftNY.toString())) {
                String distanceString = String.format("%.2f", (0.00062137119) * distance);
                distanceString = distanceString + " "
                        + itemView.getContext().getResources().getString(R.string.mile);
                return distanceString;
            }
            // Example: 850 becomes 850 followed by the m string; 1234 becomes 1.234, which is
            // formatted as 1.23 followed by the km string.
            if (distance < 1000) {
                return distance + " " + itemView.getContext().getResources().getString(R.string.m);
            } else {
                float TempDistance = distance * 0.001f;
                String distanceString = String.format("%.2f", (TempDistance));
                distanceString = distanceString + " "
                        + itemView.getContext().getResources().getString(R.string.km);
                return distanceString;
            }
        }
        return "";
    }

    /**
     * Uses a flat approximation: each degree difference is scaled by a per-degree length taken at
     * lat1 only, then the Euclidean length is truncated to int. Example: at latitude 0, a 0.01
     * degree latitude gap gives about 1105 meters.
     */
    public static int calculateDistanceInMeters(final double lat1, final double lng1, final double lat2,
                                                final double lng2) {
        double lat = (lat1 - lat2) * distPerLat(lat1);
        double lng = (lng1 - lng2) * distPerLng(lat1);
        return (int) Math.sqrt(lat * lat + lng * lng);
    }

    /**
     * A quartic in latitude; at latitude 0 it evaluates to the constant term, 111301.97.
     */
    private static double distPerLng(double lat) {
        return 0.0003121092 * Math.pow(lat, 4)
                + 0.0101182384 * Math.pow(lat, 3)
                - 17.2385140059 * lat * lat
                + 5.5485277537 * lat + 111301.967182595;
    }

    /**
     * Same form as distPerLng; at latitude 0 it gives 110579.26.
     */
    private static double distPerLat(double lat) {
        return -0.000000487305676 * Math.pow(lat, 4)
                - 0.0033668574 * Math.pow(lat, 3)
                + 0.4601181791 * lat * lat
                - 1.4558127346 * lat + 110579.25662316;
    }

    private void spinArrow(boolean rotate, ImageView arrow) {
        Animation animRotate = AnimationUtils.loadAnimation(arrow.getContext(), rotate ? R.anim.rotate_center : R.anim.rotate_center_back);
        // Keeps the arrow at its final rotation after the animation ends instead of snapping back.
        animRotate.setFillAfter(true);
        arrow.startAnimation(animRotate);
    }

    private void animateShowExpandedView(boolean show) {
        Transition transition = new Slide();
        transition.setDuration(200);
        transition.addTarget(R.id.lay_drop_down);
        // Must start before the visibility change so the change below animates as a 200 ms slide
        // limited to lay_drop_down.
        TransitionManager.beginDelayedTransition(layDropDown, transition);
        layDropDown.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
