/*
 * Fills one participant row of a ride's details list and wires up its buttons. bindType sets the
 * row from a Participants item: it highlights the row whose station id matches closestStationId
 * and shows name, address and scheduled time. Only when the active role is Passenger and the item
 * is a passenger, station or destination, it also runs setTimeBus and asks
 * LocationServiceLastLocation for the user's last location; that callback passes a distance from
 * calculateDistanceInMeters to setWalkingDistance. Button handlers reach the presenter, the
 * analytics portal, GPS navigation and the arrows listener, and the presenter is null-checked
 * before each use.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.shiftuilib.custom_view_lib.TwoValuesSelectionULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.ride_details.MarkPassengerRequest;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.adapter.utils.ParticipantCallUtils;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.presenter.ParticipantsPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.utils.iOnFinishGetLocationListener;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class PassengerItemViewHolder extends GeneralParticipantViewHolder {
    private TextView tvTime, tvName, tvAddress, tvDestination, tvPickUp, tvTextNotComePass, tvTimeBus, tvBusPassed,
            tvDistanceToStationItem, tvTypeDestination;
    private Button btCall, btNavigate, btNotCome;
    private ImageView ivArrows;
    private TwoValuesSelectionULIB selectionPickAcc;
    private ConstraintLayout layDropDown;


    private RideDetails rideDetails;
    private ParticipantsPresenter rideDetailsPresenter;
    private long rideId;
    private boolean isCancelled;
    private boolean isActiveToday;
    private iOnArrowsClickListener onArrowsClickListener;
    private Map<Integer, Integer> walkingDistance;
    private int closestStationId;
    private Drawable defaultBackground;

    public PassengerItemViewHolder(View itemView,
                                   RideDetails rideDetails,
                                   ParticipantsPresenter rideDetailsPresenter,
                                   long rideId, boolean isCancelled, boolean isActiveToday, iOnArrowsClickListener onArrowsClickListener, Map<Integer, Integer> walkingDistance, int closestStationId) {
        super(itemView, rideDetails);
        tvTime = itemView.findViewById(R.id.tv_time_participant);
        tvName = itemView.findViewById(R.id.tv_name_participant);
        tvAddress = itemView.findViewById(R.id.tv_address_participant);
        tvTimeBus = itemView.findViewById(R.id.tv_time_bus_participant);
        tvBusPassed = itemView.findViewById(R.id.tv_bus_passed_participant);
        tvDistanceToStationItem = itemView.findViewById(R.id.tv_distance_to_station_item_participant);
        btCall = itemView.findViewById(R.id.bt_call_participant);
        btNavigate = itemView.findViewById(R.id.bt_navigate_participant);
        btNotCome = itemView.findViewById(R.id.bt_not_come_participant);
        ivArrows = itemView.findViewById(R.id.iv_arrows_item_participant);
        layDropDown = itemView.findViewById(R.id.lay_drop_down_participant);
        tvDestination = itemView.findViewById(R.id.tv_destination);
        tvPickUp = itemView.findViewById(R.id.tv_pick_up);
        tvTextNotComePass = itemView.findViewById(R.id.tv_text_not_come_pass);
        selectionPickAcc = itemView.findViewById(R.id.selection_pick_acc);

        this.rideDetails = rideDetails;
        this.rideDetailsPresenter = rideDetailsPresenter;
        this.isCancelled = isCancelled;
        this.rideId = rideId;
        this.isActiveToday = isActiveToday;
        this.onArrowsClickListener = onArrowsClickListener;
        this.walkingDistance = walkingDistance;
        this.closestStationId = closestStationId;
        // Captured before any bind changes the background, so bindType can restore it on rows that
        // are not the closest station.
        this.defaultBackground = itemView.getBackground();
    }

    @Override
    public void bindType(Participants participants, int position) {

        // Each bind sets the background on both branches, so a highlight set for one participant
        // does not stay on the row when it is bound to another.
        if(closestStationId == participants.getStationId()) {
            itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.background_round_corners_app_color_divider));
        } else {
            itemView.setBackground(defaultBackground);
        }

        RoleType activeRoleType=Common.getActiveRoleType(this.tvAddress.getContext());

        tvName.setText((participants.getName()== null)?"":participants.getName());

        tvAddress.setVisibility(StringCustomUtils.checkString(participants.getAddress())? View.VISIBLE: View.GONE);
        tvAddress.setText(participants.getAddress());

        //Check ET and display as well.
        if(participants.getArrivalTime() != null) {
            // Only the hour and minute of the scheduled time are shown. INVISIBLE rather than GONE
            // keeps the time's space in the layout when there is no time.
            String time = DateTimeUtils.getFormattedHourAndMinute(participants.getArrivalTime().getHour(), participants.getArrivalTime().getMinute());
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }else {
            tvTime.setVisibility(View.INVISIBLE);
        }

        // These three views are reset to GONE on every bind. Only the Passenger branch below,
        // through setTimeBus and the location callback, can show them again.
        tvTimeBus.setVisibility(View.GONE);
        tvBusPassed.setVisibility(View.GONE);
        tvDistanceToStationItem.setVisibility(View.GONE);

        if(Common.getActiveRoleType(itemView.getContext()) == RoleType.Passenger) {
            if(participants.getType() == Common.RideParticipantType.Passenger.getKey() ||
                    participants.getType() == Common.RideParticipantType.Station.getKey() ||
                    participants.getType() == Common.RideParticipantType.Destination.getKey()) {

                setTimeBus(participants);
                // The location comes back through a callback, so the distance label appears after
                // bindType has returned. A null location leaves the label hidden.
                LocationServiceLastLocation.getInstance().getUserLastLocationOnce(itemView.getContext(), new iOnFinishGetLocationListener() {
                    @Override
                    public void onFinishGetLocation(Location location) {
                        if(location != null) {
                            // The participant's coordinates go first, so the meters-per-degree
                            // scale is taken at the participant's latitude.
                            setWalkingDistance(calculateDistanceInMeters(participants.getLat(), participants.getLng(), location.getLatitude(), location.getLongitude()));
                        }
                    }
                });
            }
        }


        tvTextNotComePass.setVisibility(participants.getNotComing()?View.VISIBLE:View.GONE);

        // Call is shown when the participant has a non-empty parents list or any contact.
        // Otherwise it is INVISIBLE, which keeps its slot in the layout.
        btCall.setVisibility(participants.getParents() != null && !participants.getParents().isEmpty()
                || !ParticipantCallUtils.contactIsEmpty(participants.getContacts())
                ? View.VISIBLE : View.INVISIBLE);
        btCall.setOnClickListener(v -> onCallClick(participants));

        // Not-coming is offered only for participants not already marked as not coming, and only
        // when the active role id is one of the three manager roles listed.
        btNotCome.setVisibility(!participants.getNotComing()
                && (SPManager.getInstance(tvDestination.getContext()).getActiveRoleId() == RoleType.TravelDirector.getValue() ||
                SPManager.getInstance(tvDestination.getContext()).getActiveRoleId() == RoleType.ArmyTransportationManager.getValue() ||
                SPManager.getInstance(tvDestination.getContext()).getActiveRoleId() == RoleType.BusinessTransportationManager.getValue())
                ? View.VISIBLE : View.INVISIBLE);
        // The analytics event is sent with the passenger's name before, and regardless of whether,
        // the presenter opens the not-coming page.
        btNotCome.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("passenger_name", participants.getName());
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_COMMING, bundle);
            if (rideDetailsPresenter != null)
                rideDetailsPresenter.openManagerNotComingPage(new ShortPerson(participants.getName(), participants.getItemId()));
        });

        // Both coordinates must be nonzero, so a location lying exactly on the equator or the
        // prime meridian also hides navigation.
        btNavigate.setVisibility((participants.getLat() != 0 && participants.getLng() != 0)?View.VISIBLE:View.INVISIBLE);

        btNavigate.setOnClickListener(v -> GpsUtils.openNavigation(this.tvAddress.getContext(), participants.getLat(), participants.getLng()));

        tvDestination.setText(participants.getTargetName());

        // The picked/not-picked selector appears only for the Accompany role, on a ride that is
        // not cancelled, when the globally selected date is today and isActiveToday is true.
        boolean isVisibleSelectionPickUp = activeRoleType == RoleType.Accompany &&
                !isCancelled && DateTimeUtils.isToday(SelectedDateEventService.getInstance().SelectedDate) && isActiveToday;

        selectionPickAcc.setVisibility(isVisibleSelectionPickUp? View.VISIBLE: View.GONE);
        tvPickUp.setVisibility(isVisibleSelectionPickUp? View.VISIBLE: View.GONE);
        if(selectionPickAcc.getVisibility() == View.VISIBLE) {
            // The selector starts from the participant's stored picked value. The last argument to
            // markPassenger writes the chosen value back into the participant, so a later rebind
            // shows it.
            selectionPickAcc.setStateBySelectedValue(participants.getPicked());

            if (rideDetailsPresenter != null){
                selectionPickAcc.addSelectedValueChangedListener(selectableValue -> {
                    rideDetailsPresenter.markPassenger(this.tvAddress.getContext(),
                            new MarkPassengerRequest(rideId, participants.getItemId(), selectableValue.getValue()),
                            participants.getName(), () -> participants.setPicked(selectableValue.getValue()));
                });
            }
        }else {
            selectionPickAcc.addSelectedValueChangedListener(null);
        }

        // The dropdown opens only when it is currently GONE; from any other visibility a tap hides
        // it. The arrow spins to match, and the listener then receives the same participant and
        // position.
        ivArrows.setOnClickListener(v -> {
            boolean isVisible= layDropDown.getVisibility()==View.GONE;
            layDropDown.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            spinArrow(isVisible);

            if (onArrowsClickListener != null)
                onArrowsClickListener.onCLick(participants, position);

        });

    }

    private void onCallClick(Participants fullParticipants) {
        ParticipantCallUtils.getInstance().callParticipantWithAdditionalContacts
                (tvAddress.getContext(),
                        fullParticipants.getContacts(),
                        fullParticipants.getParents(),
                        fullParticipants.getName(),
                        fullParticipants.getParticipantType()
                );
    }

    private void spinArrow(boolean isUp) {

        Animation animation = AnimationUtils.loadAnimation(ivArrows.getContext(),
                isUp ? R.anim.rotate_center : R.anim.rotate_center_back);
        // Keeping the animation's end state leaves the arrow rotated after the animation ends
        // instead of snapping back.
        animation.setFillAfter(true);
        ivArrows.startAnimation(animation);

    }

    /**
     * Picks one of three states. If an actual arrival later than the sentinel exists, it shows
     * that time in green with the bus-passed label. If the scheduled arrival is not before now, it
     * shows a countdown. Otherwise it hides both. getActualArriveDateTime must not return null,
     * since compareTo is called on it.
     */
    private void setTimeBus(Participants participant) {

        // Values at or before midnight of year 1 are treated as "no actual arrival recorded".
        DateTime timeDefault = new DateTime(1, 1, 1, 0, 0, 0, 0);
        boolean isBusPassedStation = !(participant.getActualArriveDateTime().compareTo(timeDefault) <= 0);

        if(isBusPassedStation) {
            tvTimeBus.setVisibility(View.VISIBLE);
            tvTimeBus.setText(DateTimeUtils.getFormattedHourAndMinute(((DateTime) participant.getActualArriveDateTime()).getHour(), ((DateTime) participant.getActualArriveDateTime()).getMinute()));

            tvBusPassed.setText(tvAddress.getContext().getString(R.string.bus_passed));
            tvBusPassed.setVisibility(View.VISIBLE);

            //set color green
            tvTimeBus.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
        }else if(participant.getArrivalTime() != null && arrivalTime(participant.getArrivalTime()).gteq(DateTimeUtils.getCurrentDateTime())){
            tvTimeBus.setVisibility(View.VISIBLE);
            tvBusPassed.setVisibility(View.GONE);

            //set Arrival Time
            tvTimeBus.setText(getTimeToArrive(arrivalTime(participant.getArrivalTime())));
        }else {
            tvBusPassed.setVisibility(View.GONE);
            tvTimeBus.setVisibility(View.GONE);
        }
    }

    private String getTimeToArrive(DateTime arrivalTime){
        // Builds "in [H hr] M minute" from localized strings. The hour part is added only when the
        // hour string from DateTimeUtils is non-empty.
        String timeToBus = itemView.getContext().getResources().getString(R.string.in);

        if(!DateTimeUtils.getHourFromCurrentToDateTime(arrivalTime).isEmpty()){
            timeToBus += " " + DateTimeUtils.getHourFromCurrentToDateTime(arrivalTime);
            timeToBus += " " + itemView.getContext().getResources().getString(R.string.hr);
        }
        timeToBus += " " + DateTimeUtils.getMinFromCurrentToDateTime(arrivalTime);
        timeToBus += " " + itemView.getContext().getResources().getString(R.string.minute);

        return timeToBus;
    }

    private DateTime arrivalTime(DateTime oldArrTime){
        // Formats the time with the server request format and parses it back, so the value
        // compared with the current time carries only what that format keeps.
        String arrivalTimeStr = DateTimeUtils.convertDateTimeToFormat(oldArrTime,
                Common.DateFormatKinds.DateTimeServerRequestFormat);

        return DateTimeUtils.convertStringToDateTime(arrivalTimeStr);
    }

    private void setWalkingDistance(int distance){
        // Negative distances leave the label hidden.
        if(distance >= 0) {
            tvDistanceToStationItem.setVisibility(View.VISIBLE);


            // This branch depends only on whether the ShiftNY constant's string form equals
            // "Shift", not on any user setting. It then shows miles: 1609 m × 0.00062137119 ≈
            // 0.9998, which prints as "1.00".
            if ("Shift".equals(Configuration.ShiftNY.toString())) {
                tvDistanceToStationItem.setText(String.format("%.2f", (distance * 0.00062137119))
                        + " " + itemView.getContext().getResources().getString(R.string.mile)
                        + " " + itemView.getContext().getResources().getString(R.string.from_me));
            } else if (distance < 1000) {
                // Under 1000 m the whole meter count is shown, for example "850 m". From 1000 m up
                // it switches to kilometers with two decimals, for example 2500 → "2.50".
                // String.format uses the default locale, so the decimal separator follows the
                // device.
                tvDistanceToStationItem.setText(distance
                        + " " + itemView.getContext().getResources().getString(R.string.m)
                        + " " + itemView.getContext().getResources().getString(R.string.from_me));
            } else {
                tvDistanceToStationItem.setText(String.format("%.2f", ((float) distance * 0.001f))
                        + " " + itemView.getContext().getResources().getString(R.string.km)
                        + " " + itemView.getContext().getResources().getString(R.string.from_me));
            }
        }
    }

    /**
     * Flat-earth approximation. Degree differences are scaled to meters at lat1's latitude,
     * combined by Pythagoras and truncated to int. Example: two points 0.01° of latitude apart at
     * the equator give 0.01 × 110579.26 = 1105.79, returned as 1105.
     */
    public static int calculateDistanceInMeters(double lat1, double long1, double lat2, double long2) {
        double lat_difference = (lat1 - lat2) * distPerLat(lat1);
        double lng_difference = (long1 - long2) * distPerLng(lat1);
        return (int) Math.sqrt(lat_difference * lat_difference + lng_difference * lng_difference);
    }

    /**
     * @param lat latitude
     * @return number of meters in a longitude of a latitude
     */
    private static double distPerLng(double lat) {
        // A quartic in degrees of latitude. At latitude 0 only the constant remains, 111301.97 m
        // per degree of longitude.
        return 0.0003121092 * Math.pow(lat, 4)
                + 0.0101182384 * Math.pow(lat, 3)
                - 17.2385140059 * lat * lat
                + 5.5485277537 * lat
                + 111301.967182595;

    }

    /**
     * @param lat latitude
     * @return number of meters in a latitude of a latitude
     */
    private static double distPerLat(double lat) {
        // A quartic in degrees of latitude. At latitude 0 it returns the constant, 110579.26 m per
        // degree of latitude.
        return -0.000000487305676 * Math.pow(lat, 4)
                - 0.0033668574 * Math.pow(lat, 3)
                + 0.4601181791 * lat * lat
                - 1.4558127346 * lat
                + 110579.25662316;

    }

}
