/*
 * Shows one level-2 instructor's record, lets the user unlock the form and edit it, and posts the
 * changes back as a multipart form. onCreate binds the views and starts
 * GetAllInstructorDetailsAsync, which fetches the record and hands the first instructor to
 * setInstructorData. setInstructorData fills the form and disables it. The edit menu item
 * re-enables the fields and builds the blood-group spinner from the loaded value. Save runs
 * AttemptUpdateInstructor, which validates the fields and then starts UpdateInstructorAsync.
 * Several fields are shared across these steps: the picked and cropped image URI, the chosen
 * gender and blood group, and the loaded gender and blood group.
 */
package com.ixtetra.level1.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.BloodGroupCustomAdapter;
import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.response.GetLevelByIdResponse;
import com.ixtetra.level1.response.UpdateInstructorResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener for the two date fields and its own item-selected
 * listener for the blood-group spinner, so both onClick and onItemSelected must keep telling their
 * sources apart.
 */
public class NewCreateDisplayInstructor extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TextView mToolbarCustomTitle;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog anniversyDatePicker;
    /**
     * edt_contact and edt_contactno are bound to the same view id, so validation through
     * edt_contact reads the number that setInstructorData writes through edt_contactno.
     */
    private EditText edt_name, edt_contact, edt_qualification, edt_contactno, edt_address, edt_email, edt_password;
    Toolbar toolbar;
    private RadioGroup Radio_genderGroup;
    private TextView edt_dob, Edt_inst_aniversy;
    private RadioButton radioGenderButton;
    private Spinner mBloodGroup;
    private ImageView mInstruc_image;
    private Button Btn_save;
    /**
     * mGender is set only by the radio-group listener and mBloodName only by spinner selection;
     * both stay null until the user touches those controls.
     */
    private String mGender, mBloodName;
    private SessionManager sessionManager;
    private String session_apiKey;
    private RelativeLayout mLinearLayout;
    private StateView mStateView;
    private RelativeLayout instructimgLayout;
    /**
     * Gender and bloodGroup hold the loaded record's values so edit mode can preselect them;
     * intent_Position is sent as level2_id in both requests.
     */
    private String Gender, bloodGroup, intent_Position;
    LinearLayout Gender_layout;
    TextView tv_BloodGroup, tv_Gender;
    /**
     * Built only when edit mode starts, with the loaded blood group at index 0 followed by every
     * entry of mBloodArr, so spinner positions index straight into it.
     */
    List<String> BloodarrList;
    private String[] mBloodArr = {"A+", "O+", "AB+", "B+", "B-", "A-", "O-", "AB-"};
    /**
     * Holds the picked image while the storage permission is requested, so
     * onRequestPermissionsResult can resume the crop.
     */
    private Uri mCropImageUri;
    /**
     * Set only after a crop succeeds; when it is non-null, the update request compresses the image
     * and attaches it as the photo part.
     */
    Uri imageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_instructor_new);

        initializeVariables();
        // The value read here is the record id used by both the fetch and the update calls.
        intent_Position = CommonMethod.getGroupPostion(this);

        //check the internet connection and async class call
        if (CommonMethod.isOnline(this)) {
            // The fetch runs once per creation; when offline the retry view is shown instead.
            new GetAllInstructorDetailsAsync().execute();
        } else {
            mStateView.showRetry();
        }

        instructimgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick(view);
            }
        });

        mInstruc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick(view);
            }
        });

        Edt_inst_aniversy.setOnClickListener(this);

        // Only the two known ids update radioGenderButton and mGender, and EditInstructorCall
        // reads both to choose the "sex" part.
        Radio_genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gender_male:
                        radioGenderButton = findViewById(checkedId);
                        mGender = "Male";
                        break;
                    case R.id.gender_female:
                        radioGenderButton = findViewById(checkedId);
                        mGender = "Female";
                        break;
                }
            }
        });

        NewCreateDisplayInstructor.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBloodGroup.setOnItemSelectedListener(this);

        // filter is a field initializer, so it already exists when onCreate runs; email and
        // password therefore cannot take whitespace at all.
        edt_email.setFilters(new InputFilter[]{filter});
        edt_password.setFilters(new InputFilter[]{filter});

