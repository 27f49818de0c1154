// Stand-in for the Cobrowse SDK's accessibility service, which no registry serves: only the members this app calls.
package io.cobrowse;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

/**
 * The service that gives full device access once the user turns it on in the accessibility settings.
 * It is running between the system connecting it and destroying it.
 */
public class CobrowseAccessibilityService extends AccessibilityService {

    private static boolean running = false;

    public static boolean isRunning(Context context) {
        return running;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
