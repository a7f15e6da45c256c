/*
 * Edits an existing broadcast: the screen is prefilled from the launching intent, the user changes
 * title, description, date, audience and optionally the attachment, and saving sends everything to
 * the server. The save path depends on mFiletype and on whether a new file uri was picked.
 * Documents go to the background upload service through uploadMultipart. Newly picked videos are
 * first compressed by VideoCompressor and then sent by uploadMultipartForVideo. Everything else,
 * including image edits, goes through EditbroadcastAsynTask, which posts a multipart form with
 * HttpClient and attaches a cropped image stored in the AppData singleton. uploadReceiver is
 * registered in onResume and unregistered in onPause, and reports upload progress, completion and
 * errors back through the Delegate callbacks.
 */
package com.ixtetra.level2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.ixtetra.level1.activity.Broadcastss;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.response.AddEventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for the date field and as the delegate that
 * receives progress, completion and error events for service uploads.
 */
@SuppressLint("ValidFragment")
public class Editbroadcast extends AppCompatActivity implements View.OnClickListener,SingleUploadBroadcastReceiver.Delegate {
    private EditText edt_BroadcastTitle;
    private EditText edt_BroadcastDesc;
    private ImageView mImage_brodcast;
    private TextView mDate;
    private Button Btn_save;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Last date chosen in the picker, formatted as day-month-year with two-digit day and month.
     */
    private String date;
    private String Discription;
    /**
     * API call name appended to the endpoint query; onCreate picks it from broadcast_from, so the
     * level1 and level2 flows hit different server actions.
     */
    private String EDIT_BROADCAST ;
    private int SELECT_FILE = 2000;
    /**
     * Listens for upload service broadcasts; before each upload it gets this activity as delegate
     * and the new upload id, so only that upload's events are forwarded.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =
            new SingleUploadBroadcastReceiver();
    private static final String TAG = "AndroidUploadService";
    /**
     * Request code for a gallery video; the document pickers use the literal codes 3 (pdf), 4
     * (excel), 5 (word) and 6 (ppt), which onActivityResult matches.
     */
    private int SELECT_VIDEO = 1000;
    /**
     * Content uri of the most recently picked document or video; null means no new file was
     * chosen, and the save paths then fall back to the form-only task that keeps the existing
     * attachment.
     */
    private Uri uri = null;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton;
    static final int REQUEST_VIDEO_CAPTURE = 110;
    private String mSentTo;
    /**
     * Attachment kind sent as filetype; it starts as the incoming broadcast's type and is
     * overwritten by the choice made in selectFile, and AttemptAddBroadcast branches on
     * case-sensitive substrings of it.
     */
    String mFiletype = null;

    /**
     * Thumbnail made from a picked or recorded video; while it is null the video upload sends the
     * original thumbnail extra instead.
     */
    Bitmap mPreviewImage = null;
    /**
     * Set only when a crop finishes with RESULT_OK; it decides whether EditBroadCast attaches the
     * image bytes.
     */
    private boolean isCameraCaptured = false;
    Toolbar toolbar;
    TextView toolbar_title;
    Intent intent;
    StateView mStateView;
    ProgressDialog dialog;
    LinearLayout frame_container;
    /**
     * broadcast_for is sent as the broadcastfor parameter; it starts from the intent extra and is
     * replaced whenever the radio selection changes.
     */
    private String broadcast_id, broadcast_for;
    String Access_token = null;
    /**
     * Picked image uri held while the storage permission request is pending, so
     * onRequestPermissionsResult can resume cropping.
     */
    Uri mCropImageUri = null;
    String group_id = null;
    /**
     * Origin of the edit; "level1" selects the level1 endpoint and return screen, "level2" returns
     * to group details.
     */
    private String broadcast_from = null;
    private String file_type;
    private String access_token = null;
    /**
     * Description actually sent by the form task and the video upload; a blank field becomes a
     * single space.
     */
    private String mDesc=null;


