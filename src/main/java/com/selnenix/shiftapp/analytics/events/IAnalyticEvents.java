/*
 * Defines the calls for sending events, identifying the user and flushing that each analytics
 * tracker receives.
 */
package com.selnenix.shiftapp.analytics.events;

import android.os.Bundle;

import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;

public interface IAnalyticEvents {

    void trackEvent(AnalyticEvent event, Bundle props);

    void identifyUser(UserInfo userInfo);

    void flushEvents();
}
