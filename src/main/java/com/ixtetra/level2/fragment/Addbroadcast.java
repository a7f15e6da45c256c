/*
 * Lets a user compose a broadcast for a group (title, description, audience, date) and send it
 * with an optional attachment. Picking an attachment in selectFile sets mFiletype and starts a
 * picker. onActivityResult stores what was picked: the document or video uri, a video thumbnail,
 * or a cropped image uri kept in the AppData singleton. AttemptAddBroadcast then routes on
 * mFiletype. Documents go straight to a MultipartUploadRequest, video is compressed by
 * VideoCompressor first, and a plain or image post is built with HttpClient inside
 * AddbroadcastAsynTask. File uploads report progress and results through the
 * SingleUploadBroadcastReceiver delegate methods, and on success either path shows a dialog whose
 * OK finishes this screen and opens GroupDetails.
 */
package com.ixtetra.level2.fragment;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.FilePath;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.other.Utility;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.common.video.MediaController;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.activity.SingleUploadBroadcastReceiver;
import com.ixtetra.level2.response.AddEventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding a broadcast to a group.
 */
@SuppressLint("ValidFragment")
public class Addbroadcast extends AppCompatActivity implements SingleUploadBroadcastReceiver.Delegate {

    /**
     * TYPE_NULL keeps this date view from taking typed input; the value actually sent is the date
     * string built in onCreate, and this view's text is never read here.
     */
    private TextView mDate;
    private EditText edt_BroadcastTitle, edt_BroadcastDesc;
    private Button Btn_save;
    private ImageView mImage_brodcast;
    /**
     * Discription is rebuilt on each send from the description box and replaced by a single space
     * when empty; date holds today's date, formatted once in onCreate.
     */
    private String Discription, date;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton;
    /**
     * Audience sent as broadcastfor: a single space when the checked option's label contains All,
     * Level2 for any other label; the initial space means an untouched radio group sends the same
     * value as the All option.
     */
    private String mSentTo = " ";

    /**
     * Content uri of the last picked document or video, set in onActivityResult; uploadMultipart()
     * and VideoCompressor resolve it to a file path, so both rely on a pick having already
     * happened.
     */
    private Uri uri;

    Intent intent;

    Toolbar toolbar;
    TextView toolbar_title;

    private int SELECT_FILE = 2000;

    /**
     * Delivers upload callbacks for one upload id; each upload call sets this activity as delegate
     * and sets the new id before starting, and onResume and onPause register and unregister it.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =
            new SingleUploadBroadcastReceiver();

    /**
     * Request code for the video library picker, handled in onActivityResult alongside the fixed
     * codes 3 to 6 used by the document pickers.
     */
    private int SELECT_VIDEO = 1000;

    /**
     * Attachment kind chosen in selectFile: Image, pdf, word, ppt, excel or video, or null when
     * nothing was chosen. AttemptAddBroadcast matches it with contains(), and the upload requests
     * send it as filetype.
     */
    String mFiletype = null;
    /**
     * Thumbnail of the picked or recorded video; uploadMultipart(String) sends it Base64-encoded
     * as thumb_nail.
     */
    Bitmap mPreviewImage = null;
    /**
     * Becomes true only when a crop succeeds; AddBroadCast attaches the image and sends filetype
     * Image only when it is set.
     */
    private boolean isCameraCaptured = false;
    private static final String TAG = "AndroidUploadService";

    /**
     * Token and group id come from the launching intent; both stay null when the extras are
     * absent, and every request sends them as form fields.
     */
    String Access_token = null;
    //Cropping...
    Uri mCropImageUri = null;
    /**
     * Single progress dialog reused for file uploads: onProgress reconfigures and shows it on each
     * event, and onCompleted dismisses it.
     */
    ProgressDialog dialog;

    /**
     * Swaps frame_container between the form, a loading layout and a retry layout.
     */
    StateView mStateView;

    String group_id = null;

