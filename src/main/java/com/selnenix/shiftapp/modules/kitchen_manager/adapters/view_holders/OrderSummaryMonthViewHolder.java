/*
 * Holds the month label, a no-plans label and a nested list of orders for one month section. They
 * are looked up once in the constructor and handed to the adapter through getters.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;

public class OrderSummaryMonthViewHolder extends RecyclerView.ViewHolder {
    private TextView tvMonth;
    private TextView tvNoPlans;
    private RecyclerView rvOrders;

    public OrderSummaryMonthViewHolder(@NonNull View itemView) {
        super(itemView);
        tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
        tvNoPlans = (TextView) itemView.findViewById(R.id.tv_no_plans);
        rvOrders = (RecyclerView) itemView.findViewById(R.id.rv_orders);
    }


    public TextView getTvMonth() {
        return tvMonth;
    }

    public TextView getTvNoPlans() {
        return tvNoPlans;
    }

    /**
     * The nested list is exposed bare, so the caller must attach its own adapter and layout
     * manager before it shows any rows.
     */
    public RecyclerView getRvOrders() {
        return rvOrders;
    }
}
