/*
 * Collects a new instructor's details, checks them, and posts them as a multipart form to a web
 * service. A photo goes through the CropImage pick-then-crop flow, and the cropped Uri is kept in
 * imageUri, which the upload later compresses and attaches. Two date pickers fill the anniversary
 * and birth-date fields. The birth-date picker also keeps a yyyy-MM-dd copy in instructorDob,
 * which is the value sent, and turns away ages under 18. Save runs the checks in order, disables
 * the button and starts AddInstructorsAsynTask, which sends the request off the main thread and
 * reacts to the parsed AddEventResponse, while the StateView switches between loading, retry and
 * content.
 */
package com.ixtetra.level1.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.CustomAdapter;
import com.ixtetra.level1.response.AddEventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click listener for the two date fields and its own item listener for the
 * blood-group spinner.
 */
public class CreateInstructor extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    private RelativeLayout mLinearLayout, instructimgLayout;
    private StateView mStateView;
    private TextView mToolbarCustomTitle, Edt_inst_aniversy, edt_dob;
    private EditText edt_name, edt_password, edt_email, edt_contact, edt_address, edt_qualification;
    private ImageView mInstruc_image;
    private RadioGroup Radio_genderGroup;
    private RadioButton radioGenderButton;
    private Button Btn_save;
    private SessionManager sessionManager;
    private String session_apiKey;
    private Spinner mBloodGroup;
    /**
     * Entry 0 is a blank placeholder; onItemSelected maps position 0 to an empty mBloodName, so
     * only entries 1 to 8 reach the server as a real group.
     */
    private String[] mBloodArr = {" ", "A+", "O+", "AB+", "B+", "B-", "A-", "O-", "AB-"};
    private String mBloodName = "";
    /**
     * Stays empty until a birth date is picked; each pick overwrites it in yyyy-MM-dd form before
     * the age check runs, so it holds the last picked date even when the picker rejects it.
     */
    private String instructorDob = "";
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog anniversyDatePicker;

    private String instructorAnniversery;
    /**
     * Set only after a crop finishes with RESULT_OK; while null, the upload sends no photo part
     * and skips compression.
     */
    Uri imageUri;
    /**
     * Filled once at the end of onCreate in yyyy-MM-dd form, the same format as instructorDob, so
     * both parse with one formatter in the age check.
     */
    String Currentdate = null;

    /**
     * Rejects a whole typed or pasted chunk if it holds any whitespace: returning "" replaces the
     * insertion with nothing, and null accepts it unchanged, so pasting "a b" inserts nothing at
     * all.
     */
    InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    private Uri mCropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_instructor);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sessionManager = new SessionManager(this);
        // Read once here and sent later as the access_token form part of the create request.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        instructimgLayout = findViewById(R.id.imgListenerLayout);
        edt_name = findViewById(R.id.edt_inst_name);
        mBloodGroup = findViewById(R.id.blood_group);
        mLinearLayout = findViewById(R.id.content_create_instructor);
        Radio_genderGroup = findViewById(R.id.gender_gp);
        Edt_inst_aniversy = findViewById(R.id.edt_inst_aniversy);
        mInstruc_image = findViewById(R.id.instruc_image);
        edt_qualification = findViewById(R.id.edt_inst_qualification);

        instructimgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectImageClick(v);
            }
        });

        mInstruc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectImageClick(v);
            }
        });

        // Routed to this activity's onClick, which tells the anniversary field and the birth-date
        // field apart by identity.
        Edt_inst_aniversy.setOnClickListener(this);

        Radio_genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the male and female ids store the checked button; AddInstructorCall reads
                // its label only when the group reports a checked id.
                switch (checkedId) {
                    case R.id.gender_male: {
                        radioGenderButton = findViewById(checkedId);
                    }

                    break;

                    case R.id.gender_female: {
                        radioGenderButton = findViewById(checkedId);
                    }
                    break;
                }
            }
        });

        // Keeps the keyboard closed when the screen opens, because several fields open dialogs
        // rather than taking typed input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBloodGroup.setOnItemSelectedListener(this);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), mBloodArr);
        mBloodGroup.setAdapter(customAdapter);

        edt_address = findViewById(R.id.edt_inst_address);
        edt_dob = findViewById(R.id.edt_inst_dob);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_pwd);
        edt_contact = findViewById(R.id.edt_inst_contact);
        Btn_save = findViewById(R.id.btn_inst_save);
        // The whitespace filter is applied to email and password only, so spaces can never be
        // typed into either.
        edt_email.setFilters(new InputFilter[]{filter});
        edt_password.setFilters(new InputFilter[]{filter});
        edt_dob.setOnClickListener(this);
        // Builds both date dialogs now, so they exist before onClick can show them.
        MyCalendarView();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setToolbarWidget();

        // Attach the StateView to the content layout
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setLoadingResource(R.layout.loading);
        // Retry only brings the form back when a connection exists; it does not resend the
        // request.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(CreateInstructor.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        Btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttemptCreateInstructor(v);
            }
        });

        // Today's date is taken once, so the age check measures against the moment the screen was
        // created.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
        Currentdate = dff.format(new Date());
    }

    /**
     * Checks run in a fixed order and the first failure shows its snackbar and stops: name, then a
     * contact of at least 10 trimmed characters, then a valid email, then a password of at least 6
     * trimmed characters. When offline, nothing is checked and the retry view is shown.
     */
    private void AttemptCreateInstructor(View view) {
        if (CommonMethod.isOnline(CreateInstructor.this)) {
            if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
                MySnackbar.show(this, view, "Name is required..");
            } else if (TextUtils.isEmpty(edt_contact.getText().toString().trim()) || edt_contact.getText().toString().trim().length() < 10) {
                MySnackbar.show(this, view, "Valid Mobile Number is required..");
            } else if (TextUtils.isEmpty(edt_email.getText().toString().trim()) || !CommonMethod.isEmailValid(edt_email.getText().toString().trim())) {
                MySnackbar.show(this, view, "Valid Email Address is required..");
            } else if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
                MySnackbar.show(this, view, "Password is required..");
            } else if (edt_password.getText().toString().trim().length() < 6) {
                MySnackbar.show(this, view, "Password length should be minimum 6 characters..");
            } else {
                // Blocks repeat taps so only one request runs; onPostExecute makes the button
                // clickable again.
                Btn_save.setClickable(false);
                new AddInstructorsAsynTask().execute();
            }
        } else {
            mStateView.showRetry();
        }
    }

    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First stage: the chooser returned a source. Cropping starts at once unless reading that
        // source needs the external storage permission.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // Check whether reading the picked image needs the external storage permission.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // The Uri is parked in mCropImageUri so the permission callback can resume the
                // crop; that callback does not check this request code.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        // Second stage: a successful crop stores the result in imageUri for the upload, shows it,
        // and hands the same Uri to the AppData singleton.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                mInstruc_image.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the crop only if a Uri is waiting and the first result is a grant; a denial
        // leaves the image unchanged.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // The placeholder at position 0 means no blood group, so an empty string is sent.
        if (position == 0) {
            mBloodName = "";
        } else {
            mBloodName = mBloodArr[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    //    Sets up the anniversary and date of birth picker dialogs
    private void MyCalendarView() {
        // The anniversary picker opens on today; the birth-date picker opens on the same day 18
        // years earlier.
        Calendar newCalendar = Calendar.getInstance();
        anniversyDatePicker = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);
                String MonthOfyear;
                // monthOfYear is zero-based, so 8 becomes "09" and 9 becomes "10"; days under 10
                // get a leading zero, giving text such as "05-09-1990" in the field.
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + (monthOfYear + 1);
                } else {
                    MonthOfyear = "" + (monthOfYear + 1);
                }
                String DayOfMoth;
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = "" + dayOfMonth;
                }
                String dateSet = (DayOfMoth + "-" + MonthOfyear + "-" + Myear);
                Edt_inst_aniversy.setText(dateSet);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Future anniversaries cannot be picked.
        anniversyDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());


        fromDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);
                String MonthOfyear;
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + (monthOfYear + 1);
                } else {
                    MonthOfyear = "" + (monthOfYear + 1);
                }
                String DayOfMoth;
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = "" + dayOfMonth;
                }

                // Kept in yyyy-MM-dd for parsing and for the birthday form part, while the field
                // shows dd-MM-yyyy.
                instructorDob = Myear + "-" + MonthOfyear + "-" + DayOfMoth;
                Log.e("CurrentDate-", Currentdate);
                Log.e("SelectedDate", instructorDob);
                String dateSet;

                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date CurrentDATE = formatter.parse(Currentdate);
                    Date DateOFBirth = formatter.parse(instructorDob);
                    // Age is the absolute day difference divided by 365 with integer division, so
                    // leap days count as extra days. Example: 6574 days gives 18 and is accepted;
                    // 6569 days gives 17 and raises the alert, leaving the field unchanged.
                    long diffInMillisec = Math.abs(CurrentDATE.getTime() - DateOFBirth.getTime());
                    // 1000*60*60*24 is 86,400,000 ms per day, which fits in an int without
                    // overflow.
                    long dayCount = diffInMillisec / (1000 * 60 * 60 * 24);
                    long numberofYears = dayCount / 365;
                    if (numberofYears < 18) {
                        CommonMethod.showAlert("Instructor D.O.B. is not eligible ! \n Instructor's minimum age should have Over 18 years..", CreateInstructor.this);
                    } else {
                        dateSet = (DayOfMoth + "-" + MonthOfyear + "-" + Myear);
                        edt_dob.setText(dateSet);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }, newCalendar.get(Calendar.YEAR) - 18, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        // The latest selectable birth date is exactly 18 years before now on the calendar, which
        // keeps picks within the range the day-count check accepts.
        fromDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * Resize the toolbar's title(centering the title)
     */
    private void setToolbarWidget() {
        // Posting with zero delay makes the code run after layout, when real widths are known.
        // Example: a 1080 px toolbar and a 600 px title give iconWidth 480 and a new title width
        // of 1080 - 960 = 120.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int iconWidth = maxWidth - titleWidth;
                if (iconWidth > 0) {
                    int width = maxWidth - (iconWidth * 2);
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the stored fields; any other clicked view is
        // ignored.
        if (v == edt_dob) {
            UnfocusEdittexts(v);
            fromDatePickerDialog.show();
        } else if (v == Edt_inst_aniversy) {
            UnfocusEdittexts(v);
            anniversyDatePicker.show();
        }
    }

    /**
     * Hides the keyboard for whichever view has focus, so it does not sit over the date dialog.
     */
    private void UnfocusEdittexts(View v) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reads the form views, imageUri, instructorDob, mBloodName and radioGenderButton from the
     * enclosing activity when it runs, so it sees their values at submit time.
     */
    private class AddInstructorsAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Shared between doInBackground and onPostExecute; it stays "" if the request throws.
         */
        private String response = "";
        private AddEventResponse mAddEventResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... args) {
            response = AddInstructorCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mStateView.showContent();
            Btn_save.setClickable(true);
            try {
                Gson gson = new Gson();
                // A malformed reply leaves mAddEventResponse null; Gson also gives null for the
                // empty response, and both cases lead to the retry view.
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mAddEventResponse != null) {
                    // Success is the response code string "200" after trimming.
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        final Dialog dialog = new Dialog(CreateInstructor.this);
                        dialog.setContentView(R.layout.custom_alert);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Instructor Created Successfully !");
                        // Cannot be dismissed by back or an outside tap; only OK acts, and it
                        // opens the Instructor screen.
                        dialog.setCancelable(false);
                        dialog.show();
                        Button ok = dialog.findViewById(R.id.dialogButtonOK);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(CreateInstructor.this, Instructor.class));
                            }
                        });
                    } else {
                        // This exact server message is treated as a session taken over elsewhere
                        // and triggers the logout alert; any other message is shown as is.
                        if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                            CommonMethod.LogoutAlert(CreateInstructor.this);
                        } else {
                            CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), CreateInstructor.this);
                        }
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddInstructorCall() {
            try {
                ByteArrayOutputStream baos = null;
                // Compression runs only when a photo was cropped; the same condition guards the
                // later use of baos.
                if (imageUri != null) {
                    baos = ImageCompression.compressImage(imageUri, CreateInstructor.this);
                }

                // The current time in seconds prefixes the uploaded file name.
                Long timeSeconds = System.currentTimeMillis() / 1000;
                String timeStamp = timeSeconds.toString();
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addLevel2";
                HttpClient httpClient = new HttpClient(url);
                // Form parts are added after connectForMultipart and before finishMultipart, and
                // the reply is read only after that.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("name", edt_name.getText().toString().trim());
                // An empty instructorDob, its value before any pick, passes this test and is sent
                // as an empty birthday.
                if (!instructorDob.equals("null")) {
                    httpClient.addFormPart("birthday", instructorDob);
                }
                // -1 means no gender is checked, and then a single space is sent as the sex value.
                if (Radio_genderGroup.getCheckedRadioButtonId() == -1) {
                    httpClient.addFormPart("sex", " ");
                } else {
                    httpClient.addFormPart("sex", radioGenderButton.getText().toString().trim());
                }
                // Every request sends this same fixed religion value.
                httpClient.addFormPart("religion", "Hindu");
                httpClient.addFormPart("blood_group", mBloodName);
                httpClient.addFormPart("address", edt_address.getText().toString().trim());
                httpClient.addFormPart("phone", edt_contact.getText().toString().trim());
                httpClient.addFormPart("email", edt_email.getText().toString().trim());
                httpClient.addFormPart("password", edt_password.getText().toString().trim());
                // The anniversary is sent exactly as shown, in dd-MM-yyyy, unlike the birthday,
                // which is sent in yyyy-MM-dd.
                httpClient.addFormPart("marriage_anniversary", Edt_inst_aniversy.getText().toString().trim());
                httpClient.addFormPart("qualification", edt_qualification.getText().toString().trim());
                if (imageUri != null) {
                    httpClient.addFilePart("photo", timeStamp + "InstructorImage.png", baos.toByteArray());
                }

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("CreateInstruyctor", "--------------------------------" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


}
