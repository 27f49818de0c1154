/*
 * Shows one ride search result row. The constructor looks up the row's views once, and bind fills
 * them from a SearchRideArmy: name, a countdown when the start is near, ongoing or finished
 * status, hour range, distance, nearest station time and a click handler. setTimer compares the
 * start DateTime, read in the device's default time zone, with the current clock. The row is
 * hidden or shown through setVisibilityTimer, which onFinish also calls when the countdown ends.
 */
package com.selnenix.shiftapp.adapter;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.army.SearchRideArmy;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DistanceUtils;
import com.selnenix.shiftapp.utils.TimerUtils;
import com.selnenix.shiftapp.utils.iTimerUtils;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.TimeZone;

public class RideSearchResultViewHolder extends GeneralViewHolder<SearchRideArmy> {
    private TextView tvName;
    private TextView tvTimer;
    private LinearLayout layTimer;
    private TextView tvRideStatus;
    private TextView tvTime;
    private TextView tvDistance;
    private TextView tvNearestStation;
    /**
     * Called with the bound item and the adapter position at the moment of the click.
     */
    private OnItemClickListener<SearchRideArmy> onItemClickListener;
    /**
     * Holds the timer returned by TimerUtils.setTimer and is passed back to it on the next bind,
     * so the countdown timer stays with this holder across rebinds.
     */
    private CountDownTimer timer;

    public RideSearchResultViewHolder(LayoutInflater layoutInflater, ViewGroup parent, OnItemClickListener<SearchRideArmy> onItemClickListener) {
        super(layoutInflater, parent, R.layout.layout_item_ride_search_result);
        this.onItemClickListener = onItemClickListener;
        tvName = (TextView) itemView.findViewById(R.id.tv_ride_name_search);
        tvTimer = (TextView) itemView.findViewById(R.id.tv_timer_item_ride_search);
        layTimer = (LinearLayout) itemView.findViewById(R.id.l_lay_timer_item_ride_search);
        tvRideStatus = (TextView) itemView.findViewById(R.id.tv_ride_status_search);
        tvTime = (TextView) itemView.findViewById(R.id.tv_ride_hours_search);
        tvNearestStation = (TextView) itemView.findViewById(R.id.tv_nearest_station_ride_search);
        tvDistance = (TextView) itemView.findViewById(R.id.tv_m_from_ride_search_search);
    }

    @Override
    public void bind(SearchRideArmy item, int position) {
        tvName.setText(item.getName());
        // Runs before the status and text fields are filled and shows or hides the countdown row
        // on its own.
        setTimer(item.getStartDateTime());

        // getRideStatus is a bit mask, so each state is tested with a bitwise AND against its
        // flag; a status with neither bit set hides the label.
        boolean isFinished = (item.getRideStatus() & Common.AllTrackStatusBit.Finished.getValue()) != 0;
        boolean isOngoing = (item.getRideStatus() & Common.AllTrackStatusBit.Ongoing.getValue()) != 0;

        tvRideStatus.setVisibility((isOngoing || isFinished) ? View.VISIBLE : View.GONE);
        // Finished wins over ongoing: if both bits are set, the label shows the finished text in
        // blackGray rather than the ongoing text in green.
        tvRideStatus.setTextColor(tvName.getContext().getResources().getColor(isFinished ? R.color.blackGray : R.color.green));
        tvRideStatus.setText(tvName.getContext().getString(isFinished ? R.string.finished : R.string.ongoing));
        tvTime.setText(String.format("%s:%s-%s:%s",
                DateTimeUtils.getFormattedTime(item.getStartTime().getHour()),
                DateTimeUtils.getFormattedTime(item.getStartTime().getMinute()),
                DateTimeUtils.getFormattedTime(item.getEndTime().getHour()),
                DateTimeUtils.getFormattedTime(item.getEndTime().getMinute())));

        tvDistance.setText(DistanceUtils.getDistanceText(item.getDistanceMeters(), tvDistance.getContext()));
        // Takes characters 11 to 15 of the DateTime string, the hh:mm part of a full date and time
        // string such as "2020-01-01 08:30:00" giving "08:30"; a string shorter than 16 characters
        // would throw StringIndexOutOfBoundsException.
        String finalTime = item.getStationDateTime().toString().substring(11, 16);
        tvNearestStation.setText(tvName.getContext().getString(R.string.nearest_station_at, item.getStationName(), finalTime));

        // getAdapterPosition is read when the click happens, so the position reported is current
        // even if rows moved after bind.
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(item, getAdapterPosition()));
    }

    private void setTimer(DateTime dateTime) {
        long timeInMilliSeconds = dateTime.getMilliseconds(TimeZone.getDefault());
        long nowTimeInMillisecond = new Date().getTime();
        // Example: a start 90 minutes from now gives 5,400,000 ms and shows the countdown; 3 hours
        // gives 10,800,000 ms and a start already past gives zero or less, and both hide it.
        long millisInFuture = timeInMilliSeconds - nowTimeInMillisecond;
        // show the countdown only within the last two hours before the start
        if (millisInFuture <= 7200000L && millisInFuture > 0) {
            setVisibilityTimer(true);
            timer = TimerUtils.setTimer(timer, millisInFuture, new iTimerUtils() {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTimer.setText(tvTimer.getContext().getString(R.string.collectedHourIn, TimerUtils.getTimeFinishedWithSeconds(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    // Hides the countdown row once the start time is reached while the row is on
                    // screen.
                    setVisibilityTimer(false);
                }
            });
        } else {
            setVisibilityTimer(false);
        }
    }

    private void setVisibilityTimer(boolean isVisible) {
        layTimer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
