/*
 * Shows a ride's comments in a list. Items whose type is 2 get a reduced layout; every other item
 * gets the full layout with arrow-click callbacks. The adapter keeps its own list: the constructor
 * and setItems copy the given items in. setItems and updateItem notify the view after each change.
 * getItems returns that internal list itself, so edits made through it skip the notifications.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.CommentDeletedDetailsViewHolder;
import com.selnenix.shiftapp.adapter.CommentDetailsViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralCommentViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.iOnArrowsClickListener;
import com.selnenix.shiftapp.modules.rides.model.RideComment;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailsAdapter extends RecyclerView.Adapter<GeneralCommentViewHolder> {

    /**
     * Holds its own copy, so later changes to the caller's list are not seen until setItems is
     * called.
     */
    private List<RideComment> itemsComment = new ArrayList<>();
    private iOnArrowsClickListener<RideComment> onArrowsClickListener;


    public CommentDetailsAdapter(List<RideComment> items, iOnArrowsClickListener<RideComment> onArrowsClickListener) {
        itemsComment.addAll(items);
        this.onArrowsClickListener = onArrowsClickListener;
    }


    @Override
    public GeneralCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 selects the deleted-comment holder, which gets no click listener.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_comment_disabled_ride_details, parent, false);
            return new CommentDeletedDetailsViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_comment_ride_details, parent, false);
            return new CommentDetailsViewHolder(itemView, onArrowsClickListener);
        }
    }

    @Override
    public void onBindViewHolder(GeneralCommentViewHolder holder, int position) {
        holder.bindType(itemsComment.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return itemsComment.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return itemsComment != null ? itemsComment.size() : 0;
    }

    public void setItems(List<RideComment> items) {
        // Clearing and refilling the same list keeps any reference from getItems pointing at
        // current data. notifyDataSetChanged then rebinds every row.
        itemsComment.clear();
        itemsComment.addAll(items);
        notifyDataSetChanged();
    }

    public void updateItem(int position, RideComment object) {
        // Replaces one entry in place. The position must be below the current size, or set throws.
        itemsComment.set(position, object);
        notifyItemChanged(position);
    }

    public List<RideComment> getItems() {
        return itemsComment;
    }

}
