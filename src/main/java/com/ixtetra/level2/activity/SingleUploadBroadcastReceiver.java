package com.ixtetra.level2.activity;

/**
 * The level2 screens' name for the shared upload receiver.
 */
public class SingleUploadBroadcastReceiver extends com.ixtetra.common.other.SingleUploadBroadcastReceiver {
}
