/*
 * Binds an activity location to a row of the shared address drawer layout, showing the branch name
 * and a filled or empty star for its favorite state. Taps on the star and taps on the name go to
 * two separate listeners, each given the item and its position. One row therefore serves both
 * marking a branch as a favorite and choosing it.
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
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimActivityLocation;

public class ReservationActivityLocationViewHolder extends GeneralViewHolderULIB<HugimActivityLocation> {

    private TextView tvAddress;
    private ImageView icDrawableStartAddress;

    private OnItemClickListenerULIB<HugimActivityLocation> listenerFavoriteBranch;
    private OnItemClickListenerULIB<HugimActivityLocation> listenerChooseBranch;

    public ReservationActivityLocationViewHolder(LayoutInflater inflater, ViewGroup parent,
            @NonNull OnItemClickListenerULIB<HugimActivityLocation> listenerFavoriteBranch,
            @NonNull OnItemClickListenerULIB<HugimActivityLocation> listenerChooseBranch) {
        super(inflater, parent, R.layout.layout_item_address_drawer);

        this.listenerFavoriteBranch = listenerFavoriteBranch;
        this.listenerChooseBranch = listenerChooseBranch;

        icDrawableStartAddress = (ImageView) itemView.findViewById(R.id.ic_drawable_start_address_item);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address_item);

    }

    @Override
    public void bind(HugimActivityLocation data, int position) {

        tvAddress.setText(data.getHugimBranch().getName());
        // Each branch sets its star explicitly so a recycled row never shows the previous item's
        // state.
        if (data.getFavorite())
            icDrawableStartAddress.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_star_filled));
        else
            icDrawableStartAddress.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_star_empty));

        // Both listeners are set again on every bind so they carry the current data and position.
        icDrawableStartAddress.setOnClickListener(v -> listenerFavoriteBranch.onItemClick(data,position));

        tvAddress.setOnClickListener(v -> listenerChooseBranch.onItemClick(data,position));

    }
}
