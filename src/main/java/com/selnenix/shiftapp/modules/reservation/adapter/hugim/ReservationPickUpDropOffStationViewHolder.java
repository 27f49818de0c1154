/*
 * Binds a pickup or drop-off station to a row of the shared address drawer layout, showing the
 * station name and a filled or empty star from isFavorite. Taps on the star go to
 * listenerFavoriteStation and taps on the name go to listenerChooseStation, each with the item and
 * its position. One row therefore serves both marking a station as a favorite and choosing it.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.hugim;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimStation;

public class ReservationPickUpDropOffStationViewHolder extends GeneralViewHolderULIB<HugimStation> {

    private TextView tvAddress;
    private ImageView icDrawableStartAddress;

    private OnItemClickListenerULIB<HugimStation> listenerFavoriteStation;
    private OnItemClickListenerULIB<HugimStation> listenerChooseStation;

    public ReservationPickUpDropOffStationViewHolder(LayoutInflater inflater, ViewGroup parent,
            @NonNull OnItemClickListenerULIB<HugimStation> listenerFavoriteStation,
            @NonNull OnItemClickListenerULIB<HugimStation> listenerChooseStation) {
        super(inflater, parent, R.layout.layout_item_address_drawer);

        this.listenerFavoriteStation = listenerFavoriteStation;
        this.listenerChooseStation = listenerChooseStation;

        icDrawableStartAddress = (ImageView) itemView.findViewById(R.id.ic_drawable_start_address_item);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address_item);

    }

    @Override
    public void bind(HugimStation data, int position) {

        tvAddress.setText(data.getStation().getName());
        // Each branch sets its star explicitly so a recycled row never shows the previous item's
        // state.
        if (data.isFavorite())
            icDrawableStartAddress.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_star_filled));
        else
            icDrawableStartAddress.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_star_empty));

        // Both listeners are set again on every bind so they carry the current data and position.
        icDrawableStartAddress.setOnClickListener(v -> listenerFavoriteStation.onItemClick(data,position));

        tvAddress.setOnClickListener(v -> listenerChooseStation.onItemClick(data,position));

    }
}
