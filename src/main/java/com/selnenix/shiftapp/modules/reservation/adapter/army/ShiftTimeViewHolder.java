/*
 * List row for an army reservation time slot. Availability drives three things: whether the "not
 * available" label shows, the time text color, and whether taps reach the listener.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.army;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationTime;

public class ShiftTimeViewHolder extends GeneralViewHolderULIB<ArmyReservationTime> {

	private TextView tvTime, tvNotAvailable;
	private OnItemClickListenerULIB<ArmyReservationTime> onItemClickListenerULIBSelect;

	public ShiftTimeViewHolder(LayoutInflater inflater, ViewGroup parent,
			OnItemClickListenerULIB<ArmyReservationTime> onItemClickListenerULIBSelect) {
		super(inflater, parent, R.layout.layout_item_time);
		this.onItemClickListenerULIBSelect = onItemClickListenerULIBSelect;
		tvTime = itemView.findViewById(R.id.tv_time);
		tvNotAvailable = itemView.findViewById(R.id.tv_not_available);
	}

	public void bind(ArmyReservationTime time, int position) {
		tvTime.setText(time.getTime());
		// For an unavailable slot the label becomes visible and the time turns gray; an available
		// slot hides the label and shows black text.
		tvNotAvailable.setVisibility(time.isAvailable() ? View.GONE : View.VISIBLE);
		tvTime.setTextColor(tvTime.getContext().getResources().getColor(time.isAvailable() ? R.color.black : R.color.gray));
		// The whole row takes the tap, but the listener is called only for available slots, so
		// tapping an unavailable time does nothing.
		itemView.setOnClickListener(v -> {
			if(time.isAvailable())
				onItemClickListenerULIBSelect.onItemClick(time, position);
		});
	}
}
