/*
 * Turns the string key-value data of a push message into typed fields. The Bundle constructor
 * reads each NotificationArgs key. Numeric ids are parsed with a default of "-1", text goes
 * through checkString, dates go through checkDate, and active days are parsed as a JSON integer
 * list. The second constructor builds a push from only a type and a ride id, with the role set to
 * Unknown.
 */
package com.selnenix.shiftapp.core.notifications;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.model.enums.NotificationType;
import com.selnenix.shiftapp.model.enums.RoleType;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class Push implements Serializable {

    private NotificationType notificationType;
    private int routeId;
    private long rideId;
    private RoleType roleType;
    private int customerId;
    private int memberId;
    private String intervals;
    private DateTime endRideTime;
    private DateTime routeStartDate;
    private DateTime routeEndDate;
    private int changeId;
    private DateTime date;
    private int childId;
    private List<Integer> activeDays;
    private String routeName;
    private String commentText;
    private int commentId;
    private DateTime startDate;
    private DateTime endDate;

    /**
     * A missing id key falls back to "-1" and so gives -1. A value that is present but not an
     * integer, such as "abc" or "", makes parseInt throw NumberFormatException out of the
     * constructor.
     */
    public Push(Bundle bundle) {
        // The type and the role come from getByValue on the parsed integer, so a missing key looks
        // up -1.
        NotificationType notificationType = NotificationType.getByValue(Integer.parseInt
                (bundle.getString(NotificationArgs.TYPE_ID, "-1")));
        this.notificationType = notificationType;
        int routeId = Integer.parseInt(bundle.getString(NotificationArgs.ROUTE_ID, "-1"));
        this.routeId = routeId;
        // Parsed as long, so a ride id beyond int range is kept.
        long rideId = Long.parseLong(bundle.getString(NotificationArgs.RIDE_ID, "-1"));
        this.rideId = rideId;
        RoleType roleType = RoleType.getByValue(Integer.parseInt
                (bundle.getString(NotificationArgs.ROLE_ID, "-1")));
        this.roleType = roleType;
        int customerId = Integer.parseInt(bundle.getString(NotificationArgs.CUSTOMER_ID, "-1"));
        this.customerId = customerId;
        int memberId = Integer.parseInt(bundle.getString(NotificationArgs.MEMBER_ID, "-1"));
        this.memberId = memberId;
        // Both a missing string and an empty string become null through checkString.
        String intervals = checkString(bundle.getString(NotificationArgs.INTERVAL, null));
        this.intervals = intervals;
        DateTime endRideTime = checkDate(bundle.getString(NotificationArgs.END_RIDE_TIME, null));
        this.endRideTime = endRideTime;
        DateTime routeStartDate = checkDate(bundle.getString(NotificationArgs.ROUTE_START_DATE, null));
        this.routeStartDate = routeStartDate;
        DateTime routeEndDate = checkDate(bundle.getString(NotificationArgs.ROUTE_END_DATE, null));
        this.routeEndDate = routeEndDate;
        DateTime date = checkDate(bundle.getString(NotificationArgs.DATE, null));
        this.date = date;
        int changeId = Integer.parseInt(bundle.getString(NotificationArgs.CHANGE_ID, "-1"));
        this.changeId = changeId;
        int childId = Integer.parseInt(bundle.getString(NotificationArgs.CHILD_ID, "-1"));
        this.childId = childId;
        String rawActiveDays = checkString(bundle.getString(NotificationArgs.ACTIVE_DAYS, null));
        // A missing or empty value leaves activeDays null. Text such as "[1,3,5]" becomes the list
        // [1, 3, 5], and "[]" is also set to null, so callers see null both for an absent list and
        // for an empty one.
        if (rawActiveDays != null) {
            Type listType = new TypeToken<List<Integer>>(){}.getType();
            List<Integer> activeDays = ConnectionUtils.dataFromString(rawActiveDays, listType);
            if (activeDays != null && activeDays.isEmpty()) {
                activeDays = null;
            }
            this.activeDays = activeDays;
        }
        String routeName = checkString(bundle.getString(NotificationArgs.ROUTE_NAME, null));
        this.routeName = routeName;
        String commentText = checkString(bundle.getString(NotificationArgs.COMMENT_TEXT, null));
        this.commentText = commentText;
        int commentId = Integer.parseInt(bundle.getString(NotificationArgs.COMMENT_ID, "-1"));
        this.commentId = commentId;
        DateTime startDate = checkDate(bundle.getString(NotificationArgs.START_DATE, null));
        this.startDate = startDate;
        DateTime endDate = checkDate(bundle.getString(NotificationArgs.END_DATE, null));
        this.endDate = endDate;
    }

    /**
     * Leaves every other int id at 0 instead of the -1 the Bundle constructor uses, and leaves all
     * dates, strings and activeDays null. Code that tests ids with > 0 treats 0 and -1 the same.
     */
    public Push(NotificationType type, long rideId) {
        this.notificationType = type;
        this.rideId = rideId;
        this.roleType = RoleType.Unknown;
    }

    //region Getters
    public NotificationType getNotificationType() {
        return notificationType;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getIntervals() {
        return intervals;
    }

    public int getMemberId() {
        return memberId;
    }

    public DateTime getEndRideTime() {
        return endRideTime;
    }

    public long getRideId() {
        return rideId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public DateTime getRouteStartDate() {
        return routeStartDate;
    }

    public DateTime getRouteEndDate() {
        return routeEndDate;
    }

    public int getChangeId() {
        return changeId;
    }

    public DateTime getDate() {
        return date;
    }

    public int getChildId() {
        return childId;
    }

    public List<Integer> getActiveDays() {
        return activeDays;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getCommentText() {
        return commentText;
    }

    public int getCommentId() {
        return commentId;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    //endregion

    private String checkString(String value) {
        // Maps both null and "" to null, so callers need only one null check; whitespace such as "
        // " is kept.
        return value != null && !value.isEmpty() ? value : null;
    }

    /**
     * Returns null for a missing or empty value, and also when the parsed year is 1, so
     * "0001-01-01" counts as absent. A date with any other year is kept.
     */
    private DateTime checkDate(String value) {
        value = checkString(value);
        if (value == null) {
            return null;
        }

        DateTime date = new DateTime(value);
        return date.getYear() != 1 ? date : null;
    }

}
