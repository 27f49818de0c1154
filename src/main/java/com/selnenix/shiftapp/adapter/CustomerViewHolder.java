/*
 * Shows a customer's name in a simple text row and hands the customer and its current adapter
 * position to the click listener.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.user_info.Customer;

public class CustomerViewHolder extends GeneralViewHolder<Customer> {

    private TextView txtName;
    private OnItemClickListener<Customer> onItemClickListener;

    public CustomerViewHolder(LayoutInflater inflater, ViewGroup viewGroup, OnItemClickListener<Customer> onItemClickListener) {

        super(inflater, viewGroup, R.layout.item_tv);
        this.onItemClickListener = onItemClickListener;
        txtName = (TextView) itemView.findViewById(R.id.itemTxt);
    }

    @Override
    public void bind(Customer item, int position) {
        txtName.setText(item.getCustomerName());
        // The position is taken at click time through getAdapterPosition rather than from bind's
        // argument, so it stays current after moves.
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(item, getAdapterPosition()));
    }
}
