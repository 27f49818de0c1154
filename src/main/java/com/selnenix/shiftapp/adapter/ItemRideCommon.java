/*
 * Fills the shared ride details: name, route number, time span, shuttle company, bus icon and a
 * status label. The label shows cancelled, not active, ongoing, finished or a countdown to the
 * start. setRide derives its flags by comparing the ride status case-insensitively with string
 * resources, and from the passenger count and the time left before the start. In the countdown
 * case setRide only sets the colour; the text comes from the timer that startTimer creates, which
 * the caller must start separately. The timer lives in one field so cancelTimer can stop it.
 */
package com.selnenix.shiftapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.CategoryType;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.utils.TimerUtils;
import com.selnenix.shiftapp.utils.iTimerUtils;

import java.util.Date;
import java.util.TimeZone;

public class ItemRideCommon extends RelativeLayout {
    private TextView tvNameRide;
    protected TextView tvRideStatusOrTimer;
    private TextView tvRideHours;
    private TextView tvShuttleName;
    private TextView tvNumberRide;
    private ImageButton ibBuss;
    /**
     * 2 h in milliseconds, 7,200,000; the countdown is used only when the start is at most this
     * far ahead and still in the future.
     */
    public static final long twoHours = 2 * 60 * 60 * 1000;
    /**
     * Null until startTimer first runs; TimerUtils.setTimer receives the previous timer together
     * with the new settings.
     */
    private CountDownTimer timer;

    public ItemRideCommon(Context context) {
        super(context);
        init(context);
    }

    public ItemRideCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemRideCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ImageButton getBusButton() {
        return ibBuss;
    }

