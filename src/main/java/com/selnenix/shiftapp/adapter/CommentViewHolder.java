/*
 * Shows a ride comment's text in a plain list row and reports taps on the text to the listener
 * given at construction.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.rides.model.RideComment;

public class CommentViewHolder extends GeneralViewHolder<RideComment> {

    private TextView tvComment;
    private OnItemClickListener<RideComment> onItemClickListener;

    public CommentViewHolder(LayoutInflater inflater, ViewGroup viewGroup, OnItemClickListener<RideComment> onItemClickListener) {
        super(inflater, viewGroup, R.layout.layout_item_comment);
        this.onItemClickListener = onItemClickListener;
        tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
    }

    @Override
    public void bind(RideComment comment, int position) {
        tvComment.setText(comment.getCommentText());
        // The reported position is the one passed to bind, not read at click time, and the
        // listener is called directly, so the one passed in must not be null.
        tvComment.setOnClickListener(view -> onItemClickListener.onItemClick(comment, position));
    }
}
