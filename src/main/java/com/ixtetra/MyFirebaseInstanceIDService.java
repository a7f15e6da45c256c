/*
 * Passes each refreshed Firebase instance ID token to the rest of the app. onTokenRefresh reads
 * the current token and sends it in an in-process broadcast with action "tokenReceiver" and extra
 * "token". A receiver registered for that action gets it.
 */
package com.ixtetra;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    Context context;
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Intent intent = new Intent("tokenReceiver");
        // LocalBroadcastManager delivers only inside this app's process, so the token is not sent
        // system-wide.
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        intent.putExtra("token",refreshedToken);
        broadcaster.sendBroadcast(intent);
        Log.e(TAG, "Refreshed token: " + refreshedToken);
    }
    public void sendRegistrationToServer(String token) {

    }
}
