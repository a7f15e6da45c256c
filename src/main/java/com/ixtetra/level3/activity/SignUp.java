/*
 * Runs a registration form with name, gender, contact details, password, a date of birth limited
 * to ages of 18 and over, an optional blood group and an optional cropped profile photo.
 * AttemptSignup checks the fields in order and, when online, starts SignUpAsynTask to post
 * everything as one multipart request. The photo travels through shared state: a successful crop
 * sets mImagetype and stores the image Uri in the AppData singleton, and CallSignUp reads both to
 * decide whether to compress and attach it. A reply code of 200 shows a success dialog that opens
 * the level-3 login and closes this screen. Any other code shows the server's message, and an
 * unreadable reply shows the retry view.
 */
package com.ixtetra.level3.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.AppData;
import com.ixtetra.level3.responseParser.SignupResponse;
import com.ixtetra.level1.activity.MySnackbar;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignUp extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout mText_name, mText_lastname, mText_mobilenumber, mTextReligion;
    private TextInputLayout mText_confirmpwd, mText_Email, mText_password, mText_Address;

    private TextInputEditText mEdt_email, mEdt_pwd, mEdt_cnf_pwd;
    private RadioGroup mRadioGroup;
    /**
     * Set by the gender radio listener to the button that was checked. CallSignUp sends its label
     * as the sex field, and AttemptSignup requires a checked button before any request is sent.
     */
    private RadioButton mRadioButton;
    private Button btn_save;

    private Toolbar toolbar;
    private TextView mToolbarCustomTitle, Text_dob;

    private DatePickerDialog fromDatePickerDialog;
    /**
     * Currentdate is today's date as yyyy-MM-dd, fixed when the activity is created and used as
     * the reference point for the age check. dob holds the chosen birth date as dd-MM-yyyy.
     */
    private String Currentdate, dob;
    private ImageView mProfileImage;
    private Uri mCropImageUri;
    /**
     * Non-null only after a crop succeeds; this is the flag that makes CallSignUp compress and
     * attach the photo.
     */
    private String mImagetype = null;
    private Spinner mBGroup;
    /**
     * Null while the spinner's first entry is selected, otherwise the chosen entry's text; it is
     * sent as the blood_group form field in either case.
     */
    private String mBloodGroup;

    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for the startup permission request. It equals the code used when asking for
     * read access before cropping, so onRequestPermissionsResult can tell the two apart only by
     * whether mCropImageUri has been set.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;

    private StateView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_level3);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Currentdate = df.format(new Date());
        // Asks at launch for any of the three storage and camera permissions not yet granted, and
        // builds the form without waiting for the answer.
        checkPermissions();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initializeVariables();
        // Retry only brings the form back once the device is online; it does not resend anything,
        // so the user has to press register again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(SignUp.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                //find which radio button is selected
                switch (checkedId)
                {
                    case R.id.rd_btn_male: // male
                        mRadioButton = findViewById(checkedId);
                        break;

                    case R.id.rd_btn_female: // female
                        mRadioButton = findViewById(checkedId);
                        break;
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               AttemptSignup(view);
            }
        });

        mBGroup.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.b_group_array)));
        mBGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The first entry of the blood group array stands for "nothing chosen", which is
                // why position 0 clears the value instead of storing that entry's text.
                if (position == 0) {
                    mBloodGroup = null;
                } else {
                    mBloodGroup = adapterView.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds the views, applies the no-whitespace filter to the email, password and
     * confirm-password fields, builds the date picker and attaches the StateView. This runs before
     * onCreate adds its listeners, because mStateView and mRadioGroup must exist by then.
     */
    private void initializeVariables() {
        toolbar = findViewById(R.id.toolbar_signup);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBGroup = findViewById(R.id.appSpinnerBG);
        btn_save = findViewById(R.id.btn_register);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mText_name = findViewById(R.id.edt_first_name);
        mText_lastname = findViewById(R.id.edt_lastname);

        mText_confirmpwd = findViewById(R.id.edt_confirm_password);
        mText_Email = findViewById(R.id.edt_email);
        mText_mobilenumber = findViewById(R.id.edt_mobile);
        mText_password = findViewById(R.id.edt_signup_password);

        mTextReligion = findViewById(R.id.edt_religion);
        mText_Address = findViewById(R.id.edt_address);
        Text_dob = findViewById(R.id.Text_date);
        Text_dob.setOnClickListener(this);

        mProfileImage = findViewById(R.id.userProfile);
        mEdt_email = findViewById(R.id.edt_email1);
        mEdt_email.setFilters(new InputFilter[]{filter});

        mEdt_pwd = findViewById(R.id.edt_signup_password1);
        mEdt_pwd.setFilters(new InputFilter[]{filter});

        mEdt_cnf_pwd = findViewById(R.id.edt_confirm_password1);
        mEdt_cnf_pwd.setFilters(new InputFilter[]{filter});

        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick(view);
            }
        });
        MyCalendarView();
        mStateView = StateView.inject(this);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setLoadingResource(R.layout.view_loading_level3);

        mRadioGroup = findViewById(R.id.radio_group);
    }

    // rejects any whitespace typed into the field
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Checks run in a fixed order and only the first failure is shown, so a user with several
     * mistakes sees them one at a time. Only first name, gender, email, password and its
     * confirmation are required; the other fields may be empty.
     */
    private void AttemptSignup(View mRootView) {
        if (TextUtils.isEmpty(mText_name.getEditText().getText().toString().trim())) {
            MySnackbar.show(this, mRootView, "First Name in required..!");
        }  else if (mRadioGroup.getCheckedRadioButtonId() == View.NO_ID) {
        MySnackbar.show(this, mRootView, "Gender in required..!");
        }  else if (TextUtils.isEmpty(mText_Email.getEditText().getText().toString().trim())) {
            MySnackbar.show(this, mRootView, "Email Address in required..!");
        } else if (!CommonMethod.isEmailValid(mText_Email.getEditText().getText().toString().trim())) {
            MySnackbar.show(this, mRootView, "Email Address is not valid..!");
        } else if (TextUtils.isEmpty(mText_password.getEditText().getText().toString().trim())) {
            MySnackbar.show(this, mRootView, "Password in required..!");
        } else if (mText_password.getEditText().getText().toString().length() < 6) {
            MySnackbar.show(this, mRootView, "Password length should be minimum 6 characters..!");
        }  else if (TextUtils.isEmpty(mText_confirmpwd.getEditText().getText().toString().trim())) {
            MySnackbar.show(this, mRootView, "Confirm password..!");
        }  else if (!mText_password.getEditText().getText().toString().trim().equals(mText_confirmpwd.getEditText().getText().toString().trim())) {
        MySnackbar.show(this, mRootView, "Password does not match..!");
        } else {
            if (CommonMethod.isOnline(this)) {
                // The button stays unclickable until onPostExecute re-enables it, so repeated taps
                // cannot start a second upload task while one is running.
                btn_save.setClickable(false);
                new SignUpAsynTask().execute();
            } else {
                mStateView.showRetry();
            }
        }
    }

    public void onSelectImageClick(View view) {
        // Opens the library's image chooser; the result comes back to onActivityResult under
        // PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }

    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo is chosen in two steps: a picked image is sent to the cropper, and only the
        // crop result marks a photo as chosen. When reading the picked Uri needs storage
        // permission, the Uri is kept in mCropImageUri and cropping resumes from
        // onRequestPermissionsResult.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }

        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImagetype = "Image";
                mProfileImage.setImageURI(result.getUri());
                // The cropped Uri is stored in the AppData singleton so that CallSignUp can read
                // it back when it builds the upload.
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }


    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A stored Uri is required here, so the reply to the startup permission request, which
        // shares request code 0, does not open the cropper. Only the first entry of the reply is
        // checked.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * Collects the permissions not yet granted and requests them in one call; it returns true only
     * when all three were already granted.
     */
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

    @Override
    public void onClick(View view) {
        if (view == Text_dob) {
            fromDatePickerDialog.show();

        }

    }

    private void MyCalendarView() {
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on the date 18 years before today and, through setMaxDate below, cannot
        // go past it. The listener still runs its own age check on every chosen date.
        fromDatePickerDialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);
                String MonthOfyear = "";

                // monthOfYear is zero-based, so values 0 to 8 stand for the first nine months and
                // get a leading zero: 8 becomes "09", while 9 becomes "10".
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + (monthOfYear + 1);
                } else {
                    MonthOfyear = "" + (monthOfYear + 1);
                }
                String DayOfMoth = "";
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + (dayOfMonth);
                } else {
                    DayOfMoth = "" + (dayOfMonth);
                }
                // Built in the same yyyy-MM-dd pattern as Currentdate so both parse with one
                // formatter; for example, month index 0 and day 5 give the suffix -01-05.
                String dobString = Myear + "-" + MonthOfyear + "-" + DayOfMoth;
                SimpleDateFormat formatter = null;
                try {
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date CurrentDATE = formatter.parse(Currentdate);
                    Date DateOFBirth = formatter.parse(dobString);
                    // Age is whole days divided by 365 with leap days ignored, so any span of at
                    // least 6570 days (18 × 365) counts as 18 years. abs makes the order of the
                    // two dates irrelevant.
                    long timeDiff = Math.abs(CurrentDATE.getTime() - DateOFBirth.getTime());
                    long days = timeDiff / (24 * 60 * 60 * 1000);
                    long years = (days / 365);
                    if (years < 18) {
                        CommonMethod.showAlert("D.O.B. is not eligible !" + " \n " + "Minimum age should have Over 18 years..", SignUp.this);

                    } else {
                        // The shown and submitted value is reordered to dd-MM-yyyy. It is set only
                        // when the age check passes, so an earlier valid choice stays on screen
                        // after an ineligible one.
                        dob = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                        Text_dob.setText(dob);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, newCalendar.get(Calendar.YEAR) - 18, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Caps the selectable dates at 18 years before the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        fromDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }


    /**
     * Runs the upload off the main thread. onPreExecute shows the loading view, doInBackground
     * calls CallSignUp, and onPostExecute restores the form and acts on the parsed reply.
     */
    private class SignUpAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts empty. If CallSignUp fails before any reply arrives, the empty text is parsed,
         * Gson yields null and the retry view appears.
         */
        private String response = "";
        private SignupResponse mSignupResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallSignUp();
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            btn_save.setClickable(true);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                mSignupResponse = gson.fromJson(response, SignupResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mSignupResponse != null) {
                    Log.w("printed gson=>", new GsonBuilder().setPrettyPrinting().create().toJson(response));
                    // The code is compared as the trimmed text "200"; any other value shows the
                    // server's response message instead of the success dialog.
                    if (mSignupResponse.getResponseCode().trim().equals("200")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SignUp.this);
                        builder.setCancelable(true);
                        builder.setMessage("Registered Sucessfully");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Login opens only after the user confirms the dialog.
                                        // This screen then finishes, so pressing back does not
                                        // return to the filled-in form.
                                        startActivity(new Intent(SignUp.this,Login_Level3.class));
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        CommonMethod.showAlert(mSignupResponse.getResponseMessage(), SignUp.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallSignUp() {
            // Stays null unless a photo was cropped; the same mImagetype test guards its use when
            // the file part is attached.
            ByteArrayOutputStream baos = null;
            try {
                if (mImagetype != null) {
                    //convert selected photo into a byte stream
                    Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic();
                    baos = ImageCompression.compressImage(selectedImage, SignUp.this);
                }
                // Seconds since the epoch prefix the upload filename; for example, 1700000000
                // gives 1700000000Profile.png.
                Long seconds = System.currentTimeMillis() / 1000;
                String timeStamp = seconds.toString();
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=level3Register";
                HttpClient httpClient = new HttpClient(url);
                // Form and file parts are added between connectForMultipart and finishMultipart,
                // and the reply is read only after the body is finished.
                httpClient.connectForMultipart();

                // First and last name are sent as one field joined by a single space, so an empty
                // last name leaves a trailing space.
                httpClient.addFormPart("name", mText_name.getEditText().getText().toString().trim() + " " + mText_lastname.getEditText().getText().toString().trim());
                httpClient.addFormPart("birthday", Text_dob.getText().toString().trim());
                httpClient.addFormPart("sex", mRadioButton.getText().toString().trim());
                httpClient.addFormPart("religion", mTextReligion.getEditText().getText().toString().trim());
                httpClient.addFormPart("blood_group", mBloodGroup);
                httpClient.addFormPart("address", mText_Address.getEditText().getText().toString().trim());
                httpClient.addFormPart("phone", mText_mobilenumber.getEditText().getText().toString().trim());
                httpClient.addFormPart("email", mText_Email.getEditText().getText().toString().trim());
                httpClient.addFormPart("password", mText_password.getEditText().getText().toString().trim());
                if (mImagetype != null) {
                    httpClient.addFilePart("photo", timeStamp + "Profile.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();

            } catch (Exception e) {
                // Any failure while compressing or sending is only logged. The response then keeps
                // whatever it held, and onPostExecute treats it as an empty or unreadable reply.
                e.printStackTrace();
            }
            return response;
        }
    }
}
