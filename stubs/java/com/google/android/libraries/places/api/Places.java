// Stand-in for the Places SDK's autocomplete API, whose served versions (6.x) no longer have it; Google's place search can't be reached here.
package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Process-wide switch that must be on before an autocomplete intent is built. The key is not used:
 * addresses are resolved by the platform's geocoder.
 */
public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
