/*
 * Builds the shuttle rows shown to passengers: an optional accompany line followed by either an
 * unassigned shuttle-company line or the driver row. It follows the same company and driver rules
 * as the general shuttle adapter, and the view type chosen per row decides which holder
 * onCreateViewHolder creates. Unlike that adapter, it writes a fallback company name back into the
 * shared ride details.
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
import com.selnenix.shiftapp.model.response.ride_details.Accompany;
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

public class ShuttleForPassengerRoleAdapter extends RecyclerView.Adapter<GeneralParticipantViewHolder> {

    private List<Participants> participantItems = new ArrayList<>();
    private RideDetails rideDetails;

    public ShuttleForPassengerRoleAdapter(RideDetails rideDetails, Context context) {
        this.rideDetails = rideDetails;
        Driver driver = rideDetails.getDriver();
        // Read up front; a null value means no accompany row is added.
        Accompany accompany = rideDetails.getAccompany();
        String shuttleCompanyName = rideDetails.getShuttleCompanyName();
        UserInfo userInfo = SPManager.getInstance(context).getUserInfo();
        if (!StringCustomUtils.checkString(rideDetails.getShuttleCompanyName()) && userInfo.getCustomerType() == CategoryType.TransportCompany.getValue()) {
            shuttleCompanyName = userInfo.getCustomerName();
            // The fallback name is stored on rideDetails itself, so the holders created later, and
            // any other code holding the same object, see the transport customer's name as the
            // shuttle company.
            rideDetails.setShuttleCompanyName(shuttleCompanyName);
        }

        // Decided after the write-back, so a transport customer with no company on the ride still
        // gets the driver row.
        boolean isShuttleCompaniesAssigned = StringCustomUtils.checkString(shuttleCompanyName);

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
        // The accompany row uses the single-line type 3 with its address removed, so it renders
        // without an address.
        if (accompany != null) {
            Participants accompanyParticipant = new Participants(Common.RideParticipantType.Accompany, accompany.getName());
            accompanyParticipant.setContacts(accompany.getContacts());
            accompanyParticipant.setItemType(3);
            accompanyParticipant.removeAddress();
            // Inserting at index 0 puts the accompany first. Example: an accompany plus an
            // assigned driver gives row 0 for the accompany and row 1 for the driver.
            this.participantItems.add(0, accompanyParticipant);
        }
    }

    @Override
    public GeneralParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        GeneralParticipantViewHolder itemViewHolder = null;
        // The rows built in the constructor only ever use types 3 and 4; any other type would
        // return a null holder.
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
