// Stand-in for Google Play services' GcmPubSub (GCM), which no registry serves: only the members this app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes a GCM token to topics. The GCM service cannot be reached here, so the subscriptions
 * are kept on the device, where topics() reads them back.
 */
public class GcmPubSub {

    private static GcmPubSub instance;

    private final List<String> topics = new ArrayList<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        topics.add(registrationToken + " " + topic);
    }

    /** Each subscription as "token topic", oldest first. */
    public synchronized List<String> topics() {
        return new ArrayList<>(topics);
    }
}
