/*
 * Builds a single-row list for a ride's shuttle: either an unassigned shuttle-company line or the
 * driver row. The constructor picks the row and its view type once, and onCreateViewHolder turns
 * that type into a driver or single-line holder. The ride details must be non-null because the
 * constructor reads from them directly.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.CategoryType;
import com.selnenix.shiftapp.model.response.ride_details.Driver;
import com.selnenix.shiftapp.model.response.ride_details.Participants;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.DriverItemViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralParticipantViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.SingleLineItemViewHolder;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import java.util.ArrayList;
import java.util.List;

public class ShuttleAdapter extends RecyclerView.Adapter<GeneralParticipantViewHolder> {

    private List<Participants> participantItems = new ArrayList<>();
    private RideDetails rideDetails;

    public ShuttleAdapter(RideDetails rideDetails, Context context) {
        this.rideDetails = rideDetails;
        // Read before the branch, but only used when a shuttle company is known.
        Driver driver = rideDetails.getDriver();

        String shuttleCompanyName = rideDetails.getShuttleCompanyName();

        UserInfo userInfo = SPManager.getInstance(context).getUserInfo();
        // When checkString rejects the ride's company name and the logged-in customer is a
        // transport company, that customer's name is used instead, for this adapter only;
        // rideDetails is not changed.
        if (!StringCustomUtils.checkString(rideDetails.getShuttleCompanyName()) && userInfo.getCustomerType() == CategoryType.TransportCompany.getValue())
            shuttleCompanyName = userInfo.getCustomerName();

        // This flag alone decides whether the row is the company line or the driver row.
        boolean isShuttleCompaniesAssigned = StringCustomUtils.checkString(shuttleCompanyName);

        // Item type 3 maps to the single-line layout in onCreateViewHolder.
        if (!isShuttleCompaniesAssigned) {
            Participants shuttle = new Participants(Common.RideParticipantType.SC, context.getString(R.string.unassigned));
            shuttle.setItemType(3);
            this.participantItems.add(shuttle);
        } else {
            Participants driverParticipant;
            if (driver == null) {
                driverParticipant = new Participants(Common.RideParticipantType.Driver, context.getString(R.string.unassigned));
            } else {
                driverParticipant = new Participants(Common.RideParticipantType.Driver, driver.getName());
                driverParticipant.setContacts(driver.getContacts());
            }
            driverParticipant.setItemType(4);
            this.participantItems.add(driverParticipant);
        }
    }

    @Override
    public GeneralParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        GeneralParticipantViewHolder itemViewHolder = null;
        // Only types 3 and 4 are produced by the constructor; any other type would return a null
        // holder.
        if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_driver, parent, false);
            itemViewHolder = new DriverItemViewHolder(view, rideDetails);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_participant_single_line, parent, false);
            itemViewHolder = new SingleLineItemViewHolder(view, rideDetails);
        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralParticipantViewHolder holder, int position) {
        holder.bindType(participantItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return participantItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return participantItems.get(position).getItemType();
    }
}
