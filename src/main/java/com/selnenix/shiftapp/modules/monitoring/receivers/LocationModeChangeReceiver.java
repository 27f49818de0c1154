package com.selnenix.shiftapp.modules.monitoring.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the GPS state to the backend each time the location mode changes, as GPSStateReceiver does.
 */
public class LocationModeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new GPSStateReceiver().onReceive(context, intent);
    }
}
