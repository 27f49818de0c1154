package com.selnenix.shiftapp;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.recreate() as a device does it. A destroyed activity is not relaunched (Robolectric
 * throws); one in the back stack is relaunched without being resumed, which AppHost does when it
 * comes back on screen (Robolectric would resume it at once and run its onResume work).
 */
@Implements(Activity.class)
public class ShadowActivityRecreate extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void recreate() {
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        if (stage == Stage.RESUMED) {
            super.recreate();
        } else if (stage != Stage.DESTROYED) {
            AppHost.recreateWhenShown(activity);
        }
    }
}
