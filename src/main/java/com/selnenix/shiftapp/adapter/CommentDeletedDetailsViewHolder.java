/*
 * Shows a deleted ride comment in the details list; binding fills only the period text that
 * ChangesItemUtils builds from the comment's start and end dates.
 */
package com.selnenix.shiftapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralCommentViewHolder;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.utils.ChangesItemUtils;

public class CommentDeletedDetailsViewHolder extends GeneralCommentViewHolder {

    private TextView tvTypeComment;
    private TextView tvPeriod;
    private ConstraintLayout layComment;

    public CommentDeletedDetailsViewHolder(View itemView) {
        super(itemView);

        tvTypeComment = itemView.findViewById(R.id.tv_type_comment_in_details);
        tvPeriod = itemView.findViewById(R.id.tv_comment_period_in_details);
        layComment = itemView.findViewById(R.id.lay_container_item_comment);
    }

    @Override
    public void bindType(RideComment comment, int position) {
        // Only the period is rebound per item, so this holder sets no other view content beyond
        // what the layout inflates.
        tvPeriod.setText(ChangesItemUtils.setPeriodOfChange(comment.getStartDate(), comment.getEndDate()));
    }
}
