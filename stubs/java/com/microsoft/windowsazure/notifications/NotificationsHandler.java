// Stand-in for the Azure notifications handler library, which no registry serves: only the members this app calls.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Base class of the app's push handler; onReceive is called with each incoming push's data.
 */
public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
