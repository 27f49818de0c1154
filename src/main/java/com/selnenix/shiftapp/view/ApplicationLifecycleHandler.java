/*
 * Observes a lifecycle. On each ON_START it logs a foreground analytics event, and on the first
 * ON_START of a new day it also stores the time, clears ended changes and comments, and logs a
 * first-activity event. On each ON_STOP it logs a background event.
 */
package com.selnenix.shiftapp.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.utils.ChangeUtils;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.Date;

class ApplicationLifecycleHandler implements LifecycleObserver {

    private SPManager spManager;

    public ApplicationLifecycleHandler(Context context) {
        spManager = SPManager.getInstance(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_APPLICATION_WILL_ENTER_FOREGROUND);


        Date day = spManager.getFirstActivityTimeToday();
        // A missing stored time or one from an earlier day both count as the first activity today.
        // The new time is saved first, so a later ON_START on the same day skips this block.
        if (day == null || !DateTimeUtils.isToday(day)) {
            spManager.setFirstActivityTimeToday(new Date());
            ChangeUtils.getInstance().clearEndedChanges(spManager.context);
            ChangeUtils.getInstance().clearEndedComments(spManager.context);
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_FIRST_ACTIVITY_TODAY);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onMoveToBackground() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_APPLICATION_DID_ENTER_BACKGROUND);
    }

}
