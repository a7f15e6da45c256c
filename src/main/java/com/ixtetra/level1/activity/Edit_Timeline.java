/*
 * Edits an existing timeline entry: it fills the title, description and preview from intent
 * extras, lets the user pick a new cropped image, record a video or choose a gallery video, then
 * saves. The fields mFiletype, uri, isImageCaptured and mPreviewImage decide the save path.
 * Text-only or image edits go through EditTimelineAsynTask, a blocking multipart POST whose JSON
 * reply is parsed with Gson. A newly chosen video first goes through VideoCompressor and then
 * uploadMultipart, a background upload whose progress and outcome come back through the
 * SingleUploadBroadcastReceiver delegate callbacks. That receiver is registered only between
 * onResume and onPause.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the upload receiver's delegate, so the onProgress, onError, onCompleted and onCancelled
 * overrides below are driven by the video upload started in uploadMultipart.
 */
public class Edit_Timeline extends AppCompatActivity implements View.OnClickListener, SingleUploadBroadcastReceiver.Delegate {
    /**
     * One receiver for the activity's whole life; uploadMultipart gives it a new upload id on each
     * call, so it always follows the most recent video upload.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();
    private TextInputLayout Edt_timeline_title, Edt_timeline_desc;
    private Button Btn_timelineSave;
    private ImageView mTimeline_file;
    private Uri mCropImageUri;
    /**
     * Filled from intent extras in onCreate and null when an extra is absent; timeline_id is sent
     * as notice_id by both save paths.
     */
    private String session_apiKey,timeline_id,timeline_discription,timeline_title,timeline_image,date,timeline_file_type,timeline_thumbnail;
    private SessionManager sessionManager;
    private StateView mStateView;
    private LinearLayout mLinearLayout;
    Toolbar toolbar;
    /**
     * Thumbnail of the chosen or recorded video, sent base64-encoded as thumb_nail; it stays null
     * when the video's file path cannot be resolved.
     */
    Bitmap mPreviewImage = null;
    private Uri videoUri;
    static final int REQUEST_VIDEO_CAPTURE = 110;
    /**
     * Starts as the extra's file type, then becomes "Image", "video" or "Record" as the user picks
     * media; the save handler matches these strings with case-sensitive contains.
     */
    private String mFiletype = null;
    ProgressDialog dialog;
    TextView mToolbarCustomTitle;
    ProgressBar progressbar;
    /**
     * Request code for the gallery video chooser; it must differ from 110 and from the crop
     * library's codes so onActivityResult can tell the results apart.
     */
    private int SELECT_VIDEO = 1000;
    /**
     * Set only when a video is picked or recorded; while it is null, a video-type save sends just
     * the text fields and keeps the existing file.
     */
    private Uri uri = null;
    /**
     * Becomes true only after a successful crop, and it makes EditTimeline compress and attach
     * that image.
     */
    private boolean isImageCaptured= false;

