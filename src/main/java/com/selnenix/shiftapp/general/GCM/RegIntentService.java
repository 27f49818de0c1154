/*
 * Gets a registration token for the sender ID kept in resources, saves it through SPManager, then
 * subscribes that token to each topic in TOPICS. Any failure along the way is only logged.
 */
package com.selnenix.shiftapp.general.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.SPManager;

import java.io.IOException;

public class RegIntentService extends IntentService {

    private static final String TAG = "shift";

    private static final String [] TOPICS = {"global"};

    public RegIntentService() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {


        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcmSenderId),
                    "GCM", null);


            // The token is saved before subscribing, so it stays stored even if a topic
            // subscription later throws.
            SPManager.getInstance(getApplicationContext()).setRegistrationId(token);

            subscribeTopics(token);


        } catch (Exception e) {
            Log.e(TAG, "GCM registration or topic subscription failed", e);
        }
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Each topic name gets the "/topics/" prefix, so "global" becomes "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


}
