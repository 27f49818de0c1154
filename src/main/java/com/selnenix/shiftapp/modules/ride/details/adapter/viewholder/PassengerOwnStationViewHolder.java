/*
 * Fills a list row for a station in a ride's details. It shows a station icon, name, address,
 * scheduled time, a navigate button and an expandable section toggled by the arrow. Only for the
 * Passenger role, bindType runs setTimeBus and requests the user's last location, whose callback
 * feeds calculateDistanceInMeters into setWalkingDistance. The time, distance and coordinate
 * helpers match the passenger row's, except that setTimeBus here restores the default text color
 * in its countdown branch.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.content.res.ColorStateList;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.maps.model.Distance;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.utils.iOnFinishGetLocationListener;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class PassengerOwnStationViewHolder extends GeneralParticipantViewHolder {
    private TextView  tvTime, tvName, tvAddress, tvTimeBus, tvBusPassed, tvDistance;
    private Button tvNavigate;
    private ImageView ivArrows, ivType;
    private ConstraintLayout layDropDown;

    private iOnArrowsClickListener onArrowsClickListener;
    private Map<Integer, Integer> walkingDistance;
    private ColorStateList defaultTimeBusColors;


    public PassengerOwnStationViewHolder(View itemView,
                                         RideDetails rideDetails,
                                         Distance distance,
                                         iOnArrowsClickListener onArrowsClickListener, Map<Integer, Integer> walkingDistance) {
        super(itemView, rideDetails);

        tvTime = itemView.findViewById(R.id.tv_time_participant);
        tvName = itemView.findViewById(R.id.tv_name_participant);
        tvAddress = itemView.findViewById(R.id.tv_address_participant);
        tvNavigate = itemView.findViewById(R.id.bt_navigate_participant);
        tvTimeBus = itemView.findViewById(R.id.tv_time_bus_participant);
        tvBusPassed = itemView.findViewById(R.id.tv_bus_passed_participant);
        tvDistance = itemView.findViewById(R.id.tv_distance_to_station_item_participant);
        ivArrows = itemView.findViewById(R.id.iv_arrows_item_participant);
        layDropDown = itemView.findViewById(R.id.lay_drop_down_participant);
        ivType = itemView.findViewById(R.id.iv_type_participant);
        // Saved before any bind can turn the bus time green, so setTimeBus can put the original
        // colors back on the countdown.
        defaultTimeBusColors = tvTimeBus.getTextColors();

        this.onArrowsClickListener = onArrowsClickListener;
        this.walkingDistance = walkingDistance;
    }

    @Override
    public void bindType(Participants participants, int position) {
        tvName.setText((participants.getName()== null)?"":participants.getName());

        ivType.setImageDrawable(ContextCompat.getDrawable(
                ivType.getContext(), R.drawable.ic_station));

        tvAddress.setVisibility(StringCustomUtils.checkString(participants.getAddress())? View.VISIBLE: View.GONE);
        tvAddress.setText(participants.getAddress());

        //Check ET and display as well.
        if(participants.getArrivalTime() != null) {
            // When there is no scheduled time the view is GONE, so the row collapses around it.
            String time = DateTimeUtils.getFormattedHourAndMinute(participants.getArrivalTime().getHour(), participants.getArrivalTime().getMinute());
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }else {
            tvTime.setVisibility(View.GONE);
        }

        // Reset on every bind. Only the Passenger branch can make them visible again, through
        // setTimeBus and the asynchronous location callback.
        tvTimeBus.setVisibility(View.GONE);
        tvBusPassed.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);

        if(Common.getActiveRoleType(itemView.getContext()) == RoleType.Passenger) {
                // Unlike the passenger row, no participant-type check is made here; every
                // Passenger-role bind shows bus status and walking distance.
                setTimeBus(participants);
                LocationServiceLastLocation.getInstance().getUserLastLocationOnce(itemView.getContext(), new iOnFinishGetLocationListener() {
                    @Override
                    public void onFinishGetLocation(Location location) {
                        if(location != null) {
                            // A null location leaves the distance hidden. The participant's
                            // latitude sets the meters-per-degree scale.
                            setWalkingDistance(calculateDistanceInMeters(participants.getLat(), participants.getLng(), location.getLatitude(), location.getLongitude()));
                        }
                    }
                });
        }

        // Hidden unless both coordinates are nonzero, so a point with a zero latitude or longitude
        // cannot be navigated to from this row.
        tvNavigate.setVisibility((participants.getLat() != 0 && participants.getLng() != 0)?View.VISIBLE:View.GONE);


        tvNavigate.setOnClickListener(v -> GpsUtils.openNavigation(this.tvAddress.getContext(), participants.getLat(), participants.getLng()));

        // The first tap on a GONE dropdown opens it and spins the arrow up; a tap on an open one
        // closes it. The listener then gets the participant and position.
        ivArrows.setOnClickListener(v -> {
            boolean isVisible= layDropDown.getVisibility()==View.GONE;

            layDropDown.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            spinArrow(isVisible);

            if (onArrowsClickListener != null)
                onArrowsClickListener.onCLick(participants, position);

        });
    }

    private void spinArrow(boolean isUp) {

        Animation animation = AnimationUtils.loadAnimation(ivArrows.getContext(),
                isUp ? R.anim.rotate_center : R.anim.rotate_center_back);
        // Keeps the rotated end frame so the arrow stays in its new direction.
        animation.setFillAfter(true);
        ivArrows.startAnimation(animation);

    }

    /**
     * Chooses between three states: a recorded actual arrival after the year-1 sentinel (passed,
     * in green), a scheduled arrival not before now (countdown), or neither (both labels hidden).
     * getActualArriveDateTime must be non-null here.
     */
    private void setTimeBus(Participants participant) {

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
            // This branch resets the color saved in the constructor, because an earlier bind may
            // have left the text green from the passed state.
            tvTimeBus.setVisibility(View.VISIBLE);
            tvBusPassed.setVisibility(View.GONE);

            //set Arrival Time
            tvTimeBus.setTextColor(defaultTimeBusColors);
            tvTimeBus.setText(getTimeToArrive(arrivalTime(participant.getArrivalTime())));
        }else {
            tvBusPassed.setVisibility(View.GONE);
            tvTimeBus.setVisibility(View.GONE);
        }
    }

    private String getTimeToArrive(DateTime arrivalTime){
        // Produces "in [H hr] M minute". The hour part is skipped when DateTimeUtils returns an
        // empty hour string.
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
        // Round-trips the time through the server request format, so the comparison with now uses
        // only the fields that format keeps.
        String arrivalTimeStr = DateTimeUtils.convertDateTimeToFormat(oldArrTime,
                Common.DateFormatKinds.DateTimeServerRequestFormat);

        return DateTimeUtils.convertStringToDateTime(arrivalTimeStr);
    }

    private void setWalkingDistance(int distance){
        if(distance >= 0) {
            tvDistance.setVisibility(View.VISIBLE);


            // Miles are chosen only when the ShiftNY constant's string equals "Shift". For
            // example, 3000 m × 0.00062137119 ≈ 1.864, which shows as "1.86".
            if ("Shift".equals(Configuration.ShiftNY.toString())) {
                tvDistance.setText(String.format("%.2f", (distance * 0.00062137119))
                        + " " + itemView.getContext().getResources().getString(R.string.mile)
                        + " " + itemView.getContext().getResources().getString(R.string.from_me));
            } else if (distance < 1000) {
                // Below 1000 m whole meters are shown, for example "420 m". Otherwise kilometers
                // with two decimals are shown, for example 1500 → "1.50", using the device
                // locale's decimal separator.
                tvDistance.setText(distance
                        + " " + itemView.getContext().getResources().getString(R.string.m)
                        + " " + itemView.getContext().getResources().getString(R.string.from_me));
            } else {
                tvDistance.setText(String.format("%.2f", ((float) distance * 0.001f))
                        + " " + itemView.getContext().getResources().getString(R.string.km)
                        + " " + itemView.getContext().getResources().getString(R.string.from_me));
            }
        }
    }

    /**
     * Scales the latitude and longitude differences by meters per degree at lat1, then takes the
     * hypotenuse and truncates. For example, 0.02° of longitude at latitude 0 gives 0.02 ×
     * 111301.97 = 2226.04, returned as 2226.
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
        // A quartic fit in degrees. At latitude 0 only the constant term, 111301.97 m, remains.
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
        // A quartic fit in degrees. At latitude 0 it gives 110579.26 m per degree.
        return -0.000000487305676 * Math.pow(lat, 4)
                - 0.0033668574 * Math.pow(lat, 3)
                + 0.4601181791 * lat * lat
                - 1.4558127346 * lat
                + 110579.25662316;

    }
}