    LinearLayout frame_container;
    //For upLoading video
    //1. VideoCompressor to compress the video
    private class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled in doInBackground from the activity's uri field.
         */
        String videoPath;
        private ProgressDialog progressDialog;

        /**
         * Shows a blocking progress dialog while the video is compressed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Addbroadcast.this, "", "Please Wait");
            progressDialog.show();
            Log.d("", ">>>>>>>>>>Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Runs off the main thread: resolves the picked content uri to a file path and has the
            // MediaController singleton compress it, returning whether compression succeeded.
            videoPath = FilePath.getPath(Addbroadcast.this, uri);
            return MediaController
                    .getInstance()
                    .convertVideo(videoPath);

        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            progressDialog.dismiss();
            if (compressed) {
                // The compressed file is read back from the same singleton and passed to the video
                // upload, which also sends the thumbnail made when the video was picked.
                File file = MediaController.getInstance().getFile();
                uploadMultipart(file.getPath());

                Log.d("", ">>>>>>>>>>Compression successfully! >>>>>>>>>>>" + file.getPath());
            } else {
                // On a false result nothing is uploaded and the no-file alert is shown instead.
                CommonMethod.showAlert("You have not selected file..", Addbroadcast.this);
            }
        }
    }

    /**
     * Wires the form: toolbar back navigation finishes the activity, the image view opens the
     * attachment chooser, the save button validates and sends, and radio changes update mSentTo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_addbroadcast_level2);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        mDate = findViewById(R.id.edt_broadcast_date);
        mDate.setInputType(InputType.TYPE_NULL);
        // Together with TYPE_NULL on the date view, the always-hidden input mode keeps the soft
        // keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edt_BroadcastTitle = findViewById(R.id.edt_broadcast_name);
        edt_BroadcastDesc = findViewById(R.id.edt_broadcast_desc);
        mImage_brodcast = findViewById(R.id.broadcast_image);
        // Extras are read once here; a missing extra leaves its field null, and that null is still
        // sent later.
        intent = getIntent();
        if (intent!=null) {
            Access_token = intent.getStringExtra("access_token");
            group_id = intent.getStringExtra("group_id");
        }

        // The date is formatted as day-month-year with two-digit day and month, taken when the
        // screen opens, and sent unchanged as broadcastdate.
        date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Log.e("-----date----", date);

        // Created once here and reused by onProgress for each progress event of a file upload.
        dialog = new ProgressDialog(Addbroadcast.this);
        Btn_save = findViewById(R.id.btn_broadcast_save);

        //Set Radio button
        //Radio button...
        mRadioGroup = findViewById(R.id.rd_group);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // The checked id is read back from the group rather than from checkedId, and the
                // button's label decides the audience: any label containing All maps to a single
                // space, every other label maps to Level2.
                int selectedId = mRadioGroup.getCheckedRadioButtonId();
                mRadioButton = findViewById(selectedId);

                mSentTo = mRadioButton.getText().toString();

                //If all radio button selected ...
                if (mSentTo.contains("All")) {
                    mSentTo = " ";
                } else {
                    mSentTo = "Level2";
                }
            }
        });

        // Tapping the preview image opens the attachment chooser; the same view later shows the
        // chosen file's icon, thumbnail or cropped image.
        mImage_brodcast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                selectFile();
            }
        });

        Btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AttemptAddBroadcast();
            }
        });

        //Progressbar..
        frame_container = findViewById(R.id.frame_container);
        // StateView is injected into frame_container so that showLoading, showContent and
        // showRetry can replace the form while a post runs or while the device is offline.
        mStateView = StateView.inject(frame_container);

        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);

        //Check For Netwrok Connection....
        if (CommonMethod.isOnline(Addbroadcast.this)) {
            mStateView.showContent();
        } else {


            mStateView.showRetry();
        }

        //For retry
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            // Retry checks connectivity again and shows the form only once the device is online;
            // otherwise the retry layout stays.
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Addbroadcast.this)) {
                    mStateView.showContent();

                } else {
                    mStateView.showRetry();
                }

            }
        });

    }

    //Check Validation....
    private void AttemptAddBroadcast() {

        //Check Network Connection...
        if (CommonMethod.isOnline(Addbroadcast.this)) {

            // When offline, the network alert is shown and nothing is sent. A blank or
            // whitespace-only title shows a toast and stops here.
            if (TextUtils.isEmpty(edt_BroadcastTitle.getText().toString().trim())) {
                Toast.makeText(Addbroadcast.this, "Broadcast title is required..", Toast.LENGTH_SHORT).show();
            } else {

                //check File type
                if (mFiletype != null) {
                    //For Pdf file
                    if (mFiletype.contains("pdf")) {
                        // The pdf, ppt, word and excel branches all call uploadMultipart(), which
                        // reads the stored uri; because contains() is used, any mFiletype
                        // containing one of these words takes a document branch.
                        uploadMultipart();
                    } else if (mFiletype.contains("ppt")) {
                        uploadMultipart();
                    } else if (mFiletype.contains("word")) {
                        uploadMultipart();

                    } else if (mFiletype.contains("video")) {
                        // Video is compressed first, and the upload itself starts from
                        // VideoCompressor.onPostExecute.
                        new VideoCompressor().execute();

                    } else if (mFiletype.contains("excel")) {
                        uploadMultipart();

                    } else {
                        // Image, and any other value not matched above, goes to the form post with
                        // save disabled.
                        Btn_save.setClickable(false);
                        new AddbroadcastAsynTask().execute();
                    }

                } else {

                    // With no attachment chosen, the form post is sent without a file part.
                    Btn_save.setClickable(false);
                    new AddbroadcastAsynTask().execute();

                }
            }
        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), Addbroadcast.this);
        }
    }

    /**
     * Opens the cropper library's image chooser; its result arrives in onActivityResult under
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick() {
        CropImage.startPickImageActivity(Addbroadcast.this);

    }

    private void selectFile() {
        //Choose file for send for post
        try {
            // The click handler matches these labels by exact string, so renaming an entry here
            // needs the same change there.
            final CharSequence[] items = {"Take Image", "Record Video", "Upload Video",
                    "Upload Pdf File",
                    "Upload Word File",
                    "Upload PPT File",
                    "Upload Excel File",
                    "Cancel"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(Addbroadcast.this);
            builder.setTitle("Select File");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    // Permission is checked on every tap. For documents and videos a false result
                    // opens no picker and leaves mFiletype unchanged; for Take Image the chooser
                    // opens regardless, and only the Image assignment depends on the check.
                    boolean result = Utility.checkPermission(Addbroadcast.this);

                    if (items[item].equals("Take Image")) {

                        if (result)

                            mFiletype = "Image";

                        onSelectImageClick();

                    } else if (items[item].equals("Upload Pdf File")) {
                        if (result)

                            UploadPdfFile();
                        if (result) mFiletype = "pdf";

                    } else if (items[item].equals("Upload Word File")) {
                        if (result)

                            UploadWordFile();
                        if (result) mFiletype = "word";

                    } else if (items[item].equals("Upload PPT File")) {
                        if (result)

                            UploadPPTFile();
                        if (result) mFiletype = "ppt";

                    } else if (items[item].equals("Upload Excel File")) {
                        if (result)

                            UploadExcelFile();
                        if (result) mFiletype = "excel";

                    } else if (items[item].equals("Upload Video")) {

                        if (result)

                            UploadVideofile();
                        if (result) mFiletype = "video";

                    } else if (items[item].equals("Record Video")) {
                        if (result)

                            captureVideofile();
                        if (result) mFiletype = "video";

                    } else if (items[item].equals("Cancel")) {
                        // Cancel only closes the chooser, so any earlier choice and mFiletype stay
                        // as they were.
                        dialog.dismiss();

                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            // Any exception while building or showing the chooser becomes a generic toast.
            Toast.makeText(
                    Addbroadcast.this, "Something Went Wrong Please Try Again!",
                    Toast.LENGTH_SHORT).show();

        }
    }

    static final int REQUEST_VIDEO_CAPTURE = 110;

    /**
     * The camera app is launched only when some activity can handle ACTION_VIDEO_CAPTURE;
     * otherwise the tap does nothing. Its result returns under REQUEST_VIDEO_CAPTURE.
     */
    private void captureVideofile() {
        //record a video
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    private void UploadPPTFile() {
        //Check .ppt type
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        String[] mimetypes = {
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                "application/vnd.ms-powerpoint",                                       // .ppt

        };
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select PPt"), 6);
    }

    private void UploadWordFile() {
        //check .doc type
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Same pattern for Word documents, with the result under request code 5.
        intent.setType("*/*");
        String[] mimetypes = {
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",//docx extension
                "application/msword",//doc extension

        };
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        // setAction replaces the ACTION_OPEN_DOCUMENT given in the constructor, so the chooser is
        // sent as a GET_CONTENT request.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Doc"), 5);
    }

    private void UploadExcelFile() {

        //check .xls / xlsx type

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Same pattern for spreadsheets, with the result under request code 4; the action is again
        // switched to GET_CONTENT.
        intent.setType("*/*");

        String[] mimetypes = {
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
                "application/vnd.ms-excel", // .xls
        };

        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Excel"), 4);
    }

    private void UploadPdfFile() {
        //Check Pdf type ..........
        Intent intent = new Intent();
        // PDF picking uses a single MIME type, and the result returns under request code 3.
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 3);

    }

