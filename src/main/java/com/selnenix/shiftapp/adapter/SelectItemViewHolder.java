/*
 * Generic list row that shows any item through its toString in the tv_item text view. The caller
 * supplies the layout id, which must contain that view, and a click listener from the UI library.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;

public class SelectItemViewHolder<T> extends GeneralViewHolder<T> {
    private TextView txtName;
    private OnItemClickListenerULIB<T> onItemClickListener;

    public SelectItemViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int id, OnItemClickListenerULIB<T> onItemClickListener) {
        super(layoutInflater, parent, id);
        this.onItemClickListener = onItemClickListener;
        txtName = (TextView) itemView.findViewById(R.id.tv_item);
    }

    @Override
    public void bind(T item, int position) {
        txtName.setText(item.toString());
        // Reports the position given to bind, so it reflects where the row was when it was last
        // bound.
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(item, position));
    }
}
