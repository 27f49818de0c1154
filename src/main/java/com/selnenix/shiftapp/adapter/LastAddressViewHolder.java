/*
 * Recycler row showing an address name beside a star icon, with separate click callbacks for the
 * text and for the star.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.entities.iFavNotFavItem;

public class LastAddressViewHolder<T extends iFavNotFavItem> extends GeneralViewHolder<T> {

    private TextView tvAddress;
    private android.widget.ImageView ivStart;

    private OnItemClickListener<T> onItemClickListener;
    private OnItemClickListener<T> onDrawableClickListener;

    public LastAddressViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId, OnItemClickListener<T> onItemClickListener, OnItemClickListener<T> onDrawableClickListener) {
        super(inflater, parent, layoutId);

        this.onItemClickListener = onItemClickListener;
        this.onDrawableClickListener = onDrawableClickListener;
        this.tvAddress = itemView.findViewById(R.id.tv_address_item);
        this.ivStart = itemView.findViewById(R.id.ic_drawable_start_address_item);
    }


    /**
     * Each bind resets the icon to the empty star whatever the item, and replaces both listeners
     * so they capture this item and position rather than those of the recycled row; the star
     * reports to onDrawableClickListener, the text to onItemClickListener.
     */
    @Override
    public void bind(T item, int position) {
        tvAddress.setText(item.getName());
        ivStart.setImageDrawable(ContextCompat.getDrawable(ivStart.getContext(), R.drawable.ic_star_empty));
        ivStart.setOnClickListener(v -> onDrawableClickListener.onItemClick(item, position));
        tvAddress.setOnClickListener(v -> onItemClickListener.onItemClick(item, position));
    }
}
