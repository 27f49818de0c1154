/*
 * Binds one ride participant row in the army-pass ride details list, filling name, address, type
 * label and icon, planned arrival time and a navigation link from a Participants object. The row
 * whose station id matches the army station given at construction gets a highlighted background
 * and a line with the distance to that station. Destination and station rows also show when the
 * bus actually passed, judged against a 0001-01-01 placeholder date. Each bind collapses the
 * drop-down and clears the arrow animation, so a recycled view never keeps another row's expanded
 * state. Tapping the arrow then toggles the drop-down, rotates the arrow and reports the
 * participant and position to the optional listener.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.army;

import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralParticipantViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.iOnArrowsClickListener;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DistanceUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import hirondelle.date4j.DateTime;

public class ParticipantItemForArmyPassViewHolder extends GeneralParticipantViewHolder {

    /**
     * Zero or negative means no row is highlighted, because the match test in bindType requires a
     * positive id.
     */
    private long stationArmyId;
    /**
     * Only turned into text on the highlighted row, through DistanceUtils.
     */
    private int distanceToStation;
    private RideDetails rideDetails;
    private iOnArrowsClickListener onArrowsClickListener;

    private TextView tvType;
    private ImageView ivType;
    private TextView tvTime;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvNavigate;
    private ConstraintLayout layContainerView;
    private TextView tvTimeBus;
    private TextView tvBusPassed;
    private TextView tvDistanceToClosestStation;
    private ConstraintLayout layDropDown;
    private ImageView ivArrows;

    /**
     * Views are looked up once here; the station id, distance, ride details and listener stay
     * fixed for the holder's life and apply to every row bound through it.
     */
    public ParticipantItemForArmyPassViewHolder(View itemView, RideDetails rideDetails, long stationArmyId, int distanceToStation, iOnArrowsClickListener onArrowsClickListener) {
        super(itemView, rideDetails);
        tvType = itemView.findViewById(R.id.tv_type_participant);
        tvTime = itemView.findViewById(R.id.tv_time_participant);
        tvName = itemView.findViewById(R.id.tv_name_participant);
        tvAddress = itemView.findViewById(R.id.tv_address_participant);
        tvNavigate = itemView.findViewById(R.id.tv_navigate_participant);
        layContainerView = itemView.findViewById(R.id.container_all_participant);
        tvTimeBus = itemView.findViewById(R.id.tv_time_bus_participant);
        tvBusPassed = itemView.findViewById(R.id.tv_bus_passed_participant);
        tvDistanceToClosestStation = itemView.findViewById(R.id.tv_distance_to_station_item_participant_army);
        layDropDown = itemView.findViewById(R.id.lay_drop_down_participant);
        ivArrows = itemView.findViewById(R.id.iv_arrows_item_participant);
        ivType = itemView.findViewById(R.id.iv_type_participant);
        this.stationArmyId = stationArmyId;
        this.distanceToStation = distanceToStation;
        this.rideDetails = rideDetails;
        this.onArrowsClickListener = onArrowsClickListener;
    }

    @Override
    public void bindType(Participants participant, int position) {
        Common.RideParticipantType type = Common.RideParticipantType.getByValue(participant.getType());
        tvName.setText(participant.getName() != null ? participant.getName() : "");
        // The address text is set even when hidden, so a later bind always overwrites any value
        // left from a recycled row.
        tvAddress.setVisibility(StringCustomUtils.checkString(participant.getAddress()) ? View.VISIBLE : View.GONE);
        tvAddress.setText(participant.getAddress());
        tvType.setText(tvName.getContext().getString(type.getValue()));
        ivType.setImageDrawable(ContextCompat.getDrawable(ivType.getContext(), type.getIconId()));
        if (participant.getArrivalTime() != null) {
            String time = DateTimeUtils.getFormattedHourAndMinute(participant.getArrivalTime().getHour(), participant.getArrivalTime().getMinute());
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // Both coordinates must be strictly positive, so a 0 or any negative coordinate hides the
        // link; INVISIBLE keeps its layout space, and the click listener is attached either way.
        tvNavigate.setVisibility(participant.getLat() > 0 && participant.getLng() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvNavigate.setOnClickListener(v -> GpsUtils.openNavigation(tvAddress.getContext(), participant.getLat(), participant.getLng()));
        // Example: with stationArmyId 12, a participant at station 12 is highlighted and one at
        // station 7 is not; with stationArmyId 0 no participant matches, even one whose station id
        // is 0.
        boolean isParticipantTheClosestToArmy = stationArmyId > 0 && participant.getStationId() == stationArmyId;
        layContainerView.setBackground(ContextCompat.getDrawable(tvAddress.getContext(), isParticipantTheClosestToArmy ? R.drawable.background_round_corners_app_color_divider : R.drawable.background_round_corners_gray_divider));

        tvDistanceToClosestStation.setVisibility(isParticipantTheClosestToArmy ? View.VISIBLE : View.GONE);
        if (isParticipantTheClosestToArmy) {
            // Html.fromHtml renders the b tag, so the distance shows in bold ahead of the
            // localized from-my-source-location text.
            tvDistanceToClosestStation.setText(Html.fromHtml(String.format("<b>%s</b> %s", DistanceUtils.getDistanceText(distanceToStation, tvBusPassed.getContext()), tvAddress.getContext().getString(R.string.from_my_source_location))));
        }

        // Only Destination and Station rows show the bus time and passed fields.
        if (participant.getType() == Common.RideParticipantType.Destination.getKey()) {
            checkBusFields(participant);
        } else if (participant.getType() == Common.RideParticipantType.Station.getKey()) {
            // Replaces the type label set above with the numbered station text.
            tvType.setText(tvAddress.getContext().getString(R.string.station, participant.getStationNumber()));

            checkBusFields(participant);
        } else {
            // Other types hide both bus fields explicitly so a recycled view does not keep them
            // from an earlier destination or station row.
            tvBusPassed.setVisibility(View.GONE);
            tvTimeBus.setVisibility(View.GONE);
        }

        // Starts every bind collapsed; the arrow tap below is the only thing that expands it.
        layDropDown.setVisibility(View.GONE);
        ivArrows.clearAnimation();
        ivArrows.setOnClickListener(v -> {
            // The current visibility decides the direction, so a second tap collapses the
            // drop-down and spins the arrow back.
            boolean showDropDown = layDropDown.getVisibility() == View.GONE;
            layDropDown.setVisibility(showDropDown ? View.VISIBLE : View.GONE);
            spinArrow(showDropDown);
            if (onArrowsClickListener != null) {
                onArrowsClickListener.onCLick(participant, position);
            }
        });
    }

    /**
     * Expects a non-null actual arrival time; when the bus has passed it shows that time's hour
     * and minute with the bus-passed label, otherwise it hides both fields.
     */
    private void checkBusFields(Participants participant) {
        // An actual arrival later than the 0001-01-01 placeholder means the bus has passed
        boolean isPassed = participant.getActualArriveDateTime().compareTo(new DateTime(1, 1, 1, 0, 0, 0, 0)) > 0;
        if (isPassed) {
            tvTimeBus.setVisibility(View.VISIBLE);
            tvTimeBus.setText(DateTimeUtils.getFormattedHourAndMinute(participant.getActualArriveDateTime().getHour(), participant.getActualArriveDateTime().getMinute()));
            tvBusPassed.setText(tvAddress.getContext().getString(R.string.bus_passed));
            tvBusPassed.setVisibility(View.VISIBLE);
        } else {
            tvBusPassed.setVisibility(View.GONE);
            tvTimeBus.setVisibility(View.GONE);
        }
    }

    private void spinArrow(boolean ifToRotate) {
        // True loads the forward rotation for an opened drop-down, false the rotation back for a
        // closed one.
        Animation animation = AnimationUtils.loadAnimation(ivArrows.getContext(), ifToRotate ? R.anim.rotate_center : R.anim.rotate_center_back);

        // Keeps the arrow at its end angle after the animation finishes instead of snapping back;
        // clearAnimation in bindType removes this held state on rebind.
        animation.setFillAfter(true);
        ivArrows.startAnimation(animation);
    }
}
