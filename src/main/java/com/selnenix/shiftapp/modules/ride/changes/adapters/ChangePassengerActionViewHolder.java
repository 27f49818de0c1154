/*
 * Shows a plain string in the tv_item text view of a row inflated through GeneralViewHolder. Taps
 * anywhere on the row report that string and its bind position to the listener.
 */
package com.selnenix.shiftapp.modules.ride.changes.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralViewHolder;

public class ChangePassengerActionViewHolder<T> extends GeneralViewHolder<String> {

    private TextView txtName;
    private OnItemClickListenerULIB<String> onItemClickListener;

    public ChangePassengerActionViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutRes,
                                           OnItemClickListenerULIB<String> onItemClickListener) {
        super(inflater, parent, layoutRes);
        this.onItemClickListener = onItemClickListener;
        txtName = (TextView) itemView.findViewById(R.id.tv_item);
    }

    @Override
    public void bind(String item, int position) {
        txtName.setText(item);

        // The listener is set again on each bind, replacing the old one, so a recycled row reports
        // its current string.
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(item, position));
    }

}
