/*
 * Shows reservations in a RecyclerView as rows that open to show details, and scrolls the list to
 * the reservation nearest a selected date. setItemsReservations stores the list and its size.
 * onCreateViewHolder inflates one row layout for every position, and onBindViewHolder passes each
 * reservation to HugimReservationViewHolder.bindType. The adapter field indexExpandedItem is
 * shared by all holders and records the one open row, or -1 for none; row taps update it and
 * rebind the row that was open before, so at most one row stays open. Edit and delete taps go to
 * the iOnItemClickListener given to the constructor.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.hugim;

import android.content.Context;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.presenter.hugim.HugimReservationsPresenter;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.LayoutUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class HugimReservationsAdapter extends RecyclerView.Adapter<HugimReservationsAdapter.ViewHolder> {

    /**
     * Base holder whose bindType does nothing. The private constructor means only classes nested
     * in this adapter can extend it, and as non-static inner classes they read and write the
     * adapter's fields directly.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {


        private ViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Called from onBindViewHolder for every position; subclasses override it to fill the row.
         */
        public void bindType(Reservation order, iOnItemClickListener listener) {

        }
    }

    /**
     * The only holder the adapter creates. Its row has a tappable summary (layContainer) and a
     * detail section (layExpanded) that opens and closes.
     */
    public class HugimReservationViewHolder extends ViewHolder {

        private View view;

        private ConstraintLayout layContainer, layExpanded;
        private ImageView ivArrows;
        private TextView tvDate, tvWeekDay, tvTime, tvForwardSource, tvBackwardSource, tvForwardDestination, tvBackwardDestination, tvStatus, tvName, tvNightShift;
        private Button btPencil, btTrash;

        HugimReservationViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            // Layouts
            layContainer = itemView.findViewById(R.id.lay_container_item_reservation);
            layExpanded = itemView.findViewById(R.id.lay_expanded_reservation);

            // Textviews
            tvDate = itemView.findViewById(R.id.tv_date_reservation); // tv date
            tvWeekDay = itemView.findViewById(R.id.tv_week_day_reservation); // tv day
            tvTime = itemView.findViewById(R.id.tv_time_reservation); // tv time
            tvForwardSource = itemView.findViewById(R.id.tv_forward_source_reservation);
            tvForwardDestination = itemView.findViewById(R.id.tv_forward_destination_reservation);
            tvBackwardSource = itemView.findViewById(R.id.tv_backward_source_reservation);
            tvBackwardDestination = itemView.findViewById(R.id.tv_backward_destination_reservation);
            tvStatus = itemView.findViewById(R.id.tv_status_reservation); // tv status
            tvName = itemView.findViewById(R.id.tv_name_reservation); // tv name
            tvNightShift = itemView.findViewById(R.id.tv_night_shift_reservation);

            // Images
            ivArrows = itemView.findViewById(R.id.iv_arrows_reservation);

            // Buttons
            btPencil = itemView.findViewById(R.id.bt_edit_reservation);
            btTrash = itemView.findViewById(R.id.bt_delete_reservation);
        }


        @Override
        public void bindType(Reservation order, HugimReservationsAdapter.iOnItemClickListener listener) {

            tvDate.setText(DateTimeUtils.convertDateTimeToFormat(order.getDate(), Common.DateFormatKinds.ShortDateDateTime));

            // The weekday name is worked out from the same reservation date as the short date
            // above it.
            tvWeekDay.setText(DateTimeUtils.getShowDate(tvDate.getContext(), order.getDate()).getDayOfWeek());

            // Reservations without a shift name show the 'special' string resource instead.
            tvName.setText(order.getShiftName() == null ? tvName.getContext().getString(R.string.special) : order.getShiftName());

            tvTime.setText(getShiftTime(order, tvBackwardDestination.getContext()));

            tvNightShift.setVisibility(order.isOvernight() ? View.VISIBLE : View.GONE);

            // Missing pickup or drop-off titles are replaced by fallback strings, while missing
            // destination titles hide their views (below).
            tvForwardSource.setText(order.getForwardSourceTitle() == null ? tvBackwardDestination.getContext().getString(R.string.no_pickup) : order.getForwardSourceTitle());

            tvBackwardSource.setText(order.getBackSourceTitle() == null ? tvBackwardDestination.getContext().getString(R.string.no_drop_off) : order.getBackSourceTitle());
            ivArrows.setVisibility(View.VISIBLE);

            tvForwardDestination.setVisibility(order.getForwardDestinationTitle() == null ? View.GONE : View.VISIBLE);
            tvBackwardDestination.setVisibility(order.getBackDestinationTitle() == null ? View.GONE : View.VISIBLE);


            tvForwardDestination.setText(order.getForwardDestinationTitle());
            tvBackwardDestination.setText(order.getBackDestinationTitle());

            Common.ReservationStatus status = order.getStatus();

            // Status Text
            tvStatus.setText(tvBackwardDestination.getContext().getString(status.getIdString()));
            // Both the text and the color resource ids come from the status enum.
            tvStatus.setTextColor(tvBackwardDestination.getContext().getResources().getColor(status.getIdTextColor()));

            // Edit and delete are allowed only when the status is Available and the adapter-wide
            // flag set by setEditableReservations is on.
            boolean isEditable = status == Common.ReservationStatus.Available && isEditableReservations;

            // layContainer
            layContainer.setAlpha(status == Common.ReservationStatus.Finished ? 0.3f : 1.0f);

            /*
                ### DRAWER ###
             */
            // Item OnclickListener
            layContainer.setOnClickListener(v -> {

                // Toggles this row: the open index moves here, the detail section is shown if it
                // was hidden and hidden if it was shown, and the previously open row is rebound so
                // it closes.
                int prevIndex = indexExpandedItem;

                indexExpandedItem = getAdapterPosition();

                // The current visibility decides the direction, not indexExpandedItem; a hidden
                // section means this tap opens it.
                boolean isExpanded = layExpanded.getVisibility() == View.GONE ? true : false;

                animateShowExpandedView(isExpanded);

                // Set Arrows button image
                ivArrows.setImageDrawable(tvBackwardSource.getContext().getDrawable(isExpanded ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));

                // A second tap on the open row resets the index to -1, so no row counts as open;
                // the analytics event is sent only when a row opens.
                if (prevIndex == indexExpandedItem) indexExpandedItem = -1;

                    // Analytics
                else AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_OPEN_DETAILS);

                // Rebinding prevIndex lets bindType close the old row from indexExpandedItem.
                // Example: row 2 is open and row 5 is tapped, so the index becomes 5, row 5 opens,
                // and row 2 is rebound closed. Tapping row 5 again gives prevIndex 5 and index -1,
                // and row 5 is rebound closed.
                notifyItemChanged(prevIndex);
            });

            // When the row is not editable the buttons are disabled, not hidden, and their color
            // and icon change to match.
            btPencil.setEnabled(isEditable);
            btTrash.setEnabled(isEditable);
            // Reads the container alpha set above, so this must stay after that line. Finished
            // rows, whose container is at 0.3, keep the buttons at 1.0; other rows that are not
            // editable dim the buttons to 0.3.
            btPencil.setAlpha(isEditable || layContainer.getAlpha()<1.0f ? 1.0f : 0.3f); // <1.0f for finished reservations color
            btTrash.setAlpha(isEditable || layContainer.getAlpha()<1.0f ? 1.0f : 0.3f);
            btPencil.setTextColor(tvBackwardDestination.getContext().getResources().getColor(isEditable ? R.color.newBlue : R.color.black));
            btTrash.setTextColor(tvBackwardDestination.getContext().getResources().getColor(isEditable ? R.color.red : R.color.black));
            LayoutUtils.setDrawableStartTvEt(tvBackwardDestination.getContext(), isEditable ? R.drawable.ic_pencil_blue : R.drawable.ic_pencil, btPencil);
            LayoutUtils.setDrawableStartTvEt(tvBackwardDestination.getContext(), isEditable ? R.drawable.ic_trash_red : R.drawable.ic_trash, btTrash);

            // BTs
            btTrash.setOnClickListener(v -> {

                // Analytics
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_DELETE);

                // Clears the open index before passing the reservation to the listener, so rows
                // bound afterwards start closed.
                indexExpandedItem = -1;
                listener.onDeleteClick(order);
            });

            btPencil.setOnClickListener(v -> {

                // Analytics
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT);
                listener.onEditClick(order);
            });

            // Arrows
            boolean isExpanded = getAdapterPosition() == indexExpandedItem;
            // Restores the open or closed state from indexExpandedItem on every bind, because a
            // recycled holder keeps the visibility of the row it showed last.
            ivArrows.setImageDrawable(tvBackwardSource.getContext().getDrawable(isExpanded ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));
            layExpanded.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // Arrow taps repeat the row-tap toggle so both targets behave the same; a change to
            // one handler needs the same change in the other.
            ivArrows.setOnClickListener(v -> {

                int prevIndex = indexExpandedItem;
                indexExpandedItem = getAdapterPosition();

                boolean _isExpanded = layExpanded.getVisibility() == View.GONE ? true : false;

                animateShowExpandedView(_isExpanded);

                // Set image
                ivArrows.setImageDrawable(tvBackwardSource.getContext().getDrawable(_isExpanded ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));

                if (prevIndex == indexExpandedItem) { // Collapsing
                    indexExpandedItem = -1;
                }

                else { // Expanding
                    // Analytics
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_OPEN_DETAILS);
                }

                notifyItemChanged(prevIndex);
            });
        }
        /**
         * The transition has to begin before the visibility changes so the framework animates the
         * change as a 200 ms Slide on layExpanded.
         */
        private void animateShowExpandedView(boolean isExpanded) {

            // Anim Set
            Transition transition = new Slide();
            transition.setDuration(200);
            transition.addTarget(R.id.lay_expanded_reservation);
            TransitionManager.beginDelayedTransition(layExpanded, transition);
            layExpanded.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }

        /*
         * Returns the reservation's times as "start-end" (reversed for RTL layouts),
         * or just the available time when one of them is missing.
         * */
        private String getShiftTime(Reservation order, Context context) {

            String startTime = null;
            // Date and time are joined with 'T' into a date4j DateTime; hour and minute are read
            // only when the matching time is non-null.
            DateTime dateTimeStart = new DateTime(order.getDate() + "T" + order.getStartTime());

            if (order.getStartTime() != null)
                startTime = DateTimeUtils.getFormattedHourAndMinute(dateTimeStart.getHour(),
                        dateTimeStart.getMinute());

            String endTime = null;
            DateTime dateTimeEnd = new DateTime(order.getDate() + "T" + order.getEndTime());

            if (order.getEndTime() != null)
                endTime = DateTimeUtils.getFormattedHourAndMinute(dateTimeEnd.getHour(),
                        dateTimeEnd.getMinute());

            // Example: with only a start S the result is 'S', with only an end E it is 'E', and
            // with neither it is an empty string.
            if (startTime == null || endTime == null) {
                return String.format("%s%s", startTime == null ? "" : startTime, endTime == null ? "" : endTime);
            }

            boolean rtl = LayoutUtils.isRTL(context);

            return String.format("%s-%s", rtl ? endTime : startTime, rtl ? startTime : endTime);
        }
    }

    public interface iOnItemClickListener {

        void onEditClick(Reservation order);

        void onDeleteClick(Reservation order);
    }

    /*
        ### ATTRIBUTES ###
     */
    private iOnItemClickListener listener;
    /**
     * Adapter-wide switch combined with each row's status in bindType; it stays true until
     * setEditableReservations changes it.
     */
    private boolean isEditableReservations = true;
    /**
     * Position of the single open row, or -1. The holders' tap handlers write it and every bind
     * reads it.
     */
    private int indexExpandedItem = -1;
    private List<Integer> positions = new ArrayList<>();
    /**
     * List size cached by setItemsReservations and used as the upper bound in setFirstPosition.
     */
    private int dataSize;
    private List<Reservation> itemsReservations = new ArrayList<>();
    private HugimReservationsPresenter presenter;


    /*
        ### METHODS ###
     */


    // Constructor
    public HugimReservationsAdapter(iOnItemClickListener listener) {

        this.listener = listener;
    }

    public void setItemsReservations(List<Reservation> itemsReservations) {

        // The list must be non-null here because its size is read; the full notify rebinds every
        // row.
        this.dataSize = itemsReservations.size();

        this.itemsReservations = itemsReservations;

        notifyDataSetChanged();
    }

    public void setEditableReservations(boolean isEditableReservations) {
        this.isEditableReservations = isEditableReservations;
        // Every row is rebound so the buttons pick up the new editable state.
        notifyDataSetChanged();
    }

    public void setHugimPresenter(HugimReservationsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Publishes the date of the reservation at this position as the shared selected date,
     * converted the same way scrollToClosestReservation converts dates before comparing. It then
     * tells the presenter's view, so setHugimPresenter must have been called first.
     */
    public void setFirstPosition(int position){
        if (position<dataSize&&itemsReservations!=null&&itemsReservations.get(position)!=null) {
            SelectedDateEventService.getInstance().setSelectedDateReservation(DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(itemsReservations.get(position)
                    .getDate(), Common.DateFormatKinds.DateTimeBaseFormat), Common.DateFormatKinds.ShortDateAudit));
            presenter.getView().dateChooseOnListScroll();
        }
    }
    /**
     * Scrolls so the chosen reservation sits at the top: one on the selected date if found,
     * otherwise the nearest one by whole days, moved forward past reservations that fall before
     * the selected date.
     */
    public void scrollToClosestReservation(RecyclerView recyclerView){
        if (itemsReservations==null||itemsReservations.isEmpty()) return;
        // Stays -1 until a reservation on the selected date is found.
        int leastDifference=-1;
        ArrayList<Integer>differenceToReservationList=new ArrayList<>();
        for (Reservation itemsReservation:itemsReservations) {
            if (itemsReservation==null) {
                // Null items get the largest possible distance, so Collections.min passes over
                // them unless every item is null.
                differenceToReservationList.add(Integer.MAX_VALUE);
                continue;
            }
            DateTime startDate = DateTime.forInstant(SelectedDateEventService.getInstance().getSelectedDateReservation().getTime(), TimeZone.getDefault());
            // numDaysFrom counts days from the selected date to the reservation date, so earlier
            // reservations give negative values; zero means the same day.
            int difference=startDate.numDaysFrom(itemsReservation.getDate());
            if (difference==0){
                leastDifference=itemsReservations.indexOf(itemsReservation);
                break;
            }
            // One distance is stored per reservation, as an absolute value.
                {
                if(difference<0)differenceToReservationList.add(difference*-1);
                else differenceToReservationList.add(difference);
                }
        }
        if (leastDifference>=0) {
            int lastReservation=leastDifference;
            if (lastReservation!= differenceToReservationList.size()-1)
                for (int i = leastDifference; i < differenceToReservationList.size()-1; i++) {
                    if (DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(itemsReservations.get(i).getDate()
                            , Common.DateFormatKinds.DateTimeBaseFormat), Common.DateFormatKinds.ShortDateAudit).
                            before(SelectedDateEventService.getInstance().getSelectedDateReservation()))
                        lastReservation = i + 1;
                }
            // The recycler view must use a LinearLayoutManager; offset 0 puts the target row at
            // the top edge.
            LinearLayoutManager layoutManager =((LinearLayoutManager) recyclerView.getLayoutManager());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.scrollToPositionWithOffset(lastReservation,0);
            recyclerView.setLayoutManager(layoutManager);
        }
        else {
            // indexOf returns the first index holding the least distance, so on a tie the earlier
            // item wins. Example: selected day 10 and items on days 5, 9 and 12 give distances 5,
            // 1 and 2; index 1 (day 9) is before day 10, so the loop moves to index 2 (day 12) and
            // stops there.
            int smallestDifference = differenceToReservationList.indexOf(Collections.min(differenceToReservationList));
            if (smallestDifference!= differenceToReservationList.size()-1){
                // The walk stops at the last index even if that item is still before the selected
                // date.
                while (smallestDifference<differenceToReservationList.size()-1&&
                        DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(itemsReservations.get(smallestDifference)
                                .getDate(), Common.DateFormatKinds.DateTimeBaseFormat), Common.DateFormatKinds.ShortDateAudit)
                                .before(SelectedDateEventService.getInstance().getSelectedDateReservation()))
                    smallestDifference++;
            }
            LinearLayoutManager layoutManager =((LinearLayoutManager) recyclerView.getLayoutManager());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.scrollToPositionWithOffset(smallestDifference,0);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @NonNull
    @Override
    public HugimReservationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored, so every position uses the same row layout; attachToRoot is false
        // because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_reservation_hugim, parent, false);

        return new HugimReservationsAdapter.HugimReservationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every holder gets the same adapter-wide listener.
        holder.bindType(itemsReservations.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemsReservations != null ? itemsReservations.size() : 0;
    }
}
