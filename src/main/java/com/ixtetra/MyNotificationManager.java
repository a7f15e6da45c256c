/*
 * Builds and posts message notifications on a single channel. Both show methods start from
 * newBuilder, which wraps the caller's Intent in a PendingIntent with a fresh request code, and
 * end in notify, which creates the channel on Android 8+ and then posts. showBigNotification first
 * downloads the picture on the calling thread with getBitmapFromURL, so it can block for up to
 * both timeouts and cannot run on the main thread, where Android refuses network access.
 */
package com.ixtetra;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the push messages that MyFirebaseMessagingService receives. Tapping a notification opens
 * the Intent it was given.
 */
public class MyNotificationManager {

    private static final String TAG = "MyNotificationManager";
    private static final String CHANNEL_ID = "ixtetra_messages";
    /**
     * Fixed ids mean a new big notification replaces the previous big one and a new small one
     * replaces the previous small one, while one of each can be shown side by side.
     */
    private static final int ID_BIG_NOTIFICATION = 234;
    private static final int ID_SMALL_NOTIFICATION = 235;
    // Each notification gets its own request code, so a newer one does not rewrite the extras of one still shown.
    private static int nextRequestCode = (int) System.currentTimeMillis();

    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    // Title, message and the picture at imageUrl; without a picture it shows as a plain notification.
    public void showBigNotification(String title, String message, String imageUrl, Intent intent) {
        NotificationCompat.Builder mBuilder = newBuilder(title, message, intent);
        Bitmap bitmap = getBitmapFromURL(imageUrl);
        // When the download fails or there is no URL, the builder keeps only its plain title and
        // text.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(message);
            bigPictureStyle.bigPicture(bitmap);
            mBuilder.setStyle(bigPictureStyle);
            // The same bitmap also serves as the large icon in the collapsed view.
            mBuilder.setLargeIcon(bitmap);
        }
        notify(ID_BIG_NOTIFICATION, mBuilder);
    }

    public void showSmallNotification(String title, String message, Intent intent) {
        notify(ID_SMALL_NOTIFICATION, newBuilder(title, message, intent));
    }

    private NotificationCompat.Builder newBuilder(String title, String message, Intent intent) {
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // messaging service, and CLEAR_TOP reuses a running instance of the target. The flags are
        // added to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Codes start from the truncated clock value, so they may be negative or wrap around.
        // PendingIntent only compares them for equality.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, nextRequestCode++, intent, flags);

        return new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    private void notify(int id, NotificationCompat.Builder mBuilder) {
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating one that already exists does not reset the
        // importance the user chose, so doing it on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(id, mBuilder.build());
    }

    // Null when the URL is empty or the picture can't be loaded.
    private Bitmap getBitmapFromURL(String strURL) {
        // A null or blank URL skips the network entirely.
        if (strURL == null || strURL.trim().length() == 0) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strURL.trim()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            try {
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and the caller treats that
                // like a failed download.
                return BitmapFactory.decodeStream(input);
            } finally {
                // The connection is released whether decoding returned or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            // A bad URL, a timeout or an HTTP failure all end here and give null.
            Log.e(TAG, "Picture not loaded: " + strURL, e);
            return null;
        }
    }
}
