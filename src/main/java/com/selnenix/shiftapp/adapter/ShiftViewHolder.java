/*
 * Shows a shift row that can expand to show start and end times for each weekday. Two static
 * fields are shared by every holder: the index of the one expanded row and the selected shift
 * whose row gets a highlight background. bind reads both to set the arrow icon, expanded section
 * and background. The arrow click toggles this row, updates the shared index and then calls
 * onArrowsClick with the previously expanded position, so the caller can refresh that row.
 */
package com.selnenix.shiftapp.adapter;

import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.reservation.Days;
import com.selnenix.shiftapp.model.response.reservation.Shift;

import java.util.List;

public class ShiftViewHolder extends GeneralViewHolder<Shift> {
    /**
     * Position of the single expanded row across all holders, or -1 when no row is open.
     */
    public static int indexExpandedItem = -1;
    /**
     * Rows whose shift id equals this shift's id get the highlight background; null highlights
     * none.
     */
    public static Shift selectedItem;
    private TextView tvName;
    private ConstraintLayout layContainer;
    private ConstraintLayout layExpanded;
    private ImageView ivArrows;
    private TextView tvSunTime;
    private TextView tvMonTime;
    private TextView tvTueTime;
    private TextView tvWedTime;
    private TextView tvThuTime;
    private TextView tvFriTime;
    private TextView tvSatTime;
    private OnItemClickListener<Shift> onItemClickListener;
    private OnItemClickListener<Shift> onArrowsClick;


    public ShiftViewHolder(LayoutInflater layoutInflater, ViewGroup parent, OnItemClickListener<Shift> onItemClickListener, OnItemClickListener<Shift> onArrowsClick) {
        super(layoutInflater, parent, R.layout.layout_item_shift);
        this.onItemClickListener = onItemClickListener;
        this.onArrowsClick = onArrowsClick;
        tvName = (TextView) itemView.findViewById(R.id.tv_name_shift);
        layContainer = (ConstraintLayout) itemView.findViewById(R.id.container_shift_item);
        layExpanded = (ConstraintLayout) itemView.findViewById(R.id.lay_expanded_shift);
        ivArrows = (ImageView) itemView.findViewById(R.id.iv_arrows_shift);
        tvSunTime = (TextView) itemView.findViewById(R.id.tv_sun_time_shift);
        tvMonTime = (TextView) itemView.findViewById(R.id.tv_mon_time_shift);
        tvTueTime = (TextView) itemView.findViewById(R.id.tv_tue_time_shift);
        tvWedTime = (TextView) itemView.findViewById(R.id.tv_wed_time_shift);
        tvThuTime = (TextView) itemView.findViewById(R.id.tv_thu_time_shift);
        tvFriTime = (TextView) itemView.findViewById(R.id.tv_fri_time_shift);
        tvSatTime = (TextView) itemView.findViewById(R.id.tv_sat_time_shift);
    }

    @Override
    public void bind(Shift item, int position) {
        tvName.setText(item.getName());
        initBackgroundForTopView(item);

        // Expansion follows the shared index, not the view's earlier state, so a recycled view
        // never keeps another row's open section.
        boolean isVisibleExpandedLayout = position == indexExpandedItem;
        ivArrows.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(), isVisibleExpandedLayout ? R.drawable.ic_arrow_top_light_gray : R.drawable.ic_downward_arrow));
        layExpanded.setVisibility(isVisibleExpandedLayout ? View.VISIBLE : View.GONE);
        if (isVisibleExpandedLayout) {
            initShiftTime(item);
        }

        initBackgroundForTopView(item);

        ivArrows.setOnClickListener(view -> {
            int prePositionExpanded = indexExpandedItem;
            indexExpandedItem = position;
            // The new state is the opposite of what the view shows now, so a tap on an open row
            // collapses it and a tap on a closed row opens it.
            boolean isVisibleExpanded = layExpanded.getVisibility() == View.GONE;

            if (isVisibleExpanded) {
                initShiftTime(item);
            }

            animateShowExpandedView(isVisibleExpanded);

            ivArrows.setImageDrawable(ContextCompat.getDrawable(tvName.getContext(), isVisibleExpanded ? R.drawable.ic_arrow_top_light_gray : R.drawable.ic_downward_arrow));
            // Tapping the row that was already open means collapsing it, so the shared index
            // returns to -1. Example: row 2 open, tap row 5 gives index 5 and a callback with 2;
            // tap row 5 again gives prev 5, index reset to -1.
            if (prePositionExpanded == indexExpandedItem) {
                indexExpandedItem = -1;
            }
            initBackgroundForTopView(item);
            // Passes the old expanded position, not this row's, so the listener can rebind the row
            // that must now close.
            onArrowsClick.onItemClick(item, prePositionExpanded);
        });
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(item, position));
    }

    private void initBackgroundForTopView(Shift item) {
        // Matches by id, so a different Shift object with the same id is still highlighted.
        boolean isSelectedShift = selectedItem != null && selectedItem.getId() == item.getId();

        if (isSelectedShift) {
            layContainer.setBackgroundColor(tvName.getContext().getResources().getColor(R.color.app_color_with_alpha));
        } else {
            layContainer.setBackground(tvName.getContext().getResources().getDrawable(R.drawable.background_transparent));
        }
    }

    private void initShiftTime(Shift shift) {
        List<Days> daysList = shift.getDays();
        // The days list is indexed by the DaysNumbers values, so it must hold an entry at every
        // one of the seven indexes or get throws IndexOutOfBoundsException.
        tvSunTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Sunday.getValue())));
        tvMonTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Monday.getValue())));
        tvTueTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Tuesday.getValue())));
        tvWedTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Wednesday.getValue())));
        tvThuTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Thursday.getValue())));
        tvFriTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Friday.getValue())));
        tvSatTime.setText(getFormattedTime(daysList.get(Common.DaysNumbers.Saturday.getValue())));
    }

    private String getFormattedTime(Days day) {
        String startTime = day.getStartTime();
        String endTime = day.getEndTime();
        // With no start or end the day shows the no-activity text; with only one time it shows the
        // finish-at or start-at text.
        if (startTime == null && endTime == null) {
            return tvSunTime.getContext().getString(R.string.no_activity);
        }
        if (startTime == null) {
            return tvSunTime.getContext().getString(R.string.finish_at, endTime);
        }
        if (endTime == null) {
            return tvSunTime.getContext().getString(R.string.start_at, startTime);
        }
        // Example: "22:00" to "06:00" overnight gives "22:00 - 06:00 " followed by the next-day
        // text; when not overnight, the string ends with a trailing space.
        return String.format("%s - %s %s", startTime, endTime, day.getIsOvernight() ? tvFriTime.getContext().getString(R.string.next_day) : "");
    }

    private void animateShowExpandedView(boolean isVisibleExpanded) {
        Transition transition = new Slide();
        transition.setDuration(200);
        transition.addTarget(R.id.lay_expanded_shift);
        // beginDelayedTransition must come before the visibility change so the change is captured
        // and played as a 200 ms slide on the expanded layout.
        TransitionManager.beginDelayedTransition(layExpanded, transition);
        layExpanded.setVisibility(isVisibleExpanded ? ConstraintLayout.VISIBLE : ConstraintLayout.GONE);
    }
}
