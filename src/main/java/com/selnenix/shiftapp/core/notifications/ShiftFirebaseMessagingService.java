/*
 * Handles Firebase messaging callbacks. On a new token it forwards the token to Intercom and
 * stores it in private preferences, where getToken_2 reads it. It also sends the token to the
 * backend when SPManager holds an authorization token. Each incoming message has its data map
 * copied key by key into a Bundle, which is handed to a new ShiftNotificationsHandler.
 */
package com.selnenix.shiftapp.core.notifications;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.intercom.android.sdk.push.IntercomPushClient;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class ShiftFirebaseMessagingService extends FirebaseMessagingService {

    private static final String FIREBASE_TOKEN_KEY = "fb";

    private CompositeDisposable compositeDisposable;
    private IBackendManager backendManager;
    private IntercomPushClient intercomPushClient = new IntercomPushClient();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The disposable and the backend manager are set only in this callback, and
        // onMessageReceived does not use them.
        compositeDisposable = new CompositeDisposable();
        backendManager = ShiftApplication.get(this).getBackendManager();

        intercomPushClient.sendTokenToIntercom(this.getApplication(), s);

        // apply writes asynchronously. getToken_2 reads the same preferences file and key, and
        // returns its "" default until a token is stored.
        getSharedPreferences("_", MODE_PRIVATE).edit().putString(FIREBASE_TOKEN_KEY, s).apply();
        if (!SPManager.getInstance(this).getTokenAuthorization().equals("")) {
            // Only send the new token to the backend when the user is authorized
            compositeDisposable.add(backendManager.resetPushToken(s)
                    .subscribe(response -> {
                    }, e -> {}));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The backend sends its pushes to the token sent above, so they reach the same handler.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        new ShiftNotificationsHandler().onReceive(this, bundle);
    }

    public static String getToken_2(Context context) {
        return context.getSharedPreferences("_", MODE_PRIVATE).getString(FIREBASE_TOKEN_KEY, "");
    }
}
