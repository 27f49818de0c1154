package com.selnenix.shiftapp.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    /**
     * Posts the runnable to the main thread's queue, so it runs after the caller returns even when
     * called on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
