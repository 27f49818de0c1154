// Stand-in for Google Play services' GcmPubSub (GCM), which no registry serves: only the members this app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Subscribes a GCM token to topics. The GCM service cannot be reached here, so subscribe fails the
 * way it does without a connection.
 */
public class GcmPubSub {

    private static GcmPubSub instance;

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
