package com.ixtetra.common.video;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a picked or recorded video for upload: it is copied, as it is (not re-encoded), into
 * the app's Videos folder, and getFile gives the copy.
 */
public class MediaController {
    private static MediaController instance;
    private File file;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * True when the video at path was written to the Videos folder.
     */
    public boolean convertVideo(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory(),
                Config.VIDEO_COMPRESSOR_APPLICATION_DIR_NAME + Config.VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        file = out;
        return true;
    }

    public File getFile() {
        return file;
    }
}
