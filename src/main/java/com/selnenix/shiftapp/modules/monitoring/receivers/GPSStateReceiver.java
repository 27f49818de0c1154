package com.selnenix.shiftapp.modules.monitoring.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnenix.shiftapp.core.listeners.ISendGpsStateListener;
import com.selnenix.shiftapp.view.ShiftApplication;

/**
 * Sends the GPS state to the backend each time the location providers change.
 */
public class GPSStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShiftApplication.get(context).getBackendManager().sendGpsState(new ISendGpsStateListener() {
            @Override
            public void onGpsStateSentFailed() {
                // nothing to do
            }

            @Override
            public void onGpsStateSentSuccess() {
                // nothing to do
            }
        });
    }
}
