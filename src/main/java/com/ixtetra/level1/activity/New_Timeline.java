/*
 * Lets the user write a timeline post with a title, a description and an optional image or video,
 * then sends it to the addNotice web service. A picker dialog starts one of three flows: pick an
 * image and crop it, record a video with the system camera, or choose an existing video.
 * onActivityResult stores the result in mFiletype, uri and the preview fields. On save, text-only
 * and image posts go through AddTimelineAsynTask, which builds a multipart request with HttpClient
 * off the main thread. Video posts first run VideoCompressor and then uploadMultipart, whose
 * progress and result come back through the SingleUploadBroadcastReceiver delegate callbacks while
 * the activity sits between onResume and onPause.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.FilePath;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.other.SingleUploadBroadcastReceiver;
import com.ixtetra.common.other.Utility;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.common.video.MediaController;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.response.AddTimelilneResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class New_Timeline extends AppCompatActivity implements View.OnClickListener, SingleUploadBroadcastReceiver.Delegate {
    private Toolbar toolbar;
    private TextInputLayout Edt_timeline_title, Edt_timeline_desc;
    private SessionManager sessionManager;
    private ImageView mTimeline_file;
    private Button Btn_timelineSave;
    private String session_apiKey;
    private StateView mStateView;
    private LinearLayout mLinearLayout;
    TextView mToolbarCustomTitle;
    private String userChoosenTask;
    ProgressDialog dialog;
    ProgressBar progressbar;
    private Uri mCropImageUri;
    /**
     * Registered in onResume and unregistered in onPause. uploadMultipart gives it this activity
     * as delegate and the request's id, so that request's progress, error and completion reach the
     * callbacks below.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();
    /**
     * Request code for the video chooser. It is kept apart from REQUEST_VIDEO_CAPTURE (110) and
     * the crop library's codes so onActivityResult can tell the results apart.
     */
    private int SELECT_VIDEO = 1000;
    private Uri videoUri;
    /**
     * Stays null until media is chosen. It becomes "Image" after a successful crop, "video" after
     * the Upload Video item, and "Record" after Record Video with permission. The save handler
     * branches on case-sensitive contains checks of these values.
     */
    private String mFiletype = null;
    /**
     * Video thumbnail shown as the preview and sent base64-encoded as thumb_nail. It stays null
     * when FilePath cannot resolve the video's path.
     */
    Bitmap mPreviewImage = null;
    private String date;
    /**
     * Content uri of the chosen or recorded video. VideoCompressor turns it into a file path
     * before compressing.
     */
    private Uri uri;

    static final int REQUEST_VIDEO_CAPTURE = 110;
    /**
     * Set only after a crop returns RESULT_OK. AddTimeline attaches an image part only when this
     * is true.
     */
    private boolean isImageCaptured = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__timeline);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressbar = findViewById(R.id.progressbar);
        dialog = new ProgressDialog(this);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sessionManager = new SessionManager(this);
        // The level-1 session's API key is sent as access_token by both upload paths.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        Edt_timeline_title = findViewById(R.id.edt_timeline_title);
        Edt_timeline_desc = findViewById(R.id.edt_timeline_desc);
        //  Set custom text on Toolbar  Title //
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mTimeline_file = findViewById(R.id.timeline_file);
        Btn_timelineSave = findViewById(R.id.btn_timeline_save);
        mTimeline_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile();
            }
        });

        // Starts a new Timeline activity. This screen is not finished here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //normal back button...
                Intent i = new Intent(New_Timeline.this, Timeline.class);
                startActivity(i);
            }
        });
        // Set custom text on Toolbar  Title //
        setToolbarWidget();
        mLinearLayout = findViewById(R.id.content_new_timeline);
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry only re-checks connectivity and shows the form again. It does not resubmit.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(New_Timeline.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        // Validation runs in a fixed order: a non-blank title, then a non-blank description, then
        // dispatch on mFiletype.
        Btn_timelineSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonMethod.isOnline(New_Timeline.this)) {
                    try {
                        if (TextUtils.isEmpty(Edt_timeline_title.getEditText().getText().toString().trim())) {
                            MySnackbar.show(New_Timeline.this, v, "Title is required..");
                        } else if (TextUtils.isEmpty(Edt_timeline_desc.getEditText().getText().toString().trim())) {
                            MySnackbar.show(New_Timeline.this, v, "Discription is required..");
                        } else {
                            // Example: after a crop, mFiletype is "Image", so AddTimelineAsynTask
                            // sends the compressed image. After Upload Video it is "video", so the
                            // video is compressed and then uploaded through the upload service.
                            if (mFiletype != null) {
                                if (mFiletype.contains("Image")) {
                                    new AddTimelineAsynTask().execute(); //  New Timeline api  call  ..
                                } else if (mFiletype.contains("video")) {
                                    new VideoCompressor().execute();
                                } else if (mFiletype.contains("Record")){
                                    new VideoCompressor().execute();
                                } else {
                                    MySnackbar.show(New_Timeline.this, v, "You have not selected file..");
                                }
                            } else {
                                // Text-only post. The button stays unclickable until
                                // AddTimelineAsynTask.onPostExecute makes it clickable again.
                                Btn_timelineSave.setClickable(false);
                                new AddTimelineAsynTask().execute(); //  New Timeline api  call  ..
                            }
                        }

                    } catch (Exception e) {
                        // Any exception thrown while validating or dispatching only switches the
                        // view to the retry state.
                        mStateView.showRetry();
                    }
                } else {
                    mStateView.showRetry();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairing this with onPause means upload callbacks are delivered only while the activity
        // is in the foreground.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    private void selectFile() {

        // Clicks are matched by label, so the order of this array affects only how the list is
        // displayed.
        final CharSequence[] items = {"Take Image", "Record Video", "Upload Video", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select File");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Permission is checked on every tap. When it is not granted, the image picker,
                // chooser or camera is not started.
                boolean result = Utility.checkPermission(New_Timeline.this);

                if (items[item].equals("Take Image")) {
                    userChoosenTask = "Take Image";
                    if (result)
                        onSelectImageClick();

                } else if (items[item].equals("Upload Video")) {
                    userChoosenTask = "Upload Video";
                    if (result)
                        UploadVideofile();
                    mFiletype = "video";

                } else if (items[item].equals("Record Video")) {
                    userChoosenTask = "Record Video";
                    if (result) {
                        captureVideofile();
                        // "Record" is set only when permission was granted and the capture intent
                        // was attempted.
                        mFiletype = "Record";
                    }

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void captureVideofile() {

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no app can handle video capture, nothing is started and no message is shown.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    public void onSelectImageClick() {
        // The picker's result returns under PICK_IMAGE_CHOOSER_REQUEST_CODE and leads to
        // startCropImageActivity.
        CropImage.startPickImageActivity(this);
    }

    private void startCropImageActivity(Uri imageUri) {
        // The cropped image returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE with a uri to the
        // cropped file.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    private void UploadVideofile() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If reading the picked image needs storage permission, the uri is kept in mCropImageUri
        // so onRequestPermissionsResult can start the crop once the permission is granted.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
            } else {
                startCropImageActivity(imageUri);
            }
        }
        // This is a separate if rather than an else-if, so the pick branch above and this crop
        // branch are tested independently. On success the uri is also stored in the AppData
        // singleton, where AddTimeline reads it back.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                isImageCaptured = true;
                mFiletype = "Image";
                mTimeline_file.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic1(result.getUri());  //  set picture ...
            }
        } else if (requestCode == SELECT_VIDEO) {
            // This branch does not check resultCode. Only a null Intent is filtered out.
            if (data != null) {
                uri = data.getData();
                String pathresult = FilePath.getPath(this, uri);
                // A MINI_KIND thumbnail is made from the resolved file path. If the path is null,
                // the preview bitmap is null and the image view is cleared.
                mPreviewImage = pathresult == null ? null : ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                mTimeline_file.setImageBitmap(mPreviewImage);
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            // Unlike the chooser branch, recorded videos are handled only on RESULT_OK.
            uri = data.getData();
            if (uri != null) {
                String pathresult = FilePath.getPath(this, uri);
                mPreviewImage = pathresult == null ? null : ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                mTimeline_file.setImageBitmap(mPreviewImage);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The requestCode is not checked: any first granted permission starts the crop, provided a
        // picked image is waiting.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    @Override
    public void onClick(View v) {

    }


    private void uploadMultipart(String path) {
        try {
            String pathToOurFile = path;
            String urlToServer = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addNotice";
            // The random id links this request to uploadReceiver, so only this upload's broadcasts
            // are passed to the delegate methods.
            String requestId = UUID.randomUUID().toString();
            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(requestId);
            Log.e("path--", Utility.getBase64String(mPreviewImage));
            // The fields match AddTimeline's form parts, but filetype is fixed to "video", the
            // thumbnail is added, and the compressed file goes under the field "file". The upload
            // service retries up to two times.
            new MultipartUploadRequest(this, requestId, urlToServer)
                    .addParameter("access_token", session_apiKey)
                    .addParameter("title", Edt_timeline_title.getEditText().getText().toString().trim())
                    .addParameter("noticeto", " ")
                    .addParameter("group_id", " ")
                    .addParameter("description", Edt_timeline_desc.getEditText().getText().toString().trim())
                    .addParameter("filetype", "video")
                    .addParameter("thumb_nail", Utility.getBase64String(mPreviewImage))
                    .addFileToUpload(pathToOurFile, "file")

                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            // Failures while building the request are only printed. No dialog or retry view is
            // shown.
            exc.printStackTrace();
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
        // The multiplication happens in long before the cast. Example: 2,500,000 of 10,000,000
        // bytes gives 250,000,000 / 10,000,000 = 25.
        final int progress = (int) ((uploadedBytes * 100 / totalBytes));
        // The dialog is reconfigured and shown on every progress callback, and saving stays
        // disabled while the upload runs.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Uploading File Please Wait.....");
        Log.d("On Progress", String.valueOf(progress));
        dialog.setProgress(progress);
        dialog.setCancelable(true);
        dialog.show();
        Btn_timelineSave.setClickable(false);
    }

    @Override
    public void onError(Exception exception) {
        // Dismisses the progress dialog, re-enables saving and shows the retry view.
        dialog.dismiss();
        Btn_timelineSave.setClickable(true);
        mStateView.showRetry();
    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        try {
            // The button and dialog are reset before parsing, so they are restored even when the
            // body is not valid JSON.
            Btn_timelineSave.setClickable(true);
            dialog.dismiss();
            JSONObject response = new JSONObject(new String(serverResponseBody, "UTF-8"));
            Log.e("response", "--" + response);
            // ResponseCode is compared as trimmed text. Anything other than "200" shows the
            // server's ResponseMessage and stops there.
            if (!response.optString("ResponseCode").trim().equals("200")) {
                CommonMethod.showRefusal(response.optString("ResponseMessage"), New_Timeline.this);
                return;
            }

            // This local Dialog hides the field of the same name. The progress dialog was already
            // dismissed above.
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_alert);
            TextView text = dialog.findViewById(R.id.text);
            text.setText("SuccessFully File Uploaded..");
            dialog.show();

            Button declineButton = dialog.findViewById(R.id.dialogButtonOK);

            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(New_Timeline.this, Timeline.class);
                    startActivity(i);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancelled() {

    }

    private void setToolbarWidget() {

        // Posting with zero delay runs the measurement after layout, when the widths are no longer
        // zero.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {

                int iconWidth;

                final int maxWidth = toolbar.getWidth();
                final int titleWidth = mToolbarCustomTitle.getWidth();
                // Example: a toolbar 1080 wide with a title 600 wide gives iconWidth 480 and
                // minMargins 960, so the title width becomes 120. When the title is at least as
                // wide as the toolbar, nothing changes.
                iconWidth = maxWidth - titleWidth;
                if (iconWidth > 0) {
                    final int minMargins = iconWidth * 2;
                    int width = maxWidth - minMargins;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }


            }
        }, 0);
    }




    @Override
    public void onBackPressed() {

        // super is not called, so Back opens Timeline instead of simply finishing this activity.
        Intent i = new Intent(this, Timeline.class);
        startActivity(i);
    }


    /**
     * Compresses the selected video off the main thread while a blocking "Please Wait" dialog is
     * shown. Only a successful compression leads to uploadMultipart.
     */
    private  class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        String videoPath;
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(New_Timeline.this, "", "Please Wait");
            progressDialog.show();
            Log.d("", ">>>>>>>>>>Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... strings) {
            videoPath = FilePath.getPath(New_Timeline.this, uri);

            // MediaController is a singleton. After convertVideo returns true, its getFile holds
            // the compressed output that is sent next.
            return MediaController.getInstance().convertVideo(videoPath);
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            progressDialog.dismiss();
            if (compressed) {
                File file = MediaController.getInstance().getFile();
                uploadMultipart(file.getPath());
                Log.d("", ">>>>>>>>>>Compression successfully! >>>>>>>>>>>" + file.getPath());
            } else {
                // A failed compression shows the same message as when no file was chosen.
                CommonMethod.showAlert("You have not selected file..", New_Timeline.this);
            }
        }


    }


    private class AddTimelineAsynTask extends AsyncTask<String,Void,String> {
        private String response= "";
        private AddTimelilneResponse mAddTimelilneResponse;
        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is kept in the field, and onPostExecute parses that field rather than its
            // parameter. Both hold the same string.
            response = AddTimeline();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);
            Btn_timelineSave.setClickable(true);
            try {
                Gson gson = new Gson();
                // Malformed JSON is caught and leaves mAddTimelilneResponse null. A null response
                // string also yields null, which leads to the retry view below.
                mAddTimelilneResponse = gson.fromJson(response, AddTimelilneResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mAddTimelilneResponse != null) {
                if (mAddTimelilneResponse.getResponseCode().trim().equals("200")) {

                    Dialog dialog = new Dialog(New_Timeline.this);
                    dialog.setContentView(R.layout.custom_alert);
                    // The dialog cannot be cancelled, so the user must press OK, which opens
                    // Timeline.
                    dialog.setCancelable(false);
                    TextView text = dialog.findViewById(R.id.text);
                    text.setText("TimeLine Added SuccessFully !");
                    dialog.show();

                    Button declineButton = dialog.findViewById(R.id.dialogButtonOK);

                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(New_Timeline.this, Timeline.class);
                            startActivity(i);
                        }
                    });

                } else {
                    // Only this exact server message triggers the logout alert. Every other
                    // message is shown as a plain alert.
                    if (mAddTimelilneResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(New_Timeline.this);
                    } else {
                        CommonMethod.showAlert(mAddTimelilneResponse.getResponseMessage(), New_Timeline.this);
                    }

                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddTimeline() {
            String response = null;
            ByteArrayOutputStream baos = null;
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addNotice";
                // Seconds since the epoch are used as the file-name prefix. Example: 1234 gives
                // "1234timeline.png".
                Long tsLong = System.currentTimeMillis() / 1000;
                final String timeStamp = tsLong.toString();
                // The cropped image is compressed only after a successful crop. Otherwise baos
                // stays null.
                if (isImageCaptured) {
                    Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic1();
                    baos = ImageCompression.compressImage(selectedImage, New_Timeline.this);
                }

                // HttpClient is used in a fixed sequence: connect for multipart, add form and file
                // parts, finish, then read the response.
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("title", Edt_timeline_title.getEditText().getText().toString().trim());
                httpClient.addFormPart("noticeto", " ");
                httpClient.addFormPart("group_id", " ");
                httpClient.addFormPart("description", Edt_timeline_desc.getEditText().getText().toString().trim());
                // Without an image, neither filetype nor a file part is sent, only the text
                // fields.
                if (isImageCaptured) {
                    httpClient.addFormPart("filetype", mFiletype);

                    httpClient.addFilePart("file", timeStamp + "timeline.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();

            } catch (Exception e) {
                // Any failure leaves response null, which onPostExecute turns into the retry view.
                e.printStackTrace();
            }
            return response;
        }
    }
}
