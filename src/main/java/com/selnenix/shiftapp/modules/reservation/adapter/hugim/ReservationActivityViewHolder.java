/*
 * Binds an activity to a row of the shared address drawer layout, showing the shift name and a
 * filled or empty star for its favorite state. Taps on the star go to listenerFavoriteShift and
 * taps on the name go to listenerChooseShift, each with the item and its position. One row
 * therefore serves both marking a shift as a favorite and choosing it.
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
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimActivity;

public class ReservationActivityViewHolder extends GeneralViewHolderULIB<HugimActivity> {

    private TextView tvAddress;
    private ImageView icDrawableStartAddress;

    private OnItemClickListenerULIB<HugimActivity> listenerFavoriteShift;
    private OnItemClickListenerULIB<HugimActivity> listenerChooseShift;

    public ReservationActivityViewHolder(LayoutInflater inflater, ViewGroup parent,
            @NonNull OnItemClickListenerULIB<HugimActivity> listenerFavoriteShift,
            @NonNull OnItemClickListenerULIB<HugimActivity> listenerChooseShift) {
        super(inflater, parent, R.layout.layout_item_address_drawer);

        this.listenerFavoriteShift = listenerFavoriteShift;
        this.listenerChooseShift = listenerChooseShift;

        icDrawableStartAddress = (ImageView) itemView.findViewById(R.id.ic_drawable_start_address_item);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address_item);

    }

    @Override
    public void bind(HugimActivity data, int position) {

        tvAddress.setText(data.getShift().getName());
        // Each branch sets its star explicitly so a recycled row never shows the previous item's
        // state.
        if (data.getFavorite())
            icDrawableStartAddress.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_star_filled));
        else
            icDrawableStartAddress.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_star_empty));

        // Both listeners are set again on every bind so they carry the current data and position.
        icDrawableStartAddress.setOnClickListener(v -> listenerFavoriteShift.onItemClick(data,position));

        tvAddress.setOnClickListener(v -> listenerChooseShift.onItemClick(data,position));

    }
}
