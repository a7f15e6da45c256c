package com.google.firebase.iid;

// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): a plain Service whose
// onTokenRefresh subclasses override. Nothing here talks to Firebase.

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
