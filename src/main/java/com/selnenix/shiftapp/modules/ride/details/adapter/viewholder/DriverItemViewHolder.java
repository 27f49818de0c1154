/*
 * Fills one row with three fixed sub-blocks that reuse the same participant layout: the shuttle
 * company from the ride details, the driver from the bound participant, and the vehicle plate.
 * Each block gets a type label, a name, an icon and a call button. The company and driver buttons
 * call through ParticipantCallUtils, while the vehicle button is always hidden. The ride details
 * given to the constructor are kept and read again on every bind and every click.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.utils.ParticipantCallUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

public class DriverItemViewHolder extends GeneralParticipantViewHolder {

    private TextView tvTypeDriver;
    private ImageView ivTypeDriver;
    private TextView tvDriver;
    private TextView tvCallDriver;

    private ImageView ivTypeSC;
    private TextView tvSC, tvTypeSC, tvCallSC;

    private ImageView ivTypeCar;
    private TextView tvCar, tvTypeCar, tvCallCar;

    private RideDetails rideDetails;

    public DriverItemViewHolder(View itemView, RideDetails rideDetails) {
        super(itemView, rideDetails);
        // Each sub-block contains the same child ids, so views are looked up inside their own
        // container; a lookup on itemView would return only the first match.
        final View layPartDriver = itemView.findViewById(R.id.lay_participant_driver);
        tvTypeDriver = layPartDriver.findViewById(R.id.tv_type_participant);
        ivTypeDriver = layPartDriver.findViewById(R.id.iv_type_participant);
        tvDriver = layPartDriver.findViewById(R.id.tv_name_participant);
        tvCallDriver = layPartDriver.findViewById(R.id.bt_call_participant);

        final View layPartSC = itemView.findViewById(R.id.lay_participant_sc);
        ivTypeSC = layPartSC.findViewById(R.id.iv_type_participant);
        tvSC = layPartSC.findViewById(R.id.tv_name_participant);
        tvTypeSC = layPartSC.findViewById(R.id.tv_type_participant);
        tvCallSC = layPartSC.findViewById(R.id.bt_call_participant);

        final View layPartCar = itemView.findViewById(R.id.lay_participant_car);
        ivTypeCar = layPartCar.findViewById(R.id.iv_type_participant);
        tvCar = layPartCar.findViewById(R.id.tv_name_participant);
        tvTypeCar = layPartCar.findViewById(R.id.tv_type_participant);
        tvCallCar = layPartCar.findViewById(R.id.bt_call_participant);
        this.rideDetails = rideDetails;
    }

    @Override
    public void bindType(final Participants itemList, final int position) {

        setSC(tvTypeSC, tvSC, ivTypeSC, tvCallSC);
        setDriver(tvTypeDriver, itemList, tvDriver, ivTypeDriver, tvCallDriver);
        setCar(tvTypeCar, tvCar, ivTypeCar, tvCallCar);
    }

    /**
     * The company name falls back to the unassigned string when checkString rejects it. The button
     * is hidden when there are no company contacts, and the click handler re-reads the name and
     * contacts from rideDetails at tap time.
     */
    private void setSC(TextView tvType, TextView tvName, ImageView ivType, TextView tvCall) {
        final String scName = rideDetails.getShuttleCompanyName();

        tvName.setText(!StringCustomUtils.checkString(scName)
                ? tvName.getContext().getString(R.string.unassigned) : scName);
        tvType.setText(tvName.getContext().getString(R.string.company_item_driver));
        ivType.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(),
                R.drawable.ic_shuttle_company));
        tvCall.setVisibility(!ParticipantCallUtils.contactIsEmpty(rideDetails.getShuttleCompanyContacts())
                ? View.VISIBLE : View.GONE);
        tvCall.setOnClickListener(v -> ParticipantCallUtils.getInstance().callParticipant(tvName.getContext(),
                rideDetails.getShuttleCompanyContacts(), rideDetails.getShuttleCompanyName(),
                Common.RideParticipantType.SC));
    }

    private void setCar(TextView tvType, TextView tvName, ImageView ivType, TextView tvCall) {
        tvType.setText(tvName.getContext().getString(R.string.vehicle_big));

        if (StringCustomUtils.checkString(rideDetails.getCarNumber()))
            tvName.setText(getCarNumber(rideDetails.getCarNumber()));
        else
            tvName.setText(tvName.getContext().getString(R.string.unassigned));

        ivType.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(),
                R.drawable.ic_car));
        // The vehicle block never shows a call button, and no click handler is set for it.
        tvCall.setVisibility(View.GONE);
    }

    /**
     * Adds dashes to the plate according to its length. Six or more characters become 2-3-rest, so
     * "1234567" gives "12-345-67" and "123456" gives "12-345-6". Three to five become 2-rest, so
     * "12345" gives "12-345". Two or fewer are returned unchanged.
     */
    private String getCarNumber(String carNumber) {
        if (carNumber.length() >= 6)
            return String.format("%s-%s-%s", carNumber.substring(0, 2), carNumber.substring(2, 5), carNumber.substring(5));
        else if (carNumber.length() > 2)
            return String.format("%s-%s", carNumber.substring(0, 2), carNumber.substring(2));
        return carNumber;
    }

    private void setDriver(TextView tvType, Participants itemList, TextView tvName, ImageView ivType, TextView tvCall) {
        // The active role id stored in SPManager decides whether the viewer may call the driver.
        RoleType roleType = RoleType.getByValue(
                SPManager.getInstance(tvCallDriver.getContext()).getActiveRoleId());

        tvType.setText(tvName.getContext().getString(R.string.driver));

        tvName.setText(itemList.getName());
        ivType.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(),
                R.drawable.ic_driver_details));

        // A viewer whose active role is Driver never sees this call button; for other roles it
        // shows only when the driver has at least one contact. The click handler is attached
        // either way, but a GONE view cannot be tapped.
        boolean visible = roleType != RoleType.Driver
                && !ParticipantCallUtils.contactIsEmpty(itemList.getContacts());
        int visibleValue = visible ? View.VISIBLE : View.GONE;
        tvCall.setVisibility(visibleValue);
        tvCall.setOnClickListener(v -> ParticipantCallUtils.getInstance().callParticipant(tvName.getContext(),
                itemList.getContacts(), itemList.getName(), Common.RideParticipantType.Driver));
    }

}
