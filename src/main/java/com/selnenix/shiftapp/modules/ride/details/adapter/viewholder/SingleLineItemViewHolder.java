/*
 * Binds one participant row on a single line: type label and icon, name, and a call button. Escort
 * participants get the escort icon, and their name becomes an anonymous label when the escort
 * record lacks a name or id.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.utils.ParticipantCallUtils;

public class SingleLineItemViewHolder extends GeneralParticipantViewHolder {

    private TextView tvType, tvName;
    private Button tvCall;
    private ImageView ivType;
    private RideDetails rideDetails;

    public SingleLineItemViewHolder(View itemView, RideDetails rideDetails) {
        super(itemView, rideDetails);
        this.rideDetails = rideDetails;
        tvType = itemView.findViewById(R.id.tv_type_participant);
        ivType = itemView.findViewById(R.id.iv_type_participant);
        tvName = itemView.findViewById(R.id.tv_name_participant);
        tvCall = itemView.findViewById(R.id.bt_call_participant);
    }

    @Override
    public void bindType(Participants participant, int position) {
        // The type enum supplies both the label string resource and the icon resource.
        Common.RideParticipantType participantEnum = Common.RideParticipantType.getByValue(participant.getType());

        tvType.setText(tvName.getContext().getString(participantEnum.getValue()));
        ivType.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(), participantEnum.getIconId()));

        tvName.setText(participant.getName());

        boolean isAccompany = participant.getParticipantType() == Common.RideParticipantType.Accompany;

        // Checks the escort record in rideDetails, not the participant itself. A null name or an
        // id of 0 replaces the shown name with the anonymous string.
        if (isAccompany && (rideDetails.getAccompany().getName() == null ||
                rideDetails.getAccompany().getId() == 0)) {
            tvName.setText(tvType.getContext().getString(R.string.anonymous_big));
        }

        if (isAccompany) {
            ivType.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(), R.drawable.ic_acc));
        }

        // INVISIBLE rather than GONE, so the row layout stays the same when there are no contacts.
        tvCall.setVisibility(ParticipantCallUtils.contactIsEmpty(participant.getContacts()) ?
                View.INVISIBLE : View.VISIBLE);

        // The click passes this participant's contacts, name and type to the shared
        // ParticipantCallUtils instance, which places the call.
        tvCall.setOnClickListener(view ->
                ParticipantCallUtils.getInstance().callParticipant(tvCall.getContext(),
                        participant.getContacts(), participant.getName(), participant.getParticipantType()));
    }
}
