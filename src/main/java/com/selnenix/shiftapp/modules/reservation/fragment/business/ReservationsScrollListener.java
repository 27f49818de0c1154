/*
 * Passes the first fully visible reservation row to the adapter as the user scrolls, skipping one
 * event each time the fragment sets firstOpen.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.business;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ReservationsScrollListener extends RecyclerView.OnScrollListener {

    final ReservationsFragment reservationsFragment;

    ReservationsScrollListener(ReservationsFragment reservationsFragment){
        this.reservationsFragment = reservationsFragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // firstOpen is set before each programmatic scroll, so the event that scroll causes only
        // clears the flag here.
        if (!reservationsFragment.firstOpen) {
            super.onScrolled(recyclerView, dx, dy);

            // Assumes the list uses a LinearLayoutManager.
            LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
            // -1 when no item is fully visible; then the first one partly shown counts.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position < 0) position = layoutManager.findFirstVisibleItemPosition();
            // This can still be -1 when the list shows no rows.
            reservationsFragment.reservationsAdapter.setFirstPosition(position);
        } else {
            reservationsFragment.firstOpen = false;
        }
    }
}
