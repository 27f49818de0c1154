/*
 * Handles each incoming push message by reading the bundle into a Push, logging it to the server,
 * and routing it by notification type. Coordinate-monitoring types start or stop MonitoringService
 * without showing anything, and route-lock results become a plain app-titled notification. Pushes
 * of unknown type are built from the bundle's own title, message and tap fields, and the rest may
 * become a notification that opens a screen chosen by ShiftNotificationHandlerUpdateDataByPush.
 * Data-refreshing types are also forwarded to that helper while the app is open. The channel and
 * system NotificationManager are cached in static fields shared by every instance.
 */
package com.selnenix.shiftapp.core.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.analytics.model.NotificationTapAction;
import com.selnenix.shiftapp.analytics.model.PushTapActionType;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.GCM.NotificationId;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.MixpanelNotificationsUri;
import com.selnenix.shiftapp.model.enums.NotificationType;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.modules.change.create.model.RouteLockedData;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.monitoring.MonitoringService;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringData;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.BaseActivity;

public class ShiftNotificationsHandler extends NotificationsHandler {
    private static final String TAG = ShiftNotificationsHandler.class.getSimpleName();
    /**
     * Set on every onReceive and read by the instance helpers, so processNotification and the show
     * methods rely on onReceive having stored it first.
     */
    private Context context;
    /**
     * Created once per process on API 26 and later; a non-null value means the "shift_channel_01"
     * channel was already registered in this process.
     */
    private static NotificationChannel channel;
    /**
     * Cached from the first context passed to getNotificationManager and reused afterwards,
     * including by instances handling later pushes.
     */
    private static NotificationManager notificationManager;
    private IBackendManager backendManager;

