/*
 * Counts and filters a ride's change audits and comments against per-route lists of items the user
 * has already seen, kept in SPManager as maps from route id to seen entries. changesCount and
 * calculateChanges apply the same rules: the first produces a badge count, the second splits the
 * audits into current and future lists. changesCountIncludeComments adds unseen comments on top of
 * the audit count. Every read loads a whole map, and every update or cleanup writes a whole map
 * back. The reference ride date comes from the globally selected date, not from the audits
 * themselves.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.FilteredChanges;
import com.selnenix.shiftapp.model.entities.RideChanges;
import com.selnenix.shiftapp.model.entities.SeenChange;
import com.selnenix.shiftapp.model.entities.SeenComment;
import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class ChangeUtils {

    private static ChangeUtils changeUtils;

    private ChangeUtils() {

    }

    public static ChangeUtils getInstance() {
        if (changeUtils == null)
            changeUtils = new ChangeUtils();
        return changeUtils;
    }


    /**
     * An audit is left out of the count only when five things hold: its period does not start
     * after the selected date, it was not created on that day, it is fixed, its id is in the seen
     * list, and the change has already taken effect once. Failing any one counts it. Example: for
     * three audits, one starting after the selected date, one unfixed, and one fixed, seen and
     * already in effect, the count is 2.
     */
    public RideChanges changesCount(List<RouteAudit> routeAuditList, Context context, long routeId, DateTime rideStartTime) {
        // An empty audit list gives a zero count with the seen flag true.
        if (routeAuditList.size() == 0)
            return new RideChanges(0, true);
        int count = 0;
        boolean allItemsMarkedAsSeen = true;
        List<SeenChange> seenChanges = getSeenChangesValue(context, routeId);
        // The selected date, formatted as ShortDateAudit and parsed back into a DateTime, is the
        // reference every audit is compared with.
        DateTime rideDateShort = new DateTime(DateTimeUtils.convertDateToFormat(SelectedDateEventService.getInstance().SelectedDate, Common.DateFormatKinds.ShortDateAudit));
        for (RouteAudit items : routeAuditList) {
            // The lookup key is a SeenChange built from only the audit log id.
            boolean hasScreenChanged = seenChanges.contains(new SeenChange(items.getRideAuditLogId()));
            // One unseen audit is enough to make the second value false; it is later read back as
            // isChangesGray.
            if (!hasScreenChanged)
                allItemsMarkedAsSeen = false;
            if (items.getPeriodStart().gt(rideDateShort))//if the change is for future ride
                count++;
            else if (items.getCreateDate().isSameDayAs(rideDateShort))//if the change is for same ride
                count++;
            else if (!items.isFixed())
                count++;
            else if (!hasScreenChanged)
                count++;
            else if (!isCaseChangeOccurredAtLeastOnce(items, rideStartTime))
                count++;
        }
        return new RideChanges(count, allItemsMarkedAsSeen);
    }

    /**
     * Adds one for each comment whose id is not in the seen-comment list to the audit count, and
     * keeps the audit seen flag. Example: 2 counted changes and 3 comments, 1 of them seen, give
     * 4, with the new-unseen flag true.
     */
    public RideChanges changesCountIncludeComments(List<RouteAudit> routeAuditList, List<RideComment> rideComments, Context context, long routeId, DateTime rideStartTime) {

        RideChanges changesObj = changesCount(routeAuditList, context, routeId, rideStartTime);
        // Null or empty comments return the audit-only result as it is.
        if (rideComments == null || rideComments.size() == 0) {
            return changesObj;
        }

        boolean isNewNotSeenChange = false;
        int newNotSeenComments = 0;
        List<SeenComment> seenCommentList = getSeenCommentsValue(context, routeId);
        for (RideComment rideComment : rideComments) {
            if (!seenCommentList.contains(new SeenComment(rideComment.getCommentId()))) {
                newNotSeenComments++;
                isNewNotSeenChange = true;
            }
        }
        int changesCount = changesObj.getChangesCount() + newNotSeenComments;
        return new RideChanges(changesCount, changesObj.isChangesGray(), isNewNotSeenChange);
    }

    /**
     * Uses the same tests in the same order as changesCount, but sorts the audits instead of
     * counting them. Audits starting after the selected date go to the future list, the rest that
     * changesCount would count go to the current list, and all others are dropped. So for the same
     * input at the same moment, the two list sizes add up to changesCount's count.
     */
    public FilteredChanges calculateChanges(List<RouteAudit> routeAuditList, Context context, long routeId, DateTime rideStartTime) {

        List<SeenChange> seenChanges = getSeenChangesValue(context, routeId);

        List<RouteAudit> tempRouteAudit = new ArrayList<>();
        List<RouteAudit> futureRouteAudit = new ArrayList<>();
        DateTime rideDateShort = new DateTime(DateTimeUtils.convertDateToFormat(SelectedDateEventService.getInstance().SelectedDate, Common.DateFormatKinds.ShortDateAudit));
        for (RouteAudit items : routeAuditList) {
            if (items.getPeriodStart().gt(rideDateShort)) {//for future ride
                futureRouteAudit.add(items);
                continue;
            }
            if (items.getCreateDate().isSameDayAs(rideDateShort)) {//for same ride
                tempRouteAudit.add(items);
                continue;
            }
            if (!items.isFixed()) {
                tempRouteAudit.add(items);
                continue;
            }
            // These are the last two tests of changesCount merged: a fixed audit stays only if it
            // is unseen or not yet in effect.
            if (!seenChanges.contains(new SeenChange(items.getRideAuditLogId()))
                    || !isCaseChangeOccurredAtLeastOnce(items, rideStartTime))
                tempRouteAudit.add(items);
        }
        return new FilteredChanges(tempRouteAudit, futureRouteAudit);
    }

    // True if the change was created and started before today, or if the current time is past both
    // the creation date and the period start combined with the ride start hour
    public boolean isCaseChangeOccurredAtLeastOnce(RouteAudit routeAudit, DateTime rideStartTime) {
        if (routeAudit.getCreateDate().lt(DateTime.today(TimeZone.getDefault())) && routeAudit.getPeriodStart().lt(DateTime.today(TimeZone.getDefault())))
            return true;
        // Both dates are joined with the ride's hour and minute. So a change created and starting
        // today counts as occurred only after today's ride start time: for a ride at 08:30 it is
        // false at 08:00 and true at 09:00.
        DateTime currentTime = DateTime.now(TimeZone.getDefault());
        DateTime dateCreateWithStartingTime = new DateTime(String.format("%s %s", routeAudit.getCreateDate().toString(),
                DateTimeUtils.convertDateTimeToFormat(rideStartTime, Common.DateFormatKinds.ServerOnlyHourAndMinDateTime)));
        DateTime datePeriodStartWithStartingTime = new DateTime(String.format("%s %s", routeAudit.getPeriodStart().toString(),
                DateTimeUtils.convertDateTimeToFormat(rideStartTime, Common.DateFormatKinds.ServerOnlyHourAndMinDateTime)));
        return currentTime.gt(dateCreateWithStartingTime) && currentTime.gt(datePeriodStartWithStartingTime);
    }


    /**
     * A missing stored map becomes a new empty map, so callers never get null; an update then
     * saves it as the stored map.
     */
    private HashMap<Long, List<SeenChange>> getSeenChanges(Context context) {
        HashMap<Long, List<SeenChange>> seenChanges = SPManager.getInstance(context).getSeenChanges();
        if (seenChanges == null)
            return new HashMap<>();
        return seenChanges;
    }

    private HashMap<Long, List<SeenComment>> getSeenComments(Context context) {
        HashMap<Long, List<SeenComment>> seenChanges = SPManager.getInstance(context).getSeenComments();
        if (seenChanges == null)
            return new HashMap<>();
        return seenChanges;
    }

    /**
     * Returns a copy of the route's list, so callers can add to it and pass it to updateValueSeen
     * without touching the loaded map. A route with no entry gives an empty list. The map is
     * loaded from SPManager twice, once for the key test and once for the value.
     */
    public List<SeenChange> getSeenChangesValue(Context context, long routeId) {
        List<SeenChange> seenChanges = getSeenChanges(context).containsKey(routeId) ?
                new ArrayList<>(Objects.requireNonNull(getSeenChanges(context).get(routeId))) : new ArrayList<>();
        return seenChanges;
    }

    /**
     * Works the same way as getSeenChangesValue, but for seen comments.
     */
    public List<SeenComment> getSeenCommentsValue(Context context, long routeId) {
        List<SeenComment> seenChanges = getSeenComments(context).containsKey(routeId) ?
                new ArrayList<>(Objects.requireNonNull(getSeenComments(context).get(routeId))) : new ArrayList<>();
        return seenChanges;
    }

    /**
     * Loads the whole map, replaces this route's list with the given one and writes the whole map
     * back; other routes' entries are saved as loaded.
     */
    public void updateValueSeen(Context context, List<SeenChange> newSeenChanges, long routeId) {
        HashMap<Long, List<SeenChange>> seenChanges = getSeenChanges(context);
        seenChanges.remove(routeId);
        seenChanges.put(routeId, newSeenChanges);
        SPManager.getInstance(context).saveSeenChanges(seenChanges);
    }

    public void updateValueCommentsSeen(Context context, List<SeenComment> newSeenComments, long routeId) {
        HashMap<Long, List<SeenComment>> seenComments = getSeenComments(context);
        seenComments.remove(routeId);
        seenComments.put(routeId, newSeenComments);
        SPManager.getInstance(context).saveSeenComments(seenComments);
    }

    /**
     * Removes seen entries whose period ended before today, editing each list in place through its
     * iterator, then saves the map. Route keys stay even when their list becomes empty, and an
     * empty map is not written.
     */
    public void clearEndedChanges(Context context) {
        HashMap<Long, List<SeenChange>> seenChanges = getSeenChanges(context);
        if (seenChanges.isEmpty())
            return;
        DateTime today = DateTime.today(TimeZone.getDefault());
        for (Map.Entry<Long, List<SeenChange>> item : seenChanges.entrySet()) {
            Iterator<SeenChange> itemsChangesIterator = item.getValue().iterator();
            while (itemsChangesIterator.hasNext()) {
                SeenChange seenChange = itemsChangesIterator.next();
                if (seenChange.getDatePeriodEnd().lt(today))
                    itemsChangesIterator.remove();
            }
        }
        SPManager.getInstance(context).saveSeenChanges(seenChanges);
    }

    /**
     * Applies the same pruning as clearEndedChanges to seen comments.
     */
    public void clearEndedComments(Context context) {
        HashMap<Long, List<SeenComment>> seenComments = getSeenComments(context);
        if (seenComments.isEmpty())
            return;
        DateTime today = DateTime.today(TimeZone.getDefault());
        for (Map.Entry<Long, List<SeenComment>> item : seenComments.entrySet()) {
            Iterator<SeenComment> itemsChangesIterator = item.getValue().iterator();
            while (itemsChangesIterator.hasNext()) {
                SeenComment seenComment = itemsChangesIterator.next();
                if (seenComment.getDatePeriodEnd().lt(today))
                    itemsChangesIterator.remove();
            }
        }
        SPManager.getInstance(context).saveSeenComments(seenComments);
    }
}
