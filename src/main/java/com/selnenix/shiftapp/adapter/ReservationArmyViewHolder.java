/*
 * Recycler row for an army reservation: bind fills date, weekday, arrive/leave label, time, route
 * and coloured status, fades finished rows, and wires an expandable panel holding edit and delete
 * buttons. The expanded row is kept in the static indexExpandedItem, which every instance shares,
 * so one position at most is marked expanded and bind restores each row's panel from it. Row and
 * arrow taps toggle the panel with a slide and report the previously expanded index to
 * onArrowsClick. The static scrollToClosestReservation scrolls a list so the reservation nearest
 * the date selected in SelectedDateEventService sits at the top.
 */
package com.selnenix.shiftapp.adapter;

import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservation;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.LayoutUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class ReservationArmyViewHolder extends GeneralViewHolder<ArmyReservation> {
    /**
     * Adapter position of the expanded row, or -1 for none; being static it outlives holders and
     * is reset by hideAllExpandedItems and the delete button.
     */
    public static int indexExpandedItem = -1;
    private ConstraintLayout layContainer;
    private TextView tvDate;
    private TextView tvWeekDay;
    private TextView tvTime;
    private TextView tvTextTime;
    private TextView tvSource;
    private TextView tvDestination;
    private Button btPencil;
    private Button btTrash;
    private ConstraintLayout layExpanded;
    private TextView tvStatus;
    private ImageView ivArrows;
    private OnItemClickListener<ArmyReservation> onTrashClick;
    private OnItemClickListener<ArmyReservation> onEditClick;
    private OnItemClickListener<ArmyReservation> onArrowsClick;

    public ReservationArmyViewHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener<ArmyReservation> onTrashClick, OnItemClickListener<ArmyReservation> onEditClick, OnItemClickListener<ArmyReservation> onArrowsClick) {
        super(inflater, parent, R.layout.layout_item_reservation_army);
        layContainer = itemView.findViewById(R.id.lay_container_item_reservation_army);
        tvDate = itemView.findViewById(R.id.tv_date_reservation_army);
        tvWeekDay = itemView.findViewById(R.id.tv_week_day_reservation_army);
        tvTime = itemView.findViewById(R.id.tv_time_reservation_army);
        tvTextTime = itemView.findViewById(R.id.tv_text_time_reservation_army);
        tvSource = itemView.findViewById(R.id.tv_source_reservation_army);
        tvDestination = itemView.findViewById(R.id.tv_destination_reservation_army);
        btPencil = itemView.findViewById(R.id.bt_edit_reservation_army);
        btTrash = itemView.findViewById(R.id.bt_delete_reservation_army);
        layExpanded = itemView.findViewById(R.id.lay_expanded_reservation_army);
        tvStatus = itemView.findViewById(R.id.tv_status_reservation_army);
        ivArrows = itemView.findViewById(R.id.iv_arrows_reservation_army);
        this.onTrashClick = onTrashClick;
        this.onEditClick = onEditClick;
        this.onArrowsClick = onArrowsClick;
    }


    @Override
    public void bind(ArmyReservation item, int position) {
        tvDate.setText(DateTimeUtils.convertDateTimeToFormat(item.getDate(), Common.DateFormatKinds.ShortDateDateTime));
        tvWeekDay.setText(DateTimeUtils.getShowDate(tvDate.getContext(), item.getDate()).getDayOfWeek());

        Common.ReservationStatus status = item.getStatus();
        tvStatus.setText(tvStatus.getContext().getString(status.getIdString()));
        tvStatus.setTextColor(tvStatus.getContext().getResources().getColor(status.getIdTextColor()));
        // Forward direction shows the arrive-at label; any other direction shows leave-at.
        tvTextTime.setText(tvTextTime.getContext().getString(item.getDirection() == Common.Direction.Forward ? R.string.arrive_at : R.string.leave_at));
        tvTime.setText(item.getTime());
        tvSource.setText(item.getSourceTitle());
        tvDestination.setText(item.getDestinationTitle());
        // Set before initButtons, which reads this alpha to style the buttons.
        layContainer.setAlpha(status == Common.ReservationStatus.Finished ? 0.3f : 1.0f);

        // The toggle follows the panel's current visibility, not the index. Example: row 2
        // expanded, tap row 5: the index becomes 5, row 5 opens and onArrowsClick gets 2. Tap row
        // 5 again: old and new are both 5, so the index drops to -1 and the panel closes. The
        // callback always gets the old index, not the clicked position.
        layContainer.setOnClickListener(e -> {
            int oldIndexExpandedItem = indexExpandedItem;
            indexExpandedItem = position;
            boolean willShow = layExpanded.getVisibility() == View.GONE;
            animateShowExpandedView(willShow);
            ivArrows.setImageDrawable(tvDestination.getContext().getDrawable(willShow ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));
            if (oldIndexExpandedItem == indexExpandedItem)
                indexExpandedItem = -1;
            onArrowsClick.onItemClick(item, oldIndexExpandedItem);
        });

        // A rebound holder takes its panel and arrow state from the shared index, without
        // animation.
        boolean isExpanded = position == indexExpandedItem;
        ivArrows.setImageDrawable(tvDestination.getContext().getDrawable(isExpanded ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));
        layExpanded.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        initButtons(item, position);

        // Same toggle as the row tap, so tapping the container or the arrows behaves the same.
        ivArrows.setOnClickListener(e -> {
            int oldIndexExpandedItem = indexExpandedItem;
            indexExpandedItem = position;
            boolean willShow = layExpanded.getVisibility() == View.GONE;
            animateShowExpandedView(willShow);
            ivArrows.setImageDrawable(tvDestination.getContext().getDrawable(willShow ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));
            if (oldIndexExpandedItem == indexExpandedItem)
                indexExpandedItem = -1;
            onArrowsClick.onItemClick(item, oldIndexExpandedItem);
        });
    }

    /**
     * Edit is enabled by the item's editable flag, delete only for Available status.
     */
    private void initButtons(ArmyReservation item, int position) {
        boolean isEditEnabled = item.getIsEditable();
        boolean isTrashEnabled = item.getStatus() == Common.ReservationStatus.Available;
        btPencil.setEnabled(isEditEnabled);
        btTrash.setEnabled(isTrashEnabled);
        // A disabled button is dimmed to 0.3 only in an unfaded row; in a finished row it stays at
        // 1.0, so it shows just the row's 0.3, since a child's alpha multiplies with its parent's.
        btPencil.setAlpha(isEditEnabled || layContainer.getAlpha() < 1.0f ? 1.0f : 0.3f);
        btTrash.setAlpha(isTrashEnabled || layContainer.getAlpha() < 1.0f ? 1.0f : 0.3f);
        btPencil.setTextColor(tvDestination.getContext().getResources().getColor(isEditEnabled ? R.color.newBlue : R.color.black));
        btTrash.setTextColor(tvDestination.getContext().getResources().getColor(isTrashEnabled ? R.color.red : R.color.black));
        LayoutUtils.setDrawableStartTvEt(tvDestination.getContext(), isEditEnabled ? R.drawable.ic_pencil_blue : R.drawable.ic_pencil, btPencil);
        LayoutUtils.setDrawableStartTvEt(tvDestination.getContext(), isTrashEnabled ? R.drawable.ic_trash_red : R.drawable.ic_trash, btTrash);

        // Delete logs an analytics event and clears the expanded index before the callback, so
        // rows rebound afterwards show collapsed; edit keeps the expansion.
        btTrash.setOnClickListener(e -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_DELETE);
            indexExpandedItem = -1;
            onTrashClick.onItemClick(item, position);
        });

        btPencil.setOnClickListener(e -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT);
            onEditClick.onItemClick(item, position);
        });
    }

    /**
     * beginDelayedTransition runs before the visibility change so the 200 ms Slide, limited to the
     * panel id, animates it.
     */
    private void animateShowExpandedView(boolean isShow) {
        Transition transition = new Slide();
        transition.setDuration(200);
        transition.addTarget(R.id.lay_expanded_reservation_army);
        TransitionManager.beginDelayedTransition(layExpanded, transition);
        layExpanded.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing for a null or empty list; the selected date is read from
     * SelectedDateEventService at each comparison.
     */
    public static void scrollToClosestReservation(RecyclerView recyclerViewReservations, List<ArmyReservation> reservationList) {
        List<Integer> differencesDate = new ArrayList<>();
        List<Integer> positionsDate = new ArrayList<>();
        int indInList = -1;

        if (reservationList == null || reservationList.isEmpty())
            return;

        // Day gaps come from date4j numDaysFrom between the selected date and each non-null
        // reservation. A zero gap ends the scan with that index. Otherwise, when the signed gap is
        // not yet in the list, its absolute value is stored with the reservation's first index
        // from indexOf.
        for (ArmyReservation reservation : reservationList) {
            if (reservation == null)
                continue;
            DateTime formatDate = DateTime.forInstant(SelectedDateEventService.getInstance().getSelectedDateReservation().getTime(), TimeZone.getDefault());

            int diffDay = formatDate.numDaysFrom(reservation.getDate());
            if (diffDay == 0) {
                indInList = reservationList.indexOf(reservation);
                break;
            }

            if (!differencesDate.contains(diffDay)) {
                if (diffDay < 0)
                    differencesDate.add(diffDay * -1);
                else
                    differencesDate.add(diffDay);
                positionsDate.add(reservationList.indexOf(reservation));
            }
        }

        if (indInList >= 0) {
            // After an exact match, i runs from the match to the stored-gap count minus two. The
            // index moves to i + 1 after each reservation whose date, reformatted and reparsed, is
            // before the selected date.
            if (indInList != differencesDate.size() - 1) {
                for (int i = indInList; i < differencesDate.size() - 1; i++)
                    if (DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(reservationList.get(i).getDate(), Common.DateFormatKinds.DateTimeBaseFormat), Common.DateFormatKinds.ShortDateAudit).before(SelectedDateEventService.getInstance().getSelectedDateReservation()))
                        indInList = i + 1;
            }

            // Offset 0 puts the chosen row at the top edge; the cast requires a
            // LinearLayoutManager, which is then set back on the list.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewReservations.getLayoutManager();
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.scrollToPositionWithOffset(indInList, 0);
            recyclerViewReservations.setLayoutManager(linearLayoutManager);
            return;
        }

        // min diff can be in the past, so we will scroll to the first reservation in the day after difference should be
        indInList = positionsDate.get(differencesDate.indexOf(Collections.min(differencesDate)));

        // Moves forward while the candidate lies before the selected date, stopping at the last
        // index of the reservation list.
        if (indInList != reservationList.size() - 1) {
            // Example: reservations on days D-3, D+2 and D+5 give gaps 3, 2 and 5, and the minimum
            // 2 picks index 1, which is not before D, so it stays. With D-1 and D+4, gap 1 picks
            // index 0, which lies before D, so the loop moves to index 1, the last.
            while (indInList < reservationList.size() - 1
                    && (reservationList.get(indInList) == null || DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(reservationList.get(indInList).getDate(), Common.DateFormatKinds.DateTimeBaseFormat), Common.DateFormatKinds.ShortDateAudit).before(SelectedDateEventService.getInstance().getSelectedDateReservation())))
                indInList++;
        }

        // Same scroll as the exact-match branch, applied to the nearest-day result.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewReservations.getLayoutManager();
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.scrollToPositionWithOffset(indInList, 0);
        recyclerViewReservations.setLayoutManager(linearLayoutManager);
    }

    /**
     * Only resets the shared index; rows already on screen change when they are next bound.
     */
    public static void hideAllExpandedItems() {
        indexExpandedItem = -1;
    }
}
