/*
 * List row for a Station in the station item layout; it shows the name and forwards taps on the
 * name to the listener with the station and position.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.army;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.model.army.Station;

public class ReservationStationViewHolder extends GeneralViewHolderULIB<Station> {

	private TextView tvName;
	private OnItemClickListenerULIB<Station> onItemClickListenerULIBSelect;

	public ReservationStationViewHolder(LayoutInflater inflater, ViewGroup parent,
			OnItemClickListenerULIB<Station> onItemClickListenerULIBSelect) {
		super(inflater, parent, R.layout.layout_item_station);
		this.onItemClickListenerULIBSelect = onItemClickListenerULIBSelect;
		tvName = itemView.findViewById(R.id.item_name);
	}

	public void bind(Station station, int position) {
		tvName.setText(station.getName());
		// The click captures the position passed at bind time, and each rebind replaces the
		// listener, so a recycled row never reports an earlier station.
		tvName.setOnClickListener(v -> onItemClickListenerULIBSelect.onItemClick(station, position));
	}
}
