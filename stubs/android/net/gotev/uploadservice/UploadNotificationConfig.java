package net.gotev.uploadservice;

// Stand-in for the Android Upload Service library's UploadNotificationConfig (net.gotev.uploadservice):
// the app only creates the default one; the stand-in's uploads show no notification.

public class UploadNotificationConfig {

    public UploadNotificationConfig() {
    }
}
