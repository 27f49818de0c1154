/*
 * Renders one stop or person on a ride's route: name, address, scheduled time, type label and
 * icon, call and navigate buttons, and a section that an arrow expands and collapses. When the
 * active role is Passenger, it also shows either when the bus actually arrived or how long until
 * it is due, and adds the walking distance from the device's last known location once that
 * arrives. Because holders are recycled, bindType resets the background, the optional labels and
 * the visibility on every bind. The location callback checks that the holder still shows the same
 * participant.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.adapter.utils.ParticipantCallUtils;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class ParticipantItemViewHolder extends GeneralParticipantViewHolder {

    private TextView tvType, tvTime, tvName, tvAddress, tvTimeBus, tvBusPassed, tvDistanceToStationItem;
    private Button tvCall, tvNavigate;
    private ImageView ivType, ivArrows;
    private ConstraintLayout layDropDown;
    private RideDetails rideDetails;
    /**
     * Notified after each arrow tap with the participant and position captured at bind time; may
     * be null.
     */
    private iOnArrowsClickListener onArrowsClickListener;

    private Map<Integer, Integer> walkingDistance;
    /**
     * Rows whose station id equals this value get a highlighted background.
     */
    private int closestStationId;
    /**
     * Background captured at construction and restored for rows that are not the closest station,
     * so a recycled holder does not keep an earlier highlight.
     */
    private Drawable defaultBackground;
    /**
     * Participant from the latest bindType; the location callback compares against it and drops
     * results meant for a participant this holder no longer shows.
     */
    private Participants boundParticipant;

    public ParticipantItemViewHolder(View itemView,
                                     RideDetails rideDetails,
                                     iOnArrowsClickListener onArrowsClickListener,
                                     Map<Integer, Integer> walkingDistance,
                                     int closestStationId) {
        super(itemView, rideDetails);
        initCommonFields(itemView);
        this.rideDetails = rideDetails;
        this.onArrowsClickListener = onArrowsClickListener;
        this.walkingDistance = walkingDistance;
        this.closestStationId = closestStationId;
        this.defaultBackground = itemView.getBackground();
    }

    private void initCommonFields(View itemView) {
        tvType = itemView.findViewById(R.id.tv_type_participant);
        tvTime = itemView.findViewById(R.id.tv_time_participant);
        tvName = itemView.findViewById(R.id.tv_name_participant);
        tvAddress = itemView.findViewById(R.id.tv_address_participant);
        tvTimeBus = itemView.findViewById(R.id.tv_time_bus_participant);
        tvBusPassed = itemView.findViewById(R.id.tv_bus_passed_participant);
        tvDistanceToStationItem = itemView.findViewById(R.id.tv_distance_to_station_item_participant);
        tvCall = itemView.findViewById(R.id.bt_call_participant);
        tvNavigate = itemView.findViewById(R.id.bt_navigate_participant);
        ivType = itemView.findViewById(R.id.iv_type_participant);
        ivArrows = itemView.findViewById(R.id.iv_arrows_item_participant);
        layDropDown = itemView.findViewById(R.id.lay_drop_down_participant);
    }

    @Override
    public void bindType(final Participants itemList, final int position) {
        // Stored first, so a location callback still pending from an earlier bind can tell that it
        // is stale.
        boundParticipant = itemList;
        if (closestStationId == itemList.getStationId()) {
            itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.background_round_corners_app_color_divider));
        } else {
            itemView.setBackground(defaultBackground);
        }

        // The active role and the participant type are derived once here. The role decides call
        // visibility for Accompany, and the type picks the label string and the icon.
        RoleType activeRole = Common.getActiveRoleType(tvAddress.getContext());
        Common.RideParticipantType participantType = Common.RideParticipantType.getByValue(itemList.getType());

        tvName.setText(itemList.getName() == null ? "" : itemList.getName());
        tvAddress.setVisibility(StringCustomUtils.checkString(itemList.getAddress()) ? View.VISIBLE : View.GONE);
        tvAddress.setText(itemList.getAddress());
        // Passengers get INVISIBLE rather than GONE, so the label keeps its space in the layout.
        tvType.setVisibility(itemList.getType() != Common.RideParticipantType.Passenger.getKey() ? View.VISIBLE : View.INVISIBLE);
        tvType.setText(tvName.getContext().getString(participantType.getValue()));
        ivType.setImageDrawable(ContextCompat.getDrawable(ivType.getContext(),
                participantType.getIconId()));
        if (itemList.getArrivalTime() != null) {
            String time = DateTimeUtils.getFormattedHourAndMinute(itemList.getArrivalTime().getHour(),
                    itemList.getArrivalTime().getMinute());
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // These labels are reset before the switch below so values from a previous bind do not
        // linger; only Passenger viewers turn them back on.
        tvTimeBus.setVisibility(View.GONE);
        tvBusPassed.setVisibility(View.GONE);
        tvDistanceToStationItem.setVisibility(View.GONE);

        tvCall.setOnClickListener(view -> ParticipantCallUtils.getInstance().callParticipant(tvCall.getContext(),
                itemList.getContacts(), itemList.getName(), itemList.getParticipantType()));
        // When there are no contacts the call button is INVISIBLE and keeps its space; the Station
        // and Accompany cases below may override this.
        tvCall.setVisibility(ParticipantCallUtils.contactIsEmpty(itemList.getContacts()) ? View.INVISIBLE : View.VISIBLE);
        // A latitude or longitude of exactly 0 is treated as no position, and the navigate button
        // is hidden.
        tvNavigate.setVisibility(itemList.getLat() == 0 || itemList.getLng() == 0 ? View.INVISIBLE : View.VISIBLE);
        tvNavigate.setOnClickListener(v -> GpsUtils.openNavigation(tvAddress.getContext(), itemList.getLat(), itemList.getLng()));
        Common.RideParticipantType type = Common.RideParticipantType.getByValue(itemList.getType());
        switch (type) {
            // Stations show their number as the type label and are never callable, whatever their
            // contacts.
            case Station:
                tvType.setText(tvAddress.getContext().getString(R.string.station, itemList.getStationNumber()));
                tvCall.setVisibility(View.INVISIBLE);
                if (Common.getActiveRoleType(itemView.getContext()) == RoleType.Passenger) {
                    setTimeBus(itemList);
                    getWalkingDistance(itemList);
                }
                break;
            case Destination:
                if (Common.getActiveRoleType(itemView.getContext()) == RoleType.Passenger) {
                    setTimeBus(itemList);
                    getWalkingDistance(itemList);
                }
                break;
            case Passenger:
                if (Common.getActiveRoleType(itemView.getContext()) == RoleType.Passenger) {
                    setTimeBus(itemList);
                    getWalkingDistance(itemList);
                }
                break;
            case Accompany:
                // An accompanying person with no name, or with item id 0, is shown as anonymous.
                if (itemList.getName() == null || itemList.getItemId() == 0) {
                    tvName.setText(tvAddress.getContext().getString(R.string.anonymous_big));
                }
                // When the active role is Accompany the button is hidden; for other roles it
                // follows the contacts check used above.
                if (activeRole == RoleType.Accompany)
                    tvCall.setVisibility(View.INVISIBLE);
                else
                    tvCall.setVisibility(ParticipantCallUtils.contactIsEmpty(itemList.getContacts())
                            ? View.INVISIBLE : View.VISIBLE);
                break;
        }

        ivArrows.setOnClickListener(view -> {
            // The section counts as opening when it was GONE, and that state drives both the
            // visibility flip and the direction of the arrow's rotation.
            boolean isOpen = layDropDown.getVisibility() == View.GONE;
            layDropDown.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            spinArrow(isOpen);
            if (onArrowsClickListener != null) {
                onArrowsClickListener.onCLick(itemList, position);
            }
        });
    }

    private void spinArrow(boolean isOpen) {
        Animation rotate = AnimationUtils.loadAnimation(ivArrows.getContext(),
                isOpen ? R.anim.rotate_center : R.anim.rotate_center_back);
        // fillAfter keeps the arrow at its final rotation after the animation ends, instead of
        // letting it snap back.
        rotate.setFillAfter(true);
        ivArrows.startAnimation(rotate);
    }

    private void setTimeBus(Participants participants) {
        // An actual arrival later than 1 January of year 1 at midnight counts as arrived; a value
        // at or before that minimum means the bus has not reached this stop.
        boolean isArrived = participants.getActualArriveDateTime().compareTo(new DateTime(1, 1,
                1, 0, 0, 0, 0)) > 0;

        if (isArrived) {
            tvTimeBus.setVisibility(View.VISIBLE);
            tvTimeBus.setText(DateTimeUtils.getFormattedHourAndMinute(participants.getActualArriveDateTime().getHour(),
                    participants.getActualArriveDateTime().getMinute()));
            tvBusPassed.setText(tvAddress.getContext().getString(R.string.bus_passed));
            tvBusPassed.setVisibility(View.VISIBLE);
            tvTimeBus.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
        } else {
            // Not arrived yet: a countdown shows only while the normalized scheduled time is now
            // or later. A missing or past time hides both labels.
            if (participants.getArrivalTime() != null
                    && arrivalTime(participants.getArrivalTime()).gteq(DateTimeUtils.getCurrentDateTime())) {
                tvTimeBus.setVisibility(View.VISIBLE);
                tvBusPassed.setVisibility(View.GONE);
                tvTimeBus.setText(getTimeToArrive(arrivalTime(participants.getArrivalTime())));
            } else {
                tvBusPassed.setVisibility(View.GONE);
                tvTimeBus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins resource strings with spaces. The hour count and the hour word are added only when the
     * hour helper returns non-empty text, and the minutes and the minute word always follow. For
     * example, helper results 1 and 20 give in, 1, hr, 20, minute.
     */
    private String getTimeToArrive(DateTime arrivalTime) {
        String in = itemView.getContext().getResources().getString(R.string.in);
        if (!DateTimeUtils.getHourFromCurrentToDateTime(arrivalTime).isEmpty()) {
            in += " " + DateTimeUtils.getHourFromCurrentToDateTime(arrivalTime);
            in += " " + itemView.getContext().getResources().getString(R.string.hr);
        }
        in += " " + DateTimeUtils.getMinFromCurrentToDateTime(arrivalTime);
        in += " " + itemView.getContext().getResources().getString(R.string.minute);
        return in;
    }

    /**
     * Formats the time with the server request format and parses it back, so comparisons with the
     * current time use the value as re-read through that format.
     */
    private DateTime arrivalTime(DateTime arrivalTime) {
        return DateTimeUtils.convertStringToDateTime(
                DateTimeUtils.convertDateTimeToFormat(arrivalTime,
                        Common.DateFormatKinds.DateTimeServerRequestFormat));
    }

    private void getWalkingDistance(final Participants itemList) {

        // The location arrives in a callback, possibly after this holder was rebound. The null
        // check and the identity check against boundParticipant skip missing fixes and stale
        // results.
        LocationServiceLastLocation.getInstance().getUserLastLocationOnce(itemView.getContext(), currentLocation -> {
            if (currentLocation != null && itemList == boundParticipant) {
                int walkingDistance = calculateDistanceInMeters(itemList.getLat(), itemList.getLng(),
                        currentLocation.getLatitude(), currentLocation.getLongitude());
                setWalkingDistance(walkingDistance);
            }
        });
    }

    private void setWalkingDistance(int distance) {
        // A negative distance leaves the label hidden, as reset in bindType.
        if (distance >= 0) {
            tvDistanceToStationItem.setVisibility(View.VISIBLE);
            // Miles are used only when the string form of Configuration.ShiftNY is Shift;
            // otherwise metric units apply.
            if ("Shift".equals(Configuration.ShiftNY.toString())) {
                // Multiplying by 0.00062137119 converts meters to miles, shown with two decimals:
                // 1609 m gives about 0.9998, which prints as 1.00.
                tvDistanceToStationItem.setText(String.format("%.2f",
                        (double) distance * 0.00062137119)
                        + " "
                        + itemView.getContext().getResources().getString(R.string.mile)
                        + " "
                        + itemView.getContext().getResources().getString(R.string.from_me));
            } else {
                // Under 1000 m the whole meters are shown, such as 850 m. From 1000 up, the value
                // is multiplied by 0.001 and shown with two decimals, so 1500 gives 1.50 km.
                if (distance < 1000) {
                    tvDistanceToStationItem.setText(distance
                            + " "
                            + itemView.getContext().getResources().getString(R.string.m)
                            + " "
                            + itemView.getContext().getResources().getString(R.string.from_me));
                } else {
                    tvDistanceToStationItem.setText(String.format("%.2f",
                            (float) distance * 0.001f)
                            + " "
                            + itemView.getContext().getResources().getString(R.string.km)
                            + " "
                            + itemView.getContext().getResources().getString(R.string.from_me));
                }
            }
        }
    }

    /**
     * A flat approximation. Each coordinate difference is scaled by a per-degree factor evaluated
     * at lat1 only, the two results are combined with Pythagoras, and the total is truncated to an
     * int. Example: at latitude 0, distPerLat returns 110579.25662316, so two points 0.01 degrees
     * apart in latitude give dx of about 1105.79 and a result of 1105.
     */
    public static int calculateDistanceInMeters(double lat1, double lng1, double lat2, double lng2) {
        double dx = (lat1 - lat2) * distPerLat(lat1);
        double dy = (lng1 - lng2) * distPerLng(lat1);
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Fourth-degree polynomial in latitude that scales a longitude difference; at latitude 0 it
     * returns its constant term, 111301.967182595.
     */
    private static double distPerLng(double lat) {
        return 0.0003121092 * Math.pow(lat, 4)
                + 0.0101182384 * Math.pow(lat, 3)
                - 17.2385140059 * lat * lat
                + 5.5485277537 * lat + 111301.967182595;

    }

    /**
     * Fourth-degree polynomial in latitude that scales a latitude difference in
     * calculateDistanceInMeters.
     */
    private static double distPerLat(double lat) {
        return -0.000000487305676
                * Math.pow(lat, 4)
                - 0.0033668574
                * Math.pow(lat, 3)
                + 0.4601181791
                * lat * lat
                - 1.4558127346
                * lat
                + 110579.25662316;
    }


}