    /**
     * Moves the cursor to the end of the prefilled text when the field gains focus; it is attached
     * only to the title field, in edit mode.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText)v).setSelection(((EditText) v).getText().length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__timeline);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        progressbar  =findViewById(R.id.progressbar);
        dialog = new ProgressDialog(this);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        // Keeps the keyboard hidden on open, so the prefilled fields are visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetailsLevel1();
        // This key is sent as access_token by both the form POST and the video upload.
        session_apiKey = user.get("API_KEY");

        Edt_timeline_title = findViewById(R.id.edt_timeline_title);
        Edt_timeline_desc = findViewById(R.id.edt_timeline_desc);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mTimeline_file = findViewById(R.id.timeline_file);
        Btn_timelineSave = findViewById(R.id.btn_timeline_save);

        mTimeline_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectFile();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new Timeline activity without finishing this one.
                startActivity(new Intent(Edit_Timeline.this, Timeline.class));
            }
        });
        // Runs after layout, because it needs measured widths.
        setToolbarWidget();
        //intent data
        Intent intent = getIntent();
        if (intent != null)
        {
            timeline_id = intent.getStringExtra("timeline_id");
            timeline_file_type  = intent.getStringExtra("timeline_file_type");
            timeline_title   = intent.getStringExtra("timeline_title");
            timeline_image  = intent.getStringExtra("timeline_image");
            timeline_discription = intent.getStringExtra("timeline_discription");
            timeline_thumbnail = intent.getStringExtra("timeline_thumbnail");
            mFiletype = timeline_file_type;

            // Edit mode only when an id arrives; without it the fields stay empty and the title
            // keeps its layout text.
            if(timeline_id != null)
            {
                toolbar_title.setText("Edit Timeline");
                Edt_timeline_title.getEditText().setText(timeline_title);
                Edt_timeline_desc.getEditText().setText(timeline_discription);
                Edt_timeline_title.getEditText().setOnFocusChangeListener(onFocusChangeListener);

                // Requires the timeline_file_type extra whenever timeline_id is given, because
                // equalsIgnoreCase is called on it directly.
                if(mFiletype.equalsIgnoreCase("video")) {
                    Picasso.with(this)
                            .load(timeline_thumbnail)
                            .placeholder(R.drawable.loading_text)
                            .error(R.drawable.place_holder)
                            .into(mTimeline_file);
                }

                if(mFiletype.equalsIgnoreCase("Image")) {
                    // The image is loaded only for a non-blank URL, and timeline_image must be
                    // non-null here.
                    if (timeline_image.trim().length()!= 0) {
                        Picasso.with(this)
                                .load(timeline_image)
                                .placeholder(R.drawable.loading_text)
                                .error(R.drawable.place_holder)
                                .into(mTimeline_file);
                    }
                }

            }
        }

        mLinearLayout = findViewById(R.id.content_new_timeline);
        // Lays loading, empty and retry layouts over the content; the save handler switches to the
        // retry view when offline or on error.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retrying only restores the content when the device is online; it does not resubmit the
        // save.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Edit_Timeline.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        Btn_timelineSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Offline taps never start a request; they only show the retry view.
                if (CommonMethod.isOnline(Edit_Timeline.this)) {

                       try {
                            // Checks run in order: title, then description, then the file type,
                            // and each failure shows one snackbar and stops.
                            if (TextUtils.isEmpty(Edt_timeline_title.getEditText().getText().toString().trim())) {
                                MySnackbar.show(Edit_Timeline.this, view, "Title is required..");
                            } else if (TextUtils.isEmpty(Edt_timeline_desc.getEditText().getText().toString().trim())) {
                                MySnackbar.show(Edit_Timeline.this, view, "Discription is required..");
                            } else if(!TextUtils.isEmpty(mFiletype))
                            {
                                // For "Image" the form POST runs and attaches bytes only if an
                                // image was cropped; for "video" or "Record" it runs text-only
                                // when uri is null, otherwise the video is compressed and
                                // uploaded.
                                if(mFiletype.contains("Image"))
                                {
                                    new EditTimelineAsynTask().execute();
                                }
                                else if(mFiletype.contains("video"))
                                {
                                    if(uri == null) {
                                        new EditTimelineAsynTask().execute();
                                    }
                                    else
                                    {
                                        //upload video selected from galary
                                        new VideoCompressor().execute();
                                    }
                                }
                                else if(mFiletype.contains("Record"))
                                {
                                    if(uri == null) {
                                        new EditTimelineAsynTask().execute();
                                    }
                                    else
                                    {
                                        // upload video recording from camera
                                        new VideoCompressor().execute();
                                    }
                                }
                                else
                                {
                                    MySnackbar.show(Edit_Timeline.this, view, "You have not selected file..");
                                }

                            }
                           else {
                                //call edit the timeline
                                Btn_timelineSave.setClickable(false);
                                // With no file type, the button is disabled until onPostExecute
                                // re-enables it; the other branches leave it clickable.
                                new EditTimelineAsynTask().execute();
                            }
                        } catch (final Exception e) {
                            // Any exception while validating or starting a task ends in the retry
                            // view, not a crash.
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
        // Registered here and unregistered in onPause, so upload events are taken only while the
        // activity is in the foreground.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    /**
     * The choice runs only when Utility.checkPermission returns true. "Upload Video" still sets
     * mFiletype to "video" without permission, while "Record Video" sets "Record" only when
     * permitted.
     */
    private void selectFile() {
        final CharSequence[] items = {"Take Image", "Record Video", "Upload Video", "Cancel"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Select File");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(Edit_Timeline.this);
                if (items[item].equals("Take Image")) {
                    if (result)
                        onSelectImageClick();

                } else if (items[item].equals("Upload Video")) {
                    if (result)
                        UploadVideofile();
                    mFiletype  = "video";

                } else if (items[item].equals("Record Video")) {
                    if (result) {
                        // mFiletype becomes "Record" even if no camera app resolves and nothing is
                        // launched; uri then keeps its old value.
                        captureVideofile();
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
        // The capture intent starts only if some app can handle it, which avoids an
        // ActivityNotFoundException.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    public void onSelectImageClick()
    {
        // The chooser result returns with PICK_IMAGE_CHOOSER_REQUEST_CODE, and onActivityResult
        // then starts cropping.
        CropImage.startPickImageActivity(this);
    }

    private void startCropImageActivity(Uri imageUri) {

        // The crop result returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE and is stored by
        // onActivityResult.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    private void UploadVideofile() {

        //Video Upload
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen video comes back in onActivityResult under SELECT_VIDEO.
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
    }

    /**
     * Images take two round trips, pick then crop, while videos take one. Each result updates the
     * preview and the shared state that the save handler reads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri))
            {
                // keep the uri; cropping starts in onRequestPermissionsResult()
                mCropImageUri = imageUri;
            }
            else
            {
                // no permissions required or already grunted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        // A separate if, not an else: the pick block above and this crop/video chain are checked
        // on their own.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                // The crop URI is also kept in the AppData singleton, because EditTimeline reads
                // it from there when compressing.
                isImageCaptured =true;
                mFiletype= "Image";
                mTimeline_file.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic1(result.getUri());
            }
        }
        else if (requestCode == SELECT_VIDEO) {
            // Only the presence of data is checked here, not resultCode.
            if(data != null) {
                uri = data.getData();
                String pathresult = FilePath.getPath(this, uri);
                // When no path is found the thumbnail is null, which clears the preview and sends
                // a null thumbnail later.
                mPreviewImage = pathresult == null ? null : ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                mTimeline_file.setImageBitmap(mPreviewImage);
            }
        }
        else if (requestCode == REQUEST_VIDEO_CAPTURE)
        {
            if (resultCode == RESULT_OK)
            {
                // Recorded videos go through the same path resolution and thumbnail steps as
                // gallery picks.
                uri = data.getData();
                if(uri != null) {
                    String pathresult = FilePath.getPath(this, uri);
                    mPreviewImage = pathresult == null ? null : ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                    mTimeline_file.setImageBitmap(mPreviewImage);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        // Only the first grant result is checked; cropping resumes only if a picked image was held
        // back for permission.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // required permissions granted, start crop image activity
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * Required by View.OnClickListener; no view here registers the activity itself as its
     * listener.
     */
    @Override
    public void onClick(View view) {


    }

    /**
     * Starts a background multipart upload of the compressed file with a fresh UUID. The receiver
     * gets the delegate and that id before startUpload, so the progress and completion callbacks
     * refer to this upload. filetype is always "video", even for recordings, and failures in
     * building the request are only printed.
     */
    private void uploadMultipart(String path)
    {
        try {
            String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editNoticebyLevel1";
            String uploadId = UUID.randomUUID().toString();
            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(uploadId);

            // Encodes the thumbnail a second time just for logging.
            Log.e("path--", Utility.getBase64String(mPreviewImage));

            new MultipartUploadRequest(this, uploadId, url)
                    .addParameter("access_token", session_apiKey)
                    .addParameter("title", Edt_timeline_title.getEditText().getText().toString().trim())
                    .addParameter("noticeto", " ")
                    .addParameter("group_id", " ")
                    .addParameter("description", Edt_timeline_desc.getEditText().getText().toString().trim())
                    .addParameter("filetype","video")
                    .addParameter("notice_id",timeline_id)
                    .addParameter("thumb_nail",Utility.getBase64String(mPreviewImage))
                    .addFileToUpload(path, "file")
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload();

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Left empty; the byte-count overload below drives the progress dialog.
     */
    @Override
    public void onProgress(int progress)
    {

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes)
    {
        // The percentage is computed in long before the cast: 5,000,000 of 20,000,000 bytes gives
        // 500,000,000/20,000,000 = 25. A totalBytes of zero would throw.
        int progress = (int) (uploadedBytes*100/totalBytes);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Uploading File Please Wait.....");
        Log.d("On Progress", String.valueOf(progress));
        dialog.setProgress(progress);
        dialog.setCancelable(true);
        dialog.show();
        Btn_timelineSave.setClickable(false);
    }

    /**
     * Restores the button and shows the retry view so the user can save again.
     */
    @Override
    public void onError(Exception exception) {
        dialog.dismiss();
        Btn_timelineSave.setClickable(true);
        mStateView.showRetry();
    }

    /**
     * Reads the body as UTF-8 JSON and treats only ResponseCode "200" as success; any other code
     * shows the server's message and stops.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody)
    {
        try {
            Btn_timelineSave.setClickable(true);
            dialog.dismiss();
            JSONObject response = new JSONObject(new String(serverResponseBody, "UTF-8"));//response
            Log.e("response","--"+response);
            if (!response.optString("ResponseCode").trim().equals("200")) {
                CommonMethod.showRefusal(response.optString("ResponseMessage"), Edit_Timeline.this);
                return;
            }

            // This local dialog hides the progress dialog field, which was already dismissed
            // above.
            final Dialog dialog = new Dialog(Edit_Timeline.this);
            dialog.setContentView(R.layout.custom_alert);
            TextView text = dialog.findViewById(R.id.text);
            text.setText("SuccessFully File Uploaded..");
            dialog.show();
            Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Edit_Timeline.this, Timeline.class));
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

    /**
     * Runs EditTimeline off the UI thread with the progress bar shown; params are not used.
     */
    private class EditTimelineAsynTask extends AsyncTask<String, Void, String> {

        private String response ="";
        private AddTimelilneResponse mAddTimelilneResponse;
        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Null when the request threw, which onPostExecute turns into the retry view.
            response = EditTimeline();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);
            Btn_timelineSave.setClickable(true);

            try {
                Gson gson = new Gson();
                // Gson returns null for a null string, so a failed request reaches the null branch
                // below.
                mAddTimelilneResponse = gson.fromJson(response, AddTimelilneResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAddTimelilneResponse != null) {
                // The response code must be present, since it is trimmed directly.
                if (mAddTimelilneResponse.getResponseCode().trim().equals("200"))
                {
                    final Dialog dialog = new Dialog(Edit_Timeline.this);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView text = dialog.findViewById(R.id.text);
                    text.setText("TimeLine Edit SuccessFully !");
                    dialog.show();
                    Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Edit_Timeline.this,Timeline.class));
                        }
                    });
                }
                else if(mAddTimelilneResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again"))
                {
                    CommonMethod.LogoutAlert(Edit_Timeline.this);
                }
                else {
                    CommonMethod.showAlert(mAddTimelilneResponse.getResponseMessage(),Edit_Timeline.this);
                }
            }
            else
            {
             mStateView.showRetry();
            }
        }

        /**
         * Uses the HttpClient in a set order: open the multipart connection, add form parts, add
         * an optional file part, finish, then read the response. Any exception is printed and null
         * is returned.
         */
        @SuppressLint("DefaultLocale")
        private String EditTimeline() {

            String response = null;
            ByteArrayOutputStream baos = null;
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editNoticebyLevel1";

                // The time in seconds names the uploaded image; for example, 1234 gives
                // "1234timeline.png".
                Long tsLong = System.currentTimeMillis()/1000;
                String timeStamp = tsLong.toString();

                // Compression runs before the connection opens, and baos stays null unless an
                // image was cropped.
                if(isImageCaptured)
                {
                    Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic1();
                    baos = ImageCompression.compressImage(selectedImage, Edit_Timeline.this);
                }

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("title", Edt_timeline_title.getEditText().getText().toString().trim());
                httpClient.addFormPart("notice_id", timeline_id);
                httpClient.addFormPart("noticeto", " ");
                httpClient.addFormPart("group_id", " ");
                httpClient.addFormPart("description", Edt_timeline_desc.getEditText().getText().toString().trim());
                // Sends the current mFiletype, which may be null on the no-type branch.
                httpClient.addFormPart("filetype",mFiletype);

                // The same flag that filled baos guards its use here.
                if(isImageCaptured) {
                    httpClient.addFilePart("file", timeStamp + "timeline.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("EDIT_TIMELINE_LEVEL1", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


    /**
     * Resolves the picked video's path, converts it with the MediaController singleton, and on
     * success uploads the file that singleton reports, all behind a blocking dialog.
     */
    private class VideoCompressor extends AsyncTask<Void, Void, Boolean>
    {
        private ProgressDialog progressDialog ;
        String videoPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(Edit_Timeline.this, "",
                    "Please Wait");
            progressDialog.show();
            Log.d("", ">>>>>>>>>>Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            videoPath = FilePath.getPath(Edit_Timeline.this, uri);
            // Conversion runs on the background thread; its result decides between uploading and
            // showing an error alert.
            return MediaController.getInstance().convertVideo(videoPath);
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            progressDialog.dismiss();

            if (compressed)
            {
                // The converted file is read from the singleton, not returned by convertVideo.
                File mFileTemp = MediaController.getInstance().getFile();
                uploadMultipart(mFileTemp.getPath());

                Log.d("", ">>>>>>>>>>Compression successfully! >>>>>>>>>>>"+mFileTemp.getPath());
            }
            else
            {
                CommonMethod.showAlert("Something Went Wrong ! Please Try Again..", Edit_Timeline.this);
            }
        }
    }

    /**
     * Posting with a 0 delay runs the code after layout, so the widths are measured. With a
     * toolbar of 1080 and a title of 600, iconWidth is 480, and the title is set to 1080 - 960 =
     * 120.
     */
    private void setToolbarWidget() {

        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {

                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int iconWidth = maxWidth - titleWidth;

                if (iconWidth > 0) {
                    int width = maxWidth - iconWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = (width);
                }
            }
        }, 0L);
    }
    /**
     * Does not call super, so back opens a new Timeline activity instead of finishing this one.
     */
    public void onBackPressed() {
        startActivity(new Intent(Edit_Timeline.this, Timeline.class));
    }
}