    /**
     * Binds views, reads the broadcast to edit from the intent extras, prefills the form, wires
     * all listeners, builds the bounded date picker and sets the initial online or retry state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_editbroadcast_level2);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        mDate = findViewById(R.id.edt_broadcast_date);
        // With no input type, tapping the date field never brings up a keyboard; its text comes
        // only from the date picker.
        mDate.setInputType(InputType.TYPE_NULL);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edt_BroadcastTitle = findViewById(R.id.edt_broadcast_name);
        edt_BroadcastDesc = findViewById(R.id.edt_broadcast_desc);
        mImage_brodcast = findViewById(R.id.broadcast_image);
        intent = getIntent();
        if (intent != null) {
            access_token = intent.getStringExtra("access_token");
            broadcast_id = intent.getStringExtra("broadcast_id");
            file_type = intent.getStringExtra("broadcast_file_type");

            broadcast_for = intent.getStringExtra("broadcast_for");
            broadcast_from = intent.getStringExtra("broadcast_from");
            mFiletype = file_type;
            // equals is called on the extra directly, so the caller must always pass
            // broadcast_from or this line throws a NullPointerException.
            if (broadcast_from.equals("level1")) {
                EDIT_BROADCAST = "editBroadcastbyLevel1";
            } else {
                EDIT_BROADCAST = "editBroadcastLevel2";
            }
            // The form is prefilled only when a broadcast id was passed.
            if (broadcast_id != null) {
                toolbar_title.setText("Edit BroadCast");
                edt_BroadcastTitle.setText(intent.getStringExtra("broadcast_title"));
                edt_BroadcastDesc.setText(intent.getStringExtra("broadcast_discription"));
                mDate.setText(intent.getStringExtra("broadcast_date"));
                edt_BroadcastTitle.setOnFocusChangeListener(onFocusChangeListener);
                // For a video both the thumbnail load and the file-icon load in the else branch
                // target the same view; Picasso keeps the later request for that view, so the file
                // icon is what finally shows.
                if (file_type.equals("video")) {
                    Picasso.with(this).load(intent.getStringExtra("broadcast_thumbnail")).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(mImage_brodcast);
                }
                if (file_type.equalsIgnoreCase("image")) {
                    // A blank or whitespace-only image url is skipped so the layout's default
                    // image stays in place.
                    if (intent.getStringExtra("broadcast_image").trim().length() != 0) {
                        Picasso.with(this).load(intent.getStringExtra("broadcast_image")).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(mImage_brodcast);
                    }
                } else {
                    if (intent.getStringExtra("broadcast_file_icon").length() != 0) {
                        Picasso.with(this).load(intent.getStringExtra("broadcast_file_icon")).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(mImage_brodcast);
                    }
                }

            }
        }
        dialog = new ProgressDialog(this);
        Btn_save = findViewById(R.id.btn_broadcast_save);
        mRadioGroup = findViewById(R.id.rd_group);
        // Maps the checked radio label to the audience value: any label containing "All" becomes a
        // single space, every other label becomes "Level2".
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = mRadioGroup.getCheckedRadioButtonId();
                mRadioButton = findViewById(selectedId);
                mSentTo = mRadioButton.getText().toString();
                if (mSentTo.contains("All")) {
                    mSentTo = " ";
                } else {
                    mSentTo = "Level2";
                }
                broadcast_for = mSentTo;
            }
        });
        mImage_brodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile();
            }
        });

        Btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttemptAddBroadcast();
            }
        });
        mDate.setOnClickListener(this);
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // monthOfYear is zero-based, so values 0 to 8 are January to September and need a
            // leading zero after adding one; for example monthOfYear 2 and dayOfMonth 5 give
            // "05-03-" followed by the year.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);
                String MonthOfyear;
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + String.valueOf(monthOfYear + 1);

                } else {

                    MonthOfyear = String.valueOf(monthOfYear + 1);
                }
                String DayOfMoth;
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + String.valueOf(dayOfMonth);

                } else {

                    DayOfMoth = String.valueOf(dayOfMonth);
                }
                date = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                mDate.setText(date);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Days before now cannot be picked.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()); //Remove all old date
        // The latest selectable date is exactly one year from now.
        Calendar maximumdate = Calendar.getInstance();
        maximumdate.add(Calendar.YEAR, 1);
        fromDatePickerDialog.getDatePicker().setMaxDate(maximumdate.getTimeInMillis());

        frame_container = findViewById(R.id.frame_container);
        // StateView overlays the frame container to show content, loading or retry layouts; retry
        // only re-checks connectivity and reveals the form once online.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        if (CommonMethod.isOnline(Editbroadcast.this)) {
            mStateView.showContent();
        } else {

            mStateView.showRetry();
        }
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Editbroadcast.this)) {
                    mStateView.showContent();
                } else {

                    mStateView.showRetry();
                }
            }
        });

    }


    /**
     * Requires a non-blank title and a non-empty date, then dispatches on mFiletype: pdf, ppt,
     * word and excel go to uploadMultipart, video goes to compression or the form task, and
     * anything else, including "Image" and null, goes to the form task.
     */
    private void AttemptAddBroadcast() {
        if (CommonMethod.isOnline(Editbroadcast.this)) {
            if (TextUtils.isEmpty(edt_BroadcastTitle.getText().toString().trim())) {
                Toast.makeText(Editbroadcast.this, "Broadcast title is required..", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mDate.getText().toString())) {
                Toast.makeText(Editbroadcast.this, "Broadcast date is required..", Toast.LENGTH_SHORT).show();
            } else {
                if (mFiletype != null) {
                    if (mFiletype.contains("pdf")) {
                        uploadMultipart();
                    } else if (mFiletype.contains("ppt")) {
                        uploadMultipart();
                    } else if (mFiletype.contains("word")) {
                        uploadMultipart();
                    } else if (mFiletype.contains("video")) {
                        // With no newly picked video the form task saves the text fields and keeps
                        // the server's existing video; a new uri is compressed first and then
                        // uploaded.
                        if (uri == null) {
                            new EditbroadcastAsynTask().execute();
                        } else {
                            new VideoCompressor().execute();
                        }

                    } else if (mFiletype.contains("excel")) {
                        uploadMultipart();
                    } else {
                        Btn_save.setClickable(false);
                        new EditbroadcastAsynTask().execute();

                    }
                } else {
                    Btn_save.setClickable(false);
                    new EditbroadcastAsynTask().execute();
                }


            }


        } else {
            // Offline, nothing is sent and only a network alert is shown.
            CommonMethod.showAlert(getString(R.string.networkError_Message), Editbroadcast.this);
        }
    }


