/*
 * Shows a ride's active route changes, future changes and temporary comments in three lists inside
 * one scroll view, and records which items the user has scrolled past as seen. onCreateView wires
 * the adapters and scroll listeners to a RideDetailsViewModel shared with the host activity, and
 * onResume asks the presenter for data, which comes back through showChanges and showComments.
 * Each delivery replaces the list contents and resets that list's last-saved position to -1, so
 * seen tracking starts again from the top. A push notification held in the view model selects one
 * item to scroll to and highlight for three seconds, and then the push is cleared. Seen state is
 * written only while the view model reports this fragment as visible.
 */
package com.selnenix.shiftapp.modules.ride.details.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.ChangesViewHolder;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.model.entities.FilteredChanges;
import com.selnenix.shiftapp.model.entities.SeenChange;
import com.selnenix.shiftapp.model.entities.SeenComment;
import com.selnenix.shiftapp.model.enums.NotificationType;
import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.CommentDetailsAdapter;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.presenter.ChangesPresenter;
import com.selnenix.shiftapp.presenter.iApprovalPresenter;
import com.selnenix.shiftapp.utils.ChangeUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iChangesMvpView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * BaseFragment types the presenter as ChangesPresenter, but the change view holders receive it
 * cast to iApprovalPresenter, so the presenter must also implement that interface or creating a
 * holder throws ClassCastException.
 */
public class ChangesFragment extends BaseFragment<ChangesPresenter> implements iChangesMvpView {

    private RecyclerView rvChanges;
    private TextView tvChangesCountActive, tvChangesCountFuture;
    private RecyclerView rvComments;
    private RecyclerView rvFutureChanges;
    private TextView tvViewFutureChanges;
    private ConstraintLayout layTitleFutureChanges;
    private NestedScrollView nestedScrollView;
    /**
     * Set by showChanges from the filtered result and read later by initFutureChanges when its
     * posted block runs on the UI thread.
     */
    private List<RouteAudit> futureChanges;

    private GeneralAdapter<RouteAudit> routeAuditAdapter;
    private GeneralAdapter<RouteAudit> routeAuditFutureAdapter;
    CommentDetailsAdapter rideCommentsGeneralAdapter;

    private RideDetailsViewModel viewModel;
    private Ride ride;

    private SwipeRefreshLayout sr_update_ride_details;

    /**
     * Index of the last item already recorded as seen in each list; -1 means nothing has been
     * recorded since the last data delivery, so the next save starts at index 0.
     */
    private int lastViewedChangePositionForSave;
    private int lastViewedChangePositionForSaveFuture;
    private int lastViewedCommentPositionForSave;

    public static ChangesFragment newInstance() {
        return new ChangesFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_changes_details, container, false);

        // Scoped to the activity, so this fragment shares the same instance, push and selected
        // comment with the host activity; ride is read once here and used by the load and save
        // methods.
        viewModel = ViewModelProviders.of(getActivity()).get(RideDetailsViewModel.class);
        ride = (Ride) viewModel.getBaseRide();

