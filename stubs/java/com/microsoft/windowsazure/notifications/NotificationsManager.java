// Stand-in for the Azure notifications handler library, which no registry serves: only the members this app calls.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Records which handler class receives pushes for which sender id, in the app's preferences, and
 * hands each push delivered to this device to that handler. The registration with the push service
 * that follows in the real library cannot happen here (its service is not reachable), so no
 * registration id is obtained.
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

    /**
     * Hands one incoming push to the registered handler on the main thread, as the push service's
     * receiver does; with no handler registered the push is dropped.
     */
    public static void deliver(Context context, Bundle push) {
        String handler = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString("NotificationsHandlerClass", null);
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ((NotificationsHandler) Class.forName(handler).getDeclaredConstructor().newInstance())
                        .onReceive(context.getApplicationContext(), push);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
