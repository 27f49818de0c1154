/*
 * Custom row view for a passenger ride: it inflates its layout, hands shared ride display and
 * countdown timing to an embedded ItemRideCommon, and owns a bottom action row with check-in and
 * not-coming buttons. setRide uses the ride and its reporting policy to decide which buttons show.
 * It then starts or stops a repeating java.util.Timer that passes that policy and ride to a tick
 * listener every second. The last policy and ride are kept, so the timer is cancelled on detach
 * and restarted on reattach.
 */
package com.selnenix.shiftapp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.custom_view_lib.LayoutUtilsULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.user_info.PassengerReportingPolicy;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.rides.listeners.IPolicyCheckerTickListener;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.modules.rides.model.RideItemButtonState;

import java.util.Timer;
import java.util.TimerTask;

public class ItemRidePassenger extends RelativeLayout {

    /**
     * Tick period in milliseconds, as Timer.schedule reads it.
     */
    private static final int POLICY_CHECK_INTERVAL = 1000;
    private Context context;
    private Button checkInButton;
    private Button notCommingButton;
    private ConstraintLayout actionsLayout;
    private IPolicyCheckerTickListener policyCheckerTickListener;
    private Timer policyTimer;
    /**
     * Policy and ride of the running check, kept through a detach so onAttachedToWindow can resume
     * it; only stopCheckPolicy clears them.
     */
    private PassengerReportingPolicy checkedPolicy;
    private Ride checkedRide;
    private ItemRideCommon itemRideCommon;
    private ConstraintLayout cardItemRide;

    public Button getNotCommingButton() {
        return notCommingButton;
    }

    public Button getCheckInButton() {
        return checkInButton;
    }

    public ItemRidePassenger(Context context) {
        super(context);
        init(context);
    }

