/*
 * Binds ride change audits to a two-value approve/reject selector and builds the status texts
 * shown for changes and comments. The driver variant makes the selector editable and sends each
 * user choice to the approval presenter; the shuttle variant only displays the stored state. Both
 * share one mapping from approval type to selector state and visibility. The other helpers format
 * a change's day/month period, pick a text relative to today's date, test whether a change starts
 * after the selected ride date, and start a border animation.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.example.shiftuilib.custom_view_lib.TwoValuesSelectionULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.enums.ApprovalState;
import com.selnenix.shiftapp.model.request.ride_details.ApprovalParams;
import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.presenter.iApprovalPresenter;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.TimeZone;

public class ChangesItemUtils {
    /**
     * Once bound, each user change of the selector sends one approval request for this audit,
     * carrying the active role type, the route id and driverDate.
     */
    public static void setDriverChangeByApproval(TwoValuesSelectionULIB uli, RouteAudit route, iApprovalPresenter approvalPresenter,
                                                 Integer approvalType, Date driverDate) {
        // The listener is detached before the stored state is applied and attached again
        // afterwards, so the state from approvalType is set while no approval callback is
        // attached.
        uli.addSelectedValueChangedListener(null);
        initStatusColors(uli, approvalType);
        uli.setEnableChangeValue(true);
        // The user cannot go back to unmarked, so after a choice only the two marked values
        // remain.
        uli.setEnableToUnmarkValue(false);
        Context context = uli.getContext();
        uli.addSelectedValueChangedListener(newSelectedValue -> {
            // Any value other than MarkedFirstValue is sent as a rejection.
            if (newSelectedValue == TwoValuesSelectionULIB.SelectedValue.MarkedFirstValue) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_APPROVE_CHANGE);
                approvalPresenter.approveChange(context, new ApprovalParams(route.getRideAuditLogId(),
                        Common.getActiveRoleType(context).getValue(), ApprovalState.Approved.getValue()), route.getRouteId(), driverDate);
            } else {
                //reject
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_REJECT_CHANGE);

                approvalPresenter.approveChange(context, new ApprovalParams(route.getRideAuditLogId(),
                        Common.getActiveRoleType(context).getValue(), ApprovalState.Rejected.getValue()), route.getRouteId(), driverDate);
            }

        });
    }

    /**
     * For display only: value changes are disabled before the state is applied, so this selector
     * cannot approve or reject.
     */
    public static void setShuttleChangeByApproval(TwoValuesSelectionULIB uli, Integer approvalType) {
        uli.setEnableChangeValue(false);
        initStatusColors(uli, approvalType);
    }

    /**
     * A null approval type hides the selector; Waiting, Approve and Reject show it as unmarked,
     * first value and second value. Any other value leaves the state and visibility as they were.
     */
    private static void initStatusColors(TwoValuesSelectionULIB uli, Integer approvalType) {

        if (approvalType == null) {
            setVisibilityApprovalSelection(uli, false);
        } else if (approvalType.intValue() == Common.ApprovalType.Waiting.getValue()) {
            uli.setStateBySelectedValue(TwoValuesSelectionULIB.SelectedValue.Unmarked);
            setVisibilityApprovalSelection(uli, true);
        } else if (approvalType.intValue() == Common.ApprovalType.Approve.getValue()) {
            uli.setStateBySelectedValue(TwoValuesSelectionULIB.SelectedValue.MarkedFirstValue);
            setVisibilityApprovalSelection(uli, true);
        } else if (approvalType.intValue() == Common.ApprovalType.Reject.getValue()) {
            uli.setStateBySelectedValue(TwoValuesSelectionULIB.SelectedValue.MarkedSecondValue);
            setVisibilityApprovalSelection(uli, true);
        }
    }

    // A hidden selection is GONE, so it takes no space
    public static void setVisibilityApprovalSelection(TwoValuesSelectionULIB uli, boolean isVisible) {
        uli.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the text as start day/start month-end day/end month, with each number passed through
     * DateTimeUtils.getFormattedTime; the years are left out.
     */
    public static String setPeriodOfChange(DateTime dateTimeStart, DateTime dateTimeEnd) {
        return String.format("%s/%s-%s/%s", DateTimeUtils.getFormattedTime(dateTimeStart.getDay().intValue()), DateTimeUtils.getFormattedTime(dateTimeStart.getMonth().intValue()),
                DateTimeUtils.getFormattedTime(dateTimeEnd.getDay().intValue()), DateTimeUtils.getFormattedTime(dateTimeEnd.getMonth().intValue()));
    }

    /**
     * Days are counted from today to each date and are positive for future dates. Branch order
     * matters: an ended change wins first, then the today cases, then tomorrow, then a future
     * start before a future end. Example: a start in 3 days and end in 5 give the starts-in text
     * with 3; a start 2 days ago and end in 4 give the ends-in text with 4; a start and end both
     * tomorrow give the starts-tomorrow text.
     */
    public static String setStartEndOfChange(Context context, DateTime dateStart, DateTime dateEnd) {
        String text = "";
        DateTime today = DateTime.today(TimeZone.getDefault());
        int numDaysFromStart = today.numDaysFrom(dateStart);
        int numDaysFromEnd = today.numDaysFrom(dateEnd);
        if (numDaysFromEnd < 0) {
            text = context.getResources().getString(R.string.finished);
        } else if (numDaysFromEnd == 0 && numDaysFromStart == 0) {
            text = context.getResources().getString(R.string.happens_today_changes);
        } else if (numDaysFromStart == 0) {
            text = context.getResources().getString(R.string.starts_today_changes);
        } else if (numDaysFromEnd == 0) {
            text = context.getResources().getString(R.string.end_today_changes);
        } else if (numDaysFromStart == 1) {
            text = context.getResources().getString(R.string.starts_tomorrow_changes);
        } else if (numDaysFromEnd == 1) {
            text = context.getResources().getString(R.string.end_tomorrow_changes);
        } else if (numDaysFromStart > 0) {
            text = context.getResources().getString(R.string.starts_in_days_changes, numDaysFromStart);
        } else if (numDaysFromEnd > 0) {
            text = context.getResources().getString(R.string.ends_in_days_changes, numDaysFromEnd);
        } else {
            text = context.getResources().getString(R.string.finished);
        }
        return text;
    }

    /**
     * Here a future start wins before any end test, so a comment that has not begun always shows
     * when it starts. For a running comment, the ends-in-days string used for changes is reused.
     * Example: a comment running from 2 days ago to 3 days ahead gives that text with 3.
     */
    public static String setStartEndOfComment(Context context, DateTime dateFrom, DateTime dateTo) {
        String text = "";
        DateTime today = DateTime.today(TimeZone.getDefault());
        DateTime dateTimeWithoutTimeNow = DateTimeUtils.getDateTimeWithoutTime(today);
        int numDaysFromStart = dateTimeWithoutTimeNow.numDaysFrom(dateFrom);
        int numDaysTo = dateTimeWithoutTimeNow.numDaysFrom(dateTo);
        if (numDaysFromStart > 0) {
            text = context.getResources().getString(R.string.starts_in_days_comment, numDaysFromStart);
        } else if (numDaysTo < 0) {
            text = context.getResources().getString(R.string.ended_comment);
        } else if (numDaysTo == 0) {
            text = context.getResources().getString(R.string.ends_today_comment);
        } else if (numDaysTo > 0) {
            text = context.getResources().getString(R.string.ends_in_days_changes, numDaysTo);
        } else {
            text = context.getResources().getString(R.string.ended_comment);
        }
        return text;
    }

    /**
     * True only when start falls on a later calendar day than the selected ride date; a later time
     * on the same day does not count as future.
     */
    public static boolean isFutureChange(DateTime start) {
        DateTime rideDateShort = new DateTime(DateTimeUtils.convertDateToFormat(SelectedDateEventService.getInstance().SelectedDate, Common.DateFormatKinds.ShortDateAudit));
        return rideDateShort.lt(start) && !start.isSameDayAs(rideDateShort);
    }


    /**
     * The background resource must be an animation drawable, since it is cast to AnimationDrawable
     * and started; any other drawable type would throw ClassCastException.
     */
    public static void animateBorder(View selectedOption) {
        selectedOption.setBackgroundResource(R.drawable.background_round_corners_app_color_divider_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) selectedOption.getBackground();
        animationDrawable.start();
    }
}
