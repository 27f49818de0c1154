/*
 * Forwards each analytics call unchanged to a fixed list of IAnalyticEvents trackers, in list
 * order, without checking isEnabled on any of them.
 */
package com.selnenix.shiftapp.analytics.composite;

import android.os.Bundle;

import com.selnenix.shiftapp.analytics.events.IAnalyticEvents;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class EventsCompositeTracker implements IAnalyticEvents {

    private final List<IAnalyticEvents> trackers;

    public EventsCompositeTracker(List<IAnalyticEvents> trackers) {
        // Copying the list means later edits to the caller's list do not change who receives
        // events.
        this.trackers = new ArrayList<>(trackers);
    }

    @Override
    public void trackEvent(AnalyticEvent event, Bundle props) {
        // Trackers run in turn on the calling thread, so an exception from one stops delivery to
        // the rest.
        for (IAnalyticEvents tracker : trackers) {
            tracker.trackEvent(event, props);
        }
    }

    @Override
    public void identifyUser(UserInfo userInfo) {
        for (IAnalyticEvents tracker : trackers) {
            tracker.identifyUser(userInfo);
        }
    }

    @Override
    public void flushEvents() {
        for (IAnalyticEvents tracker : trackers) {
            tracker.flushEvents();
        }
    }
}
