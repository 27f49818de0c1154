/*
 * Routes push notifications to screens and dates. One lazily created instance picks the Intent
 * that a tapped notification or the post-login flow opens, based on the push type and on whether
 * its change or comment id is positive. Otherwise it falls back to Splash or to the default
 * after-login page, depending on whether the app is open. It also hands a push to the current
 * activity when that activity implements iShiftNotificationUpdateData, and works out which date to
 * select from a push's date range and active weekdays.
 */
package com.selnenix.shiftapp.core.notifications;

import android.content.Context;
import android.content.Intent;

import com.selnenix.shiftapp.model.enums.NotificationType;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.AfterLoginActivityCreator;
import com.selnenix.shiftapp.view.activities.HomeActivity;
import com.selnenix.shiftapp.view.activities.SplashActivity;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

public class ShiftNotificationHandlerUpdateDataByPush {

    public static final String PUSH = "PUSH";
    private static final String TAG = ShiftNotificationHandlerUpdateDataByPush.class.getSimpleName();

    private static ShiftNotificationHandlerUpdateDataByPush instance;
    /**
     * Built on the first getPresenter call with that call's view, then returned by every later
     * call, even for a different view.
     */
    private SwitchRolePresenter presenter;

    private ShiftNotificationHandlerUpdateDataByPush() {
    }

    public static ShiftNotificationHandlerUpdateDataByPush getInstance() {
        if (instance == null) {
            instance = new ShiftNotificationHandlerUpdateDataByPush();
        }
        return instance;
    }

    public void updateData(Context context, Push push) {
        // Only the current activity context receives the push; if that activity does not implement
        // the interface, nothing happens.
        Context currentContext = ShiftApplication.get(context).getActivityContext();
        if (currentContext instanceof iShiftNotificationUpdateData) {
            ((iShiftNotificationUpdateData)currentContext).updateData(push);
        }
    }

    /**
     * For UpdateTracksList a positive changeId opens ride details, and for TemporaryComment a
     * positive commentId does. A zero or -1 id opens Home with the push attached. Every other type
     * gets the default intent.
     */
    public Intent getIntentWithActionForPendingIntent(Push push, Context context) {
        if (push.getNotificationType() == NotificationType.UpdateTracksList) {
            if (push.getChangeId() > 0) {
                return RideDetailsActivity.newIntentNotification(context, push);
            } else {
                return HomeActivity.newIntentNotification(context, push);
            }
        }

        if (push.getNotificationType() == NotificationType.TemporaryComment) {
            if (push.getCommentId() > 0) {
                return RideDetailsActivity.newIntentNotification(context, push);
            } else {
                return HomeActivity.newIntentNotification(context, push);
            }
        }

        return getDefaultIntentForPendingIntent(context);
    }

    /**
     * Only UpdateTracksList is routed here. TemporaryComment, every other type and a null push all
     * open Home without the push attached.
     */
    public Intent getNextPageIntentAfterLoginFromPush(Push push, Context context){
        if (push == null) {
            return HomeActivity.newIntent(context);
        }

        if (push.getNotificationType() == NotificationType.UpdateTracksList) {
            if (push.getChangeId() > 0) {
                return RideDetailsActivity.newIntentNotification(context, push);
            } else {
                return HomeActivity.newIntentNotification(context, push);
            }
        }

        return HomeActivity.newIntent(context);
    }

    /**
     * Is need to open splash activity
     */
    public boolean isNeedToOpenSplashActivityByPush(Context context, Push push) {
        if (push == null){
            return false;
        }

        return !ShiftApplication.get(context).isAppOpened();
    }

    /**
     * date4j counts Sunday as weekday 1, so subtracting 1 makes activeDays 0-based, with Sunday as
     * 0. Today is chosen only when it lies within [startDate, endDate] and its index is in
     * activeDays; otherwise calculateClosestDateToDate decides.
     */
    public DateTime closestSelectedDateAccordingToPush(DateTime startDate, DateTime endDate, List<Integer> activeDays){
        DateTime closestDateTimeFromPush = null;
        if (DateTime.today(TimeZone.getDefault()).gteq(startDate) &&
                DateTime.today(TimeZone.getDefault()).lteq(endDate) &&
                activeDays != null &&
                activeDays.contains(DateTime.today(TimeZone.getDefault()).getWeekDay() - 1)){
            closestDateTimeFromPush = DateTime.today(TimeZone.getDefault());
        } else {
            closestDateTimeFromPush = calculateClosestDateToDate(DateTime.today(TimeZone.getDefault()), startDate, endDate, activeDays);
        }
        return closestDateTimeFromPush;
    }

    /**
     * Scans at most 7 days. It starts from startDate when selectedDate falls before it, or from
     * selectedDate when that date lies in the range. It returns the first day whose weekday index
     * is in activeDays, or the first day itself when activeDays is null. Example: a Monday inside
     * the range (index 1) with activeDays [3] returns the Wednesday two days later. A date after
     * the range, or no match within 7 days, returns selectedDate.
     */
    public DateTime calculateClosestDateToDate(DateTime selectedDate, DateTime startDate, DateTime endDate, List<Integer> activeDays){
        if (selectedDate.lt(startDate)){
            for (int i =0; i < 7; i++) {
                DateTime currentDate = startDate.plusDays(i);
                if (activeDays != null){
                    if (activeDays.contains(currentDate.getWeekDay() - 1)){
                        return currentDate;
                    }
                } else {
                    return currentDate;
                }
            }
        } else if (selectedDate.gteq(startDate) && selectedDate.lteq(endDate)){
            for (int i =0; i < 7; i++){
                DateTime currentDate = selectedDate.plusDays(i);
                if (activeDays != null){
                    if (activeDays.contains(currentDate.getWeekDay() - 1)){
                        return currentDate;
                    }
                } else {
                    return currentDate;
                }
            }
        }

        return selectedDate;
    }

    public Intent getDefaultIntentForPendingIntent(Context context) {
        Intent nextActivity;
        if (!ShiftApplication.get(context).isAppOpened()) {
            nextActivity = SplashActivity.newIntent(context);
        } else {
            nextActivity = AfterLoginActivityCreator.getInstance().getIntentNextPageDefault(context);
        }

        return nextActivity;
    }

    public SwitchRolePresenter getPresenter(iMvpView currentContext) {
        if (presenter == null) {
            presenter = new SwitchRolePresenter(currentContext);
        }
        return presenter;
    }


}
