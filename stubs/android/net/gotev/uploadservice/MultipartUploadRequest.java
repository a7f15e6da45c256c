package net.gotev.uploadservice;

// Stand-in for the Android Upload Service library's MultipartUploadRequest (net.gotev.uploadservice),
// written from the app's calls: posts form fields and one file as multipart/form-data through the app's
// HttpClient on a background thread, and reports progress, completion or error as local broadcasts
// (ACTION_STATUS, tagged with the upload id) that the app's SingleUploadBroadcastReceiver receives.

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixtetra.common.servicecall.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploadRequest {

    public static final String ACTION_STATUS = "net.gotev.uploadservice.broadcast.status";
    public static final String EXTRA_UPLOAD_ID = "uploadId";
    public static final String EXTRA_STATUS = "status";
    public static final String STATUS_PROGRESS = "progress";
    public static final String STATUS_COMPLETED = "completed";
    public static final String STATUS_ERROR = "error";
    public static final String EXTRA_UPLOADED_BYTES = "uploadedBytes";
    public static final String EXTRA_TOTAL_BYTES = "totalBytes";
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    public static final String EXTRA_RESPONSE_BODY = "responseBody";
    public static final String EXTRA_ERROR = "error";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context context;
    private final String uploadId;
    private final String url;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uploadId = uploadId;
        this.url = url;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No file to upload at " + path);
        }
        files.add(new String[]{path, parameterName});
        return this;
    }

    /**
     * The config is ignored, so no notification appears for the upload, unlike the library, which
     * shows the upload's progress, completion and errors in a notification built from this config.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * Starts the upload on a background thread and returns its id at once.
     */
    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        upload();
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                Intent intent = status(STATUS_ERROR);
                intent.putExtra(EXTRA_ERROR, error);
                send(intent);
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void upload() throws Exception {
        long total = 0;
        for (String[] parameter : parameters) {
            total += size(parameter);
        }
        for (String[] file : files) {
            total += new File(file[0]).length();
        }
        total = Math.max(total, 1);
        long uploaded = 0;
        HttpClient client = new HttpClient(url);
        client.connectForMultipart();
        progress(uploaded, total);
        for (String[] parameter : parameters) {
            client.addFormPart(parameter[0], parameter[1]);
            uploaded += size(parameter);
        }
        progress(uploaded, total);
        for (String[] file : files) {
            File source = new File(file[0]);
            client.addFilePart(file[1], source.getName(), read(source));
            uploaded += source.length();
            progress(Math.min(uploaded, total), total);
        }
        client.finishMultipart();
        String body = client.getResponse();
        int code = client.getResponseCode();
        if (code >= 400) {
            throw new IOException("Upload failed with HTTP " + code + ": " + body);
        }
        Intent intent = status(STATUS_COMPLETED);
        intent.putExtra(EXTRA_RESPONSE_CODE, code);
        intent.putExtra(EXTRA_RESPONSE_BODY, body.getBytes(UTF_8));
        send(intent);
    }

    private static long size(String[] parameter) {
        return parameter[0].length() + (parameter[1] == null ? 0 : parameter[1].getBytes(UTF_8).length);
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int n;
            while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
                offset += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private void progress(long uploaded, long total) {
        Intent intent = status(STATUS_PROGRESS);
        intent.putExtra(EXTRA_UPLOADED_BYTES, uploaded);
        intent.putExtra(EXTRA_TOTAL_BYTES, total);
        send(intent);
    }

    private Intent status(String status) {
        return new Intent(ACTION_STATUS).putExtra(EXTRA_UPLOAD_ID, uploadId).putExtra(EXTRA_STATUS, status);
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
