/*
 * Collects a new student's details and posts them, with an optional cropped photo, to the
 * addStudent web service for the group id from the launching intent. onCreate requests missing
 * permissions, binds views and builds the birth-date picker; the save button runs AttemptSignUp,
 * which validates and starts AddStudentAsynTask. A photo goes pick, optional permission request,
 * crop; its URI is then kept in AppData and ProfilePic is set so the upload attaches it. The task
 * shows a loading view, sends a multipart form in the background, then parses the JSON reply into
 * a success dialog, a server message or the retry view.
 */
package com.ixtetra.level2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.response.AddStudentResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddStudent extends AppCompatActivity {

     Button btn_save;
     EditText edt_first_name, edt_lastname, edt_email, edt_mobile, edt_address;
    /**
     * Static, so the field is shared by every instance of this screen; the date picker callback
     * writes the chosen date into it, and the upload reads it as the birthday.
     */
    static TextView tv_dob;
    LinearLayout dob_layout;
    private DatePickerDialog fromDatePickerDialog;
    RadioGroup radioSexGroup;
    RadioButton radioSexButton;
    /**
     * Id of the checked radio button, read fresh on each save click; radioSexButton is the
     * matching button and supplies the sex form value.
     */
    int selectedId;
    private String Currentdate;
    /**
     * Group the new student joins, taken from the group_id intent extra and sent unchanged in the
     * form.
     */
    String group_id;
    StateView mStateView;
    LinearLayout content_layout;
    /**
     * Permissions asked for at startup; any that are not yet granted are requested together in one
     * call.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code 0 is also used by the read-storage request made after image picking, so
     * onRequestPermissionsResult cannot tell the two apart by code.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;
    /**
     * Null until a crop succeeds; any non-null value then tells AddStudentService to attach the
     * photo.
     */
    String ProfilePic = null;
    ImageView iv_photo;

    //For ToolBar
    Toolbar toolbar;
    TextView mToolbarCustomTitle;


    /**
     * Picked image held while read permission is being requested, so cropping can start from
     * onRequestPermissionsResult.
     */
    private Uri mCropImageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_level2);
        // Permissions are requested before the views are bound; the returned flag is ignored, so
        // the screen opens whether or not they are granted.
        checkPermissions();
        initilize();

        Currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //=======On Click validate and save the student ======

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked button is looked up on each click so the current choice is sent;
                // male is checked in initilize.
                selectedId = radioSexGroup.getCheckedRadioButtonId();
                radioSexButton = radioSexGroup.findViewById(selectedId);
                AttemptSignUp(view);
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick(view);
            }
        });


        dob_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is assigned later in onCreate; a click can only arrive after onCreate
                // returns, so it is set by then.
                fromDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear, MonthOfyear, DayOfMoth;
                Myear = String.valueOf(year);
                // monthOfYear is 0-based, so values 0 to 8 are months 1 to 9 and get a leading
                // zero: 8 gives 09, and 9 gives 10.
                if (monthOfYear <= 8) {
                    MonthOfyear = "0"+ (monthOfYear+1);
                }else {
                    MonthOfyear = "" + (monthOfYear+1);
                }

                // Days below 10 are padded the same way, so day 7 becomes 07.
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = "" + dayOfMonth;
                }
                // The result is yyyy-MM-dd. For example, monthOfYear 0 and day 7 give the
                // month-day part 01-07.
                String instructorDob = Myear + "-" + MonthOfyear + "-" + DayOfMoth;
                tv_dob.setText(instructorDob);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable birth date is today minus 2 years and 6 months, so the picker will
        // not offer any later day.
        Calendar maxdate = Calendar.getInstance();
        maxdate.add(Calendar.YEAR, -2);
        maxdate.add(Calendar.MONTH, -6);
        fromDatePickerDialog.getDatePicker().setMaxDate(maxdate.getTimeInMillis());
        setToolbarWidget();
    }

    /**
     * Checks run in order and stop at the first failure with a snackbar: first name present, email
     * present, email format via CommonMethod.isEmailValid, gender text present. Last name, phone,
     * address and birth date may be empty.
     */
    private void AttemptSignUp(View view) {

        if (TextUtils.isEmpty(edt_first_name.getText().toString().trim())) {
            MySnackbar.show(this, view, "First Name in required !");
            return;
        } else if (TextUtils.isEmpty(edt_email.getText().toString().trim())) {
            MySnackbar.show(this, view, "Email Address in required !");
            return;
        } else if (!CommonMethod.isEmailValid(edt_email.getText().toString().trim())) {
            MySnackbar.show(this, view, "Valid Email Address in required !");
            return;
        } else if (TextUtils.isEmpty(radioSexButton.getText().toString().trim())) {
            MySnackbar.show(this, view, "Gender in required !");
            return;
        }

        // Save stays unclickable until onPostExecute re-enables it, which blocks a second submit
        // while the request runs.
        btn_save.setClickable(false);
        // The string argument is ignored; AddStudentService reads the fields straight from the
        // views.
        new AddStudentAsynTask().execute("");

    }

    private void initilize() {
        iv_photo = findViewById(R.id.iv_photo);
        toolbar = findViewById(R.id.toolbar_signup);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        btn_save = findViewById(R.id.btn_register);

        edt_first_name = findViewById(R.id.edt_first_name);
        edt_lastname = findViewById(R.id.edt_lastname);
        edt_email = findViewById(R.id.edt_email);
        edt_mobile = findViewById(R.id.edt_mobile);
        tv_dob = findViewById(R.id.tv_dob);
        edt_address = findViewById(R.id.edt_address);
        radioSexGroup = findViewById(R.id.radioGroup);
        dob_layout = findViewById(R.id.dob_layout);
        content_layout = findViewById(R.id.content_layout);
        mStateView = StateView.inject(content_layout);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);

        // Male is checked by default so a gender button can be resolved on save.
        RadioButton rb = radioSexGroup.findViewById(R.id.btn_male);
        rb.setChecked(true);


        // Retry only re-checks connectivity and shows the form again or keeps the retry view; it
        // does not resend the request.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(AddStudent.this)) {
                    mStateView.showContent();

                } else {
                    mStateView.showRetry();
                }
            }
        });

        // The four watchers below share one rule: a value that starts with a space disables save
        // and sets an error on that field, and any other change re-enables it. They all write the
        // same clickable flag, so the most recent edit in any field decides it.
        edt_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_address.setError("Please Enter Valid Address");
                } else {
                    btn_save.setClickable(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edt_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_first_name.setError("Please Enter Valid Name");
                } else {
                    btn_save.setClickable(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_lastname.setError("Please Enter Last Name");
                } else {
                    btn_save.setClickable(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_email.setError("Please Enter Valid Email");
                } else {
                    btn_save.setClickable(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setToolbarWidget() {
        // Posted with zero delay so it runs after layout, when getWidth() returns measured sizes.
        toolbar.postDelayed(new Runnable() {

            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                // sideWidth is the toolbar space the title does not use. Example: a 1000 px
                // toolbar and an 800 px title give sideWidth 200, so the title is set to 1000 -
                // 400 = 600 px.
                int sideWidth = maxWidth - mToolbarCustomTitle.getWidth();

                if (sideWidth > 0) {
                    maxWidth = maxWidth - (sideWidth * 2);
                    mToolbarCustomTitle.setMinimumWidth(maxWidth);
                    mToolbarCustomTitle.getLayoutParams().width = maxWidth;
                }
            }
        }, 0);
    }

    /**
     * Collects each permission from the array that is not yet granted and requests them in one
     * call; it returns true only when none are missing.
     */
    private boolean checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {

            int result = ContextCompat.checkSelfPermission(this, p);

            if (result != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * On load image button click, start pick  image chooser activity.
     */
    public void onSelectImageClick(View view) {
        // The chosen image comes back in onActivityResult with PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {


        // The cropped result comes back in onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First step after picking: if reading the URI needs storage permission, the URI is parked
        // in mCropImageUri and cropping resumes in onRequestPermissionsResult; otherwise cropping
        // starts at once.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCropImageActivity(imageUri);
            }
        }
        // Second step: a successful crop shows the image, sets ProfilePic and stores the URI in
        // AppData, where AddStudentService reads it. A cancelled crop changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                iv_photo.setImageURI(result.getUri());
                ProfilePic = "NotEmpty";
                AppData.getSingletonObject().setSelectedImage(result.getUri());
            }

            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first grant result is checked, and the request code is ignored. With no parked
        // URI, as after the startup permission request, the cancelling toast is shown.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            startCropImageActivity(mCropImageUri);

        }
        else
            {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the upload off the UI thread: the loading view comes first, then the network call, then
     * reply handling back on the UI thread.
     */
    private class AddStudentAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts empty and stays empty if the request throws before a reply is read, which leads
         * to the retry view.
         */
        private String response = "";
        private AddStudentResponse addStudentResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = AddStudentService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            btn_save.setClickable(true);
            super.onPostExecute(result);
            // A malformed body is caught here and leaves addStudentResponse null.
            try {
                Gson gson = new Gson();
                addStudentResponse = gson.fromJson(response, AddStudentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (addStudentResponse != null) {
                // Success means the trimmed response code string equals 200; any other code shows
                // the server's message in an alert.
                if (addStudentResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    final Dialog dialog = new Dialog(AddStudent.this);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(true);
                    TextView text = dialog.findViewById(R.id.text);
                    text.setText("Student Added Successfully !");
                    dialog.show();
                    Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                    // if decline button is clicked, close the custom dialog
                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The screen is finished before GroupDetails is started, so going back
                            // does not return to the filled form.
                            finish();
                            Intent intent = new Intent(AddStudent.this, GroupDetails.class);
                            startActivity(intent);
                        }
                    });

                } else {
                    mStateView.showContent();
                    CommonMethod.showAlert(addStudentResponse.getResponseMessage(), AddStudent.this);
                }
            } else {
                // No parsed reply, so the retry view is shown instead of the form.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddStudentService() {

            // Runs on the background thread and reads the form views directly while building the
            // request.
            btn_save.setClickable(false);
              String ts = null;
            ByteArrayOutputStream baos = null;
            String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addStudent";
            // With a cropped photo, its URI is read back from AppData and compressed into bytes.
            // ts is the current time in whole seconds and prefixes the upload file name, so ts 123
            // gives 123AddStudent.png.
            if (ProfilePic != null) {
                Uri selectedImage = AppData.getSingletonObject().getSelectedImage();
                 baos = ImageCompression.compressImage(selectedImage, AddStudent.this);
                Long tsLong = System.currentTimeMillis()/1000;
                 ts = tsLong.toString();
                }
            try {
                HttpClient httpClient = new HttpClient(url);
                // Part order matters: connectForMultipart first, then the form and file parts,
                // then finishMultipart before the response is read.
                httpClient.connectForMultipart();
                //Adding token
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(AddStudent.this));
                httpClient.addFormPart("fname", edt_first_name.getText().toString().trim());
                httpClient.addFormPart("lname", edt_lastname.getText().toString().trim());
                httpClient.addFormPart("email", edt_email.getText().toString().trim());
                httpClient.addFormPart("phone", edt_mobile.getText().toString().trim());
                httpClient.addFormPart("birthday", tv_dob.getText().toString().trim());
                httpClient.addFormPart("sex", radioSexButton.getText().toString().trim());
                httpClient.addFormPart("group_id", group_id);
                httpClient.addFormPart("address", edt_address.getText().toString().trim());
                if (ProfilePic != null) {
                    httpClient.addFilePart("photo", ts + "AddStudent.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ADD_STUDENT", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

}
