/*
 * Narrows the upload service's status broadcasts to the single upload id set with setUploadID and
 * forwards them to a Delegate. The caller sets the id and the delegate, then calls register, which
 * listens through LocalBroadcastManager, so only broadcasts sent inside this app's process arrive.
 * The receiver holds no other state, so changing the id switches which upload it follows.
 */
package com.ixtetra.common.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import net.gotev.uploadservice.MultipartUploadRequest;

/**
 * Passes the status broadcasts of one upload (the one whose id was set with setUploadID) to its
 * delegate, on the main thread. Register it in onResume and unregister it in onPause.
 */
public class SingleUploadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Each progress update reaches the delegate twice, once as a percentage and once as raw byte
     * counts.
     */
    public interface Delegate {
        void onProgress(int progress);

        void onProgress(long uploadedBytes, long totalBytes);

        void onError(Exception exception);

        void onCompleted(int serverResponseCode, byte[] serverResponseBody);

        void onCancelled();
    }

    private String mUploadID;
    private Delegate mDelegate;

    public void setUploadID(String uploadID) {
        mUploadID = uploadID;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void register(Context context) {
        // Listens only for the ACTION_STATUS action of the upload request class.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(MultipartUploadRequest.ACTION_STATUS));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts for other uploads, and any that arrive before both the id and the delegate
        // are set, are dropped.
        if (mDelegate == null || mUploadID == null || !mUploadID.equals(intent.getStringExtra(MultipartUploadRequest.EXTRA_UPLOAD_ID))) {
            return;
        }
        String status = intent.getStringExtra(MultipartUploadRequest.EXTRA_STATUS);
        if (MultipartUploadRequest.STATUS_PROGRESS.equals(status)) {
            long uploaded = intent.getLongExtra(MultipartUploadRequest.EXTRA_UPLOADED_BYTES, 0);
            // A missing total defaults to 1. Example: 512 of 2048 bytes gives 512*100/2048 = 25,
            // worked out in long before the int cast.
            long total = intent.getLongExtra(MultipartUploadRequest.EXTRA_TOTAL_BYTES, 1);
            mDelegate.onProgress((int) (uploaded * 100 / total));
            mDelegate.onProgress(uploaded, total);
        } else if (MultipartUploadRequest.STATUS_COMPLETED.equals(status)) {
            // A missing response code arrives as 0, and a missing body as null.
            mDelegate.onCompleted(intent.getIntExtra(MultipartUploadRequest.EXTRA_RESPONSE_CODE, 0),
                    intent.getByteArrayExtra(MultipartUploadRequest.EXTRA_RESPONSE_BODY));
        } else if (MultipartUploadRequest.STATUS_ERROR.equals(status)) {
            // When the error extra is missing, onError receives null.
            mDelegate.onError((Exception) intent.getSerializableExtra(MultipartUploadRequest.EXTRA_ERROR));
        }
    }
}
