// Stand-in for the Azure notifications handler library, which no registry serves: only the members this app calls.
package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Records which handler class receives pushes for which sender id, in the app's preferences. The
 * registration with the push service that follows in the real library cannot happen here (its
 * service is not reachable), so no registration id is obtained.
 */
public class NotificationsManager {

    private static final String PREFERENCES_NAME = "com.microsoft.windowsazure.notifications";

    private NotificationsManager() {
    }

    public static void handleNotifications(Context context, String gcmAppId,
                                           Class<? extends NotificationsHandler> notificationsHandlerClass) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("SenderId", gcmAppId)
                .putString("NotificationsHandlerClass", notificationsHandlerClass.getName())
                .apply();
    }
}