    /**
     * Stores the context and backend manager first because processNotification and its helpers
     * read both fields. The received event is tracked even when the bundle is null. The channel is
     * created before any notify call so that notifications posted on API 26+ have a channel to go
     * to.
     */
    @Override
    public void onReceive(Context context, Bundle bundle) {
        this.context = context;
        backendManager = ShiftApplication.get(context).getBackendManager();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.PUSH_NOTIFICATIONS_RECEIVED, bundle);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationChannel(context);
        }
        if(bundle != null) {
            processNotification(bundle);
        }
    }

    /**
     * The checks run in order and the first matching type returns early: Unknown,
     * StartUpdateCoordinates, StopUpdateCoordinates, then RouteLocked. With notifications off, a
     * RouteLocked push falls through, but isShowNotification then returns false and the type is
     * not in the refresh list, so nothing further happens.
     */
    private void processNotification(Bundle bundle) {
        // Default notification text; a TemporaryComment push replaces it with the comment text
        // below.
        String mpString = bundle.getString("message");
        Push mPush = new Push(bundle);

        // getRoleType() is dereferenced here for every push, including Unknown ones, so Push has
        // to supply a role type before any routing happens.
        backendManager.logToServer(TAG, String.format("onReceive -> notificationType: %s rideId: %s customerId: %s roleId: %s",
                mPush.getNotificationType(), mPush.getRideId(), mPush.getCustomerId(), mPush.getRoleType().getValue()));

        if(mPush.getNotificationType() == NotificationType.Unknown) {
            showUnknownNotification(bundle);
            return;
        }
        if(mPush.getNotificationType() == NotificationType.StartUpdateCoordinates){
            // Monitoring is started for this push's ride and member, and no notification is shown.
            MonitoringData data = new MonitoringData(mPush);
            backendManager.logToServer(TAG, String.format("processNotification -> StartUpdateCoordinates rideId: %s memberId: %s roleId: %s",
                    data.getRideId(), data.getMemberId(), data.getRoleType().getValue()));
            MonitoringService.startMonitoring(context, data);
            return;
        }
        if(mPush.getNotificationType() == NotificationType.StopUpdateCoordinates){
            MonitoringService.stopMonitoring(context, mPush.getRideId());
            return;
        }
        // Success or failure only picks the string resource; both are formatted with the route
        // code first, then the route name.
        if (isNotificationsOn() && mPush.getNotificationType() == NotificationType.RouteLocked){
            RouteLockedData routeLockedData = new RouteLockedData(bundle);
            if (routeLockedData.isSuccess()){
                scheduleNotification(context.getString(R.string.route_saved_success, routeLockedData.getRouteCode(), routeLockedData.getRouteName()));
            }else {
                scheduleNotification(context.getString(R.string.route_saved_failed, routeLockedData.getRouteCode(), routeLockedData.getRouteName()));
            }
            return;
        }
        if (mPush.getNotificationType() == NotificationType.TemporaryComment){
            mpString = mPush.getCommentText();
        }
        if(isShowNotification(mPush.getNotificationType())) {
            showNotificationByNotificationType(mpString, mPush);
        }
        // These types change data already on screen and are refreshed only while the app is open.
        // For example, a Delay push with the app open gets a refresh but no banner, because
        // isShowNotification suppresses Delay in that case.
        boolean needUpdateData = mPush.getNotificationType() == NotificationType.Delay ||
                mPush.getNotificationType() == NotificationType.UpdateHistoryPassengersList ||
                mPush.getNotificationType() == NotificationType.UpdateTracksList ||
                mPush.getNotificationType() == NotificationType.TemporaryComment;
        if (ShiftApplication.get(context).isAppOpened() && needUpdateData) {
            ShiftNotificationHandlerUpdateDataByPush.getInstance().updateData(context, mPush);
        }
    }

    /**
     * Posts an app-titled notification with the given text that opens the default screen.
     * CLEAR_TOP with SINGLE_TOP brings an existing instance of that activity forward and delivers
     * the intent to it instead of stacking a new copy.
     */
    private void scheduleNotification(String message) {
        Intent intent = ShiftNotificationHandlerUpdateDataByPush.getInstance().getDefaultIntentForPendingIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(BaseActivity.IS_FROM_NOTIFICATION, true);

        // The same id serves as the PendingIntent request code and the notification id. With
        // FLAG_UPDATE_CURRENT, a matching pending intent under that code keeps its identity but
        // takes this intent's extras.
        int notificationID = NotificationId.getID(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = createNotification(
                context, message, pendingIntent);

        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * The target screen is chosen by the helper from the push, and the tap extra marks the launch
     * as coming from a notification.
     */
    private void showNotificationByNotificationType(String mpString, Push mPush) {
        Intent intent = ShiftNotificationHandlerUpdateDataByPush.getInstance()
                .getIntentWithActionForPendingIntent(mPush, context);
        intent.putExtra(BaseActivity.IS_FROM_NOTIFICATION, true);
        int notificationID = NotificationId.getID(context);
        // Building through TaskStackBuilder places the target's parent activities below it, so
        // Back from the opened screen leads to those parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = createNotification(context, mpString, pendingIntent);
        // Comment pushes are rebuilt as a custom expandable view titled with the route name, and
        // the first builder is discarded.
        if (mPush.getNotificationType() == NotificationType.TemporaryComment){
            String title = mPush.getRouteName();
            String message = mPush.getCommentText();
            notificationBuilder = createExpandableNotification(context, title, message, pendingIntent);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * The intent is chosen in three layers: the default screen, then the "mp_ontap" JSON action,
     * then a non-empty "uri" entry, which overrides whatever the first two chose.
     */
    private void showUnknownNotification(Bundle bundle) {
        if(!isNotificationsOn()) {
            return;
        }

        Intent intent;
        String mpOnTap = bundle.getString("mp_ontap");
        if(Strings.isNullOrEmpty(mpOnTap)) {
            intent = ShiftNotificationHandlerUpdateDataByPush.getInstance().getDefaultIntentForPendingIntent(context);
        } else {
            // The parsed tap action picks one of three targets. A uri mapping to the
            // accessibility-settings value opens system accessibility settings in a new task. A
            // type matching URL_IN_BROWSER (case ignored) opens the uri with ACTION_VIEW, and
            // anything else falls back to the default screen.
            NotificationTapAction action = new Gson().fromJson(mpOnTap, NotificationTapAction.class);
            MixpanelNotificationsUri parsedUrl = MixpanelNotificationsUri.getByValue(action.getUri());
            if(parsedUrl == MixpanelNotificationsUri.NavigateSettingsAccessibilityFullDevice) {
                intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if(action.getType().equalsIgnoreCase(PushTapActionType.URL_IN_BROWSER.toString())) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse(action.getUri()));
            } else {
                intent = ShiftNotificationHandlerUpdateDataByPush.getInstance().getDefaultIntentForPendingIntent(context);
            }
        }

        if(bundle != null && bundle.getString("uri") != null && !bundle.getString("uri").isEmpty()){
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            uri = Uri.parse(bundle.getString("uri"));
            if ("Shift".equals(Configuration.Mashcal.toString())) {
                uri = new Uri.Builder().scheme("app")
                        .authority("reservation_mashcal")
                        .build();
            }
            if ("Shift".equals(Configuration.Army.toString())) {
                uri = new Uri.Builder().scheme("app")
                        .authority("reservation_idf")
                        .build();
            }
            intent.setData(uri);
        }

        // These flags and the tap extra are added to whichever intent was chosen, including the
        // settings and browser intents.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(BaseActivity.IS_FROM_NOTIFICATION, true);

        int notificationID = NotificationId.getID(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Messages whose receiver is "intercom_sdk" carry their text under "message" and get no
        // title; all others use "mp_title" and "mp_message".
        if(bundle.getString("receiver") != null && bundle.getString("receiver").equals("intercom_sdk")) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "shift_channel_01")
                    .setSmallIcon(R.drawable.ic_notification_new)
                    .setContentText(bundle.getString("message"))
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setChannelId("shift_channel_01")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(bundle.getString("message")))
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = getNotificationManager(context);
            notificationManager.notify(notificationID, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "shift_channel_01")
                    .setSmallIcon(R.drawable.ic_notification_new)
                    .setContentTitle(bundle.getString("mp_title"))
                    .setContentText(bundle.getString("mp_message"))
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setChannelId("shift_channel_01")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(bundle.getString("mp_message")))
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = getNotificationManager(context);
            notificationManager.notify(notificationID, notificationBuilder.build());
        }

    }

    /**
     * Shared builder for app-titled notifications. BigTextStyle lets long text expand, and
     * auto-cancel removes the notification when tapped. On API 26+ the channel's settings decide
     * sound and importance, so setSound only takes effect on older releases.
     */
    private static NotificationCompat.Builder createNotification(Context context, String message, PendingIntent pendingIntent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(context, "shift_channel_01")
                .setSmallIcon(R.drawable.ic_notification_new)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(alarmSound)
                .setChannelId("shift_channel_01")
                .setContentIntent(pendingIntent);
    }

    /**
     * The collapsed view shows the app name and message. DecoratedCustomViewStyle keeps the system
     * header and icon around the custom layout, which is used only as the expanded content, with
     * the title and message set into its two text views.
     */
    private static NotificationCompat.Builder createExpandableNotification(Context context, String title, String message, PendingIntent pendingIntent) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