//call the calender
        edt_dob.setOnClickListener(this);
        // Both date dialogs are created here once, so onClick can show them later without
        // rebuilding them.
        MyCalendarView();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbarWidget();


        Btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttemptUpdateInstructor(view);


            }
        });
    }

    /**
     * The checks run in order and only the first failure is shown. For example, a name and a valid
     * contact and email with password "abc12" reaches the length check, since 5 is below 6, and
     * shows that message without sending. Trimmed values are checked; when offline, nothing is
     * validated and the retry view is shown.
     */
    private void AttemptUpdateInstructor(View view) {
        //check the internet connection and async class call
        if (CommonMethod.isOnline(NewCreateDisplayInstructor.this)) {
            if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
                MySnackbar.show(NewCreateDisplayInstructor.this, view, "Name is required..");
            } else if (TextUtils.isEmpty(edt_contact.getText().toString().trim()) || (edt_contact.getText().toString().trim().length() < 10)) {
                MySnackbar.show(NewCreateDisplayInstructor.this, view, "Valid Mobile Number is required..");
            } else if (TextUtils.isEmpty(edt_email.getText().toString().trim()) || (!CommonMethod.isEmailValid(edt_email.getText().toString().trim()))) {
                MySnackbar.show(NewCreateDisplayInstructor.this, view, "Valid Email Address is required..");
            } else if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
                MySnackbar.show(NewCreateDisplayInstructor.this, view, "Password is required..");
            } else if (edt_password.getText().toString().trim().length() < 6) {
                MySnackbar.show(NewCreateDisplayInstructor.this, view, "Password length should be minimum 6 characters..");
            } else {
                new UpdateInstructorAsync().execute();
            }
        } else {
            mStateView.showRetry();
        }

    }

    /**
     * Must run before anything else in onCreate, because every listener set afterwards uses the
     * views and the state view bound here.
     */
    private void initializeVariables() {
        sessionManager = new SessionManager(NewCreateDisplayInstructor.this);
        HashMap<String, String> sessionDetails = sessionManager.getUserDetailsLevel1();
        // The stored API key becomes the access_token form part of both requests.
        session_apiKey = sessionDetails.get("API_KEY");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);

        Gender_layout = findViewById(R.id.Gender_layout);
        instructimgLayout = findViewById(R.id.imgListenerLayout);
        edt_name = findViewById(R.id.edt_inst_name);
        mBloodGroup = findViewById(R.id.blood_group);
        mLinearLayout = findViewById(R.id.content_create_instructor);
        Radio_genderGroup = findViewById(R.id.gender_gp);
        Edt_inst_aniversy = findViewById(R.id.edt_inst_aniversy);
        mInstruc_image = findViewById(R.id.instruc_image);
        edt_qualification = findViewById(R.id.edt_inst_qualification);
        edt_contactno = findViewById(R.id.edt_inst_contact);
        edt_address = findViewById(R.id.edt_inst_address);
        edt_dob = findViewById(R.id.edt_inst_dob);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_pwd);
        edt_contact = findViewById(R.id.edt_inst_contact);
        Btn_save = findViewById(R.id.btn_inst_save);
        // StateView wraps the content layout so loading, retry and content states can replace it;
        // the three resources set next supply those screens.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading_2);
        mStateView.setRetryResource(R.layout.view_retry);
        tv_BloodGroup = findViewById(R.id.tv_BloodGroup);
        tv_Gender = findViewById(R.id.gender_tv);
        // A retry click only switches back to content when a connection exists; it does not
        // restart the fetch.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(NewCreateDisplayInstructor.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });
    }

    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    /**
     * NewApi is suppressed because requestPermissions below exists only on newer platform levels.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // This local variable shadows the imageUri field, so picking alone never marks an
            // image for upload; only a successful crop at the later branch does.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // Check whether reading the picked image needs the external storage permission

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // Request code 0 is not checked in onRequestPermissionsResult, which instead
                // relies on mCropImageUri being set here.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already grunted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is handled independently of the pick branch above; a cancelled crop
            // leaves the previous image and imageUri unchanged.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                imageUri = result.getUri();
                mInstruc_image.setImageURI(imageUri);
                // The cropped URI is also stored in the shared AppData singleton, in addition to
                // this screen's own field.
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

        // Any request's result goes through this check; the crop resumes only if a pending URI
        // exists and the first permission was granted.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the cropper with guidelines and multi-touch; its result returns to onActivityResult
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Shows the loading view, downloads the record off the UI thread, then on the UI thread either
     * fills the form or shows the retry view.
     */
    private class GetAllInstructorDetailsAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        private GetLevelByIdResponse mGetLevelByIdResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // The body is kept in the response field as well as returned, and onPostExecute parses
            // the field rather than the result argument.
            response = CallGetLevelTwo();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Gson gson = new Gson();
                // Gson returns null for a null or empty body, and a malformed body is caught here;
                // both leave mGetLevelByIdResponse null and lead to the retry view.
                mGetLevelByIdResponse = gson.fromJson(response, GetLevelByIdResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mGetLevelByIdResponse != null) {
                    // The response code is a string compared after trimming, so " 200" also counts
                    // as success; any other code shows retry.
                    if (mGetLevelByIdResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();

                        String subject = "";
                        String group = "";
                        // The form is filled before the group list is read, so a missing group
                        // list throws after the instructor data is already shown and is only
                        // printed by the outer catch.
                        setInstructorData(mGetLevelByIdResponse.getmGetInstructorModel());
                        Log.e("size--", "--" + mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().size());
                        for (int i = 0; i < mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().size(); i++) {
                            subject = subject + mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().get(i).getUbject_name() + ", ";
                            group = group + mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().get(i).getName() + ", ";
                        }

                    } else {
                        mStateView.showRetry();
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String CallGetLevelTwo() {

            try {

                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel2ById";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("level2_id", intent_Position);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // The response carries the instructor's password, so only its size is logged
                Log.e("InstructorDetails--", "" + (response == null ? 0 : response.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions map into BloodarrList. For example, with a loaded group of "B+", position 0
        // and position 4 both yield "B+", because the loaded value is prepended to the eight fixed
        // groups.
        mBloodName = BloodarrList.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts the edited form and reports the outcome: a blocking dialog on success, an alert
     * carrying the server message otherwise, and the retry view when nothing parseable came back.
     */
    private class UpdateInstructorAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        private UpdateInstructorResponser updateInstructorResponser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = EditInstructorCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                updateInstructorResponser = gson.fromJson(response, UpdateInstructorResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (updateInstructorResponser != null) {
                    if (updateInstructorResponser.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        // The dialog is not cancelable, so its OK button is the only way out; it
                        // opens the Instructor screen.
                        final Dialog dialog = new Dialog(NewCreateDisplayInstructor.this);
                        dialog.setContentView(R.layout.custom_alert);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(updateInstructorResponser.getResponseMessage());
                        dialog.setCancelable(false);
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                startActivity(new Intent(NewCreateDisplayInstructor.this, Instructor.class));

                            }
                        });
                    } else {
                        // On a non-200 code the server's message is shown to the user unchanged.
                        CommonMethod.showAlert(updateInstructorResponser.getResponseMessage(), NewCreateDisplayInstructor.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Reads the form views and builds the multipart update request, adding the photo only when
         * a cropped image exists.
         */
        @SuppressLint("DefaultLocale")
        private String EditInstructorCall() {

            try {
                ByteArrayOutputStream baos = null;
                if (imageUri != null) {
                    // Compression runs before the connection opens, so an exception here aborts
                    // the whole request and returns the previous response value.
                    baos = ImageCompression.compressImage(imageUri, NewCreateDisplayInstructor.this);
                }
                // The time in whole seconds prefixes the upload's file name; for example, 12345
                // seconds yields "12345InstructorImage.png".
                Long currentSeconds = System.currentTimeMillis() / 1000;
                String timeStamp = currentSeconds.toString();

                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editLevel2";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("name", edt_name.getText().toString().trim());
                httpClient.addFormPart("birthday", edt_dob.getText().toString().trim());
                // The chosen button's label is sent only when a button is checked and the listener
                // has recorded a gender; otherwise a single space is sent.
                if (Radio_genderGroup.getCheckedRadioButtonId() != -1 && mGender != null) {
                    httpClient.addFormPart("sex", radioGenderButton.getText().toString().trim());
                } else {
                    httpClient.addFormPart("sex", " ");
                }
                // This part is always sent with the same fixed value, whatever the form shows.
                httpClient.addFormPart("religion", "Hindu");
                // mBloodName is null unless a spinner item was selected after edit mode built the
                // adapter.
                httpClient.addFormPart("blood_group", mBloodName);
                httpClient.addFormPart("address", edt_address.getText().toString().trim());
                httpClient.addFormPart("phone", edt_contact.getText().toString().trim());
                httpClient.addFormPart("email", edt_email.getText().toString().trim());
                httpClient.addFormPart("password", edt_password.getText().toString().trim());
                httpClient.addFormPart("marriage_anniversary", Edt_inst_aniversy.getText().toString().trim());
                httpClient.addFormPart("qualification", edt_qualification.getText().toString().trim());
                httpClient.addFormPart("level2_id", intent_Position);

                Log.e("groupId", "******************" + intent_Position);
                if (imageUri != null) {
                    // baos is non-null here because the same imageUri check guarded the
                    // compression above.
                    httpClient.addFilePart("photo", timeStamp + "InstructorImage.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    // Rejects any input that contains whitespace
    InputFilter filter = new InputFilter() {
        // Returning "" replaces the inserted characters with nothing, and returning null accepts
        // them. The whole chunk is dropped if any of its characters is whitespace, so pasting "a
        // b" inserts nothing, not "ab".
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                if (Character.isWhitespace(source.charAt(index))) {
                    return "";
                }
            }
            return null;
        }

    };

    /**
     * Both dialogs start from the current date. The birth-date dialog opens 18 years back, and the
     * anniversary dialog cannot go past today.
     */
    private void MyCalendarView() {
        Calendar newCalendar = Calendar.getInstance();
        anniversyDatePicker = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                String Myear = String.valueOf(year);
                String MonthOfyear, DayOfMoth;

                // The month index is zero-based, so indexes 0 to 8 become "01" to "09". For
                // example, monthOfYear 2 and dayOfMonth 5 give "05-03-" followed by the year.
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
                // The text is written as day-month-year with two-digit day and month, and this
                // string is what the update request sends.
                String dateSet = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                Edt_inst_aniversy.setText(dateSet);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // setMaxDate takes epoch milliseconds, so anniversaries later than the present moment
        // cannot be chosen.
        anniversyDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        fromDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                String Myear = String.valueOf(year);
                String Mmonth, Mday;
                // Same zero-based month padding as the anniversary dialog, so both fields share
                // one text format.
                if (monthOfYear <= 8) {
                    Mmonth = "0" + (monthOfYear + 1);
                } else {
                    Mmonth = "" + (monthOfYear + 1);
                }
                if (dayOfMonth < 10) {
                    Mday = "0" + dayOfMonth;
                } else {
                    Mday = "" + dayOfMonth;
                }
                String dateSet = Mday + "-" + Mmonth + "-" + Myear;
                edt_dob.setText(dateSet);

            }
        }, newCalendar.get(Calendar.YEAR) - 18, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Birth date must be at least 18 years ago
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        fromDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    private void setToolbarWidget() {
        // Posting defers reading the widths until the queued runnable runs after onCreate; widths
        // read directly in onCreate are zero before layout.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int maxWidth = toolbar.getWidth();
                final int titleWidth = mToolbarCustomTitle.getWidth();
                final int margin = maxWidth - titleWidth;

                if (margin > 0) {
                    // For example, a 1000-pixel toolbar and an 800-pixel title give a margin of
                    // 200 and a width of 1000 - 400 = 600. When the title fills or exceeds the
                    // toolbar, margin is not positive and nothing changes.
                    final int width = maxWidth - margin * 2;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;

                }
            }
        }, 0);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity, so only the two date fields open a dialog; other clicks
        // are ignored.
        if (view == edt_dob) {
            UnfocusEdittexts(view);
            fromDatePickerDialog.show();
        } else if (view == Edt_inst_aniversy) {
            UnfocusEdittexts(view);
            anniversyDatePicker.show();

        }

    }

    /**
     * The view argument is not used; the keyboard is hidden for whichever view currently has
     * focus, and nothing happens when none does.
     */
    private void UnfocusEdittexts(View view) {
        View myView = this.getCurrentFocus();
        if (myView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
        }

    }

    /**
     * Back opens the Instructor screen before finishing, while the toolbar's navigation arrow only
     * finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(NewCreateDisplayInstructor.this, Instructor.class));
        finish();
    }

    /**
     * Puts the form into read-only mode and fills it from the first model only. An empty list
     * throws at get(0) after the fields are already disabled, and the catch only prints it. Gender
     * and bloodGroup are kept for edit mode.
     */
    private void setInstructorData(List<GetInstructorModel> getInstructorModels) {
        try {
            Gender_layout.setVisibility(View.VISIBLE);
            edt_name.setEnabled(false);
            findViewById(R.id.genderLayout).setVisibility(View.GONE);
            mBloodGroup.setVisibility(View.GONE);
            tv_BloodGroup.setVisibility(View.VISIBLE);
            tv_Gender.setVisibility(View.VISIBLE);
            mInstruc_image.setEnabled(false);
            Btn_save.setEnabled(false);
            tv_BloodGroup.setEnabled(false);
            tv_Gender.setEnabled(false);
            Edt_inst_aniversy.setEnabled(false);
            edt_qualification.setEnabled(false);
            edt_contactno.setEnabled(false);
            edt_address.setEnabled(false);
            edt_dob.setEnabled(false);
            edt_email.setEnabled(false);
            edt_password.setEnabled(false);

            Gender = getInstructorModels.get(0).getSex();
            bloodGroup = getInstructorModels.get(0).getBlood_group();

            edt_name.setTextColor(Color.BLACK);
            edt_name.setText(getInstructorModels.get(0).getName());
            findViewById(R.id.genderLayout).setVisibility(View.GONE);
            mBloodGroup.setVisibility(View.GONE);
            tv_BloodGroup.setVisibility(View.VISIBLE);
            tv_Gender.setVisibility(View.VISIBLE);
            tv_BloodGroup.setText(getInstructorModels.get(0).getBlood_group());
            tv_Gender.setText(getInstructorModels.get(0).getSex());

            Radio_genderGroup.setSelected(true);
            Edt_inst_aniversy.setText(getInstructorModels.get(0).getMarriage_anniversary());
            edt_qualification.setText(getInstructorModels.get(0).getQualification());
            edt_contactno.setText(getInstructorModels.get(0).getPhone());
            edt_address.setText(getInstructorModels.get(0).getAddress());
            edt_dob.setText(getInstructorModels.get(0).getBirthday());
            edt_email.setText(getInstructorModels.get(0).getEmail());
            edt_password.setText(getInstructorModels.get(0).getPassword());
            // Picasso shows the loading drawable while the photo loads and the placeholder
            // drawable if loading fails.
            Picasso.with(this).load(getInstructorModels.get(0).getPhoto()).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(mInstruc_image);

        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    //For menu create
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Returning true shows the inflated menu, whose editInstructor item onOptionsItemSelected
        // handles.
        return true;
    }

    // Switches the form into edit mode
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Moves the cursor to the end of the name and swaps the read-only gender and
            // blood-group labels for the radio group and spinner. It then enables the fields for
            // editing.
            case R.id.editInstructor:
                Editable text = edt_name.getText();
                int textLength = text.length();
                edt_name.setSelection(textLength, textLength);
                findViewById(R.id.genderLayout).setVisibility(View.VISIBLE);
                Gender_layout.setVisibility(View.GONE);
                Btn_save.setVisibility(View.VISIBLE);

                edt_name.setEnabled(true);
                edt_dob.setEnabled(true);
                mInstruc_image.setEnabled(true);
                Btn_save.setEnabled(true);

                mBloodGroup.setVisibility(View.VISIBLE);
                mBloodGroup.setEnabled(true);
                mBloodGroup.setSelected(true);
                // Any loaded gender other than "Male", in any case, checks the female button.
                // Checking a button fires the listener in onCreate, which sets mGender.
                if ("Male".equalsIgnoreCase(Gender))
                    Radio_genderGroup.check(R.id.gender_male);
                else
                    Radio_genderGroup.check(R.id.gender_female);


                // The list is rebuilt on each entry to edit mode and has nine items: the loaded
                // group followed by the eight fixed ones.
                BloodarrList = new ArrayList<String>();
                BloodarrList.add(0, bloodGroup);
                for (int i = 0; i < mBloodArr.length; i++) {
                    BloodarrList.add(mBloodArr[i]);
                }
                // Setting the adapter leads the spinner to select position 0, which sets
                // mBloodName to the loaded group through onItemSelected.
                BloodGroupCustomAdapter customAdapter = new BloodGroupCustomAdapter(getApplicationContext(), BloodarrList, bloodGroup);
                mBloodGroup.setAdapter(customAdapter);

                tv_BloodGroup.setVisibility(View.GONE);
                tv_Gender.setVisibility(View.GONE);

                tv_BloodGroup.setEnabled(true);
                tv_Gender.setEnabled(true);

                Edt_inst_aniversy.setEnabled(true);
                edt_qualification.setEnabled(true);
                edt_contactno.setEnabled(true);
                edt_address.setEnabled(true);
                edt_password.setEnabled(true);
                // The edit item is hidden after use, so edit mode is entered at most once per
                // visible menu.
                item.setVisible(false);

                break;

        }
        // The result of the superclass is returned for every item, including editInstructor,
        // rather than a fixed true.
        return super.onOptionsItemSelected(item);
    }
}
