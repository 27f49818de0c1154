/*
 * Reacts to battery broadcasts by turning the level and scale extras into a whole percentage.
 * While that percentage is below 10 and differs from the last one sent, it asks the backend
 * manager to report the battery level, and it ignores both result callbacks.
 */
package com.selnenix.shiftapp.modules.monitoring.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.selnenix.shiftapp.core.listeners.ISendBatteryLevelListener;
import com.selnenix.shiftapp.view.ShiftApplication;

public class BatteryLevelReceiver extends BroadcastReceiver {

    private static final String TAG = "BatteryLevelReceiver";
    private static final int MONITORED_BATTERY_LEVEL = 10;

    /**
     * Last percentage that was sent; it starts at 0, so a first reading of 0 is not sent.
     */
    private int previousBatteryLevel;

    @Override
    public void onReceive(final Context context, Intent intent) {

        int level = (intent != null) ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = (intent != null) ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        float batteryPercentage = level / (float) scale;
        // The cast truncates: level 19 of scale 200 gives 0.095 * 100 = 9.5, stored as 9.
        final int batteryLevel = (int) (batteryPercentage * 100);

        if (batteryLevel < MONITORED_BATTERY_LEVEL && batteryLevel != previousBatteryLevel) {
            previousBatteryLevel = batteryLevel;

            sendBatteryLevel(context);
        }
    }

    void sendBatteryLevel(Context context) {
        ShiftApplication.get(context).getBackendManager().sendBatteryLevel(new ISendBatteryLevelListener() {
            @Override
            public void onBatteryLevelSentFailed() {
                // nothing to do
            }

            @Override
            public void onBatteryLevelSentSuccess() {
                // nothing to do
            }
        });
    }
}