    private void UploadVideofile() {
        //video/* for all type video upload.
        Intent intent = new Intent();
        // Any video type is accepted, and the result returns under SELECT_VIDEO.
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // First step of the image path: the picked image is cropped right away, or it is held in
        // mCropImageUri until READ_EXTERNAL_STORAGE is granted in onRequestPermissionsResult.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        // The else-if chain below belongs to this crop check, so the document and video branches
        // run only for other request codes. A successful crop stores its uri in the AppData
        // singleton, and AddBroadCast reads it back from there.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImage_brodcast.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
            }
        }


        //For adding PDF File .......
        else if (requestCode == 3) {

            // For the document pickers, only a null intent counts as no selection; the result code
            // is not checked, and the preview shows a fixed icon for the file type.
            if (data != null) {
                uri = data.getData();
                //only set pdf image ......
                mImage_brodcast.setImageResource(R.drawable.ms_pdf);
            } else {
                Toast.makeText(this, "You Have not Selected Any Pdf File, Please try Again", Toast.LENGTH_SHORT).show();
            }

            //Upload video from library
        } else if (requestCode == SELECT_VIDEO) {

            if (data != null) {
                uri = data.getData();

                // The uri is resolved to a file path so ThumbnailUtils can build a mini thumbnail,
                // which is kept in mPreviewImage for the video upload.
                String pathresult = FilePath.getPath(Addbroadcast.this, uri);
                //Conver video to bitmap......
                mPreviewImage = ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                //Set bitmap
                mImage_brodcast.setImageBitmap(mPreviewImage);

            } else {

                Toast.makeText(this, "You Have not Selected Any Video File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        //For adding Excel File..........
        else if (requestCode == 4) {

            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_excel);
            } else {
                Toast.makeText(this, "You Have not Selected Any Excel File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        }

        //for adding docx File..........
        else if (requestCode == 5) {

            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_word);
            } else {
                Toast.makeText(this, "You Have not Selected Any Doc File Please try Again!", Toast.LENGTH_SHORT).show();
            }

        }
        //For adding Powerpoint file...........
        else if (requestCode == 6) {

            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_powerpoint);
            } else {
                Toast.makeText(this, "You Have not Selected Any PowerPoint File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK)

        {
            // A recorded video takes the same thumbnail path, but only when the result is
            // RESULT_OK, and here the returned uri is null-checked rather than the intent.
            uri = data.getData();
            if (uri != null) {

                String pathresult = FilePath.getPath(Addbroadcast.this, uri);

                mPreviewImage = ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                mImage_brodcast.setImageBitmap(mPreviewImage);

            }


        }
        // This second crop check is where isCameraCaptured becomes true, which lets AddBroadCast
        // attach the image; a crop error is only logged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImage_brodcast.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
                isCameraCaptured = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e("Cropping failed: ", result.getError().toString());
            }
        }

    }


    /**
     * Opens the crop screen with guidelines and multi-touch; its result comes back under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not compared: any grant while a pending crop uri exists resumes
        // cropping, and a denial leaves the image unpicked without a message.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // required permissions granted, start crop image activity
            startCropImageActivity(mCropImageUri);
        }
    }


    //Upload the selected document file
    private void uploadMultipart() {

        // The path is resolved from uri again at send time; a null path shows Retry and nothing is
        // sent.
        String path = FilePath.getPath(Addbroadcast.this, uri);

        String temp = "";
        if (path != null) {
            // temp is everything from the first dot to the end of the path. Example:
            // /storage/Download/report.pdf gives .pdf, and /data/com.app/a.xlsx gives .app/a.xlsx,
            // which still passes because contains() looks anywhere in it. A path with no dot gives
            // -1, the loop never runs and temp stays empty, so the file is rejected.
            int pos = path.indexOf(".");
            for (int j = pos; j >= 0 && j < path.length(); j++) {
                temp = temp + path.charAt(j);
            }
        }

        if (path == null) {
            Toast.makeText(Addbroadcast.this, "Retry", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Only these substrings are accepted, and pdf is matched without a leading dot;
                // anything else shows the invalid-file toast.
                if (temp.contains(".mp4") || temp.contains("pdf") || temp.contains(".xls") ||
                        temp.contains(".xlxs") ||
                        temp.contains(".xlsx") ||
                        temp.contains(".csv") ||
                        temp.contains(".doc") ||
                        temp.contains(".docx") ||
                        temp.contains(".ppt") ||
                        temp.contains(".pptx")
                ) {

                    //Creating a multi-part request to upload the file to the server

                    if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString()))
                    {
                        // An empty description is sent as a single space rather than an empty
                        // field; both upload methods and AddBroadCast follow the same rule.
                        Discription = " ";
                    }
                    else
                    {
                        Discription = edt_BroadcastDesc.getText().toString();
                    }

                    String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addBroadcastLevel2";

                    // A fresh random id links this upload to uploadReceiver, which is given the id
                    // and this delegate before startUpload so that its callbacks reach onProgress,
                    // onError and onCompleted here.
                    final String uploadId = UUID.randomUUID().toString();

                    uploadReceiver.setDelegate(this);
                    uploadReceiver.setUploadID(uploadId);
                    // The fields match the form post, the file goes in the part named file, and
                    // the request allows up to two retries and shows an upload notification.
                    new MultipartUploadRequest(Addbroadcast.this, uploadId, url)
                            .addParameter("access_token", Access_token)
                            .addParameter("level2_id", CommonMethod.getLoginSavedUSerID(Addbroadcast.this))
                            .addParameter("title", edt_BroadcastTitle.getText().toString())
                            .addParameter("description", Discription)
                            .addParameter("broadcastfor", mSentTo)
                            .addParameter("broadcastdate", date)
                            .addParameter("group_id", group_id)
                            .addParameter("filetype", mFiletype)
                            .addFileToUpload(path, "file")
                            .setNotificationConfig(new UploadNotificationConfig())
                            .setMaxRetries(2)
                            .startUpload();

                } else {
                    Toast.makeText(Addbroadcast.this, "Please Select Valid File", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception exc) {
                // Failures while building or starting the request are only printed, and the user
                // sees no message.
                exc.printStackTrace();
            }

        }
    }


    //Upload multipart video with thumbnail
    private void uploadMultipart(String videopath) {

        // Called only after video compression, with videopath pointing at the compressed file.
        // Unlike uploadMultipart(), it skips the extension check, trims the title and adds the
        // thumbnail field.
        try {
            //Creating a multi-part request to upload video to the server
            if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString()))
            {
                Discription = " ";
            }
            else
            {
                Discription = edt_BroadcastDesc.getText().toString();
            }
            String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addBroadcastLevel2";

            final String uploadId = UUID.randomUUID().toString();
            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(uploadId);
            new MultipartUploadRequest(this, uploadId, url)
                    .addParameter("access_token", Access_token)
                    .addParameter("level2_id", CommonMethod.getLoginSavedUSerID(Addbroadcast.this))
                    .addParameter("title", edt_BroadcastTitle.getText().toString().trim())
                    .addParameter("description", Discription)
                    .addParameter("broadcastfor", mSentTo)
                    .addParameter("broadcastdate", date)
                    .addParameter("group_id", group_id)
                    .addParameter("thumb_nail", Utility.getBase64String(mPreviewImage))
                    .addParameter("filetype", mFiletype)
                    .addFileToUpload(videopath, "file")  //Adding file
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload();//Starting the upload


        } catch (Exception exc) {
            exc.printStackTrace();
        }


    }

    //ASync Task of Add Broadcast.
    private class AddbroadcastAsynTask extends AsyncTask<String, Void, String> {

        /**
         * response starts empty and is returned unchanged when the post is skipped or throws.
         */
        private String response = "";
        private AddEventResponse mAddEventResponse;

        /**
         * Shows the loading layout over the form while the post runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Btn_save.setClickable(true);
            mStateView.showLoading();


        }

        @Override
        protected String doInBackground(String... params) {


            // A post is made only for an Image attachment or for none; any other mFiletype that
            // reaches this task leaves response empty, which Gson turns into null and
            // onPostExecute then shows as the retry layout.
            if (mFiletype != null) {
                //For image upload ....
                if (mFiletype.contains("Image")) {

                    response = AddBroadCast();

                }

            }
            //For Simple post event....
            else {

                response = AddBroadCast();
            }

            return response;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Btn_save.setClickable(true);
            mStateView.showContent();


            //Convert response into Gson.
            try {
                // A malformed body is caught and leaves mAddEventResponse null, which the code
                // below handles by showing the retry layout.
                Gson gson = new Gson();
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mAddEventResponse != null) {

                    // Success means ResponseCode 200 after trimming. The success dialog cannot be
                    // cancelled, so the user must press OK, which finishes this screen and opens
                    // GroupDetails with the AddBroadcast extra.
                    if (mAddEventResponse.getResponseCode().trim().equals("200"))
                    {
                        final Dialog dialog = new Dialog(Addbroadcast.this);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.custom_alert);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Broadcast Added Successfully..");
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                finish();
                                Intent i = new Intent(Addbroadcast.this, GroupDetails.class);
                                i.putExtra("AddBroadcast", "AddBroadcast");
                                startActivity(i);
                            }
                        });



                    } else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {

                        // An exact-text match on the session message triggers the logout alert;
                        // any other message is shown as it is.
                        CommonMethod.LogoutAlert(Addbroadcast.this);

                    } else {

                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), Addbroadcast.this);
                    }

                } else {
                    // No parsable response, whether from a network failure, an empty body or bad
                    // JSON, brings back the retry layout.
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts the broadcast form, with the cropped image attached if one was taken.
         */
        @SuppressLint("DefaultLocale")
        private String AddBroadCast() {

            // Runs on the worker thread and builds a single multipart request through HttpClient
            // in fixed order: connect, add the form parts, add the optional file part, finish,
            // then read the response.
            try {

                Btn_save.setClickable(false);

                // The cropped image uri comes from the AppData singleton filled in
                // onActivityResult, and it is compressed only when present.
                Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic();

                ByteArrayOutputStream baos = null;
                if (selectedImage != null) {
                    baos = ImageCompression.compressImage(selectedImage, Addbroadcast.this);
                }


                // Whole seconds since the epoch prefix the uploaded image's name, so a value of N
                // gives the name NBroadcastImage.png.
                Long aLong1 = System.currentTimeMillis() / 1000;
                String timeStamp = aLong1.toString();

                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addBroadcastLevel2";

                HttpClient httpClient = new HttpClient(url);

                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", Access_token);
                httpClient.addFormPart("level2_id", CommonMethod.getLoginSavedUSerID(Addbroadcast.this));
                httpClient.addFormPart("title", edt_BroadcastTitle.getText().toString());

                if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString().trim()))
                {
                    Discription = " ";
                }
                else
                {
                    Discription = edt_BroadcastDesc.getText().toString().trim();
                }
                httpClient.addFormPart("group_id", group_id);
                httpClient.addFormPart("description", Discription);
                //add broadcast for
                httpClient.addFormPart("broadcastfor", mSentTo);
                httpClient.addFormPart("broadcastdate", date);


                // The file part is added only after a successful crop; it carries the compressed
                // bytes under the part named file, together with filetype Image.
                if (isCameraCaptured) {
                    httpClient.addFormPart("filetype", "Image");
                    //Adding File
                    httpClient.addFilePart("file", timeStamp + "BroadcastImage.png", baos.toByteArray());
                }


                httpClient.finishMultipart();
                // If anything above throws, response keeps its previous value, which is empty on
                // first use.
                response = httpClient.getResponse();

            } catch (Exception e) {
                e.printStackTrace();
            }


            return response;
        }

    }

    //State of video uploaded .....

    //updated progress...
    @Override
    public void onProgress(int progress) {

    }


    //For On progress...
    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

        // The percentage is computed in long arithmetic before the cast: 512000 of 2048000 bytes
        // gives 51200000 / 2048000 = 25. The shared dialog is set up and shown again on every
        // event.
        Btn_save.setClickable(false);
        int Progress = (int) ((uploadedBytes * 100) / totalBytes);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Uploading File Please Wait.........");
        Log.d("On Progress", String.valueOf(Progress));
        dialog.setProgress(Progress);
        dialog.setCancelable(true);

        dialog.show();

    }


    //when the upload fails ..
    @Override
    public void onError(Exception exception) {
        // An upload failure re-enables save and shows a dialog whose OK opens GroupDetails with
        // the same extra as the success path, without finishing this screen.
        Btn_save.setClickable(true);
        final Dialog dialog = new Dialog(Addbroadcast.this);
        dialog.setContentView(R.layout.custom_alert);
        TextView text = dialog.findViewById(R.id.text);
        text.setText("Something Went Wrong! Please try again");
        dialog.show();
        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
        declineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Addbroadcast.this, GroupDetails.class);
                i.putExtra("AddBroadcast", "AddBroadcast");
                startActivity(i);
            }
        });
    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {

        // The body is decoded as UTF-8 JSON. A ResponseCode other than 200 shows the server
        // message and stops here, and unparsable JSON is passed on to onError.
        try {
            Btn_save.setClickable(true);

            // Closes the shared progress dialog; the local dialog declared below is a separate
            // success dialog that hides the field.
            dialog.dismiss();
            JSONObject jsonObject = new JSONObject(new String(serverResponseBody, "UTF-8"));
            if (!jsonObject.getString("ResponseCode").trim().equals("200")) {
                CommonMethod.showRefusal(jsonObject.getString("ResponseMessage"), Addbroadcast.this);
                return;
            }
            final Dialog dialog = new Dialog(Addbroadcast.this);
            dialog.setContentView(R.layout.custom_alert);
            TextView text = dialog.findViewById(R.id.text);
            text.setText("SuccessFully File Uploaded..");
            dialog.show();
            Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
            declineButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    finish();
                    Intent i = new Intent(Addbroadcast.this, GroupDetails.class);
                    i.putExtra("AddBroadcast", "AddBroadcast");
                    startActivity(i);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            onError(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {

    }


    /**
     * The upload receiver is registered only between onResume and onPause, matching the activity's
     * foreground lifetime.
     */
    @Override
    public void onResume() {
        super.onResume();
        uploadReceiver.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }
}
