package com.selnenix.shiftapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.List;

/**
 * The start command's pushes: one typed as KEY=VALUE words (a word without "=" goes on the value
 * before it) is handed to the app through the push service's stand-in, and the newest
 * notification is tapped as a user would.
 */
final class Pushes {

    private Pushes() {
    }

    static void deliver(String keysAndValues) {
        Bundle push = new Bundle();
        String key = null;
        for (String word : keysAndValues.trim().split(" +")) {
            int equals = word.indexOf('=');
            if (equals > 0) {
                key = word.substring(0, equals);
                push.putString(key, word.substring(equals + 1));
            } else if (key != null) {
                push.putString(key, push.getString(key) + " " + word);
            }
        }
        NotificationsManager.deliver(AppHost.application(), push);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppHost.application().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The newest notification as "title: text", or null when none is shown. */
    static String newest() {
        List<Notification> all = notifications();
        if (all.isEmpty()) {
            return null;
        }
        Notification notification = all.get(all.size() - 1);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static void tapNewest() throws PendingIntent.CanceledException {
        List<Notification> all = notifications();
        if (all.isEmpty()) {
            throw new IllegalStateException("no notification is shown");
        }
        all.get(all.size() - 1).contentIntent.send();
    }
}
