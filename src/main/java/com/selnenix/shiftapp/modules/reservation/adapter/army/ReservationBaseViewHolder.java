/*
 * List row for a Station that shows its name in the base item layout and reports taps on the name
 * to the listener with the station and its position.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.army;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.model.army.Station;

public class ReservationBaseViewHolder extends GeneralViewHolderULIB<Station> {

	private TextView tvName;
	private OnItemClickListenerULIB<Station> onItemClickListenerULIBSelect;

	public ReservationBaseViewHolder(LayoutInflater inflater, ViewGroup parent,
			OnItemClickListenerULIB<Station> onItemClickListenerULIBSelect) {
		super(inflater, parent, R.layout.layout_item_base);
		this.onItemClickListenerULIBSelect = onItemClickListenerULIBSelect;
		tvName = itemView.findViewById(R.id.item_name);
	}

	public void bind(Station station, int position) {
		tvName.setText(station.getName());
		// The listener is set again on each bind, so a recycled row reports the station it now
		// shows; only the name text is clickable, not the whole row.
		tvName.setOnClickListener(v -> onItemClickListenerULIBSelect.onItemClick(station, position));
	}
}
