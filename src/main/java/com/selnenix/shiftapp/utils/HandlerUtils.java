package com.selnenix.shiftapp.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    /**
     * Runs the runnable at once when called on the main thread (as Activity.runOnUiThread does),
     * else posts it to the main thread's queue. Callers rely on this order: SettingsFragment sets
     * a spinner's adapter through here and selects an item right after.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
