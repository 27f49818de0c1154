/*
 * Lists reservations as expandable cards and scrolls the list to the reservation nearest a date
 * kept in the SelectedDateEventService singleton. Cards are bound by ReservationViewHolder, an
 * inner class that reads and writes the adapter's indexExpandedItem so one card at a time is
 * recorded as expanded, and reads isEditableReservations to enable edit and delete. Edit and
 * delete taps are logged through AnalyticsPortal and passed to the iOnItemClickListener given at
 * construction. setFirstPosition writes the selected date from a row and then calls the
 * presenter's view, so setReservationPresenter must be called before it.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.business;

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
import com.selnenix.shiftapp.modules.reservation.presenter.business.ReservationsPresenter;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.LayoutUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ReservationsAdapter extends RecyclerView.Adapter<ReservationsAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference and may become null through the setter; getItemCount
     * treats null as empty.
     */
    private List<Reservation> itemsReservations = new ArrayList<>();
    private iOnItemClickListener listener;
    private boolean isEditableReservations = true;
    /**
     * Adapter position of the expanded card, or -1 for none; every bind compares it with the
     * holder's position.
     */
    private int indexExpandedItem = -1;

    private ReservationsPresenter presenter;

    public ReservationsAdapter(iOnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemsReservations(List<Reservation> itemsReservations) {
        this.itemsReservations = itemsReservations;
        notifyDataSetChanged();
    }

    public void setEditableReservations(boolean editable) {
        this.isEditableReservations = editable;
        // Rebinds every card so the edit and delete buttons follow the new flag.
        notifyDataSetChanged();
    }

    public void setReservationPresenter(ReservationsPresenter presenter) {
        this.presenter = presenter;
    }

    public void setFirstPosition(int position) {
        // Guards against a null list or a null entry, but get still throws for a position outside
        // the list.
        if (itemsReservations != null && itemsReservations.get(position) != null) {
            // The reservation date is formatted and parsed back in the short date format, giving a
            // Date in the same form that scrollToClosestReservation compares against.
            SelectedDateEventService.getInstance().setSelectedDateReservation(
                    DateTimeUtils.convertStringToDate(
                            DateTimeUtils.convertDateTimeToFormat(itemsReservations.get(position).getDate(), Common.DateFormatKinds.DateTimeBaseFormat),
                            Common.DateFormatKinds.ShortDateAudit));

            // Uses the presenter, so setReservationPresenter must have been called.
            presenter.getView().dateChooseOnListScroll();
        }
    }

    /**
     * Picks a start row from the selected date and scrolls it to the top of the list; an empty or
     * null list leaves the scroll unchanged.
     */
    public void scrollToClosestReservation(RecyclerView recyclerView) {
        if (itemsReservations == null || itemsReservations.isEmpty())
            return;

        int closestIndex = -1;
        int nearestPosition = -1;
        int nearestDistance = Integer.MAX_VALUE;

        ArrayList<Integer> indexesDistance = new ArrayList<>();

        for (Reservation r : itemsReservations) {
            if (r == null)
                continue;

            // The selected date is read from the singleton on each pass and turned into a DateTime
            // in the device's default time zone.
            DateTime fixedDate = DateTime.forInstant(SelectedDateEventService.getInstance().getSelectedDateReservation().getTime(), TimeZone.getDefault());
            // Signed day count from the selected date to the reservation date: positive when the
            // reservation is later, negative when it is earlier.
            int numOfDays = fixedDate.numDaysFrom(r.getDate());
            // The strict comparison keeps the first row among equal distances, e.g. distances -2
            // and 2 keep the earlier row.
            if (Math.abs(numOfDays) < nearestDistance) {
                nearestDistance = Math.abs(numOfDays);
                // indexOf gives the index of the first element equal to r.
                nearestPosition = itemsReservations.indexOf(r);
            }

            if (closestIndex == -1) {
                // A same-day reservation ends the scan at once.
                if (numOfDays == 0) {
                    closestIndex = itemsReservations.indexOf(r);
                    break;
                } else if (!indexesDistance.contains(numOfDays)) {
                    if (numOfDays < 0)
                        indexesDistance.add(numOfDays * -1);
                    else
                        indexesDistance.add(numOfDays);
                }
            }
        }
        // Same-day match found: the start row may still move forward past earlier-dated rows.
        if (closestIndex >= 0) {
            int originalPosition = closestIndex;
            if (originalPosition != itemsReservations.size() - 1) {
                int i = originalPosition;
                // This loop never breaks: every row from closestIndex on whose short date is
                // before the selected date moves the target to the row after it. Example: dates on
                // days 8, 10, 12 with day 10 selected give closestIndex 1, and since day 10 is not
                // before day 10 the target stays 1.
                while (i < itemsReservations.size() - 1) {
                    Date currIndexReservationDate = DateTimeUtils.convertStringToDate(
                            DateTimeUtils.convertDateTimeToFormat(itemsReservations.get(i).getDate(), Common.DateFormatKinds.DateTimeBaseFormat),
                            Common.DateFormatKinds.ShortDateAudit);
                    if (currIndexReservationDate.before(SelectedDateEventService.getInstance().getSelectedDateReservation())) {
                        originalPosition = i + 1;
                    }

                    i++;
                }
            }
            // The cast requires the list to use a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSmoothScrollbarEnabled(true);

            // Offset 0 puts the chosen row at the top edge of the list.
            layoutManager.scrollToPositionWithOffset(originalPosition, 0);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // Needs at least one non-null reservation. For distances [4, 1, 6] the start index is
            // 1.
            int closest = nearestPosition;
            // Example: reservations on days 5, 8, 12, 15 with day 10 selected give distances -5,
            // -2, 2, 5, so nearestPosition is 1; day 8 is before day 10, so the target moves to 2,
            // and day 12 is not, so the walk stops and row 2 is shown.
            if (closest != itemsReservations.size() - 1) {
                int i = closest;
                // Unlike the same-day branch, this walk stops at the first row not dated before
                // the selected date.
                while (i < itemsReservations.size() - 1) {
                    Date currIndexReservationDate = DateTimeUtils.convertStringToDate(DateTimeUtils.convertDateTimeToFormat(itemsReservations.get(i).getDate(), Common.DateFormatKinds.DateTimeBaseFormat),
                            Common.DateFormatKinds.ShortDateAudit);
                    if (currIndexReservationDate.before(SelectedDateEventService.getInstance().getSelectedDateReservation())) {
                        closest = i + 1;
                    } else {
                        break;
                    }
                    i++;
                }
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSmoothScrollbarEnabled(true);

            layoutManager.scrollToPositionWithOffset(closest, 0);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same reservation layout into a ReservationViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_reservation, parent, false);
        return new ReservationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All binding, listeners included, happens in the holder.
        holder.bindType(itemsReservations.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return itemsReservations != null ? itemsReservations.size() : 0;
    }

    /**
     * Builds the shift's time range text from the reservation's date and start and end times.
     */
    private String getShiftTime(Reservation reservation, Context context) {
        // The DateTime is built from the text even when a time is null; its hour and minute are
        // read only when the time is non-null.
        DateTime start = new DateTime(reservation.getDate() + "T" + reservation.getStartTime());
        String formattedHourAndMinuteStart = null;
        if (reservation.getStartTime() != null)
            formattedHourAndMinuteStart = DateTimeUtils.getFormattedHourAndMinute(start.getHour(), start.getMinute());

        DateTime end = new DateTime(reservation.getDate() + "T" + reservation.getEndTime());
        String formattedHourAndMinuteEnd = null;
        if (reservation.getEndTime() != null)
            formattedHourAndMinuteEnd = DateTimeUtils.getFormattedHourAndMinute(end.getHour(), end.getMinute());

        // With both times known they are joined by a dash, with the end time first in
        // right-to-left layouts. With one time missing, the other is returned alone without a
        // dash; with both missing, the result is an empty string.
        if (formattedHourAndMinuteStart != null && formattedHourAndMinuteEnd != null) {
            boolean isRtl = LayoutUtils.isRTL(context);
            return String.format("%s-%s", isRtl ? formattedHourAndMinuteEnd : formattedHourAndMinuteStart,
                    !isRtl ? formattedHourAndMinuteEnd : formattedHourAndMinuteStart);
        } else
            return String.format("%s%s", formattedHourAndMinuteStart == null ? "" : formattedHourAndMinuteStart,
                    formattedHourAndMinuteEnd == null ? "" : formattedHourAndMinuteEnd);
    }

    /**
     * Callbacks for the edit and delete buttons, each given the card's reservation.
     */
    public interface iOnItemClickListener {
        void onEditClick(Reservation data);

        void onDeleteClick(Reservation data);
    }

    /**
     * Base holder with a private constructor, so only classes nested in this adapter can extend
     * it; being non-static, subclasses can read and change the adapter's state.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; ReservationViewHolder overrides it.
         */
        public void bindType(Reservation item, iOnItemClickListener listener) {
        }
    }

    public class ReservationViewHolder extends ViewHolder {
        private ConstraintLayout layContainer;
        private TextView tvDate;
        private TextView tvWeekDay;
        private TextView tvTime;
        private TextView tvForwardSource;
        private TextView tvForwardDestination;
        private TextView tvBackwardSource;
        private TextView tvBackwardDestination;
        private Button btPencil;
        private Button btTrash;
        private ConstraintLayout layExpanded;
        private TextView tvStatus;
        private ImageView ivArrows;
        private TextView tvName;
        private TextView tvNightShift;

        /**
         * Looks up every child view once, so later binds only update them.
         */
        ReservationViewHolder(View itemView) {
            super(itemView);

            layContainer = itemView.findViewById(R.id.lay_container_item_reservation);
            tvDate = itemView.findViewById(R.id.tv_date_reservation);
            tvWeekDay = itemView.findViewById(R.id.tv_week_day_reservation);
            tvTime = itemView.findViewById(R.id.tv_time_reservation);
            tvForwardSource = itemView.findViewById(R.id.tv_forward_source_reservation);
            tvForwardDestination = itemView.findViewById(R.id.tv_forward_destination_reservation);
            tvBackwardSource = itemView.findViewById(R.id.tv_backward_source_reservation);
            tvBackwardDestination = itemView.findViewById(R.id.tv_backward_destination_reservation);
            btPencil = itemView.findViewById(R.id.bt_edit_reservation);
            btTrash = itemView.findViewById(R.id.bt_delete_reservation);
            layExpanded = itemView.findViewById(R.id.lay_expanded_reservation);
            tvStatus = itemView.findViewById(R.id.tv_status_reservation);
            ivArrows = itemView.findViewById(R.id.iv_arrows_reservation);
            tvName = itemView.findViewById(R.id.tv_name_reservation);
            tvNightShift = itemView.findViewById(R.id.tv_night_shift_reservation);
        }

        @Override
        public void bindType(final Reservation item, final iOnItemClickListener listener) {

            tvDate.setText(DateTimeUtils.convertDateTimeToFormat(item.getDate(), Common.DateFormatKinds.ShortDateDateTime));
            tvWeekDay.setText(DateTimeUtils.getShowDate(tvDate.getContext(), item.getDate()).getDayOfWeek());
            // A reservation without a shift name shows the "special" string.
            tvName.setText(item.getShiftName() != null ? item.getShiftName() : tvName.getContext().getString(R.string.special));
            tvTime.setText(getShiftTime(item, tvBackwardDestination.getContext()));
            tvNightShift.setVisibility(item.isOvernight() ? View.VISIBLE : View.GONE);
            // Missing source titles show placeholder strings; missing destination titles hide
            // their views instead.
            tvForwardSource.setText(item.getForwardSourceTitle() == null ? tvBackwardDestination.getContext().getString(R.string.no_pickup) : item.getForwardSourceTitle());
            tvBackwardSource.setText(item.getBackSourceTitle() == null ? tvBackwardDestination.getContext().getString(R.string.no_drop_off) : item.getBackSourceTitle());
            tvForwardDestination.setVisibility(item.getForwardDestinationTitle() == null ? View.GONE : View.VISIBLE);
            tvBackwardDestination.setVisibility(item.getBackDestinationTitle() == null ? View.GONE : View.VISIBLE);
            tvForwardDestination.setText(item.getForwardDestinationTitle());
            tvBackwardDestination.setText(item.getBackDestinationTitle());

            // set status title and color
            Common.ReservationStatus status = item.getStatus();
            // The status enum supplies both the string and the text color resource.
            tvStatus.setText(tvBackwardDestination.getContext().getString(status.getIdString()));
            tvStatus.setTextColor(tvBackwardDestination.getContext().getResources().getColor(status.getIdTextColor()));
            // Finished cards are dimmed to 0.3 alpha; the button alpha below reads this value.
            layContainer.setAlpha(status == Common.ReservationStatus.Finished ? 0.3f : 1f);
            layContainer.setOnClickListener(v -> {
                // Tapping records this card as expanded and toggles its detail area. If it was
                // already the recorded card, the record is cleared to -1. The previously recorded
                // row is then rebound, and since bind derives visibility from indexExpandedItem,
                // an earlier expanded card collapses.
                int prev = indexExpandedItem;
                indexExpandedItem = getAdapterPosition();
                boolean showExpanded = layExpanded.getVisibility() == View.GONE;
                animateShowExpandedView(showExpanded);
                ivArrows.setImageDrawable(tvBackwardSource.getContext()
                        .getDrawable(showExpanded ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));
                if (prev == indexExpandedItem)
                    indexExpandedItem = -1;
                notifyItemChanged(prev);
            });

            // Edit and delete are enabled only for Available reservations while the adapter allows
            // editing.
            boolean isReservationUpcoming = status == Common.ReservationStatus.Available && isEditableReservations;

            btPencil.setEnabled(isReservationUpcoming);
            btTrash.setEnabled(isReservationUpcoming);
            // Disabled buttons are drawn at 0.3 alpha unless the card itself is already dimmed
            // below full alpha.
            btPencil.setAlpha(isReservationUpcoming || layContainer.getAlpha() < 1 ? 1f : 0.3f);
            btTrash.setAlpha(isReservationUpcoming || layContainer.getAlpha() < 1 ? 1f : 0.3f);
            btPencil.setTextColor(tvBackwardDestination.getContext().getResources().getColor(isReservationUpcoming ? R.color.newBlue : R.color.black));
            btTrash.setTextColor(tvBackwardDestination.getContext().getResources().getColor(isReservationUpcoming ? R.color.red : R.color.black));
            LayoutUtils.setDrawableStartTvEt(tvBackwardDestination.getContext(), isReservationUpcoming ? R.drawable.ic_pencil_blue : R.drawable.ic_pencil, btPencil);
            LayoutUtils.setDrawableStartTvEt(tvBackwardDestination.getContext(), isReservationUpcoming ? R.drawable.ic_trash_red : R.drawable.ic_trash, btTrash);

            btTrash.setOnClickListener(v -> {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_DELETE);
                // Clears the expanded record before the listener acts on the delete.
                indexExpandedItem = -1;
                listener.onDeleteClick(item);
            });

            btPencil.setOnClickListener(v -> {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT);
                listener.onEditClick(item);
            });

            // Holders are recycled, so each bind sets the expanded state and arrow from
            // indexExpandedItem instead of keeping it from the previous item.
            boolean showExpanded = indexExpandedItem == getAdapterPosition();
            ivArrows.setImageDrawable(tvBackwardSource.getContext().getDrawable(showExpanded ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));
            layExpanded.setVisibility(showExpanded ? View.VISIBLE : View.GONE);

            // The arrow runs the same toggle as a tap on the card.
            ivArrows.setOnClickListener(v -> {
                int prev = indexExpandedItem;
                indexExpandedItem = getAdapterPosition();
                boolean show = layExpanded.getVisibility() == View.GONE;
                animateShowExpandedView(show);
                ivArrows.setImageDrawable(tvBackwardSource.getContext()
                        .getDrawable(show ? R.drawable.ic_arrows_top : R.drawable.ic_arrows_down));

                if (prev == indexExpandedItem) {
                    indexExpandedItem = -1;
                }
                notifyItemChanged(prev);
            });
        }

        /**
         * Runs a 200 ms slide on the detail area; beginDelayedTransition is called before the
         * visibility change so that change is animated.
         */
        private void animateShowExpandedView(boolean show) {
            Transition transition = new Slide();
            transition.setDuration(200);
            transition.addTarget(R.id.lay_expanded_reservation);

            TransitionManager.beginDelayedTransition(layExpanded, transition);
            layExpanded.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
