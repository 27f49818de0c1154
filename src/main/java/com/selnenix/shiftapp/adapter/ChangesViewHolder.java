/*
 * Binds one route-audit change into a ride-details row: the change type's label, its new value,
 * its period and start/end text, a highlight state and an approval selector. Text and date
 * formatting go through ChangesItemUtils, and the approval selector is set up by the active role
 * read from Common at each bind. A driver's selector gets the approval presenter and the change
 * date passed to the constructor, so every row this holder binds shares those two values.
 */
package com.selnenix.shiftapp.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.custom_view_lib.TwoValuesSelectionULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;
import com.selnenix.shiftapp.presenter.iApprovalPresenter;
import com.selnenix.shiftapp.utils.ChangesItemUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import java.util.Date;

public class ChangesViewHolder extends GeneralViewHolder<RouteAudit> {

    private TextView tvTypeChange;
    private TextView tvPeriodOfChange;
    private TextView tvStartOfChange;
    private TextView tvNewValueOfChange;
    private ConstraintLayout constraintLayout;
    private TwoValuesSelectionULIB selectionApprove;
    private iApprovalPresenter approvalPresenter;
    /**
     * Date handed to the driver approval setup for every bound change; it is fixed per holder and
     * not read from the RouteAudit.
     */
    private Date changeDate;

    public ChangesViewHolder(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             iApprovalPresenter approvalPresenter,
                             Date changeDate) {
        super(inflater, viewGroup, R.layout.layout_item_change_ride_details);

        this.approvalPresenter = approvalPresenter;
        this.changeDate = changeDate;

        tvTypeChange = (TextView) itemView.findViewById(R.id.type_change_change_in_details);
        selectionApprove = itemView.findViewById(R.id.v_selection_approve_lay);
        tvNewValueOfChange = itemView.findViewById(R.id.value_of_change_change_in_details);
        tvPeriodOfChange = itemView.findViewById(R.id.period_of_change_change_in_details);
        tvStartOfChange = itemView.findViewById(R.id.start_finish_change_change_in_details);
        constraintLayout = (ConstraintLayout) itemView.findViewById(R.id.lay_container_item_change);
    }

    @Override
    public void bind(RouteAudit change, int position) {
        // The change type integer is mapped through Common.ChangeTypeWithText to a string resource
        // id, which is resolved here on every bind.
        tvTypeChange.setText(tvTypeChange.getContext().getResources().getString(Common.ChangeTypeWithText.getByValue(change.getChangeType()).getText()));
        // Visibility is decided first from the raw new value. The branches below only overwrite
        // the text, except a cancelled ride, which is always hidden. A waypoint change therefore
        // shows its fixed pin text only when its new value passes StringCustomUtils.checkString.
        tvNewValueOfChange.setVisibility(StringCustomUtils.checkString(change.getNewValue()) ? View.VISIBLE : View.GONE);
        changeStateHighlightedItem(change);

        if (change.getChangeType() == Common.ChangeTypeWithText.WaypointsChanged.getValue()) {
            tvNewValueOfChange.setText(tvNewValueOfChange.getContext().getString(R.string.change_address_by_pin));
        } else if (change.getChangeType() == Common.ChangeTypeWithText.RideCancelled.getValue()) {
            tvNewValueOfChange.setVisibility(View.GONE);
        } else {
            tvNewValueOfChange.setText(change.getNewValue());
        }

        tvPeriodOfChange.setText(ChangesItemUtils.setPeriodOfChange(change.getPeriodStart(), change.getPeriodEnd()));
        tvStartOfChange.setText(ChangesItemUtils.setStartEndOfChange(tvTypeChange.getContext(), change.getPeriodStart(), change.getPeriodEnd()));

        // The role is read from the context on every bind, so a role change appears on the next
        // rebind. Driver is tested before the manager check, so a driver never takes the shuttle
        // branch, and any other role hides the approval selector.
        if (Common.getActiveRoleType(tvTypeChange.getContext()) == RoleType.Driver) {
            ChangesItemUtils.setDriverChangeByApproval(
                    selectionApprove,
                    change,
                    approvalPresenter,
                    change.getApproveStatus(),
                    changeDate);
        } else if (Common.isRoleTypeAsManager(tvNewValueOfChange.getContext())) {
            ChangesItemUtils.setShuttleChangeByApproval(selectionApprove, change.getApproveStatus());
        } else {
            ChangesItemUtils.setVisibilityApprovalSelection(selectionApprove, false);
        }
    }

    /**
     * A highlighted change gets the app color on its type label, and the animated border starts
     * only when the container background is not already an AnimationDrawable. Otherwise the
     * background is replaced with a static rounded drawable, app-colored when highlighted and gray
     * when not. That branch also turns a recycled, once-highlighted row gray when its new change
     * needs no highlight.
     */
    private void changeStateHighlightedItem(RouteAudit change) {
        if (!(constraintLayout.getBackground() instanceof AnimationDrawable) && change.isNeedToHighlight()) {
            tvTypeChange.setTextColor(tvTypeChange.getContext().getResources().getColor(R.color.app_color));
            ChangesItemUtils.animateBorder(constraintLayout);
        } else {
            tvTypeChange.setTextColor(tvTypeChange.getContext().getResources().getColor(change.isNeedToHighlight() ? R.color.app_color : R.color.black));
            constraintLayout.setBackground(ContextCompat.getDrawable(tvNewValueOfChange.getContext(), change.isNeedToHighlight() ? R.drawable.background_round_corners_app_color_divider : R.drawable.background_round_corners_gray_divider));
        }
    }
}
