/*
 * Shows and edits the signed-in level-2 user's profile. On create it binds the views, builds two
 * date pickers and, when online, fetches the profile with a multipart POST whose JSON fills the
 * fields, the blood-group spinner and the photo. The screen starts locked: the edit icon unlocks
 * address, qualification, dates, spinner and photo, and the done icon posts every field back with
 * the stored id and password, plus a compressed photo when one was picked and cropped. Logout asks
 * for confirmation, calls the logout service, then clears the session. Back and Up both reopen the
 * dashboard and close this screen.
 */
package com.ixtetra.level2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.response.LogoutResponse;
import com.ixtetra.level1.response.UpdateInstructorResponser;
import com.ixtetra.level2.adapter.BloodGroupAdapter;
import com.ixtetra.level2.response.ProfileResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Profile extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only a result whose request code equals this value is handled as the pick started by
     * onSelectImageClick, so it has to match the code the crop library uses for its pick activity.
     */
    private static final int PICK_IMAGE = 200;
    TextView toolbar_title, tv_name, tv_phone, tv_email_id, tv_gender, tv_bithday, tv_date_of_marrige;

    ImageView iv_logout, iv_image, iv_edit;
    TextView iv_done;
    EditText tv_address, tv_qualification;
    Spinner mSpinner;
    /**
     * Rebuilt on every profile load: the user's current group at position 0, then the eight fixed
     * groups, so spinner positions index straight into it.
     */
    List<String> BloodarrList;
    private Uri imageUri;
    /**
     * Holds the picked image while storage permission is pending, then the cropped result;
     * EditProfileCall compresses whatever it holds when the update runs.
     */
    private Uri mCropImageUri;
    /**
     * Photo URL from the last profile response; an empty value makes the screen show the default
     * add-person icon.
     */
    String Image;
    private String bloodGroup;
    SessionManager sessionManager;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog anniversyDatePicker;
    /**
     * Appended after the current group, so a group such as "B+" shows twice in the spinner, once
     * at position 0 and once in this fixed order.
     */
    private String[] mBloodArr = {"A+", "O+", "AB+", "B+", "B-", "A-", "O-", "AB-"};

    private String level2ID;
    Toolbar toolbar;
    /**
     * The password comes from the profile and is sent back unchanged on update; SelectedbloodGroup
     * starts as the server value and is changed only by the spinner in edit mode.
     */
    private String password, SelectedbloodGroup = null;
    StateView mStateView;
    RelativeLayout whole_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_level2);
        whole_layout = findViewById(R.id.whole_layout);

        // Looked up before initilize because nonEDITMODE, called at its end, disables this view.
        iv_image = findViewById(R.id.iv_image);
        iv_edit = findViewById(R.id.iv_edit);
        iv_done = findViewById(R.id.iv_done);
        sessionManager = new SessionManager(this);

        initilize();

        MyCalendarView();

        // The state view overlays whole_layout and swaps between loading, empty, retry and content
        // views; retry refetches only when a connection is present and otherwise shows retry
        // again.
        mStateView = StateView.inject(whole_layout);
        mStateView.setLoadingResource(R.layout.loading_2);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Profile.this)) {
                    new GetProfileAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });

        // First fetch; with no connection the retry view stays up until the user taps it while
        // online.
        if (CommonMethod.isOnline(this)) {
            new GetProfileAsynTask().execute("");
        } else {
            mStateView.showRetry();
        }

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });


        // Swaps the edit icon for done and unlocks the fields; locked mode returns only when the
        // screen is created again.
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_edit.setVisibility(View.GONE);
                iv_done.setVisibility(View.VISIBLE);
                EDITMODE();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever the fields hold at this moment; the task reports the outcome in a
                // dialog or alert.
                new UpdateProfileAsync().execute();
            }
        });

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick(view);
            }
        });

    }

    /**
     * Opens the library's image chooser; its result comes back through onActivityResult under the
     * pick request code.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two stages pass through here: first the raw pick, which leads to a crop, then the crop
        // result itself under the library's crop request code.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            imageUri = CropImage.getPickImageResultUri(this, data);
            // If the picked URI needs read permission, it is parked in mCropImageUri and cropping
            // resumes in onRequestPermissionsResult; the runtime request needs API 23, hence the
            // NewApi suppression.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCropImageActivity(imageUri);
            }
        }
        // A successful crop replaces mCropImageUri with the cropped file, so the later upload
        // sends the cropped image; it is also shown at once and kept in the app-wide singleton.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mCropImageUri = result.getUri();
                iv_image.setImageURI(result.getUri());
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; a grant for the first permission crops the parked URI,
        // while a denial leaves the pick unused.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * The crop screen shows guidelines and allows multi-touch; its result returns to
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Builds both pickers once; each writes its date as dd-MM-yyyy with zero padding, e.g. year
     * 1990, monthOfYear 2, day 5 gives "05-03-1990".
     */
    private void MyCalendarView() {
        final Calendar newCalendar = Calendar.getInstance();
        anniversyDatePicker = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);

                String MonthOfyear;
                // The picker's month is zero-based, so 1 is added before padding; monthOfYear 8
                // becomes "09", monthOfYear 9 becomes "10".
                if (monthOfYear + 1 < 10)
                    MonthOfyear = "0" + (monthOfYear + 1);
                else
                    MonthOfyear = "" + (monthOfYear + 1);

                String DayOfMoth;
                if (dayOfMonth < 10)
                    DayOfMoth = "0" + dayOfMonth;
                else
                    DayOfMoth = "" + dayOfMonth;

                String dateSet = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                tv_date_of_marrige.setText(dateSet);
            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        /* Set max day is current date*/
        anniversyDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        // Opens on today's day and month eighteen years back, the latest date the cap below
        // allows.
        fromDatePickerDialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);

                String MonthOfyear;
                if (monthOfYear + 1 < 10)
                    MonthOfyear = "0" + (monthOfYear + 1);
                else
                    MonthOfyear = "" + (monthOfYear + 1);

                String DayOfMoth;
                if (dayOfMonth < 10)
                    DayOfMoth = "0" + dayOfMonth;
                else
                    DayOfMoth = "" + dayOfMonth;

                String dateSet = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                tv_bithday.setText(dateSet);


            }
        }, newCalendar.get(Calendar.YEAR) - 18, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Caps the birthday eighteen years before now, so a date that would make the user younger
        // than eighteen cannot be chosen.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        fromDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

    }

    /**
     * Handles only the two date fields registered in initilize; they respond only while edit mode
     * has made them clickable.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_date_of_marrige) {
            UnfocusEdittexts(view);
            anniversyDatePicker.show();
        } else if (view == tv_bithday) {
            UnfocusEdittexts(view);
            fromDatePickerDialog.show();
        }
    }

    /**
     * Hides the soft keyboard from whichever view holds focus, if any, so it does not stay over
     * the date picker.
     */
    private void UnfocusEdittexts(View view) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * YES starts the logout task; NO only closes the dialog and keeps the session.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure do you want to logout?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new LogoutLevel2Async().execute("");
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The title and logout icon are looked up inside the toolbar, which then becomes the action
     * bar with an Up arrow.
     */
    private void initilize() {
        mSpinner = findViewById(R.id.mspinner);
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        iv_logout = toolbar.findViewById(R.id.iv_logout);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_email_id = findViewById(R.id.tv_email_id);
        tv_gender = findViewById(R.id.tv_gender);
        tv_bithday = findViewById(R.id.tv_bithday);

        tv_date_of_marrige = findViewById(R.id.tv_date_of_marrige);
        tv_address = findViewById(R.id.tv_address);
        tv_qualification = findViewById(R.id.tv_qualification);

        tv_date_of_marrige.setOnClickListener(this);
        tv_bithday.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Has to run after the click listeners are set, because registering a click listener makes
        // a view clickable again.
        nonEDITMODE();
    }


    /**
     * Locked state: edit texts, photo and spinner are disabled and the date fields ignore taps.
     */
    private void nonEDITMODE() {
        tv_address.setEnabled(false);
        tv_qualification.setEnabled(false);
        iv_image.setEnabled(false);
        tv_bithday.setClickable(false);
        tv_date_of_marrige.setClickable(false);
        mSpinner.setEnabled(false);
    }

    /**
     * Edit state: tints the editable views, re-enables them and starts tracking spinner choices.
     */
    private void EDITMODE() {

        tv_address.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_20));
        tv_bithday.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_20));
        tv_date_of_marrige.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_20));
        tv_qualification.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_20));
        mSpinner.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_20));
        tv_bithday.setClickable(true);
        tv_date_of_marrige.setClickable(true);

        mSpinner.setEnabled(true);
        iv_image.setEnabled(true);
        tv_address.setEnabled(true);
        tv_qualification.setEnabled(true);

        // The listener exists only in edit mode, so SelectedbloodGroup keeps the server value
        // until then. For a profile group "B+" the list is [B+, A+, O+, AB+, B+, ...], and
        // choosing position 2 sets "O+".
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SelectedbloodGroup = BloodarrList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The Up arrow reopens the dashboard without animation and finishes this screen; every item
     * reports true as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, Dashboard_Level2.class));
                overridePendingTransition(0, 0);
                finish();
                break;
        }
        return true;
    }


    /**
     * Back behaves like Up: a new dashboard without animation, then this screen closes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Dashboard_Level2.class));
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Loading view first, the network call off the main thread, then parsing and filling the views
     * on the main thread.
     */
    private class GetProfileAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private ProfileResponse profileResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // GetProfileService leaves response as "" on any failure; Gson turns empty input into
            // null, which leads to the retry view.
            response = GetProfileService();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                Gson gson = new Gson();
                profileResponse = gson.fromJson(response, ProfileResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (profileResponse != null) {
                // The code arrives as a string and is trimmed before comparing, so " 200" also
                // counts as success.
                if (profileResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    // Stores the id, name and API key for later screens and calls before the views
                    // are filled.
                    CommonMethod.saveLoginUserid(getApplicationContext(), profileResponse.getLevel2Data().getLevel2Id());
                    CommonMethod.saveLoginUserName(getApplicationContext(), profileResponse.getLevel2Data().getName());
                    CommonMethod.saveLoginAccessToken(getApplicationContext(), profileResponse.getLevel2Data().getApiKey());

                    toolbar_title.setText(profileResponse.getLevel2Data().getName());
                    tv_name.setText(profileResponse.getLevel2Data().getName());
                    tv_phone.setText(profileResponse.getLevel2Data().getPhone());
                    tv_email_id.setText(profileResponse.getLevel2Data().getEmail());
                    tv_address.setText(profileResponse.getLevel2Data().getAddress());

                    // The literal text "null" from the server is skipped, keeping the field's
                    // current text.
                    if (!profileResponse.getLevel2Data().getBirthday().equals("null"))
                        tv_bithday.setText(profileResponse.getLevel2Data().getBirthday());

                    tv_gender.setText(profileResponse.getLevel2Data().getSex());
                    tv_qualification.setText(profileResponse.getLevel2Data().getQualification());
                    tv_date_of_marrige.setText(profileResponse.getLevel2Data().getMarriageAnniversary());

                    // bloodGroup keeps the server value for the adapter's first entry, while
                    // SelectedbloodGroup is what the update sends.
                    SelectedbloodGroup = profileResponse.getLevel2Data().getBloodGroup();
                    level2ID = profileResponse.getLevel2Data().getLevel2Id();
                    Image = profileResponse.getLevel2Data().getPhoto();
                    bloodGroup = profileResponse.getLevel2Data().getBloodGroup();
                    password = profileResponse.getLevel2Data().getPassword();
                    Log.e("bloodGroup---", "" + bloodGroup);

                    // Places the cursor after the qualification text for when the field is edited.
                    tv_qualification.setSelection(tv_qualification.getText().length());
                    CommonMethod.saveLoginUserPic(Profile.this, Image);
                    CommonMethod.saveLoginUserName(Profile.this, profileResponse.getLevel2Data().getName());

                    BloodarrList = new ArrayList<String>();
                    BloodarrList.add(0, bloodGroup);

                    for (int i = 0; i < mBloodArr.length; i++) {
                        BloodarrList.add(mBloodArr[i]);
                    }

                    BloodGroupAdapter customAdapter = new BloodGroupAdapter(getApplicationContext(), BloodarrList, bloodGroup);
                    mSpinner.setAdapter(customAdapter);

                    // An empty photo value shows the default icon; otherwise the URL loads with a
                    // placeholder while fetching and a fallback image on error.
                    if (TextUtils.isEmpty(Image)) {
                        Picasso.with(Profile.this).load(R.drawable.ic_add_people)
                                .into(iv_image);
                    } else {
                        Picasso.with(Profile.this).load(Image)
                                .placeholder(R.drawable.loading_text)
                                .error(R.drawable.place_holder)
                                .into(iv_image);
                    }


                } else {

                    // This exact server message means the session was taken over elsewhere and
                    // opens the logout alert; any other non-200 reply shows the empty view.
                    if (profileResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(Profile.this);
                    } else {
                        mStateView.showEmpty();
                    }

                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String GetProfileService() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel2Data";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(Profile.this));
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // the profile body carries the password and api key, so it is not logged
                Log.e("GET_PROFILE---", "response received");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Posts the edited profile and reports the server's message.
     */
    private class UpdateProfileAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        private UpdateInstructorResponser updateInstructorResponser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = EditProfileCall();

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                Gson gson = new Gson();
                updateInstructorResponser = gson.fromJson(response, UpdateInstructorResponser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (updateInstructorResponser != null) {

                    // On success a non-cancelable dialog shows the server message; its OK button
                    // opens a fresh Profile, which reloads the data and starts locked.
                    if (updateInstructorResponser.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();


                        Dialog dialog = new Dialog(Profile.this);
                        dialog.setContentView(R.layout.custom_alert);

                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(updateInstructorResponser.getResponseMessage());

                        dialog.setCancelable(false);
                        dialog.show();

                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);

                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Profile.this, Profile.class));
                            }
                        });

                    } else {
                        // Any other code shows the server message in an alert.
                        CommonMethod.showAlert(updateInstructorResponser.getResponseMessage(), Profile.this);

                    }
                } else {
                    // An unparseable or empty reply shows retry, whose click reloads the profile
                    // rather than repeating the update.
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String EditProfileCall() {
            // Stays null unless mCropImageUri is set, which keeps the photo part out of the
            // request.
            ByteArrayOutputStream baos = null;
            try {
                if (mCropImageUri != null) {
                    baos = ImageCompression.compressImage(mCropImageUri, Profile.this);

                }
                // current time in seconds, used to name the uploaded photo
                Long aLong = System.currentTimeMillis() / 1000;
                String timeStamp = aLong.toString();

                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editprofileLevel2";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();

                // The form carries the read-only fields too, so the server receives the full
                // profile, not only the changed values.
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(Profile.this));
                httpClient.addFormPart("name", tv_name.getText().toString().trim());
                httpClient.addFormPart("birthday", tv_bithday.getText().toString().trim());
                httpClient.addFormPart("sex", tv_gender.getText().toString().trim());
                httpClient.addFormPart("blood_group", SelectedbloodGroup);
                httpClient.addFormPart("address", tv_address.getText().toString().trim());
                httpClient.addFormPart("phone", tv_phone.getText().toString().trim());
                httpClient.addFormPart("email", tv_email_id.getText().toString().trim());
                httpClient.addFormPart("marriage_anniversary", tv_date_of_marrige.getText().toString().trim());
                httpClient.addFormPart("qualification", tv_qualification.getText().toString().trim());
                httpClient.addFormPart("level2_id", level2ID);
                httpClient.addFormPart("password", password);

                // The photo part needs both a pick in this session and compressed bytes; its file
                // name is the seconds timestamp followed by "InstructorImage.png".
                if (imageUri != null && baos != null) {
                    httpClient.addFilePart("photo", timeStamp
                            + "InstructorImage.png", baos.toByteArray());
                }

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("SelectedbloodGroup", SelectedbloodGroup);
                Log.e("EDITPROFILE_LEVEL2-", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Calls the logout service and then ends the local session.
     */
    private class LogoutLevel2Async extends AsyncTask<String, Void, String> {
        private String response = "";
        private LogoutResponse logoutResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = LogoutUser();

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loading view is cleared before parsing, so retry or the session handler decides
            // what follows.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                logoutResponse = gson.fromJson(response, LogoutResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (logoutResponse != null) {

                // Either code ends the local session; only a reply that fails to parse keeps it
                // and shows retry.
                if (logoutResponse.getResponseCode().trim().equals("200")) {
                    sessionManager.logoutUser();

                } else {
                    sessionManager.logoutUser();
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String LogoutUser() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=logoutLevel2User";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(Profile.this));
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("LOGOUT_LEVEL2--", "---" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
