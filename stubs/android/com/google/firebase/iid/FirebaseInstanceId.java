package com.google.firebase.iid;

// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): hands out a random token made once
// per install and kept in the app's preferences (in memory only when no application is running); clearing
// those preferences makes a new token, as a new install would.
// Nothing here talks to Firebase.

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        Application application = currentApplication();
        SharedPreferences prefs = application != null ? application.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        String saved = prefs != null ? prefs.getString(KEY_TOKEN, null) : token;
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, saved).apply();
            }
        }
        token = saved;
        return token;
    }

    // The real service finds the app through its own set-up; this stand-in asks the framework for it.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
