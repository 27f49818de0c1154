/*
 * Base holder for comment rows; bindType does nothing by default, so subclasses that display a
 * RideComment override it.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.modules.rides.model.RideComment;

public abstract class GeneralCommentViewHolder extends RecyclerView.ViewHolder {

    public GeneralCommentViewHolder(View itemView) {
        super(itemView);
    }

    public void bindType(RideComment item, int position) {
    }
}
