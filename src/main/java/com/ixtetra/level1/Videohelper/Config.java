package com.ixtetra.level1.Videohelper;

public class Config {
    //URL to our file upload script
    public static final String UPLOAD_URL = "http://video-upload.example/VideoUpload/upload.php";

    public static final String TAG_URL = "url";
    public static final String TAG_SIZE = "size";
}