    /**
     * A non-empty status is written back into the passed Ride, so later reads of that object see
     * it. Route info, status, start and end time must be non-null.
     */
    public void setRide(Ride ride, String status) {
        if (ride == null) return;
        tvNameRide.setText(ride.getName());
        tvNumberRide.setText(ride.getRouteInfo().getNumber());

        if (status != null && !status.isEmpty()) {
            ride.setStatus(status);
        }

        boolean isCancelled = ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_cancelled));
        // A ride with zero passengers counts as not active, whatever its status.
        boolean isActive = ride.getNumberOfPassengers() > 0;
        boolean isFinished = ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_finished)) || ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_finished_monitored));
        boolean isOngoing = ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_ongoing)) || ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_ongoing_monitored));
        // Negative once the start has passed. For example, a 14:00 start seen at 12:30 gives
        // 5,400,000 ms, inside the two-hour window, so an active, non-cancelled ride gets the
        // countdown.
        long timeUntilStart = ride.getStartTime().getMilliseconds(TimeZone.getDefault()) - new Date().getTime();
        boolean smallerThanTwoHours = !isCancelled && timeUntilStart <= twoHours && timeUntilStart > 0 && isActive;

        // The label is shown in each of the five cases handled below and hidden otherwise.
        tvRideStatusOrTimer.setVisibility(isCancelled || !isActive || isOngoing || smallerThanTwoHours || isFinished ? VISIBLE : GONE); // change the visibility of the status

        // The strike-through is also cleared when the ride is not cancelled, so a view reused for
        // another ride does not keep it.
        if (isCancelled) {
            tvNameRide.setPaintFlags(tvNameRide.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvNameRide.setPaintFlags(tvNameRide.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // The branches set precedence: cancelled, then not active, then ongoing, then countdown,
        // then finished. For example, a cancelled ride with no passengers shows the cancelled text
        // in red.
        if (isCancelled) {
            tvRideStatusOrTimer.setText(tvNameRide.getContext().getString(R.string.canceled));
            tvRideStatusOrTimer.setTextColor(tvNameRide.getContext().getResources().getColor(R.color.red));
        } else if (!isActive) {
            tvRideStatusOrTimer.setText(tvNameRide.getContext().getString(R.string.not_active));
            tvRideStatusOrTimer.setTextColor(tvNameRide.getContext().getResources().getColor(R.color.red));
        } else if (isOngoing) {
            tvRideStatusOrTimer.setText(tvNameRide.getContext().getString(R.string.ongoing));
            tvRideStatusOrTimer.setTextColor(tvNameRide.getContext().getResources().getColor(R.color.newBlue));
        } else if (smallerThanTwoHours) {
            tvRideStatusOrTimer.setTextColor(tvNameRide.getContext().getResources().getColor(R.color.newBlue));
        } else if (isFinished) {
            tvRideStatusOrTimer.setText(tvNameRide.getContext().getString(R.string.finished));
            tvRideStatusOrTimer.setTextColor(tvNameRide.getContext().getResources().getColor(R.color.blackGray));
        }
        else {
            // Reached only when the label is hidden; the running timer is stopped and the text
            // cleared.
            cancelTimer();
            tvRideStatusOrTimer.setText("");
        }

        // Joins the start and end hour and minute as start-end, each part formatted by
        // DateTimeUtils.getFormattedTime.
        tvRideHours.setText(String.format("%s:%s-%s:%s",
                DateTimeUtils.getFormattedTime(ride.getStartTime().getHour()),
                DateTimeUtils.getFormattedTime(ride.getStartTime().getMinute()),
                DateTimeUtils.getFormattedTime(ride.getEndTime().getHour()),
                DateTimeUtils.getFormattedTime((ride.getEndTime().getMinute()))));

        // Only manager roles see the company, but its text is set for every role.
        tvShuttleName.setVisibility(Common.isRoleTypeAsManager(tvNameRide.getContext()) ? VISIBLE : GONE);
        // A company id of 0 shows the user's own customer name when the user is a transport
        // company, and the not-assigned text otherwise. A positive id shows the company name if it
        // passes checkString.
        if (ride.getRideInfo() != null && ride.getRideInfo().getShuttleCompanyId() == 0) {
            UserInfo userInfo = SPManager.getInstance(tvNameRide.getContext()).getUserInfo();
            if (userInfo != null && userInfo.getCustomerType() == CategoryType.TransportCompany.getValue()) {
                tvShuttleName.setText(userInfo.getCustomerName());
            } else {
                tvShuttleName.setText(tvNameRide.getContext().getString(R.string.was_not_assign));
            }
        } else if (ride.getRideInfo() != null && StringCustomUtils.checkString(ride.getRideInfo().getShuttleCompany()) && ride.getRideInfo().getShuttleCompanyId() > 0) {
            tvShuttleName.setText(ride.getRideInfo().getShuttleCompany());
        } else {
            tvShuttleName.setText(tvNameRide.getContext().getString(R.string.was_not_assign));
        }

        // Gray by default; green only for the two monitored statuses, ongoing or finished.
        int drawable = R.drawable.ic_bus_gray;

        if (ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_ongoing_monitored)) ||
                ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_finished_monitored))) {
            drawable = R.drawable.ic_bus_green;
        }
        ibBuss.setImageDrawable(ContextCompat.getDrawable(tvNameRide.getContext(), drawable));
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_item_ride_common, this, true);

        tvNameRide = findViewById(R.id.tv_route_name);
        tvRideStatusOrTimer = findViewById(R.id.tv_ride_status_all);
        tvRideHours = findViewById(R.id.tv_ride_hours);
        tvShuttleName = findViewById(R.id.tv_shuttle_comp_item_ride);
        ibBuss = findViewById(R.id.ib_bus_item_ride);
        tvNumberRide = findViewById(R.id.tv_ride_number);
    }

    /**
     * Does nothing when no timer was started, and leaves the field pointing at the cancelled
     * timer.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Recomputes the flags from the ride instead of reusing setRide's values. It uses the same
     * two-hour window and also excludes ongoing rides. In every other case any running timer is
     * cancelled.
     */
    public void startTimer(Ride ride, long timeUntilStart) {
        boolean isCancelled = ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_cancelled));
        boolean isActive = ride.getNumberOfPassengers() > 0;
        boolean isOngoing = ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_ongoing)) || ride.getStatus().equalsIgnoreCase(tvNameRide.getContext().getString(R.string.status_ongoing_monitored));
        boolean shouldStartTimer = !isCancelled && !isOngoing && timeUntilStart <= twoHours && timeUntilStart > 0 && isActive;

        if (shouldStartTimer) {
            timer = TimerUtils.setTimer(timer, timeUntilStart, new iTimerUtils() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick rewrites the label with the start_in text and the remaining time
                    // formatted by TimerUtils.
                    String timeLeftFormatted = TimerUtils.getTimeFinished(millisUntilFinished); // get time in format that required
                    tvRideStatusOrTimer.setText(tvRideStatusOrTimer.getContext().getString(R.string.start_in, timeLeftFormatted));
                }

                @Override
                public void onFinish() {
                    // At zero the label switches to the ongoing text and keeps the colour setRide
                    // gave it.
                    tvRideStatusOrTimer.setText(tvRideStatusOrTimer.getContext().getString(R.string.ongoing));
                }
            });
        } else {
            cancelTimer();
        }
    }
}