        rvChanges = view.findViewById(R.id.list_changes_details);
        // Each holder gets the presenter and the details date that the view model holds at the
        // moment the holder is created.
        routeAuditAdapter = new GeneralAdapter<>(
                new ArrayList<>(),
                (parent, viewType) -> new ChangesViewHolder(getLayoutInflater(), parent, (iApprovalPresenter) mPresenter, viewModel.getDateOnRideDetails())
        );
        rvChanges.setAdapter(routeAuditAdapter);
        // Called on every scroll event; saveViewedChanges returns without writing unless the last
        // visible position has moved beyond the one saved before.
        rvChanges.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                saveSeenChanges();
            }
        });

        rvFutureChanges = view.findViewById(R.id.list_future_changes_details);
        routeAuditFutureAdapter = new GeneralAdapter<>(
                new ArrayList<>(),
                (parent, viewType) -> new ChangesViewHolder(getLayoutInflater(), parent, (iApprovalPresenter) mPresenter, viewModel.getDateOnRideDetails())
        );
        rvFutureChanges.setAdapter(routeAuditFutureAdapter);
        rvFutureChanges.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                saveFutureSeenChanges();
            }
        });

        rvComments = view.findViewById(R.id.list_comments_details);
        // The click callback's second argument is passed on as the position to scroll to in
        // rvComments.
        rideCommentsGeneralAdapter = new CommentDetailsAdapter(
                new ArrayList<>(),
                (comment, viewType) -> scrollToPosition(rvComments, viewType)
        );
        rvComments.setAdapter(rideCommentsGeneralAdapter);
        rvComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                saveSeenComments();
            }
        });

        tvChangesCountActive = view.findViewById(R.id.tv_changes_count_details);
        tvChangesCountFuture = view.findViewById(R.id.tv_future_changes_count);
        tvViewFutureChanges = view.findViewById(R.id.tv_view_future_changes);
        layTitleFutureChanges = view.findViewById(R.id.lay_container_show_future_changes);
        nestedScrollView = view.findViewById(R.id.container_changes_scroll);

        // The label text doubles as the expand state: if it equals the "view" string the future
        // list is shown, otherwise it is hidden and the label set back to "view".
        tvViewFutureChanges.setOnClickListener(view1 -> {
            if (tvViewFutureChanges.getText().equals(tvChangesCountActive.getContext().getString(R.string.view))) {
                showChangesOnClick();
            } else {
                rvFutureChanges.setVisibility(View.GONE);
                tvViewFutureChanges.setText(tvChangesCountActive.getContext().getString(R.string.view));
            }
        });

        // When the tab becomes visible, the two change lists are saved at once, because scroll
        // events while hidden were ignored by the visibility check.
        viewModel.getChangesFragmentVisibilityObservable().observe(getViewLifecycleOwner(), isVisible -> {
            if (isVisible) {
                saveSeenChanges();
                saveFutureSeenChanges();
            }
        });

        sr_update_ride_details = view.findViewById(R.id.sr_update_ride_details);

        // Pull-to-refresh hands the refresh layout to the host activity, which must be a
        // RideDetailsActivity for the cast in updateRideDetails.
        sr_update_ride_details.setOnRefreshListener(
            () -> this.updateRideDetails()
        );

        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Reloads on every resume; the results come back through showChanges and showComments.
        getChanges();
        getComments();
    }

    @Override public void showChanges(List<RouteAudit> items) {
        // ChangeUtils splits the items into active and future lists using the route id and the
        // ride's end time, so ride must be non-null here.
        FilteredChanges filteredChanges = ChangeUtils.getInstance().calculateChanges(items, getContext(),
                ride.getRouteId(), ride.getEndTime());

        futureChanges = filteredChanges.getFutureChanges();

        if (futureChanges.isEmpty()) {
            setVisibilityToShowFutureLay(false);
        } else {
            initFutureChanges();
        }

        // Adapter and label updates are wrapped in HandlerUtils.runOnUiThread, so showChanges can
        // be called from a non-UI thread.
        HandlerUtils.runOnUiThread(() -> {
            routeAuditAdapter.setItems(filteredChanges.getFilteredChanges());

            tvChangesCountActive.setText(rvChanges.getContext().getString(R.string.active_changes, routeAuditAdapter.getItemCount()));

            // Reset so the new list is counted from the start: if the old value were 5 and the new
            // list showed items up to position 3, the 5 >= 3 guard in saveViewedChanges would save
            // nothing.
            lastViewedChangePositionForSave = -1;
            lastViewedChangePositionForSaveFuture = -1;

            // Runs after the adapters hold the new items, so the index found for a pushed change
            // matches what the list shows.
            processPushChanges(filteredChanges.getFilteredChanges(), futureChanges);
        });
    }

    private boolean isFragmentVisibleOnScreen() {
        return viewModel.getChangesFragmentVisibility();
    }

    final void saveSeenChanges() {
        if (!isFragmentVisibleOnScreen()) {
            return;
        }

        // The active list counts items up to the last visible position. The future list uses the
        // last completely visible one, and comments use the last visible one.
        int lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(rvChanges.getLayoutManager()))
                .findLastVisibleItemPosition();
        // The field is updated even when nothing is saved: scrolling back from 7 to 4 sets it to
        // 4, and scrolling down to 7 again re-walks 5 to 7, where ids already stored are skipped.
        saveViewedChanges(lastVisibleItemPosition, routeAuditAdapter.getItems(), lastViewedChangePositionForSave);
        lastViewedChangePositionForSave = lastVisibleItemPosition;
    }

    final void saveFutureSeenChanges() {
        if (!isFragmentVisibleOnScreen()) {
            return;
        }

        // A future item that is only partly on screen is not counted until it is fully visible.
        int lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(rvFutureChanges.getLayoutManager()))
                .findLastCompletelyVisibleItemPosition();
        saveViewedChanges(lastVisibleItemPosition, routeAuditFutureAdapter.getItems(), lastViewedChangePositionForSaveFuture);
        lastViewedChangePositionForSaveFuture = lastVisibleItemPosition;
    }

    final void saveSeenComments() {
        if (!isFragmentVisibleOnScreen()) {
            return;
        }

        int lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(rvComments.getLayoutManager()))
                .findLastVisibleItemPosition();
        saveViewedComments(lastVisibleItemPosition, rideCommentsGeneralAdapter.getItems(), lastViewedCommentPositionForSave);
        lastViewedCommentPositionForSave = lastVisibleItemPosition;
    }

    /**
     * Handles only UpdateTracksList pushes, leaving other types for processPushComments; the
     * active list is searched before the future list.
     */
    private void processPushChanges(List<RouteAudit> changes, List<RouteAudit> futureChanges) {
        Push push = viewModel.getPush();
        if ( push == null || push.getNotificationType() != NotificationType.UpdateTracksList ) {
            return;
        }

        RouteAudit changeToHighlight = null;
        for (RouteAudit ra : changes) {
            if (ra.getRideAuditLogId() == push.getChangeId()) {
                changeToHighlight = ra;
                break;
            }
        }

        if ( changeToHighlight != null ) {
            highlightItemInList(changeToHighlight, changes, rvChanges, routeAuditAdapter);
            finishProcessPush();
            return;
        }

        for (RouteAudit ra : futureChanges) {
            if (ra.getRideAuditLogId() == push.getChangeId()) {
                changeToHighlight = ra;
                break;
            }
        }

        if ( changeToHighlight != null ) {
            // The future list is expanded first so it is visible when the scroll's layout listener
            // reads the child's position.
            showChangesOnClick();
            highlightItemInList(changeToHighlight, futureChanges, rvFutureChanges, routeAuditFutureAdapter);
            finishProcessPush();
            return;
        }

        // The push is cleared even without a match, so it cannot trigger a highlight on a later
        // delivery.
        finishProcessPush();
    }

    private void processPushComments(List<RideComment> items) {
        Push push = viewModel.getPush();
        if ( push == null || push.getNotificationType() != NotificationType.TemporaryComment ) {
            return;
        }

        RideComment commentToHighlight = null;
        for (RideComment comment : items) {
            if (comment.getCommentId() == push.getCommentId()) {
                commentToHighlight = comment;
                break;
            }
        }

        if ( commentToHighlight != null ) {
            highlightItemInListComment(commentToHighlight, items);
            finishProcessPush();
            return;
        }

        finishProcessPush();
    }

    /**
     * Sets the highlight flag, rebinds the item at the index from indexOf and scrolls to it; after
     * 3000 ms the Timer's background thread posts the reset to the UI thread and rebinds the same
     * index, then cancels itself to end that thread.
     */
    private void highlightItemInList(RouteAudit changeToHighlight, List<RouteAudit> changes, RecyclerView recycler, GeneralAdapter<RouteAudit> adapter) {
        int index = changes.indexOf(changeToHighlight);
        changeToHighlight.setNeedToHighlight(true);
        scrollToPosition(recycler, index);
        adapter.updateItem(index, changeToHighlight);
        // Remove the highlight again after three seconds
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HandlerUtils.runOnUiThread(() -> {
                    changeToHighlight.setNeedToHighlight(false);
                    adapter.updateItem(index, changeToHighlight);
                });
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Same highlight-and-reset sequence as highlightItemInList, applied to the comments list and
     * its adapter.
     */
    private void highlightItemInListComment(RideComment commentToHighlight, List<RideComment> comments) {
        int index = comments.indexOf(commentToHighlight);
        commentToHighlight.setNeedToHighlight(true);
        scrollToPosition(rvComments, index);
        rideCommentsGeneralAdapter.updateItem(index, commentToHighlight);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HandlerUtils.runOnUiThread(() -> {
                    commentToHighlight.setNeedToHighlight(false);
                    rideCommentsGeneralAdapter.updateItem(index, commentToHighlight);
                });
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Clearing the shared push means later calls of showChanges or showComments skip highlighting.
     */
    private void finishProcessPush() {
        viewModel.setPush(null);
    }

    /**
     * The scroll is posted so it runs after the visibility change has been laid out, using the
     * future-changes title's top as the target y.
     */
    private void showChangesOnClick() {
        rvFutureChanges.setVisibility(View.VISIBLE);
        tvViewFutureChanges.setText(tvChangesCountActive.getContext().getString(R.string.hide));

        nestedScrollView.post(() -> nestedScrollView.scrollTo(0, layTitleFutureChanges.getTop()));
    }

    /**
     * Visibility, items and count are set together inside one block on the UI thread, using
     * whatever futureChanges holds when that block runs.
     */
    private void initFutureChanges() {
        HandlerUtils.runOnUiThread(() -> {
            setVisibilityToShowFutureLay(true);
            routeAuditFutureAdapter.setItems(futureChanges);
            tvChangesCountFuture.setText(rvChanges.getContext().getString(R.string.future_changes, routeAuditFutureAdapter.getItemCount()));
        });
    }

    private void setVisibilityToShowFutureLay(boolean isShow) {
        layTitleFutureChanges.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The parameter shadows the field, so advancing it here does not change the field; the caller
     * stores the new position itself.
     */
    private void saveViewedChanges(int lastVisibleItemPosition, List<RouteAudit> items, int lastViewedChangePositionForSave) {
        if (items == null || items.isEmpty() || lastViewedChangePositionForSave >= lastVisibleItemPosition || lastVisibleItemPosition < 0) {
            return;
        }

        List<SeenChange> seenChanges = ChangeUtils.getInstance().getSeenChangesValue(tvChangesCountActive.getContext(),
                ride.getRouteId());

        // Post-increment visits every index after the saved one up to and including the last
        // visible one: saved -1 and visible 2 give indexes 0, 1 and 2.
        while (lastViewedChangePositionForSave++ < lastVisibleItemPosition) {
            // If the visible position runs past the list, the walk stops and the entries collected
            // so far are still written.
            try{
                RouteAudit item = items.get(lastViewedChangePositionForSave);
                // The lookup probe is built from the id alone, while a stored entry also carries
                // the change's period end.
                if (!seenChanges.contains(new SeenChange(item.getRideAuditLogId()))) {
                    seenChanges.add(new SeenChange(item.getRideAuditLogId(), item.getPeriodEnd()));
                }
            }catch (IndexOutOfBoundsException e) { break; }
        }

        // The whole updated list is written back under this ride's route id.
        ChangeUtils.getInstance().updateValueSeen(tvChangesCountActive.getContext(),  seenChanges, ride.getRouteId());
    }

    /**
     * Mirrors saveViewedChanges for comments, storing each comment id with its end date.
     */
    private void saveViewedComments(int lastVisibleItemPosition, List<RideComment> items, int lastViewedCommentPositionForSave) {
        if (items == null || items.isEmpty() || lastViewedCommentPositionForSave >= lastVisibleItemPosition || lastVisibleItemPosition < 0) {
            return;
        }

        List<SeenComment> seenComments = ChangeUtils.getInstance().getSeenCommentsValue(tvChangesCountActive.getContext(),
                ride.getRouteId());

        while (lastViewedCommentPositionForSave++ < lastVisibleItemPosition) {
            try{
                RideComment item = items.get(lastViewedCommentPositionForSave);
                if (!seenComments.contains(new SeenComment(item.getCommentId()))) {
                    seenComments.add(new SeenComment(item.getCommentId(), item.getEndDate()));
                }
            }catch (IndexOutOfBoundsException e) { break; }
        }

        ChangeUtils.getInstance().updateValueCommentsSeen(tvChangesCountActive.getContext(),  seenComments, ride.getRouteId());
    }

    /**
     * requireNonNull throws if the fragment is detached, and the cast requires the host to be a
     * RideDetailsActivity.
     */
    private void updateRideDetails() {
        ((RideDetailsActivity) Objects.requireNonNull(getActivity()))
                .getRideDetailsWithSwipeRefreshLayout(sr_update_ride_details);
    }

    /**
     * Requests changes only when the activity reports them enabled; if that check throws, for
     * example with no activity attached, the request is made anyway.
     */
    @Override public void getChanges() {
        try {
            if ( ((RideDetailsActivity) Objects.requireNonNull(getActivity())).isChangesEnabled() )
                mPresenter.getChangesList(ride.getRouteId(), viewModel.getDateOnRideDetails());
        } catch (Exception e) {
            mPresenter.getChangesList(ride.getRouteId(), viewModel.getDateOnRideDetails());
        }
    }

    /**
     * A comment picked elsewhere and stored in the view model is highlighted and then cleared
     * before any push for a comment is handled.
     */
    @Override public void showComments(List<RideComment> items) {
        HandlerUtils.runOnUiThread(() -> {
            rideCommentsGeneralAdapter.setItems(items);

            lastViewedCommentPositionForSave = -1;

            if ( viewModel.getComment() != null ) {
                highlightItemInListComment(items.get(items.indexOf(viewModel.getComment())), items);
                viewModel.setComment(null);
            }

            processPushComments(items);
        });
    }

    @Override public void getComments() {
        // Uses route id 0 when no ride has been loaded.
        mPresenter.getTempComments(ride != null ? ride.getRouteId() : 0L, viewModel.getDateOnRideDetails());
    }

    /**
     * Waits for the next global layout of the scroll view so the child at the position is laid
     * out, then stops any running fling and scrolls smoothly to the child's y; the listener
     * removes itself so it runs only once.
     */
    private void scrollToPosition(final RecyclerView rv, int position) {
        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                float y = rv.getChildAt(position).getY();
                nestedScrollView.post(() -> {
                    nestedScrollView.fling(0);
                    nestedScrollView.smoothScrollTo(0, (int) y);
                });
                nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Forwards to the host activity; a detached fragment or a different host type only prints the
     * stack trace.
     */
    @Override public void disableChanges() {
        try {
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).disableChanges();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

}
