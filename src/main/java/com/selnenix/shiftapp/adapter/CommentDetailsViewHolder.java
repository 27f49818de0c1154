/*
 * Binds a ride comment into a details row that collapses to one line or expands to ten, with an
 * arrow that appears only when the text is cut off. The global layout listener set in the
 * constructor keeps the arrow's visibility in step with the ellipsis state after each layout. The
 * arrow's click handler is set anew at each bind: it toggles the line limit, spins the arrow and
 * reports the comment and its bind-time position to the optional listener. Highlighting follows
 * the change-row rule: the animated border starts only when the background is not already an
 * AnimationDrawable.
 */
package com.selnenix.shiftapp.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.Layout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.GeneralCommentViewHolder;
import com.selnenix.shiftapp.modules.ride.details.adapter.viewholder.iOnArrowsClickListener;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.utils.ChangesItemUtils;

public class CommentDetailsViewHolder extends GeneralCommentViewHolder {

    private TextView tvComment;
    private TextView tvTypeComment;
    private TextView tvPeriod;
    private TextView tvStartOfComment;
    private ImageView ivArrows;
    private ConstraintLayout layComment;
    private iOnArrowsClickListener<RideComment> onArrowsClick;

    /**
     * Line limits the arrow toggles between; the current limit read back from tvComment is the
     * only record of whether the row is expanded.
     */
    private final int MAX_LINES_FULL_TEXT = 10;
    private final int MAX_LINES_SINGLE_LINE = 1;

    public CommentDetailsViewHolder(View itemView, iOnArrowsClickListener<RideComment> onArrowsClick) {
        super(itemView);
        this.onArrowsClick = onArrowsClick;

        tvComment = itemView.findViewById(R.id.tv_comment_in_details);
        tvTypeComment = itemView.findViewById(R.id.tv_type_comment_in_details);
        tvPeriod = itemView.findViewById(R.id.tv_comment_period_in_details);
        tvStartOfComment = itemView.findViewById(R.id.tv_start_finish_comment_in_details);
        ivArrows = itemView.findViewById(R.id.iv_arrows_comment_participant);
        layComment = itemView.findViewById(R.id.lay_container_item_comment);
        // Arrow visibility is checked after layout, because getLayout() is null before the text is
        // measured and hasEllipsis would return false. The listener is added once per holder, as
        // one added at each bind would stay on the window's observer beside the earlier ones.
        tvComment.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ivArrows.setVisibility(hasEllipsis(tvComment) ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void bindType(RideComment comment, int position) {
        tvComment.setText(comment.getCommentText());
        setViewState(comment);
        tvStartOfComment.setText(ChangesItemUtils.setStartEndOfComment(tvComment.getContext(), comment.getStartDate(), comment.getEndDate()));
        tvPeriod.setText(ChangesItemUtils.setPeriodOfChange(comment.getStartDate(), comment.getEndDate()));
        ivArrows.setOnClickListener(view -> {
            // A limit of one line means the text is collapsed, so this click expands it. From 1
            // the limit goes to 10 and the arrow spins forward; from 10 it drops back to 1 and the
            // arrow spins back.
            boolean isFullText = tvComment.getMaxLines() == MAX_LINES_SINGLE_LINE;
            tvComment.setMaxLines(isFullText ? MAX_LINES_FULL_TEXT : MAX_LINES_SINGLE_LINE);
            spinArrow(isFullText);
            // The listener is optional; when it is null only the report is skipped, and the text
            // still toggles.
            if (onArrowsClick !=null){
                onArrowsClick.onCLick(comment,position);
            }
        });
    }

    private void setViewState(RideComment change) {
        if (!(layComment.getBackground() instanceof AnimationDrawable) && change.isNeedToHighlight()) {
            tvTypeComment.setTextColor(tvTypeComment.getContext().getResources().getColor(R.color.app_color));
            ChangesItemUtils.animateBorder(layComment);
        } else {
            tvTypeComment.setTextColor(tvTypeComment.getContext().getResources().getColor(change.isNeedToHighlight() ? R.color.app_color : R.color.black));
            layComment.setBackground(ContextCompat.getDrawable(tvTypeComment.getContext(), change.isNeedToHighlight() ? R.drawable.background_round_corners_app_color_divider : R.drawable.background_round_corners_gray_divider));
        }
    }

    private void spinArrow(boolean isFullText) {
        Animation spin = AnimationUtils.loadAnimation(ivArrows.getContext(), isFullText ? R.anim.rotate_center : R.anim.rotate_center_back);
        // Keeps the arrow at its rotated end pose after the animation, so its direction matches
        // the expanded or collapsed text.
        spin.setFillAfter(true);
        ivArrows.startAnimation(spin);
    }

    /**
     * Only the last laid-out line's ellipsis count is checked; a null layout, or one with zero
     * lines, gives false.
     */
    boolean hasEllipsis(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                return true;
            }
        }
        return false;
    }

}
