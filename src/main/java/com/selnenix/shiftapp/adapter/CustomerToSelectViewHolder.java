/*
 * Renders a customer as a radio-style choice. The row whose customerId matches the static
 * selectedItem gets a translucent app-color background and a selected radio icon.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.utils.LayoutUtils;

public class CustomerToSelectViewHolder extends GeneralViewHolder<Customer> {

    /**
     * Static, so one selection is shared by every instance of this holder; rows read it only
     * during bind, so a new value shows once those rows are rebound.
     */
    public static Customer selectedItem;
    private TextView tvName;
    private OnItemClickListener<Customer> onItemClickListener;

    public CustomerToSelectViewHolder(LayoutInflater inflater, ViewGroup viewGroup, OnItemClickListener<Customer> onItemClickListener) {

        super(inflater, viewGroup, R.layout.layout_item_customer_to_select);

        this.onItemClickListener = onItemClickListener;
        tvName = (TextView) itemView.findViewById(R.id.tv_name_shift);
    }

    @Override
    public void bind(Customer item, int position) {
        tvName.setText(item.getCustomerName());
        // An alpha of 100 out of 255 makes the selected highlight about 39% opaque over the app
        // color.
        tvName.setBackgroundColor(selectedItem != null && selectedItem.getCustomerId() == item.getCustomerId()
                ? ColorUtils.setAlphaComponent(tvName.getContext().getResources().getColor(R.color.app_color), 100)
                : tvName.getContext().getResources().getColor(R.color.transparent));
        LayoutUtils.setDrawableStartTvEt(
                tvName.getContext(),
                selectedItem != null && selectedItem.getCustomerId() == item.getCustomerId() ? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_unselected,
                tvName);

        // getAdapterPosition is read at click time, so the reported position follows any item
        // moves since bind.
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(item, getAdapterPosition()));
    }
}
