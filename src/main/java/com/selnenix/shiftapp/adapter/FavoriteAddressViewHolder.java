/*
 * Binds an item that implements iFavNotFavItem into an address row with a star icon, using a
 * layout id chosen by the caller. Taps on the star and on the address text go to two separate
 * listeners, each given the item and its bind-time position.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.entities.iFavNotFavItem;

public class FavoriteAddressViewHolder<T extends iFavNotFavItem> extends GeneralViewHolder<T> {

    private TextView tvAddress;
    private ImageView ivStart;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemClickListener<T> onDrawableClickListener;

    public FavoriteAddressViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int idResLayout, OnItemClickListener<T> onItemClickListener, OnItemClickListener<T> onDrawableClickListener) {

        // The layout passed in must contain tv_address_item and ic_drawable_start_address_item,
        // since both views are looked up by those fixed ids.
        super(inflater, viewGroup, idResLayout);

        this.onItemClickListener = onItemClickListener;
        this.onDrawableClickListener = onDrawableClickListener;
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address_item);
        ivStart = (ImageView) itemView.findViewById(R.id.ic_drawable_start_address_item);
    }

    @Override
    public void bind(T item, int position) {
        tvAddress.setText(item.getName());
        // The star is set to the filled icon for every item bound.
        ivStart.setImageDrawable(ContextCompat.getDrawable(ivStart.getContext(), R.drawable.ic_star_filled));
        ivStart.setOnClickListener(view -> onDrawableClickListener.onItemClick(item, position));
        tvAddress.setOnClickListener(view -> onItemClickListener.onItemClick(item, position));
    }
}
