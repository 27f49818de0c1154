/*
 * Binds a list of JoinRideResponse rides to result rows that show the route name, the start-end
 * time and the seat counts. Rides starting within the next two hours also get a live countdown.
 * Each SearchRideResultViewHolder owns its CountDownTimer: onBindViewHolder calls startTimer,
 * detaching a row cancels and clears its timer, and reattaching restarts it from the current
 * joinList entry. Taps on the row or on its button go to the viewDetails listener with the bound
 * position.
 */
package com.selnenix.shiftapp.modules.ride.list.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.join_ride.JoinRideResponse;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.TimerUtils;
import com.selnenix.shiftapp.utils.iTimerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SearchRideResultAdapter extends RecyclerView.Adapter<SearchRideResultAdapter.SearchRideResultViewHolder> {

    /**
     * Caches the row's views and ties its countdown to the window. The detach listener cancels the
     * timer and sets it to null, which lets the attach listener see null and restart it for a row
     * that comes back without a new bind.
     */
    public class SearchRideResultViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layContainerItem;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvStartIn;
        private LinearLayout lSeats;
        private TextView tvAvailableSeats;
        private TextView tvTotalSeats;
        private Button btViewDetails;
        private CountDownTimer timer;

        public SearchRideResultViewHolder(View view) {
            super(view);

            layContainerItem = view.findViewById(R.id.lay_container_item_ride_search);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvStartIn = view.findViewById(R.id.tv_start_in);
            lSeats = view.findViewById(R.id.l_seats);
            tvAvailableSeats = view.findViewById(R.id.tv_available_seats);
            tvTotalSeats = view.findViewById(R.id.tv_total_seats);
            btViewDetails = view.findViewById(R.id.bt_view_details);

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // the data changed before layout. The size check covers a list swapped in by
                    // setJoinList. Either case leaves the row without a timer until its next bind.
                    int position = getAdapterPosition();
                    if (timer == null && position != RecyclerView.NO_POSITION && position < joinList.size())
                        startTimer(joinList.get(position), SearchRideResultViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    cancelTimer(SearchRideResultViewHolder.this);
                }
            });
        }
    }

    private List<JoinRideResponse> joinList = new ArrayList<>();
    private Context context;
    /**
     * Not used by the rows; each view holder keeps its own timer, replaced on a bind that shows a
     * countdown and cancelled on a bind that hides one or when its view leaves the window.
     */
    private CountDownTimer timer;
    /**
     * Default no-op, so a click before setViewDetails does nothing rather than calling through
     * null.
     */
    private OnItemClickListener<String> viewDetails = new OnItemClickListener<String>() {
        @Override
        public void onItemClick(String obj, int position) {
        }
    };

    public SearchRideResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter, so the caller must
     * trigger a refresh for the rows to change.
     */
    public void setJoinList(List<JoinRideResponse> list) {
        joinList = list;
    }

    public void setViewDetails(OnItemClickListener<String> rideDetailsListener) {
        this.viewDetails = rideDetailsListener;
    }

    @NonNull
    @Override
    public SearchRideResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_search_ride_result, null);
        return new SearchRideResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchRideResultViewHolder holder, final int position) {
        holder.tvTitle.setText(joinList.get(position).getRouteName());
        // The start and end times are each parsed from the server format, reduced to hour and
        // minute, and joined with a hyphen.
        String time = getTime(joinList.get(position).getStartDateTime()) + "-" + getTime(joinList.get(position).getEndDateTime());
        holder.tvTime.setText(time);
        // Runs on every bind, so a recycled holder either gets its timer set for the new ride or
        // has it cancelled and the label hidden.
        startTimer(joinList.get(position), holder);
        holder.tvAvailableSeats.setText(getAvailableSeats(joinList.get(position)));
        holder.tvTotalSeats.setText(getTotalSeats(joinList.get(position)));
        // The position is captured at bind time, and the first argument is always an empty string.
        holder.btViewDetails.setOnClickListener(v -> viewDetails.onItemClick("", position));
        holder.layContainerItem.setOnClickListener(v -> viewDetails.onItemClick("", position));
    }

    @Override
    public int getItemCount() {
        return joinList.size();
    }

    private String getTime(String startDateTime) {
        return DateTimeUtils.getHourAndMinuteFromDate(DateTimeUtils.convertStringToDate(startDateTime, Common.DateFormatKinds.ServerDateFormat));
    }

    public void startTimer(JoinRideResponse rideResponse, SearchRideResultViewHolder holder) {
        // Milliseconds until the ride starts: the start time read in the device's default time
        // zone minus the current clock. The value is negative once the start has passed.
        long timeInMilliseconds = DateTimeUtils.convertStringToDateTime(rideResponse.getStartDateTime())
                .getMilliseconds(TimeZone.getDefault());
        long currentTime = new Date().getTime();
        long totalTime = timeInMilliseconds - currentTime;

        // Shows only when the ride's status differs from the localized cancelled text (ignoring
        // case) and the start is at most 2 h = 7,200,000 ms away. A start 90 minutes away gives
        // 5,400,000 ms and is shown; a start 3 hours away, or one already past, is not.
        boolean isShowTime = !rideResponse.getStatus(context).equalsIgnoreCase(context.getResources().getString(R.string.status_cancelled))
                && (totalTime <= 2 * 60 * 60 * 1000) && totalTime > 0;

        if (isShowTime) {
            holder.tvStartIn.setVisibility(View.VISIBLE);
            // TimerUtils.setTimer receives the holder's current timer, and the result is stored
            // back on the holder, so each holder tracks only the timer from its latest bind.
            holder.timer = TimerUtils.setTimer(holder.timer, totalTime, new iTimerUtils() {
                @Override
                public void onTick(long millisUntilFinished) {
                    String timeUntilFinished = TimerUtils.getTimeFinished(millisUntilFinished);
                    holder.tvStartIn.setText(context.getResources().getString(R.string.start_in_small, timeUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the countdown reaches zero, the label switches to the ongoing text and
                    // stays visible.
                    holder.tvStartIn.setText(context.getResources().getString(R.string.ongoing));
                }
            });
        } else {
            holder.tvStartIn.setVisibility(View.GONE);
            cancelTimer(holder);
        }
    }

    /**
     * Setting the field to null after cancelling is what lets the attach listener find a row with
     * no running timer.
     */
    private void cancelTimer(SearchRideResultViewHolder holder) {
        if (holder.timer != null)
            holder.timer.cancel();
        holder.timer = null;
    }

    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Seat count followed by the localized available-seats label, separated by a space.
     */
    private String getAvailableSeats(JoinRideResponse joinRideResponse) {
        return joinRideResponse.getAvailableSeats() + " " + context.getResources().getString(R.string.available_seats);
    }

    /**
     * Localized out-of label followed by the total seat count.
     */
    private String getTotalSeats(JoinRideResponse joinRideResponse) {
        return context.getResources().getString(R.string.out_of) + " " + joinRideResponse.getSeatsCount();
    }
}
