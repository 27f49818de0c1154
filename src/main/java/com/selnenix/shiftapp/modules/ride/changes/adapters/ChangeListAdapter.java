/*
 * Binds each item's nameToShow into a row, colours blue the rows whose name exactly equals an
 * entry of listOnBlue, and passes taps to the listener with the item and its position. setItems
 * only replaces the list reference, so the caller must notify the adapter afterwards, as
 * DynamicChangeDialog does after filtering. The item count always follows the current list.
 */
package com.selnenix.shiftapp.modules.ride.changes.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;

import java.util.List;

public class ChangeListAdapter extends RecyclerView.Adapter<ChangeListAdapter.ChangeListViewHolder> {

    private Context context;
    private List<iItemToBeFilteredULIB> items;
    private List<String> listOnBlue;
    private OnItemClickListener<iItemToBeFilteredULIB> clickListener;

    public void setItems(List<iItemToBeFilteredULIB> items) {
        this.items = items;
    }

    public ChangeListAdapter(Context context, List<iItemToBeFilteredULIB> items, List<String> listOnBlue, OnItemClickListener<iItemToBeFilteredULIB> clickListener) {
        this.context = context;
        this.items = items;
        this.listOnBlue = listOnBlue;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ChangeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_when, parent, false);
        return new ChangeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeListViewHolder holder, int position) {
        holder.item.setText(items.get(position).nameToShow());
        // The colour is reset to the default first, then set to blue on a match.
        holder.item.setTextColor(holder.defaultColors);
        for (String action : listOnBlue) {
            // The match is exact and case-sensitive, so "Remove" does not match "remove".
            if (items.get(position).nameToShow().equals(action))
                holder.item.setTextColor(context.getResources().getColor(R.color.blue));
        }

        holder.item.setOnClickListener(view -> {
            // Uses the position captured at bind time and looks it up in whatever list the adapter
            // holds when the tap occurs.
            clickListener.onItemClick(items.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChangeListViewHolder extends RecyclerView.ViewHolder {

        private TextView item;
        private ColorStateList defaultColors;

        public ChangeListViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.tv_item);
            // The text colours from the inflated layout are captured once per holder, so
            // onBindViewHolder can restore them.
            defaultColors = item.getTextColors();
        }
    }
}