    /**
     * Shows the attachment menu; the chosen label drives both the picker launched and the new
     * mFiletype.
     */
    private void selectFile() {
        try {
            final CharSequence[] items = {"Take Image", "Record Video", "Upload Video", "Upload Pdf File", "Upload Word File", "Upload PPT File", "Upload Excel File", "Cancel"};
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Editbroadcast.this);
            builder.setTitle("Select File");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // For document and video choices the picker opens only when the permission
                    // check passes, yet mFiletype is set either way; Take Image starts the picker
                    // regardless but sets "Image" only when the check passes.
                    boolean result = Utility.checkPermission(Editbroadcast.this);
                    if (items[item].equals("Take Image")) {
                        if (result) {
                            mFiletype = "Image";
                        }
                        onSelectImageClick();
                    } else if (items[item].equals("Upload Pdf File")) {
                        if (result) {
                            UploadPdfFile();
                        }
                        mFiletype = "pdf";
                    } else if (items[item].equals("Upload Word File")) {
                        if (result) {
                            UploadWordFile();
                        }
                        mFiletype = "word";
                    } else if (items[item].equals("Upload PPT File")) {
                        if (result) {
                            UploadPPTFile();
                        }
                        mFiletype = "ppt";
                    } else if (items[item].equals("Upload Excel File")) {
                        if (result) {
                            UploadExcelFile();
                        }
                        mFiletype = "excel";

                    } else if (items[item].equals("Upload Video")) {
                        if (result) {
                            UploadVideofile();
                        }
                        mFiletype = "video";

                    } else if (items[item].equals("Record Video")) {
                        if (result) {
                            captureVideofile();
                        }
                        mFiletype = "video";

                    } else if (items[item].equals("Cancel")) {
                        // This dialog is the menu's DialogInterface parameter, which shadows the
                        // ProgressDialog field of the same name.
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e1) {
            // Any failure while building or showing the menu ends in a toast instead of a crash.
            Toast.makeText(Editbroadcast.this, "Something Went Wrong Please Try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the crop library's image chooser; its result arrives in onActivityResult under
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    private void onSelectImageClick() {
        CropImage.startPickImageActivity(this);

    }

    /**
     * The capture activity is started only if some app can handle the intent; otherwise the tap
     * does nothing visible.
     */
    private void captureVideofile() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    /**
     * The wildcard type keeps the chooser open to all files, while EXTRA_MIME_TYPES narrows it to
     * the two presentation formats; the result comes back as request code 6.
     */
    private void UploadPPTFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        String[] mimetypes = {"application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-powerpoint"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select PPt"), 6);
    }

    /**
     * setAction below replaces the ACTION_OPEN_DOCUMENT given to the constructor, so the intent is
     * sent as GET_CONTENT; the result returns as code 5.
     */
    private void UploadWordFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Doc"), 5);

    }

    /**
     * Same pattern as the Word picker, limited to the two spreadsheet formats and returning under
     * request code 4.
     */
    private void UploadExcelFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Excel"), 4);

    }

    /**
     * PDF picker whose result returns under request code 3.
     */
    private void UploadPdfFile() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 3);

    }

    /**
     * Gallery video picker whose result returns under SELECT_VIDEO.
     */
    private void UploadVideofile() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
    }

    /**
     * Routes every picker and crop result by request code; the document and video branches store
     * the uri used later by the save paths and set a matching preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is either cropped at once or, when the library says storage permission is
        // needed, parked in mCropImageUri until the permission answer arrives.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCropImageActivity(imageUri);
            }

        }
        // The cropped uri goes into the AppData singleton, which is where EditBroadCast reads the
        // image to upload.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImage_brodcast.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());

            }
        }
        // The document branches check only for returned data, not resultCode; a cancelled picker
        // usually returns null data and so shows the toast.
        if (requestCode == 3) {
            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_pdf);
            } else {
                Toast.makeText(this, "You Have not Selected Any Pdf File, Please try Again", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == SELECT_VIDEO) {
            if (data != null) {
                uri = data.getData();
                // The content uri is resolved to a file path because the thumbnail utility works
                // on paths; MINI_KIND asks for the smaller thumbnail size.
                String pathresult = FilePath.getPath(Editbroadcast.this, uri);
                mPreviewImage = ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                mImage_brodcast.setImageBitmap(mPreviewImage);
            } else {
                Toast.makeText(this, "You Have not Selected Any Video File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 4) {
            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_excel);
            } else {
                Toast.makeText(this, "You Have not Selected Any Excel File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 5) {
            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_word);
            } else {
                Toast.makeText(this, "You Have not Selected Any Doc File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 6) {
            if (data != null) {
                uri = data.getData();
                mImage_brodcast.setImageResource(R.drawable.ms_powerpoint);
            } else {
                Toast.makeText(this, "You Have not Selected Any PowerPoint File Please try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            uri = data.getData();
            if (uri != null) {
                String pathresult = FilePath.getPath(Editbroadcast.this, uri);
                mPreviewImage = ThumbnailUtils.createVideoThumbnail(pathresult, MediaStore.Video.Thumbnails.MINI_KIND);
                mImage_brodcast.setImageBitmap(mPreviewImage);
            }
        }
        // This block also sets isCameraCaptured so the form task attaches the cropped image, and
        // on a crop error it logs the library's error.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImage_brodcast.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
                isCameraCaptured = true;
            }
            //error
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e("Cropping failed: ", result.getError().toString());
            }
        }

    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // The crop result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Starts cropping the picked image once the storage permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; cropping resumes only when an image is pending and the
        // first requested permission was granted, otherwise the denial is just logged.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Log.e("denied permission ", "------------");
        }
    }


    /////////////------------------- EditbroadcastAsynTask here ---------------------------------////////////////////////
    private class EditbroadcastAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Raw server body; it stays empty if the request throws, Gson then yields null and
         * onPostExecute shows the retry view.
         */
        private String response = "";
        private AddEventResponse mAddEventResponse;

        /**
         * Covers the form with the loading layout while the request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Btn_save.setClickable(true);
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = EditBroadCast();
            return response;
        }

        /**
         * Parses the body into AddEventResponse; code "200" shows a non-cancelable success dialog,
         * the exact duplicate-login message triggers logout, and any other message is shown as an
         * alert.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Btn_save.setClickable(true);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mAddEventResponse != null) {
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        final Dialog dialog = new Dialog(Editbroadcast.this);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.custom_alert);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Broadcast Edit Successfully..");
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only "level1" and "level2" are handled; for any other
                                // broadcast_from the OK button does nothing and the dialog stays
                                // open.
                                if (broadcast_from.equals("level1")) {
                                    startActivity(new Intent(Editbroadcast.this, Broadcastss.class));
                                    finish();
                                }
                                if (broadcast_from.equals("level2")) {
                                    Intent i = new Intent(Editbroadcast.this, GroupDetails.class);
                                    i.putExtra("AddBroadcast", "AddBroadcast");
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });

                    } else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(Editbroadcast.this);
                    } else {
                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), Editbroadcast.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread and sends all fields as one multipart request, returning the
         * body or "" on failure.
         */
        @SuppressLint("DefaultLocale")
        private String EditBroadCast() {

            try {
                Btn_save.setClickable(false);
                // Any image stored in the singleton is compressed up front, but its bytes are
                // attached only when a crop was completed on this screen.
                Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic();
                ByteArrayOutputStream baos = null;
                if (selectedImage != null) {
                    baos = ImageCompression.compressImage(selectedImage, Editbroadcast.this);
                }
                // Seconds since the epoch prefix the uploaded file name, giving
                // "<seconds>BroadcastImage.png".
                Long timeInSeconds = System.currentTimeMillis() / 1000;
                String timestamp = timeInSeconds.toString();

                // A blank or whitespace-only description is sent as a single space.
                if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString().trim())) {
                    mDesc = " ";
                } else {
                    mDesc = edt_BroadcastDesc.getText().toString();
                }
                final String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=" + EDIT_BROADCAST;
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();

                httpClient.addFormPart("access_token", access_token);
                httpClient.addFormPart("title", edt_BroadcastTitle.getText().toString());
                httpClient.addFormPart("broadcastfor", broadcast_for);
                httpClient.addFormPart("broadcastdate", mDate.getText().toString());
                httpClient.addFormPart("description", mDesc);
                httpClient.addFormPart("brodcast_id", broadcast_id);
                httpClient.addFormPart("filetype", mFiletype);
                // baos is non-null here only if the singleton held an image; isCameraCaptured is
                // set by a successful crop, which also stores that image.
                if (isCameraCaptured) {
                    httpClient.addFilePart("file", timestamp + "BroadcastImage.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("EditBroadCastresponse", response);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return response;

        }
    }

    //for document upload
    private void uploadMultipart() {
        // Without a newly picked document the edit goes through the form task and the existing
        // file is kept.
        if (uri == null) {
            new EditbroadcastAsynTask().execute();
        } else {
            // The extension is taken as everything from the first dot of the resolved path to its
            // end, so "/sdcard/Docs/plan.docx" gives ".docx"; a null path leaves it empty, and the
            // file is then rejected.
            String path = FilePath.getPath(Editbroadcast.this, uri);
            String path_result = "";
            int position = path == null ? -1 : path.indexOf(".");
            for (int pos = position; pos >= 0 && pos < path.length(); pos++) {
                path_result = path_result + path.charAt(pos);
            }
            // Allow-list of extensions matched as substrings; pdf is matched without its dot.
            if (path_result.contains(".mp4") || path_result.contains("pdf") || path_result.contains(".xls") || path_result.contains(".xlxs") || path_result.contains(".xlsx") || path_result.contains(".csv") || path_result.contains(".doc") || path_result.contains(".docx") || path_result.contains(".ppt") || path_result.contains(".pptx")) {
                try {
                    if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString())) {
                        Discription = " ";
                    } else {
                        Discription = edt_BroadcastDesc.getText().toString();
                    }
                    String uploadUrl = "https://203.0.113.10/g1admin/webservices/index.php?apicall=" + EDIT_BROADCAST;
                    //Uploading code
                    final String uploadId = UUID.randomUUID().toString();
                    uploadReceiver.setDelegate(Editbroadcast.this);
                    uploadReceiver.setUploadID(uploadId);
                    new MultipartUploadRequest(this, uploadId, uploadUrl)
                            .addParameter("access_token", access_token)
                            .addParameter("title", edt_BroadcastTitle.getText().toString())
                            .addParameter("description", Discription)
                            .addParameter("broadcastfor", broadcast_for)
                            .addParameter("broadcastdate", mDate.getText().toString())
                            .addParameter("filetype", mFiletype)
                            .addParameter("brodcast_id", broadcast_id)
                            .addFileToUpload(path, "file")
                            .setNotificationConfig(new UploadNotificationConfig())
                            .setMaxRetries(2)
                            .startUpload();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            } else {
                Toast.makeText(Editbroadcast.this, "Please Select Valid File", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the compressed video file with the form fields through the upload service and a fixed
     * filetype of "video".
     */
    private void uploadMultipartForVideo(String videopath) {
        try {
            if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString())) {
                Discription = " ";
            } else {
                Discription = edt_BroadcastDesc.getText().toString();
            }
            String thumbnail = null;
            // Without a new preview the original thumbnail url from the intent is sent; otherwise
            // the new preview is sent as a Base64 string.
            if (mPreviewImage == null) {
                thumbnail = intent.getStringExtra("broadcast_thumbnail");
            } else {
                thumbnail = Utility.getBase64String(mPreviewImage);

            }
            if (TextUtils.isEmpty(edt_BroadcastDesc.getText().toString().trim())) {
                mDesc = " ";
            } else {
                mDesc = edt_BroadcastDesc.getText().toString();
            }
            String uploadUrl = "https://203.0.113.10/g1admin/webservices/index.php?apicall=" + EDIT_BROADCAST;
            //Uploading code
            final String uploadId = UUID.randomUUID().toString();
            uploadReceiver.setDelegate(Editbroadcast.this);
            uploadReceiver.setUploadID(uploadId);
            new MultipartUploadRequest(this, uploadId, uploadUrl)
                    .addParameter("access_token", access_token)
                    .addParameter("title", edt_BroadcastTitle.getText().toString().trim())
                    .addParameter("description", mDesc)
                    .addParameter("broadcastfor", broadcast_for)
                    .addParameter("broadcastdate", mDate.getText().toString())
                    .addParameter("brodcast_id", broadcast_id)
                    .addParameter("thumb_nail", thumbnail)
                    .addParameter("filetype", "video")
                    .addFileToUpload(videopath, "file")
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Per-percent progress is ignored; the byte-count overload below drives the dialog.
     */
    @Override
    public void onProgress(int progress) {

    }

    /**
     * The percentage is computed in long arithmetic before the cast, so 512 of 2048 bytes gives
     * 25; a totalBytes of zero would throw ArithmeticException.
     */
    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
        Btn_save.setClickable(false);
        int progress = (int) ((uploadedBytes * 100) / totalBytes);
        // The shared progress dialog is restyled and shown again on every event; showing an
        // already visible dialog has no further effect.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Uploading File Please Wait.........");
        Log.d("On Progress", String.valueOf(progress));
        dialog.setProgress(progress);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * After an upload error, save is re-enabled and an alert is shown whose OK button leaves the
     * screen the same way a success does.
     */
    @Override
    public void onError(Exception exception) {
        Btn_save.setClickable(true);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_alert);
        TextView text = dialog.findViewById(R.id.text);
        text.setText("Something Went Wrong! Please try again");
        dialog.show();
        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (broadcast_from.equals("level1")) {
                    startActivity(new Intent(Editbroadcast.this, Broadcastss.class));
                    finish();
                }
                if (broadcast_from.equals("level2")) {
                    Intent i = new Intent(Editbroadcast.this, GroupDetails.class);
                    i.putExtra("AddBroadcast", "AddBroadcast");
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * The shared progress dialog is dismissed first; the body is decoded as UTF-8 JSON and any
     * ResponseCode other than "200" shows the server's message and stops.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        try {
            Btn_save.setClickable(true);
            dialog.dismiss();
            JSONObject jsonObject = new JSONObject(new String(serverResponseBody, "UTF-8"));
            if (!jsonObject.getString("ResponseCode").trim().equals("200")) {
                CommonMethod.showRefusal(jsonObject.getString("ResponseMessage"), this);
                return;
            }
            // This local dialog shadows the progress dialog field.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_alert);
            TextView text = dialog.findViewById(R.id.text);
            text.setText("SuccessFully File Uploaded..");
            dialog.show();
            Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (broadcast_from.equals("level1")) {
                        startActivity(new Intent(Editbroadcast.this, Broadcastss.class));
                        finish();
                    }
                    if (broadcast_from.equals("level2")) {
                        Intent i = new Intent(Editbroadcast.this, GroupDetails.class);
                        i.putExtra("AddBroadcast", "AddBroadcast");
                        startActivity(i);
                        finish();
                    }
                }
            });

        }

        catch(JSONException e)

        {
            // An unparseable body is treated as an upload error.
            e.printStackTrace();
            onError(e);
        }

        catch(UnsupportedEncodingException e)

        {
            // An encoding failure is only logged, so the progress dialog is closed but no message
            // appears.
            e.printStackTrace();
        }
    }

    /**
     * Cancelled uploads need no handling here.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onClick(View v) {
        // Only the date field is registered with this listener, so any other view is ignored.
        if (v == mDate) {
            fromDatePickerDialog.show();
        }
    }

    //for video uploading
    private class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        /**
         * Source path resolved from uri; the compressed output is read later from MediaController.
         */
        String videoPath;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with a wait dialog while compression runs.
            progressDialog = ProgressDialog.show(Editbroadcast.this, "", "Please Wait");
            progressDialog.show();
            Log.d("", ">>>>>>>>>>Start video compression");
        }

        /**
         * Compression uses the MediaController singleton and returns its success flag.
         */
        @Override
        protected Boolean doInBackground(Void... paths) {
            videoPath = FilePath.getPath(Editbroadcast.this, uri);
            return MediaController.getInstance().convertVideo(videoPath);
        }

        /**
         * On success the compressed file held by the singleton is uploaded; on failure only an
         * alert is shown and nothing is sent.
         */
        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            progressDialog.dismiss();
            if (compressed) {
                File file = MediaController.getInstance().getFile();
                uploadMultipartForVideo(file.getPath());
                Log.d("", ">>>>>>>>>>Compression successfully! >>>>>>>>>>>" + file.getPath());

            } else {
                CommonMethod.showAlert("Something Went Wrong! Please try again", Editbroadcast.this);
            }
        }
    }

    /**
     * Registering here and unregistering in onPause means upload callbacks reach this screen only
     * while it is in the foreground.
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

    /**
     * When the title gains focus the cursor moves to the end of the prefilled text.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
        }

    };

}
