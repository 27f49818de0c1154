/*
 * Handles taps on a ride's QR button by showing the activity's QR code dialog for the ride given
 * at construction, posted to the UI thread.
 */
package com.selnenix.shiftapp.modules.ride.details.activity;

import android.view.View;

import com.selnenix.shiftapp.model.entities.iBaseRide;

class QrCodeClickListener implements View.OnClickListener {
    final RideDetailsActivity activity;
    final iBaseRide ride;

    QrCodeClickListener(RideDetailsActivity activity, iBaseRide ride) {
        this.activity = activity;
        this.ride = ride;
    }

    @Override
    public void onClick(View v) {
        activity.runOnUiThread(() -> activity.showQrCodeDialog(ride));
    }
}
