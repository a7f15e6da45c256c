package com.google.firebase.messaging;

// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging): a plain Service whose
// onMessageReceived subclasses override; a caller (a test) hands it a RemoteMessage directly.

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
