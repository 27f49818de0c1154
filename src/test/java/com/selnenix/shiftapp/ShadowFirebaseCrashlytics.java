package com.selnenix.shiftapp;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Crash reporting on this host: Firebase is not set up here (no google-services configuration),
 * so the app's user id and custom keys go nowhere instead of failing for want of a FirebaseApp.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {

    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        return ReflectionHelpers.callConstructor(FirebaseCrashlytics.class,
                ReflectionHelpers.ClassParameter.from(CrashlyticsCore.class, null));
    }

    @Implementation
    protected void setUserId(String identifier) {
    }

    @Implementation
    protected void setCustomKey(String key, String value) {
    }
}
