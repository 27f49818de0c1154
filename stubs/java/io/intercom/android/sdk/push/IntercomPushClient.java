// Stand-in for the Intercom SDK's push client (see Intercom.java for why): only the members this app calls.
package io.intercom.android.sdk.push;

import android.app.Application;

/**
 * Hands the device's push token to the chat service, which cannot be reached here, so the token
 * goes nowhere.
 */
public class IntercomPushClient {

    public void sendTokenToIntercom(Application application, String token) {
    }
}
