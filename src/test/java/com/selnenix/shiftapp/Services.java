package com.selnenix.shiftapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the device's part for the app's services: creates a service on its first start, hands it
 * each start command, and lists it among the running services until it stops itself.
 */
public final class Services {

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    private Services() {
    }

    static void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                controller = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service for " + intent, e);
            }
            running.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Map.Entry<String, ServiceController<? extends Service>> each : running.entrySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(AppHost.application(), each.getKey());
            infos.add(info);
        }
        ActivityManager manager = (ActivityManager) AppHost.application().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(infos);
    }

    /** Forgets the services of the last test's Application. */
    static void reset() {
        running.clear();
    }

    /** The running service of the given class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null || shadowOf(controller.get()).isStoppedBySelf() ? null : (T) controller.get();
    }
}