//        custom expandable notification
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_big_content);
        smallView.setTextViewText(R.id.text_title, title);
        smallView.setTextViewText(R.id.text_message, message);

        return new NotificationCompat.Builder(context, "shift_channel_01")
                .setSmallIcon(R.drawable.ic_notification_new)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomBigContentView(smallView)
                .setSound(alarmSound)
                .setChannelId("shift_channel_01")
                .setContentIntent(pendingIntent);
    }

    /**
     * A notification is shown only when all of these hold: the user setting is on, the type is not
     * a monitoring or history-list update, and the active role is not a driver who is traveling
     * (statusTraveling == 1) or in a track. The push also must not be a Delay or EndTrack arriving
     * while the app is open. For example, an EndTrack push for a passenger with the app closed is
     * shown, and the same push with the app open is not.
     */
    private boolean isShowNotification(NotificationType notificationType) {
        // The role comes from the saved active role id, not from the push.
        RoleType roleType = RoleType.getByValue(SPManager.getInstance(context).getActiveRoleId());
        return isNotificationsOn() &&
                notificationType != NotificationType.StartUpdateCoordinates
                && notificationType != NotificationType.StopUpdateCoordinates
                && (notificationType != NotificationType.UpdateHistoryPassengersList)
                && !(roleType == RoleType.Driver && (Common.statusTraveling == 1 || Common.IsInTrack))
                && !(ShiftApplication.get(context).isAppOpened()
                && (notificationType == NotificationType.Delay || notificationType == NotificationType.EndTrack));
    }

    private boolean isNotificationsOn() {
        return SPManager.getInstance(context).getIsNotificationsOn();
    }

    /**
     * Registers the high-importance channel that every builder here targets; the static null check
     * limits this to the first push handled in the process.
     */
    private static void getNotificationChannel(Context context){
        if (channel == null) {
            CharSequence name = context.getString(R.string.app_name);
            channel = new NotificationChannel("shift_channel_01", name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Notifications");
            NotificationManager notificationManager = getNotificationManager(context);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Lazily fetches the system service using the first caller's context and returns the cached
     * instance on later calls.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