    public ItemRidePassenger(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemRidePassenger(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageButton getBusButton(){
        return  itemRideCommon.getBusButton();
    }

    /**
     * Forwards to the shared ride view; any NullPointerException is printed and swallowed, so the
     * caller carries on.
     */
    public void startTimer(Ride ride, long timerTime) {
        try {
            itemRideCommon.startTimer(ride,timerTime);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void cancelTimer() {
        try {
            itemRideCommon.cancelTimer();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void setRide(Ride ride, PassengerReportingPolicy policy, IPolicyCheckerTickListener policyCheckerTickListener) {
        if (ride == null) {
            return;
        }

        // Stored before branching because the timer task reads this field on each tick.
        this.policyCheckerTickListener = policyCheckerTickListener;

        itemRideCommon.setRide(ride, null);

        // The bus button's favorite icon is set only when either configuration constant's toString
        // equals "Shift"; otherwise this method leaves that image alone.
        if("Shift".equals(Configuration.Mashcal.toString()) || "Shift".equals(Configuration.ShiftNY.toString())) {
            if (ride.isFavorite())
                this.itemRideCommon.getBusButton().setImageResource(R.drawable.ic_favorites_icon_full);
            else
                this.itemRideCommon.getBusButton().setImageResource(R.drawable.ic_favorites_icon_empty);
        }


        // Regular rides, a missing policy, or a policy with neither got-on nor not-coming active
        // hide the action row. This branch stops any running policy timer.
        if (ride.isRegularRide() || policy == null || !((policy.getGotOnRide() != null && policy.getGotOnRide().isActive()) || (policy.getNotComing() != null && policy.getNotComing().isActive()))) {
            actionsLayout.setVisibility(GONE);
            stopCheckPolicy();
        } else {

            // Finished covers both the finished and the finished-monitored status strings,
            // compared ignoring case; it affects only the not-coming button.
            boolean isFinished = (ride.getStatus().equalsIgnoreCase(context.getString(R.string.status_finished)) || ride.getStatus().equalsIgnoreCase(context.getString(R.string.status_finished_monitored)));

            // Check-in needs an active got-on policy and a ride that neither has nor needs an
            // accompanier, whatever its status. Example: got-on and not-coming both active, ride
            // finished and unaccompanied: check-in VISIBLE, not-coming INVISIBLE, row VISIBLE.
            boolean isCheckInVisible = (!ride.isRegularRide() && !ride.getRideInfo().isHasAccompany() && !ride.getRideInfo().isNeedAccompany() && policy.getGotOnRide() != null && policy.getGotOnRide().isActive());
            boolean isNotComingVisible = !ride.isRegularRide() && !isFinished && policy.getNotComing() != null && policy.getNotComing().isActive();

            actionsLayout.setVisibility((isCheckInVisible || isNotComingVisible) ? VISIBLE : GONE);
            checkInButton.setVisibility(isCheckInVisible ? VISIBLE : INVISIBLE);
            notCommingButton.setVisibility(isNotComingVisible ? VISIBLE : INVISIBLE);

            // The timer starts even when both flags are false and the row is GONE, e.g. an active
            // got-on policy on a ride that needs an accompanier, with not-coming inactive.
            startCheckPolicy(policy, ride);
        }
    }

    public ConstraintLayout getCardItemRide() {
        return cardItemRide;
    }

    /**
     * Any previous timer is cancelled first, so each view runs one task at most. The task fires at
     * once (delay 0) and then every second on the Timer's own thread, so the listener is called
     * off the main thread.
     */
    private void startCheckPolicy(PassengerReportingPolicy policy, Ride ride) {
        if (policyTimer != null) {
            policyTimer.cancel();
            policyTimer = null;
        }

        checkedPolicy = policy;
        checkedRide = ride;

        policyTimer = new Timer();
        policyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (policyCheckerTickListener != null) {
                    policyCheckerTickListener.onPolicyCheckerTick(policy, ride);
                }
            }
        }, 0, POLICY_CHECK_INTERVAL);
    }

    /**
     * Clearing the saved policy and ride keeps a later reattach from restarting the check.
     */
    private void stopCheckPolicy() {
        if (policyTimer != null) {
            policyTimer.cancel();
            policyTimer = null;
        }
        checkedPolicy = null;
        checkedRide = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a check that was running before detach.
        if (policyTimer == null && checkedPolicy != null) {
            startCheckPolicy(checkedPolicy, checkedRide);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps checkedPolicy and checkedRide, so reattaching resumes the ticks.
        if (policyTimer != null) {
            policyTimer.cancel();
            policyTimer = null;
        }
    }

    /**
     * Restyles check-in for Default, Checked or Unavailable; any other value leaves the button
     * unchanged.
     */
    public void setupCheckIn(RideItemButtonState state) {
        // Set images
        if (state == RideItemButtonState.Default)
            // Set default
            setViewState(checkInButton, R.drawable.ic_check, R.drawable.background_round_corners_gray_button_ride_item, R.color.black);

        else if (state == RideItemButtonState.Checked)
            // Set success
            setViewState(checkInButton, R.drawable.ic_check_green, R.drawable.background_got_on_ride_active, R.color.black);

        else if (state == RideItemButtonState.Unavailable)
            // Set unavailable
            setViewState(checkInButton, R.drawable.ic_check_disabled, R.drawable.background_round_corners_gray_button_ride_item, R.color.gray_BB);
    }

    /**
     * Only Default and Unavailable are handled; Checked or any other value leaves the button as it
     * was.
     */
    public void setupNotComming(RideItemButtonState state) {
        // Set images
        if (state == RideItemButtonState.Default)
            // Set default
            setViewState(notCommingButton, R.drawable.ic_not_coming, R.drawable.background_round_corners_gray_button_ride_item, R.color.black);

        else if (state == RideItemButtonState.Unavailable)
            // Set unavailable
            setViewState(notCommingButton, R.drawable.ic_not_coming_disabled, R.drawable.background_round_corners_gray_button_ride_item, R.color.gray_BB);
    }

    /**
     * Applies the background and text colour through the stored context, then passes the icon id
     * and button to the UI library helper.
     */
    private void setViewState(Button button, int iconDrawable, int backgroundDrawable, int textColor) {
        button.setBackground(ContextCompat.getDrawable(context, backgroundDrawable));
        button.setTextColor(context.getResources().getColor(textColor));

        LayoutUtilsULIB.setDrawableStartTvEt(context, iconDrawable, button);
    }

    private void init(Context context) {
        // attachToRoot true makes the inflated views children of this view, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_item_ride_passenger, this, true);

        // Set Context
        this.context = context;

        // Set Layouts
        this.cardItemRide = findViewById(R.id.lay_item_ride);
        this.itemRideCommon = findViewById(R.id.lay_ride_common);
        this.checkInButton = findViewById(R.id.bn_got_on_ride);
        this.notCommingButton = findViewById(R.id.bn_not_come_item_ride);
        this.actionsLayout = findViewById(R.id.lay_bottom_item_ride_passenger);
    }
}
