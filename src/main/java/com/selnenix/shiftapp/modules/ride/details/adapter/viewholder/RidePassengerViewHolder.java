/*
 * Fills one row of a ride's passenger list in one of three layouts. A null passenger shows only a
 * call button for the ride's accompany. When anonymous passengers exist, the extra last row shows
 * their count. Any other row shows a named passenger with a pick-up toggle, a manager "not come"
 * button, a call button and an optional destination. The constructor looks up the views once and
 * keeps the context, presenter and ride details for every later bind. bindType must then run for
 * each position, sending pick-up changes through the presenter and calls through
 * ParticipantCallUtils.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TwoValuesSelectionULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.ride_details.MarkPassengerRequest;
import com.selnenix.shiftapp.model.response.ride_details.Contacts;
import com.selnenix.shiftapp.model.response.ride_details.Parent;
import com.selnenix.shiftapp.model.response.ride_details.Passenger;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.modules.ride.details.adapter.utils.ParticipantCallUtils;
import com.selnenix.shiftapp.modules.ride.details.presenters.RideStationPresenter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;

import java.util.ArrayList;
import java.util.List;

public class RidePassengerViewHolder extends RecyclerView.ViewHolder
{
    //views    
    private ConstraintLayout layMain;
    private ImageView ivPassenger;
    private TextView tvPassengerName;
    private TextView tvPickUp;
    private TwoValuesSelectionULIB vSelectionApproveLay;
    private TextView tvDest;
    private TextView tvDestination;
    private TextView tvCancel;
    private RelativeLayout lCallPassenger;
    private Button btCallPassenger;
    private RelativeLayout lNotComePassenger;
    private Button btNotComePassenger;
    private View divider;

    //data
    private Context context;
    /**
     * May be null; the pick-up toggle is then still shown for accompanies, but no change listener
     * is attached.
     */
    private RideStationPresenter rideStationPresenter;
    /**
     * The same ride object serves every row this holder binds: it supplies the accompany's
     * contacts for the null-passenger row and the status checked against "Cancelled".
     */
    private RideDetails rideDetails;

    
    public RidePassengerViewHolder(View view, Context context, RideStationPresenter rideStationPresenter, RideDetails rideDetails)
    {
        super(view);
        // Views are looked up before the data fields are stored; initCommonFields uses only the
        // given view.
        initCommonFields(view);
        this.context = context;
        this.rideStationPresenter = rideStationPresenter;
        this.rideDetails = rideDetails;
    }

    private void initCommonFields(View view)
    {
        
        layMain = view.findViewById(R.id.lay_main);
        ivPassenger = view.findViewById(R.id.iv_passenger);
        tvPassengerName = view.findViewById(R.id.tv_passenger_name);
        tvPickUp = view.findViewById(R.id.tv_pick_up);
        tvDest = view.findViewById(R.id.tv_dest);
        tvDestination = view.findViewById(R.id.tv_destination);
        tvCancel = view.findViewById(R.id.tv_cancel);
        lCallPassenger = view.findViewById(R.id.l_call_passenger);
        btCallPassenger = view.findViewById(R.id.bt_call_passenger);
        lNotComePassenger = view.findViewById(R.id.l_not_come_passenger);
        btNotComePassenger = view.findViewById(R.id.bt_not_come_passenger);
        vSelectionApproveLay = view.findViewById(R.id.v_selection_approve_lay);
        divider = view.findViewById(R.id.divider);
    }



    /**
     * index is the zero-based row position and size is the number of named passenger rows; a
     * non-zero anonymousSize adds one trailing group row. Example: size 3 and anonymousSize 5 make
     * size 4, so index 3 shows "5" plus the anonymous-passengers text, and that row has no
     * divider.
     */
    public void bindType(long rideId,
                         Passenger passenger,
                         int index,
                         int size,
                         int anonymousSize,
                         Ride ride,
                         boolean showDestinationName)
    {
        // A null passenger stands for the accompany row, so getAccompany() must return non-null by
        // the time the call button is tapped.
        if (passenger == null)
        {
            //no passenger: only the call button for the accompany is shown
            ivPassenger.setVisibility(View.GONE);
            tvPassengerName.setText("");
            lCallPassenger.setVisibility(View.VISIBLE);
            //the following not needed
            tvPickUp.setVisibility(View.GONE);
            vSelectionApproveLay.setVisibility(View.GONE);
            tvDest.setVisibility(View.GONE);
            tvDestination.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            lNotComePassenger.setVisibility(View.GONE);
            tvDest.setVisibility(View.GONE);
            tvDestination.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            
            
            // The accompany's contacts and name are read when the button is tapped, not when the
            // row is bound.
            btCallPassenger.setOnClickListener(view -> 
            {
                ParticipantCallUtils.getInstance().callParticipant(context,
                        rideDetails.getAccompany().getContacts(),
                        rideDetails.getAccompany().getName(),
                        Common.RideParticipantType.Passenger);
            });
        }
        else
        {
            //means regular passenger
            ivPassenger.setVisibility(View.VISIBLE);
            // This only changes the local copy of size, which the group-row test and the divider
            // test below both use.
            if (anonymousSize != 0)
                size++;
            if (anonymousSize != 0 && (index + 1) == size)
            {

                //means is public group
                tvPassengerName.setText(anonymousSize + " " + context.getResources().getString(R.string.anonymous_passengers));


                //for groupping we have to make the size same so we will not set visibility to GONE just invisible
                lCallPassenger.setVisibility(View.INVISIBLE);

                //not needed
                tvPickUp.setVisibility(View.GONE);
                vSelectionApproveLay.setVisibility(View.GONE);
                tvDest.setVisibility(View.GONE);
                tvDestination.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                lNotComePassenger.setVisibility(View.GONE);
                tvDest.setVisibility(View.GONE);
                tvDestination.setVisibility(View.GONE);
            }
            else
            {
                //visibility of pick up selection approval
                if(SPManager.getInstance(context).getActiveRoleId() == RoleType.Accompany.getValue() &&
                        passenger.isActive() &&
                        DateTimeUtils.isToday(SelectedDateEventService.getInstance().SelectedDate) &&
                        !rideDetails.getStatus().equals("Cancelled"))
                {
                    tvPickUp.setVisibility(View.VISIBLE);

                    vSelectionApproveLay.setVisibility(View.VISIBLE);
                    // The toggle starts from the passenger's stored picked flag.
                    vSelectionApproveLay.setStateBySelectedValue(passenger.isPicked());
                    // add value change listener
                    if(rideStationPresenter != null)
                    {
                        // The selected value goes into a MarkPassengerRequest with the ride and
                        // passenger ids. The local picked flag is updated only when the presenter
                        // runs the last callback, so a later rebind shows the value from that
                        // point.
                        vSelectionApproveLay.addSelectedValueChangedListener(approvalTwoAnswerEnum ->
                                rideStationPresenter.markPassenger(context,
                                        new MarkPassengerRequest(rideId, passenger.getId(), approvalTwoAnswerEnum.getValue()),
                                        passenger.getName(),
                                        () -> passenger.setPicked(approvalTwoAnswerEnum.getValue())));
                    }
                }
                else
                {
                    tvPickUp.setVisibility(View.GONE);
                    vSelectionApproveLay.setVisibility(View.GONE);
                }

                //passenger name
                tvPassengerName.setText(passenger.getName());

                //visibility of manager not come button
                if(SPManager.getInstance(context).getActiveRoleId() == RoleType.TravelDirector.getValue() ||
                        SPManager.getInstance(context).getActiveRoleId() == RoleType.ArmyTransportationManager.getValue() ||
                        SPManager.getInstance(context).getActiveRoleId() == RoleType.BusinessTransportationManager.getValue())
                {
                    //enable or disabling cancel / not come button

                    if(passenger.isActive())
                    {
                        lNotComePassenger.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);

                        // Tapping opens the manager change screen for this ride and passenger id.
                        btNotComePassenger.setOnClickListener(view -> context.startActivity(ManagerCreateChangeActivity.newIntent(context, ride, passenger.getId())));
                    }
                    else
                    {
                        // INVISIBLE keeps the button's slot when the destination column is shown,
                        // while GONE collapses it. tvCancel ends up GONE in every branch.
                        lNotComePassenger.setVisibility(showDestinationName ? View.INVISIBLE : View.GONE);
                        tvCancel.setVisibility(View.GONE);
                    }
                }
                else // if from all other states no matter what action
                {
                    lNotComePassenger.setVisibility(showDestinationName ? View.INVISIBLE : View.GONE);
                    tvCancel.setVisibility(View.GONE);
                }

                //visibility of passenger call button
                lCallPassenger.setVisibility(contactIsEmpty(passenger.getContacts()) ? View.INVISIBLE : View.VISIBLE);
                btCallPassenger.setOnClickListener(v -> onCallClick(passenger));
                
                //set destination name
                tvDestination.setVisibility(showDestinationName ? View.VISIBLE : View.GONE);
                tvDest.setVisibility(showDestinationName ? View.VISIBLE : View.GONE);
                // The text is set even when both destination views are GONE.
                tvDestination.setText(passenger.getTargetName());


            }

            // The divider is hidden on the last row. With anonymous passengers that row is the
            // group row, so every named row keeps its divider.
            if ((index + 1) == size)
                divider.setVisibility(View.GONE);
            else
                divider.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Treats null and an empty list the same.
     */
    private static boolean contactIsEmpty(List<Contacts> contacts)
    {
        return contacts == null || contacts.size() == 0;
    }

    /**
     * Builds a new list with the passenger's contacts first, then each parent's contacts in the
     * order getParents returns them. This way the passenger's own list is not appended to.
     */
    private void onCallClick(Passenger passenger)
    {
        List<Contacts> contacts = new ArrayList<>();

        contacts.addAll(passenger.getContacts());

        for (Parent p : passenger.getParents()){
            contacts.addAll(p.getContacts());
        }

        ParticipantCallUtils.getInstance().callParticipant(context,
                contacts,
                passenger.getName(),
                Common.RideParticipantType.Passenger);
    }
}
