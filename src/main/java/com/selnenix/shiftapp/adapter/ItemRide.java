/*
 * Renders one ride row: it inflates a layout holding the common ride details (an ItemRideCommon),
 * role-dependent action buttons, a passengers-on-board counter and a list of the ride's comments.
 * setRide first fills the common part, then uses the active role to decide the waiting-approval
 * label and the create-change and QR buttons. It then computes the updates count and its colour,
 * and loads the undeleted temporary comments into the comments adapter, capping the list at five
 * rows' height. Comment clicks are logged to analytics and forwarded to the listener given to
 * setOnCommentItemClick. startTimer and cancelTimer pass straight through to the common part's
 * countdown.
 */
package com.selnenix.shiftapp.adapter;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.RideChanges;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.utils.ChangeUtils;
import com.selnenix.shiftapp.utils.LayoutUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemRide extends RelativeLayout {
    private ItemRideCommon itemRideCommon;
    private TextView tvWaitingApprove;
    private Button btUpdates, btCreateChange, btShowQrCode;
    private RecyclerView rvComments;
    private ConstraintLayout layPassengersOnBoard;
    private TextView tvPassengersOnBoard;
    private LinearLayout layComments;
    private ImageView ivPassengersOnBoard;
    /**
     * Created once in init and kept for the life of the view; each setRide call replaces its items
     * rather than creating a new adapter.
     */
    private GeneralAdapter<RideComment> commentsAdapter;
    /**
     * Read at click time, not at adapter creation, so it may be set or replaced after init; while
     * null, clicks are only tracked.
     */
    private OnItemClickListener<RideComment> onCommentItemClick;

    /**
     * All three constructors run init, so the children exist whether the view is built in code or
     * inflated from XML.
     */
    public ItemRide(Context context) {
        super(context);
        init(context);
    }

    public ItemRide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemRide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ImageButton getBusButton() {
        return itemRideCommon.getBusButton();
    }

    public Button getBtUpdates() {
        return btUpdates;
    }

    public Button getBtCreateChange() {
        return btCreateChange;
    }

    public Button getBtShowQrCode() {
        return btShowQrCode;
    }

    public void setOnCommentItemClick(OnItemClickListener<RideComment> onCommentItemClick) {
        this.onCommentItemClick = onCommentItemClick;
    }

    /**
     * A non-empty status overrides the ride's own status inside ItemRideCommon. The ride's
     * changes, its activities and the activities' temp comments list must be non-null, since they
     * are dereferenced before any null check below.
     */
    public void setRide(Ride ride, String status) {
        if (ride == null) return;
        itemRideCommon.setRide(ride, status);  // set the common part of the ride details

        // show the waiting approve title when changes await approval and the user is a driver or a manager
        boolean isWaitingApprove;
        RoleType role = Common.getActiveRoleType(tvWaitingApprove.getContext());
        // Needs both at least one change waiting for approval and a Driver or manager role; other
        // roles never see the label.
        isWaitingApprove = ride.getChanges().getApprovalWaitedCount() > 0 && (role == RoleType.Driver || Common.isRoleTypeAsManager(tvWaitingApprove.getContext()));
        tvWaitingApprove.setVisibility(isWaitingApprove ? VISIBLE : GONE);

        // only managers can create a change
        boolean isCreateChangeClient = Common.isRoleTypeAsManager(tvWaitingApprove.getContext());
        btCreateChange.setVisibility(isCreateChangeClient ? VISIBLE : INVISIBLE); // other roles: hidden but keeps its space

        // Compares the stored active role id with the Driver value; the null check on the Boolean
        // flag keeps a missing flag from being unboxed, so null counts as false.
        boolean isQRScanActive = SPManager.getInstance(getContext()).getActiveRoleId() == RoleType.Driver.getValue() && ride.getQRScanActive() != null && ride.getQRScanActive();
        if (isQRScanActive) {
            btShowQrCode.setVisibility(VISIBLE);
        } else {
            btShowQrCode.setVisibility(GONE);
        }

        // set updates button
        btUpdates.setVisibility(VISIBLE);
        // The button is enabled when the counted changes plus the temp comments exceed zero. For
        // example, 0 changes and 2 temp comments enables it at full alpha, while 0 and 0 leaves it
        // disabled at 0.5 alpha with the plain label.
        RideChanges rideChanges = ChangeUtils.getInstance().changesCountIncludeComments(ride.getChanges().getChanges(), ride.getActivities().getTempComments(), tvWaitingApprove.getContext(), ride.getRouteId(), ride.getEndTime());
        btUpdates.setEnabled(rideChanges.getChangesCount() + ride.getActivities().getTempComments().size() > 0);
        btUpdates.setAlpha((rideChanges.getChangesCount() + ride.getActivities().getTempComments().size() > 0) ? 1f : 0.5f);
        if (btUpdates.isEnabled()) {
            int color;
            // Drivers get the highlight colour when approvals wait or comments are unread. Other
            // roles get black only when the changes are gray and nothing is unread.
            if (Common.getActiveRoleType(tvWaitingApprove.getContext()) == RoleType.Driver) {
                color = ride.getChanges().getApprovalWaitedCount() > 0 || rideChanges.isPresentUnreadComments() ? R.color.app_color : R.color.black;
            } else {
                color = rideChanges.isChangesGray() && !rideChanges.isPresentUnreadComments() ? R.color.black : R.color.app_color;
            }
            // The label is followed by the coloured count, built with count_format, and parsed as
            // HTML. The number shown is the changes count alone, without the temp comments added
            // above.
            btUpdates.setText(Html.fromHtml(String.format("%s %s", tvWaitingApprove.getContext().getString(R.string.updates),
                    StringCustomUtils.getColoredSpannedString(tvWaitingApprove.getContext(), tvWaitingApprove.getContext().getString(R.string.count_format, rideChanges.getChangesCount()), color))));
        } else {
            btUpdates.setText(tvWaitingApprove.getContext().getString(R.string.updates));
        }

        // make local copy of temporary comments that is not deleted
        List<RideComment> rideComments = new ArrayList<>();
        // Copies only comments not marked deleted into a new list, so the adapter never receives
        // the ride's own list.
        if (ride.getActivities() != null && ride.getActivities().getTempComments() != null && !ride.getActivities().getTempComments().isEmpty()) {
            for (RideComment rideComment : ride.getActivities().getTempComments()) {
                if (!rideComment.isDeleted()) {
                    rideComments.add(rideComment);
                }
            }
        }

        // The counter needs both values. passengersOnBoard prints occupancy first, e.g. 12 riders
        // in a 40-seat car shows "12/40".
        boolean showOnBoard = ride.getCarCapacity() != null && ride.getCarOccupancy() != null;
        // check if need to show the capacity of the bus and the current number of passengers
        if (showOnBoard) {
            layPassengersOnBoard.setVisibility(VISIBLE);
            tvPassengersOnBoard.setText(passengersOnBoard(ride));
            // Mirrors the icon in right-to-left layouts.
            if (LayoutUtils.isRTL(layPassengersOnBoard.getContext())) {
                ivPassengersOnBoard.setRotationY(180);
            }
        } else {
            layPassengersOnBoard.setVisibility(GONE);
        }

        if (rideComments.isEmpty()) {
            // no comments are exist so set the adapter to be empty and hide the recycle list view
            commentsAdapter.setItems(new ArrayList<>());
            layComments.setVisibility(GONE);
        } else {
            layComments.setVisibility(VISIBLE);
            commentsAdapter.setItems(rideComments);
            // With more than five comments, the list is measured at its width with unlimited
            // height to get the full content height. That height is divided by the count to get a
            // row height, then multiplied by five. For example, 8 comments measuring 800 px give
            // 100 px rows and a 500 px list; the integer division drops any remainder.
            if (rideComments.size() > 5) {
                // Measuring at the list width (the screen width before the first layout) with
                // height UNSPECIFIED yields the full content height of all rows.
                int listWidth = rvComments.getWidth() > 0 ? rvComments.getWidth() : getResources().getDisplayMetrics().widthPixels;
                rvComments.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ViewGroup.LayoutParams params = rvComments.getLayoutParams();
                params.height = (rvComments.getMeasuredHeight() / rideComments.size()) * 5;
                rvComments.setLayoutParams(params);
                rvComments.setHasFixedSize(true);
            } else {
                // Five or fewer comments get wrap-content params again, which undoes a fixed
                // height left by an earlier call with more comments.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rvComments.setLayoutParams(params);
                rvComments.setHasFixedSize(false);
            }
        }
    }

    /**
     * Inflation attaches the layout's children to this view, so every findViewById below depends
     * on it running first.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_item_ride, this, true);

        // get references to the nested layout layout_ride_common
        itemRideCommon = findViewById(R.id.lay_ride_common);

        tvWaitingApprove = findViewById(R.id.tv_waiting_for_approval);
        btUpdates = findViewById(R.id.bt_updates_item_ride);
        btCreateChange = findViewById(R.id.bt_create_change_item_ride);
        btShowQrCode = findViewById(R.id.bt_show_qr_code);
        layPassengersOnBoard = findViewById(R.id.lay_passengers_onboard);
        tvPassengersOnBoard = findViewById(R.id.tv_passengers_onboard);
        layComments = findViewById(R.id.lay_comments_item_ride);
        rvComments = findViewById(R.id.rv_comments_item_ride);
        ivPassengersOnBoard = findViewById(R.id.iv_passengers_onboard);

        // On a move, the parent is asked not to intercept, so a scrollable ancestor does not take
        // the drag from the comment list. Returning false leaves the event to the RecyclerView's
        // own scrolling.
        rvComments.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Every view type gets a CommentViewHolder. A click always logs RIDE_COMMENT_CLICK, then
        // reaches the outer listener only if one is set.
        commentsAdapter = new GeneralAdapter<>(new ArrayList<>(), (parent, viewType) -> new CommentViewHolder(layoutInflater, parent, (rideComment, position) -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_COMMENT_CLICK);
            if (onCommentItemClick != null) {
                onCommentItemClick.onItemClick(rideComment, position);
            }
        }));

        rvComments.setAdapter(commentsAdapter);
    }

    /**
     * A NullPointerException from the common part is caught and printed instead of being thrown to
     * the caller; startTimer below does the same.
     */
    public void cancelTimer() {
        try {
            itemRideCommon.cancelTimer();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void startTimer(Ride ride, long timeUntilStart) {
        try {
            itemRideCommon.startTimer(ride, timeUntilStart);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins occupancy and capacity with a slash, with no padding or validation.
     */
    private String passengersOnBoard(Ride ride) {
        StringBuilder tvPassengersOnboard = new StringBuilder();
        tvPassengersOnboard.append(ride.getCarOccupancy()).append("/").append(ride.getCarCapacity());
        return tvPassengersOnboard.toString();
    }
}
