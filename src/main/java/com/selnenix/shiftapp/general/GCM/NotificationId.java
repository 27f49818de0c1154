/*
 * Hands out increasing notification IDs, saving each one through SPManager so the numbering
 * carries on after the process restarts.
 */
package com.selnenix.shiftapp.general.GCM;

import android.content.Context;

import com.selnenix.shiftapp.general.SPManager;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationId {

    private static AtomicInteger counter = new AtomicInteger(0);

    public static int getID(Context context) {
        // The stored value is loaded only while the counter is still 0. A stored 0 leaves it at 0,
        // so the first ID is 1.
        if (counter.intValue() == 0)
            counter = new AtomicInteger(SPManager.getInstance(context).getNotificationId());
        SPManager.getInstance(context).setNotificationId(counter.incrementAndGet());
        return counter.intValue();
    }
}
