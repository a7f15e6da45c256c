/*
 * Lets a user edit an existing student's details and submit them to the server as a multipart
 * form. The fields start filled from the launching Intent's extras. onCreate binds the views
 * through initilize, builds a date picker limited to birth dates at least two and a half years
 * back, and routes the save button through AttemptSignUp. AttemptSignUp validates the form and
 * then starts EditStudentAsynTask. A new photo goes through the cropper: onActivityResult stores
 * the cropped Uri in the AppData singleton and sets ProfilePic, and the background task reads both
 * to decide whether to attach an image part. The JSON reply leads to a success dialog, an error
 * alert or the StateView retry screen.
 */
package com.ixtetra.level2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.format.DateUtils;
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
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditStudent extends AppCompatActivity {

    Toolbar toolbar;
    EditText edt_first_name, edt_lastname, edt_email, edt_mobile, edt_address;

    /**
     * Holds the birth date text the request sends. It starts as the raw "birthday" extra and
     * becomes dd-MM-yyyy once a date passes the age check in the picker listener.
     */
    static TextView tv_dob;
    Button btn_save;
    ImageView iv_photo;
    LinearLayout dob_layout, content_layout;
    TextView mToolbarCustomTitle;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Today's date as yyyy-MM-dd, set in onCreate. The date listener parses it back to measure the
     * picked birth date's age.
     */
    private String Currentdate;
    StateView mStateView;
    RadioGroup radioSexGroup;
    RadioButton radioSexButton;
    /**
     * Id of the checked gender radio button. It is captured again on every save click, so the
     * latest choice is both validated and sent.
     */
    int selectedId;
    /**
     * Values taken from the Intent extras. group_id and student_id are sent back unchanged to
     * identify the record being edited.
     */
    String photo, gender, address, student_id, group_id, name, email, mobile, dob;
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for the permission request made at startup. onRequestPermissionsResult never
     * checks it.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;
    /**
     * Stays null until a crop succeeds. Only its nullness is read: non-null tells
     * EditStudentService to attach the image stored in AppData.
     */
    String ProfilePic = null;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_student);
        // Asks for the missing storage and camera permissions before the views are set up. The
        // boolean it returns is not used, so the screen loads either way.
        checkPermissions();
        initilize();

        Currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initilize always checks one of the two buttons, so a selection exists here.
                // Resolving the view at click time picks up any change the user made.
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
            public void onClick(View view) {
                // fromDatePickerDialog is assigned later in onCreate, but a click can only arrive
                // after onCreate returns, so the field is set by then.
                fromDatePickerDialog.show();

            }
        });
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date. The max date set below then limits which dates can be
        // chosen.
        fromDatePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);
                String MonthOfyear, DayOfMoth;
                // monthOfYear is zero-based. Values 0..8 (January..September) get a leading zero
                // after +1, so monthOfYear 2 gives "03" and monthOfYear 10 gives "11".
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + (monthOfYear + 1);
                } else {
                    MonthOfyear = "" + (monthOfYear + 1);
                }
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = "" + dayOfMonth;
                }
                // Built as yyyy-MM-dd so it parses with the same pattern as Currentdate. For
                // example, day 7 of monthOfYear 2 ends in "-03-07".
                String student_dob = Myear + "-" + MonthOfyear + "-" + DayOfMoth;

                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date CurrentDATE = formatter.parse(Currentdate);

                    Date DateOFBirth = formatter.parse(student_dob);
                    // Age is worked out from the millisecond gap. Whole days come from integer
                    // division by 86,400,000, and years assume 365 days: 913 days gives 2.501
                    // years and passes, while 912 gives 2.499 and fails.
                    long diff = Math.abs(CurrentDATE.getTime() - DateOFBirth.getTime());
                    long days = diff / DateUtils.DAY_IN_MILLIS;
                    double years = days / 365.0;
                    // On a rejected date only the alert is shown, and tv_dob keeps its previous
                    // text.
                    if (years < 2.5) {
                        CommonMethod.showAlert("Student D.O.B. is not eligible ! \n Student's minimum age should have Over 2.5 years..", EditStudent.this);
                    } else {
                        // The displayed and uploaded format is day-month-year, e.g. "07-03-"
                        // followed by the year.
                        String mRequestDate = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                        tv_dob.setText(mRequestDate);
                    }

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The max date is now minus two years and six months, found by calendar arithmetic. The
        // picker blocks later dates, and the listener's day-count check also enforces 2.5 years.
        Calendar maxdate = Calendar.getInstance();

        maxdate.add(Calendar.YEAR, -2);
        maxdate.add(Calendar.MONTH, -6);
        fromDatePickerDialog.getDatePicker().setMaxDate(maxdate.getTimeInMillis());

        // Runs after the toolbar is set up so that the posted width calculation can read its
        // measured size.
        setToolbarWidget();
    }

    /**
     * The checks run in order and stop at the first failure, showing a single snackbar. Only first
     * name, email format and gender are required. Last name, phone, address and birth date go out
     * as they are. On success, save is made unclickable so a second tap cannot start another task;
     * onPostExecute makes it clickable again.
     */
    private void AttemptSignUp(View view) {
        if (TextUtils.isEmpty(edt_first_name.getText().toString().trim())) {
            MySnackbar.show(this, view, "First Name in required !");
        } else if (TextUtils.isEmpty(edt_email.getText().toString().trim())) {
            MySnackbar.show(this, view, "Email Address in required !");
        } else if (!CommonMethod.isEmailValid(edt_email.getText().toString().trim())) {
            MySnackbar.show(this, view, "Valid Email Address in required !");
        } else if (TextUtils.isEmpty(radioSexButton.getText().toString().trim())) {
            MySnackbar.show(this, view, "Gender in required !");
        } else {
            btn_save.setClickable(false);
            new EditStudentAsynTask().execute("");
        }


    }


    /**
     * Must run after setContentView, since every findViewById here depends on the inflated
     * edit_student layout. StateView is injected over content_layout so that loading and retry
     * screens replace the form.
     */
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
        RadioButton btn_male = radioSexGroup.findViewById(R.id.btn_male);
        RadioButton btn_female = radioSexGroup.findViewById(R.id.btn_female);

        // The extra keys "phone" and "birthday" feed the mobile and dob fields. The rest match
        // their field names.
        Intent i = getIntent();
        group_id = i.getStringExtra("group_id");
        student_id = i.getStringExtra("student_id");
        name = i.getStringExtra("name");
        email = i.getStringExtra("email");
        mobile = i.getStringExtra("phone");
        dob = i.getStringExtra("birthday");
        gender = i.getStringExtra("gender");
        address = i.getStringExtra("address");
        photo = i.getStringExtra("photo");

        // The full name goes into the first-name field only, so the last-name field starts empty.
        edt_first_name.setText(name);
        edt_email.setText(email);
        edt_mobile.setText(mobile);
        tv_dob.setText(dob);
        edt_address.setText(address);
        edt_first_name.setOnFocusChangeListener(onFocusChangeListener);
        // Any value other than exactly "Male" (the comparison is case-sensitive) checks the female
        // button.
        if (gender.equals("Male")) {
            btn_male.setChecked(true);
        } else {
            btn_female.setChecked(true);
        }
        // Picasso shows the loading_text drawable while fetching and place_holder on failure.
        // ProfilePic stays null, so an unchanged photo is not uploaded again.
        if (photo.trim().length() != 0) {
            Picasso.with(this).load(photo).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(iv_photo);
        }
        // Retry only switches back to the form when the device is online. It does not resend the
        // request.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(EditStudent.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        // Each watcher disables save and flags its own field when the text starts with a space,
        // and re-enables save for any other text. Since all four share one button, the field
        // edited last decides whether save is clickable.
        edt_address.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_address.setError("Please Enter Valid Address");

                } else {
                    btn_save.setClickable(true);

                }
            }
        });

        edt_first_name.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_first_name.setError("Please Enter Valid Name");

                } else {
                    btn_save.setClickable(true);

                }
            }
        });

        edt_lastname.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_lastname.setError("Please Enter Last Name");

                } else {
                    btn_save.setClickable(true);

                }
            }
        });

        edt_email.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith(" ")) {
                    btn_save.setClickable(false);
                    edt_email.setError("Please Enter Valid Email");

                } else {
                    btn_save.setClickable(true);

                }
            }
        });


    }

    /**
     * Moves the cursor to the end of the text when the field gains focus. It is attached to the
     * first-name field only.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
        }
    };
    /**
     * Posted so it runs after layout, when real widths are available. The space beside the title
     * is taken as the icon width, and the title is set to the toolbar width minus twice that. For
     * example, toolbar 1080 and title 800 give iconWidth 280 and a title width of 520. Nothing
     * changes when the title fills the toolbar.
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
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0L);
    }

    /**
     * Collects only the permissions not yet granted and requests them together in one system
     * prompt, returning false. Returns true when all three are already granted.
     */
    @SuppressLint("NewApi")
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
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

    /*****
     * get image from Camera and gallery
     ****/
    private Uri mCropImageUri;

    // Select image from camera or gallery.
    public void onSelectImageClick(View view) {
        // Opens the cropper library's camera or gallery chooser. Its result arrives in
        // onActivityResult with PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }

    // Crop the image
    private void startCropImageActivity(Uri imageUri) {
        // The cropped result returns through onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-stage flow: the picked image either goes straight to cropping or waits in
        // mCropImageUri until read permission is granted.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;// required permissions to read image from gallery.
                // Uses request code 0, the same one used at startup. onRequestPermissionsResult
                // tells the cases apart only by mCropImageUri being set.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {

                startCropImageActivity(imageUri);// required permissions granted. start crop image activity
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Shows the cropped image and records it for upload. ProfilePic marks that there
                // is a new photo, and the Uri goes to the AppData singleton, where
                // EditStudentService reads it.
                iv_photo.setImageURI(result.getUri());
                ProfilePic = "NotEmpty";
                AppData.getSingletonObject().setSelectedImage(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cancelled crop returns neither RESULT_OK nor the error code, so the previous
                // photo and ProfilePic stay as they were.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is checked. Once mCropImageUri is set, any granted request
        // result starts cropping.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri); // required permissions granted, start crop image activity
        }
    }

    /**
     * onPreExecute shows loading on the UI thread. doInBackground runs EditStudentService off the
     * main thread, and onPostExecute parses its string. response starts as "", so a failed request
     * leaves nothing to parse.
     */
    private class EditStudentAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddStudentResponse addStudentResponse;

        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = EditStudentService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            btn_save.setClickable(true);
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty string, so a failed or empty request leads to the
                // retry screen below. Malformed JSON is caught, and addStudentResponse keeps its
                // previous value.
                addStudentResponse = gson.fromJson(response, AddStudentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (addStudentResponse != null) {
                // Success means a response code of exactly "200" after trimming. Any other code
                // shows the server's message and leaves the form in place for another try.
                if (addStudentResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    final Dialog dialog = new Dialog(EditStudent.this);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(true);
                    TextView text = dialog.findViewById(R.id.text);
                    text.setText("Student Edit Successfully !");
                    dialog.show();
                    Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                    // close this screen and go back to the group details
                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes this screen and opens GroupDetails without passing any
                            // extras.
                            finish();
                            startActivity(new Intent(EditStudent.this, GroupDetails.class));
                        }
                    });

                } else {
                    mStateView.showContent();
                    CommonMethod.showAlert(addStudentResponse.getResponseMessage(), EditStudent.this);
                }
            } else {
                mStateView.showRetry();
            }
        }

        /*****
         * Call edit student service
         ***/
        @SuppressLint("DefaultLocale")
        private String EditStudentService() {
            // Keeps save unclickable while the request is in flight.
            btn_save.setClickable(false);
            String url;
            Long tsLong = null;
            String ts = null;
            url = "https://203.0.113.10/admin/webservices/index.php?apicall=editstudent";
            ByteArrayOutputStream baos = null;
            // A photo part is built only after a successful crop. The image is compressed to
            // bytes, and the current time in seconds becomes the file-name prefix, followed by
            // "EditStudent.png".
            if (ProfilePic != null) {
                Uri selectedImage = AppData.getSingletonObject().getSelectedImage();
                baos = ImageCompression.compressImage(selectedImage, EditStudent.this);

                tsLong = System.currentTimeMillis() / 1000;
                ts = tsLong.toString();
            }
            try {
                // The multipart calls run in this order: connect, form parts, the optional file
                // part, finish, then read the response. Any exception is logged and leaves
                // response as it was, normally "".
                HttpClient MyClient = new HttpClient(url);
                MyClient.connectForMultipart();
                MyClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(EditStudent.this));
                MyClient.addFormPart("fname", edt_first_name.getText().toString().trim());
                MyClient.addFormPart("lname", edt_lastname.getText().toString().trim());
                MyClient.addFormPart("email", edt_email.getText().toString().trim());
                MyClient.addFormPart("phone", edt_mobile.getText().toString().trim());
                // Sends the displayed text: dd-MM-yyyy if a date was picked, otherwise whatever
                // format the "birthday" extra carried.
                MyClient.addFormPart("birthday", tv_dob.getText().toString().trim());
                MyClient.addFormPart("sex", radioSexButton.getText().toString().trim());
                MyClient.addFormPart("group_id", group_id);
                MyClient.addFormPart("student_id", student_id);
                MyClient.addFormPart("address", edt_address.getText().toString().trim());
                if (ProfilePic != null) {
                    MyClient.addFilePart("photo", ts + "EditStudent.png", baos.toByteArray());
                }
                MyClient.finishMultipart();
                response = MyClient.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
