/*
 * Collects a broadcast's title, description, date, audience and optional attachment, and posts
 * them as a multipart form to the addBroadcast web service. Choosing an attachment in selectFile
 * sets mFiletype, and onActivityResult then stores either the cropped image URI in AppData or the
 * picked content URI in uri. AttemptAddBroadcast validates the form and routes by mFiletype: no
 * attachment or an image goes through AddbroadcastAsynTask, documents through
 * uploadMultipart(String), and videos through VideoCompressor and then uploadMultipart(String,
 * String). Those background uploads report back through the SingleUploadBroadcastReceiver delegate
 * callbacks, and the receiver is registered only between onResume and onPause. The date field is
 * filled only by the date picker, which keeps the shared date field in the format the requests
 * send.
 */
package com.ixtetra.level1.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixtetra.level1.response.AddEventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBroadcastss extends AppCompatActivity implements View.OnClickListener ,SingleUploadBroadcastReceiver.Delegate {
    /**
     * Shared upload progress dialog: onProgress configures and shows it, and onError and
     * onCompleted dismiss it.
     */
    ProgressDialog dialog;


    /**
     * Request code for the camera video intent; onActivityResult accepts its result only when it
     * is RESULT_OK.
     */
    static final int REQUEST_VIDEO_CAPTURE = 110;
    private LinearLayout mLinearLayout;
    private StateView mStateView;
    private String session_apiKey;
    private SessionManager sessionManager;
    private Uri mCropImageUri;
    Bitmap mPreviewImage ;
    private String date,mSentTo;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private TextView mToolbarCustomTitle;
    private Toolbar toolbar;
    /**
     * One receiver for the whole activity; each multipart upload sets its delegate and upload id
     * before the request starts.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =  new SingleUploadBroadcastReceiver();
    /**
     * Request code for the gallery video picker; 3, 4, 5 and 6 are used directly for pdf, excel,
     * word and ppt.
     */
    private int SELECT_VIDEO = 1000;
    private int SELECT_FILE=2000;
    private TextView mDate;
    private EditText edt_BroadcastTitle,edt_BroadcastDesc;
    private Button Btn_save;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton;
    private static final String TAG = "AndroidUploadService";
    private String mFile,mDesc;
    /**
     * Content URI of the last document or video pick; uploadMultipart(String) and VideoCompressor
     * resolve it to a file path.
     */
    private Uri uri=null;
    private ProgressBar mProgressBar;
    private ImageView mImage_brodcast;
    /**
     * Null means no attachment; otherwise one of "Image", "pdf", "word", "ppt", "excel" or
     * "video", which AttemptAddBroadcast matches by substring.
     */
    private  String mFiletype=null;
    private String userChoosenTask,selectedFilePath;
    private ImageView mImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_broadcastss);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        dialog = new ProgressDialog(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbarCustomTitle=findViewById(R.id.toolbar_title);
        setToolbarWidget();

        mImageFile = findViewById(R.id.imagefile);

        sessionManager=new SessionManager(NewBroadcastss.this);
        HashMap<String ,String>hashMap=sessionManager.getUserDetailsLevel1();
        session_apiKey=hashMap.get("API_KEY");
        // Clears any image left in the app-wide singleton so AddBroadCast does not attach a
        // picture from an earlier screen.
        AppData.getSingletonObject().setSelectedProfilePic1(null);


        mDate=findViewById(R.id.edt_broadcast_date);
        // TYPE_NULL keeps the keyboard away, so the date text can only come from the picker dialog
        // opened in onClick.
        mDate.setInputType(InputType.TYPE_NULL);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        mLinearLayout=findViewById(R.id.content_new_broadcastss);

        mProgressBar=findViewById(R.id.progressbar);

        edt_BroadcastTitle=findViewById(R.id.edt_broadcast_name);
        edt_BroadcastDesc=findViewById(R.id.edt_broadcast_desc);

        Btn_save=findViewById(R.id.btn_broadcast_save);

        mRadioGroup=findViewById(R.id.rd_group_broadcast);
        RadioButton radiobutton_all=mRadioGroup.findViewById(R.id.radiobutton_all);
        // "All" is checked by default, so the group starts with a selection.
        radiobutton_all.setChecked(true);

        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry only returns to the form once the device is online; offline it keeps showing the
        // retry view.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {

            @Override
            public void onRetryClick() {

                if (CommonMethod.isOnline(NewBroadcastss.this)) {

                    mStateView.showContent();
                } else {

                    mStateView.showRetry();
                }
            }
        });

        mImage_brodcast = findViewById(R.id.broadcast_image);
        mImage_brodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectFile();

            }
        });


        Btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // get selected radio button from radioGroup
                int selectedId = mRadioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                mRadioButton = findViewById(selectedId);

                String mSentTo;
                // The label decides the audience value: "All" is sent as a single space and any
                // other choice as "Level2".
                if (mRadioButton.getText().toString().equals("All")) {
                    mSentTo=" ";

                } else {
                    mSentTo="Level2";
                }
                Log.e("SendFor--",mSentTo);

                AttemptAddBroadcast(view,mSentTo);
            }
        });

        mDate.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // The picker result is formatted as day-month-year with two-digit day and month, the same
        // text kept in date and shown in mDate.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar .getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                String Myear = String.valueOf(year);

                String MonthOfyear;
                String  DayOfMoth;
                // monthOfYear is zero-based, so 8 becomes "09" with padding, while 9 becomes "10"
                // and needs none.
                if (monthOfYear <=8 )
                {
                    monthOfYear = monthOfYear + 1;
                    MonthOfyear =  "0" +  monthOfYear;
                }
                else
                {
                    monthOfYear = monthOfYear + 1;
                    MonthOfyear =  "" +  monthOfYear;
                }
                // Days below 10 get a leading zero, e.g. 7 becomes "07".
                if (dayOfMonth <10)
                {
                    DayOfMoth= "0" + dayOfMonth;
                }
                else
                {
                    DayOfMoth= "" + dayOfMonth;
                }
                date = DayOfMoth+"-"+ MonthOfyear+"-"+Myear;
                mDate.setText(date);


            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The current time is the minimum, so past days cannot be chosen.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        Calendar maximumdate = Calendar.getInstance();

        // The latest selectable day is one year from now.
        maximumdate.add(Calendar.YEAR, 1);

        fromDatePickerDialog.getDatePicker().setMaxDate(maximumdate.getTimeInMillis());



    }

    /**
     * Validation runs in order (title, audience, date), and only the first missing value is
     * reported. When offline, nothing is validated and the retry view is shown instead.
     */
    private void AttemptAddBroadcast(View view,String mSentTo) {

        String Sendfor = mSentTo;

        if (CommonMethod.isOnline(this)) {

            if(TextUtils.isEmpty(edt_BroadcastTitle.getText().toString().trim())){

                MySnackbar.show(this,view,"Title is required..");
            }


            else if (mRadioGroup.getCheckedRadioButtonId() == -1)
            {
                MySnackbar.show(this,view,"Please Select Sent To All or Level2..");
            }
            else if(TextUtils.isEmpty(mDate.getText().toString().trim())){

                MySnackbar.show(this,view,"Date is required..");
            }

            else if (mFiletype != null) {

                if (mFiletype.contains("pdf")) {

                    uploadMultipart(Sendfor);

                } else if (mFiletype.contains("ppt")) {

                    uploadMultipart(Sendfor);
                } else if (mFiletype.contains("word")) {

                    uploadMultipart(Sendfor);
                } else if (mFiletype.contains("video")) {


                    new VideoCompressor(Sendfor).execute();

                } else if (mFiletype.contains("excel")) {

                    uploadMultipart(Sendfor);
                } else {

                    try {

                        // Save is disabled here so a second tap cannot start another post;
                        // onPostExecute re-enables it.
                        Btn_save.setClickable(false);
                        new AddbroadcastAsynTask(Sendfor).execute();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }

            else
            {
                // With no attachment chosen, the form is posted without a file part.
                try {

                    Btn_save.setClickable(false);
                    new AddbroadcastAsynTask(mSentTo).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }




        } else {

            mStateView.showRetry();
        }

    }

    /**
     * Posts the form on a background thread and turns the JSON reply into a dialog on the UI
     * thread. Broadcastfor carries the audience value chosen when Save was tapped.
     */
    private class AddbroadcastAsynTask extends AsyncTask<String,Void,String>
    {
        private String response="";
        private AddEventResponse mAddEventResponse;
        private String Broadcastfor=null;

        public AddbroadcastAsynTask(String mSentTo) {

            Broadcastfor=mSentTo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {

            // AttemptAddBroadcast only starts this task with mFiletype null or "Image". Any other
            // type would skip AddBroadCast and leave response as the empty string.
            if (mFiletype!= null) {

                if (mFiletype.contains("Image")) {

                    response=AddBroadCast();
                }
            }
            else
            {
                mFiletype=null;
                response=AddBroadCast();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Btn_save.setClickable(true);

            mProgressBar.setVisibility(View.GONE);
            try {


            // An empty body parses to null and malformed JSON throws and is caught, so both cases
            // reach the retry branch below with mAddEventResponse null.
            Gson gson = new Gson();
            mAddEventResponse=gson.fromJson(response,AddEventResponse.class);
             }
             catch (JsonSyntaxException e)
             {
              e.printStackTrace();
             }


            try {

                if (mAddEventResponse != null) {

                    // The response code is trimmed and compared as text; "200" shows the server
                    // message in a non-cancelable dialog whose OK button opens Broadcastss.
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {

                        mStateView.showContent();

                        final Dialog dialog = new Dialog(NewBroadcastss.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(mAddEventResponse.getResponseMessage());
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);

                        declineButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {


                                startActivity(new Intent(NewBroadcastss.this, Broadcastss.class));


                            }
                        });


                    }
                    else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {


                        CommonMethod.LogoutAlert(NewBroadcastss.this);


                    }

                    else {
                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(),NewBroadcastss.this);


                    }


                } else {

                    mStateView.showRetry();
                }
            }

            catch (Exception e)
            {
                 e.printStackTrace();
            }

     }

        @SuppressLint("DefaultLocale")
        private String AddBroadCast() {

            try {




                ByteArrayOutputStream baos = null;
                // The cropped image URI saved by onActivityResult is the only source of an image
                // attachment; when it is null, baos stays null and no file part is added.
                Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic1();
                if(selectedImage != null)
                {
                    baos = ImageCompression.compressImage(selectedImage,NewBroadcastss.this);
                }

                // Seconds since the epoch name the upload, e.g. a timestamp of 1000 gives
                // "1000BroadcastImage.png".
                Long aLong1 = System.currentTimeMillis() / 1000;
                String timeStamp = aLong1.toString();
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addBroadcast";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("title", edt_BroadcastTitle.getText().toString().trim());

                // A blank description is sent as a single space rather than an empty value.
                if(TextUtils.isEmpty(edt_BroadcastDesc.getText().toString().trim())){

                    mDesc=" ";
                }
                else
                {
                    mDesc =edt_BroadcastDesc.getText().toString();
                }

                httpClient.addFormPart("description", mDesc);
                httpClient.addFormPart("broadcastfor", Broadcastfor);
                // date is the picker's formatted text; AttemptAddBroadcast has already required
                // the field to be non-empty.
                httpClient.addFormPart("broadcastdate", date);


                // filetype and the file part are sent only together and only for a selected image,
                // guarded by the same check that created baos.
                if (selectedImage != null) {
                    httpClient.addFormPart("filetype", mFiletype);
                    httpClient.addFilePart("file", timeStamp + "BroadcastImage" + ".png", baos.toByteArray());
                }

                httpClient.finishMultipart();
                response =httpClient.getResponse();



            } catch (Exception e) {

                e.printStackTrace();
            }

            return response;
        }
    }


    /**
     * Uploads an already compressed video from the given file path. Unlike the document upload, it
     * also sends thumb_nail, the Base64 form of the preview bitmap made when the video was picked.
     */
    private void uploadMultipart(String videopath,String msendto) {


        String path = videopath;

        String  mBroadcastfor= msendto;

        if(TextUtils.isEmpty( edt_BroadcastDesc.getText().toString().trim())){

            mDesc=" ";
        }
        else
        {
            mDesc = edt_BroadcastDesc.getText().toString();
        }




       try {

           String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addBroadcast";

           // A fresh random id per request; the receiver is given the same id before the upload
           // starts.
           String uploadId = UUID.randomUUID().toString();

           uploadReceiver.setDelegate(this);
           uploadReceiver.setUploadID(uploadId);


           new MultipartUploadRequest(this, uploadId, url)

                   .addParameter("access_token", session_apiKey)
                   .addParameter("title", edt_BroadcastTitle.getText().toString())
                   .addParameter("description", mDesc)
                   .addParameter("broadcastfor", mBroadcastfor)
                   .addParameter("broadcastdate", date)
                   .addParameter("filetype", mFiletype)
                   .addParameter("thumb_nail", Utility.getBase64String(mPreviewImage))
                   .addFileToUpload(path, "file")
                   .setNotificationConfig(new UploadNotificationConfig())
                   .setMaxRetries(2)
                   .startUpload();
       }
       catch (Exception exc)
       {
           exc.printStackTrace();
       }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to the visible lifecycle and paired with the unregister call in
        // onPause.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    /**
     * Shows the attachment menu. Each choice records userChoosenTask and mFiletype and, when
     * Utility.checkPermission returns true, launches the matching picker.
     */
    private void selectFile(){
        try {

            final CharSequence[] items = {"Take Image","Record Video", "Upload Video", "Upload Pdf File", "Upload Word File", "Upload PPT File","Upload Excel File","Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select File");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    boolean result= Utility.checkPermission(NewBroadcastss.this);

                    if (items[item].equals("Take Image"))
                    {
                        userChoosenTask ="Take Image";
                        // Without braces, the if guards only the mFiletype assignment; the image
                        // picker opens either way, and a successful crop sets "Image" again in
                        // onActivityResult.
                        if(result)

                            mFiletype="Image";

                        onSelectImageClick();

                    }

                    else if (items[item].equals("Upload Pdf File")) {

                        userChoosenTask ="Upload Pdf File";

                        if(result)
                            UploadPdfFile();

                        // For the document and gallery-video choices, mFiletype is set even when
                        // permission is refused and no picker opens.
                        mFiletype="pdf";
                    }

                    else if (items[item].equals("Upload Word File")) {

                        userChoosenTask ="Upload Word File";

                        if(result)
                            UploadWordFile();

                        mFiletype="word";
                    }

                    else if (items[item].equals("Upload PPT File")) {

                        userChoosenTask ="Upload PPT File";

                        if(result)
                            UploadPPTFile();

                        mFiletype="ppt";
                    }

                    else if (items[item].equals("Upload Excel File")) {

                        userChoosenTask ="Upload Excel File";

                        if(result)
                            UploadExcelFile();

                        mFiletype="excel";

                    } else if (items[item].equals("Upload Video")) {

                        userChoosenTask ="Upload Video";

                        if(result)
                            UploadVideofile();

                        mFiletype="video";
                    }
                    else if (items[item].equals("Record Video")) {

                        userChoosenTask ="Record Video";

                        // Recording is the one choice that sets mFiletype only when the camera
                        // intent is actually launched.
                        if(result) {
                            captureVideofile();

                            mFiletype="video";
                        }
                    }

                    else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Starts the camera only when some activity can handle the capture intent; otherwise nothing
     * happens.
     */
    private void captureVideofile() {

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    /**
     * The wildcard type combined with EXTRA_MIME_TYPES limits the chooser to both PowerPoint
     * formats; the result arrives as request code 6.
     */
    private void UploadPPTFile() {

        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");

        String[] mimetypes = {
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-powerpoint"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(intent,"Select PPt"), 6);
    }

    /**
     * The intent is created for ACTION_OPEN_DOCUMENT, but setAction later switches it to
     * ACTION_GET_CONTENT, which is what the chooser uses; the result arrives as request code 5.
     */
    private void UploadWordFile() {

        Intent intent;
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");

        String[] mimetypes = {
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/msword"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent,"Select Doc"), 5);

    }

    /**
     * Same pattern as the Word picker, limited to both Excel formats; the result arrives as
     * request code 4.
     */
    private void UploadExcelFile() {

        Intent intent;
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");

        String[] mimetypes = {
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent,"Select Excel"), 4);

    }

    /**
     * PDF picks arrive as request code 3.
     */
    private void UploadPdfFile() {

        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 3);
    }

    private void UploadVideofile() {

        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select a Video"), SELECT_VIDEO);

    }


    public void onSelectImageClick() {
        CropImage.startPickImageActivity(this);
    }
    /**
     * The cropper's result returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If reading the picked image needs the storage permission, the URI is kept in
        // mCropImageUri and cropping resumes in onRequestPermissionsResult.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);

                // reading the picked image may need the storage permission first
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                    mCropImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startCropImageActivity(imageUri);

                }
            }

        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Only a successful crop fixes the image choice: it shows the result and stores
                // the URI in AppData, where AddBroadCast reads it.
                mFiletype="Image";
                mImage_brodcast.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic1(result.getUri());
            }

        }

        // The document branches check only that data is non-null, not resultCode. Each keeps the
        // URI for uploadMultipart(String) and shows a file-type icon as the preview.
        if(requestCode == 3 && data!= null){

            uri = data.getData();

            mImage_brodcast.setImageResource(R.drawable.ms_pdf);

        }

        if(requestCode==SELECT_VIDEO && data !=null)
        {
            uri = data.getData();


            String pathresult = FilePath.getPath(this, uri);

            // The thumbnail needs a file path; when FilePath cannot resolve one, mPreviewImage
            // becomes null and the preview is cleared.
            mPreviewImage = pathresult == null ? null : ThumbnailUtils.createVideoThumbnail(pathresult,
                    MediaStore.Images.Thumbnails.MINI_KIND);

            mImage_brodcast.setImageBitmap(mPreviewImage);

        }

        if(requestCode == 4 && data!= null){

            uri = data.getData();

            mImage_brodcast.setImageResource(R.drawable.ms_excel);

        }

        if(requestCode == 5 && data!= null){

            uri = data.getData();
            mImage_brodcast.setImageResource(R.drawable.ms_word);

        }

        if(requestCode == 6 && data!= null){

            uri = data.getData();
            mImage_brodcast.setImageResource(R.drawable.ms_powerpoint);

        }

        // A camera recording is treated like a gallery video: the URI is kept for VideoCompressor
        // and a thumbnail is made from the resolved path.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            uri = data.getData();

            if(uri != null){

                String pathresult = FilePath.getPath(this, uri);


                mPreviewImage = pathresult == null ? null : ThumbnailUtils.createVideoThumbnail(pathresult,
                        MediaStore.Images.Thumbnails.MINI_KIND);

                mImage_brodcast.setImageBitmap(mPreviewImage);

            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Resumes the crop postponed in onActivityResult, but only if a URI is waiting and the
        // first permission was granted.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Log.e("NewBroadcast","Not Cropped");
        }
    }


    /**
     * The zero-delay post runs after layout, so the toolbar and title widths are measured. The
     * title is widened to the toolbar width minus twice the leftover space, e.g. toolbar 1000 and
     * title 800 leave 200 and give 600.
     */
    private void setToolbarWidget() {
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int iconWidth = maxWidth - titleWidth;
                if (iconWidth > 0) {
                    int width = (maxWidth - (iconWidth * 2));
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;

                }
            }
        }, 0);
    }


    @Override
    public void onClick(View view)
    {
        // Only the date field is registered with this listener.
        if(view == mDate) {
            fromDatePickerDialog.show();
        }

    }

    /**
     * Uploads the picked document in the background after resolving uri to a file path. If no path
     * can be resolved, it shows "Please Retry" and sends nothing.
     */
    private void uploadMultipart(String mSentTo) {

        String  mBroadcastfor= mSentTo;

        String path = uri != null ? FilePath.getPath(this, uri) : null;

        Log.e("BroadcstForMultipart--", mBroadcastfor + "---");
        Log.e("uri--", uri + "---");
        Log.e("uri.getAuthority()--", (uri != null ? uri.getAuthority() : null) + "---");
        Log.e("path", path + "---");

        if (TextUtils.isEmpty(path)) {

            Toast.makeText(this, "Please Retry", Toast.LENGTH_LONG).show();
        }
        else
        {
            try {

                // Blank descriptions become a single space, as in the form post.
                if(TextUtils.isEmpty( edt_BroadcastDesc.getText().toString().trim())){

                    mDesc=" ";
                }
                else
                {
                    mDesc = edt_BroadcastDesc.getText().toString();
                }

                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addBroadcast";

                String uploadId = UUID.randomUUID().toString();

                uploadReceiver.setDelegate(this);
                uploadReceiver.setUploadID(uploadId);

                new MultipartUploadRequest(this, uploadId, url)

                        .addParameter("access_token", session_apiKey)
                        .addParameter("title", edt_BroadcastTitle.getText().toString().trim())
                        .addParameter("description", mDesc)
                        .addParameter("broadcastfor", mBroadcastfor)
                        .addParameter("broadcastdate", date)
                        .addParameter("filetype", mFiletype)
                        .addFileToUpload(path, "file")
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload();
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }

    }

    /**
     * Compresses the picked video off the UI thread behind a progress dialog, then hands the
     * compressed file to uploadMultipart(String, String). The audience value is captured at
     * construction so it matches the Save tap.
     */
    private class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        String videoPath;
        String msendto=null;

        public VideoCompressor(String mSentTo) {
            msendto=mSentTo;
            
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(NewBroadcastss.this,"","Please Wait");
            progressDialog.show();
            Log.d("", ">>>>>>>>>>Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... paths) {

            // uri is read when the task runs, so it reflects the latest video pick.
            videoPath = FilePath.getPath(NewBroadcastss.this, uri);

          
          return   MediaController.getInstance().convertVideo(videoPath);
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            if (compressed) {


                progressDialog.dismiss();
                // The compressed output is taken from the MediaController singleton after
                // convertVideo reports success.
                File mFileTemp = MediaController.getInstance().getFile();
                String compressedFilePath = mFileTemp.getPath();
                uploadMultipart(compressedFilePath,msendto);
                Log.d("", ">>>>>>>>>>Compression successfully! >>>>>>>>>>>" + mFileTemp.getPath());

            }

            else {

                progressDialog.dismiss();
                Toast.makeText(NewBroadcastss.this, "Something Went Wrong ! Please Try Again..", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * The percentage is computed in long arithmetic before the cast, so large files do not
     * overflow, e.g. 512 of 2048 bytes gives 25. Each call re-shows the shared dialog and keeps
     * Save disabled while the upload runs.
     */
    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

        final int progress = (int) ((uploadedBytes * 100) / totalBytes);

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Uploading File Please Wait.........");
        Log.d("On Progress", String.valueOf(progress));

        dialog.setProgress(progress);
        dialog.setCancelable(true);

        dialog.show();
        Btn_save.setClickable(false);


    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Re-enables Save and dismisses the progress dialog. The local dialog shadows the field, and
     * its OK button opens Broadcastss.
     */
    @Override
    public void onError(Exception exception) {
        Btn_save.setClickable(true);
        dialog.dismiss();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_alert);
        TextView text = dialog.findViewById(R.id.text);
        text.setText("Something Went Wrong! Please try again");
        dialog.show();
        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);

        declineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(NewBroadcastss.this, Broadcastss.class));



            }
        });
    }

    /**
     * The body is decoded as UTF-8 JSON. optString yields the empty string for a missing code, so
     * anything other than "200" shows the refusal message and stops. JSON or encoding failures are
     * only logged, leaving Save enabled and the progress dialog dismissed.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {

        try {
            Btn_save.setClickable(true);

            dialog.dismiss();
            JSONObject response = new JSONObject(new String(serverResponseBody, "UTF-8"));
            if (!response.optString("ResponseCode").trim().equals("200")) {
                CommonMethod.showRefusal(response.optString("ResponseMessage"), NewBroadcastss.this);
                return;
            }
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_alert);
            TextView text = dialog.findViewById(R.id.text);
            text.setText("SuccessFully File Uploaded..");
            dialog.show();
            Button declineButton = dialog.findViewById(R.id.dialogButtonOK);

            declineButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NewBroadcastss.this, Broadcastss.class));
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
     * super is not called, so instead of finishing, Back opens Broadcastss on top of this
     * activity.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, Broadcastss.class));
    }
}
