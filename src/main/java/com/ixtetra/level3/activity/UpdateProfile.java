/*
 * Lets a level-3 user view and edit their profile. The screen fills its fields from the stored
 * session, leaves only name, address, phone and photo editable, and posts those as a multipart
 * form to a web service. A photo goes from the pick-image chooser, through an optional
 * storage-permission request, to the cropper. The cropped URI is parked in the AppData singleton,
 * where the background upload reads it. The update button runs validation, then an AsyncTask that
 * sends the form off the UI thread and, on a 200 reply, rewrites the session from the server's
 * data and opens the dashboard.
 */
package com.ixtetra.level3.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.AppData;
import com.ixtetra.level3.responseParser.UpdateProfileResponse;
import com.ixtetra.level1.activity.MySnackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateProfile extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private TextView mToolbarCustomTitle;
    private Toolbar toolbar;
    private TextInputEditText mText_name, mText_religion, mText_dob, mText_address, mText_bloodgroup, mText_contact, mText_email;
    private RadioButton mRadioMale, mRadioFemale;
    private Button mBtn_update;
    private ImageView mImage;
    /**
     * Copies of the session values, filled in initializeVariables; everything that reads them (the
     * Picasso load, SetDataProfile, FieldsValidate, the upload) runs after that call.
     */
    private String session_apiKey, session_name, session_gender, session_phoneno, session_email, session_address, session_imageurl;
    /**
     * Holds the picked, not yet cropped, image. A non-null value lets the permission callback
     * resume cropping, and FieldsValidate counts it as a change even if cropping is later
     * cancelled.
     */
    private Uri mCropImageUri = null;
    private SessionManager sessionManager;
    /**
     * Kept whole because SetDataProfile reads blood group, birth date and religion straight from
     * it.
     */
    HashMap<String, String> user;
    /**
     * Original key listener of the field
     */
    KeyListener mKeyListener;

    /**
     * Asked for together at start-up by checkPermissions.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Zero, the same request code used for the storage request in onActivityResult, so
     * onRequestPermissionsResult cannot tell the two apart.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile_level3);
        AppData.getSingletonObject().setSelectedProfilePic(null); // a photo picked before this screen is not uploaded
        // Must run before the lines below, since it loads session_imageurl and finds the views
        // they use.
        initializeVariables();
        Log.e("imageUrlSession", session_imageurl);
        // An empty stored URL means no photo, so the layout's default image stays. Otherwise the
        // loading drawable shows until Picasso finishes, and the error drawable replaces it on
        // failure.
        if (!session_imageurl.equalsIgnoreCase("")) {
            Picasso.with(UpdateProfile.this)
                    .load(session_imageurl)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.place_holder)
                    .into(mImage);
        }

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick(view);
            }
        });
        SetDataProfile();

        mBtn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FieldsValidate(view);
            }
        });
        setToolbarWidget();
    }


    private void initializeVariables() {
        toolbar = findViewById(R.id.toolbar);
        //hide keyboard on start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        checkPermissions();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRadioMale = findViewById(R.id.rd_btn_male);
        mRadioFemale = findViewById(R.id.rd_btn_female);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mProgressBar = findViewById(R.id.progressBar);
        mImage = findViewById(R.id.profile_image);
        mText_name = findViewById(R.id.update_edit_name);
        mText_name.setOnFocusChangeListener(onFocusChangeListener);
        mText_religion = findViewById(R.id.update_edit_religion);
        mText_dob = findViewById(R.id.update_edit_dob);
        mText_address = findViewById(R.id.update_edit_address);
        mText_bloodgroup = findViewById(R.id.update_edit_blood_group);
        mText_contact = findViewById(R.id.update_edit_mobileno);
        mText_email = findViewById(R.id.update_edit_email);
        mBtn_update = findViewById(R.id.update_data);
        sessionManager = new SessionManager(UpdateProfile.this);
        // All later session reads come from this one map, fetched once per screen; edits made
        // elsewhere while the screen is open are not seen.
        user = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user.get("LEVEL3_API_KEY");
        session_name = user.get("LEVEL3_NAME");
        session_phoneno = user.get("LEVEL3_PHONE_NO");
        session_address = user.get("LEVEL3_ADDRESS");
        session_imageurl = user.get("LEVEL3_PHOTO");
        session_gender = user.get("LEVEL3_SEX");
        session_email = user.get("LEVEL3_EMAIL");

    }

    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First step of the photo flow: the chooser has returned a URI, which is cropped directly
        // or after a storage-permission grant.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            mCropImageUri = imageUri;

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCropImageActivity(imageUri);
            }
        }

        // Second step: the cropper's result. Only a successful crop is shown and stored for the
        // upload; a cancel leaves the earlier photo in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImage.setImageURI(result.getUri());
                // CallUpdateProfile reads this singleton value, so setting it is what makes the
                // photo part of the next upload.
                AppData.getSingletonObject().setSelectedProfilePic(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // handle result of pick image chooser
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // required permissions granted, start crop image activity
            startCropImageActivity(mCropImageUri);
        }
    }

    private void setToolbarWidget() {
        // Posted rather than run inline, so the widths are read later on the UI thread instead of
        // during onCreate, before the views are measured. If either width is still zero, the guard
        // skips the resize.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                // Width the toolbar has beyond the title, e.g. toolbar 1000 and title 700 give
                // 300; since 600 < 1000 the title is set to 1000 - 600 = 400.
                int iconWidth = maxWidth - titleWidth;
                if (iconWidth > 0 && iconWidth * 2 < maxWidth) {
                    iconWidth = maxWidth - iconWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(iconWidth);
                    mToolbarCustomTitle.getLayoutParams().width = iconWidth;
                }
            }
        }, 0);
    }

    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Collects only the permissions not yet granted, so an empty list means everything was
        // already allowed and no dialog appears.
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The return value is not used by its caller; the grant arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    private void SetDataProfile() {


        // Case-sensitive, so "Female" does not contain "Male" and goes to the else branch.
        // Disabling the other button keeps the gender from being changed.
        if (session_gender.contains("Male")) {
            mRadioMale.setChecked(true);
            mRadioFemale.setEnabled(false);
        } else {
            mRadioFemale.setChecked(true);
            mRadioMale.setEnabled(false);
        }

        mText_name.setText(session_name);
        mText_address.setText(session_address);
        mText_contact.setText(session_phoneno);
        mText_email.setText(session_email);
        /**
         * Null Condition
         */
        if (!user.get("LEVEL3_BLOOD_GROUP").equalsIgnoreCase("null")) {
            mText_bloodgroup.setText(user.get("LEVEL3_BLOOD_GROUP"));
        }
        mText_dob.setText(user.get("LEVEL3_DATE_OF_BIRTH"));
        mText_religion.setText(user.get("LEVEL3_RELIGION"));

        // Removing the key listener makes a field read-only while it still shows its text.
        // mKeyListener ends up holding only the blood group field's listener, as each assignment
        // replaces the one before.
        mKeyListener = mText_religion.getKeyListener();
        mText_religion.setKeyListener(null);

        mKeyListener = mText_email.getKeyListener();
        mText_email.setKeyListener(null);

        mKeyListener = mText_dob.getKeyListener();
        mText_dob.setKeyListener(null);

        mKeyListener = mText_bloodgroup.getKeyListener();
        mText_bloodgroup.setKeyListener(null);


    }

    /**
     * Checking the fields validation & keeping on hit a service
     */
    private void FieldsValidate(View v) {
        // Name is compared untrimmed while address and phone are trimmed. A picked image alone
        // counts as a change even when the text is untouched.
        if (mText_name.getText().toString().equals(session_name) && mText_address.getText().toString().trim().equals(session_address)
                && mText_contact.getText().toString().trim().equals(session_phoneno) && mCropImageUri == null) {
            MySnackbar.show(UpdateProfile.this, v, "No Update Changes");
        } else {
            // Only the name is required; address and phone may be sent empty.
            if (TextUtils.isEmpty(mText_name.getText().toString().trim())) {
                MySnackbar.show(UpdateProfile.this, v, "Name is required..");
            } else {
                if (CommonMethod.isOnline(this)) {
                    // Stays unclickable until onPostExecute, so a second tap cannot start another
                    // upload while one is running.
                    mBtn_update.setClickable(false);
                    new UpdateProfileAsynTask().execute();
                } else {
                    CommonMethod.showAlert("Please check your internet connection!", UpdateProfile.this);
                }
            }
        }
    }


    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Puts the caret at the end of the text on focus. It is attached only to the name
            // field.
            if (hasFocus)
                ((EditText) view).setSelection(((EditText) view).getText().length());
        }
    };

    /**
     * Runs the upload on a background thread, with progress and result handling on the UI thread.
     */
    private class UpdateProfileAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Written by CallUpdateProfile and read in onPostExecute. It stays "" if the request fails
         * before a reply is stored.
         */
        private String response = "";
        private UpdateProfileResponse mUpdateProfileResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallUpdateProfile();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            mBtn_update.setClickable(true);
            try {
                Gson gson = new Gson();
                // A malformed reply is caught and leaves the field null, so it falls through to
                // the "Server Error !" alert.
                mUpdateProfileResponse = gson.fromJson(response, UpdateProfileResponse.class);
            } catch (JsonSyntaxException jse) {
                jse.printStackTrace();
            }
            if (mUpdateProfileResponse != null) {
                if (mUpdateProfileResponse.getResponseCode().trim().equals("200")) {
                    // The server's copy of the profile, including the api key and photo URL,
                    // replaces the whole level-3 session, so the next screen shows the saved
                    // values.
                    sessionManager.createLoginSessionLEVEL3(mUpdateProfileResponse.getmSigninData().getLevel3_id(), mUpdateProfileResponse.getmSigninData().getName(),
                            mUpdateProfileResponse.getmSigninData().getPhone(), mUpdateProfileResponse.getmSigninData().getEmail(),
                            mUpdateProfileResponse.getmSigninData().getAddress(), mUpdateProfileResponse.getmSigninData().getStatus(),
                            mUpdateProfileResponse.getmSigninData().getSex(), mUpdateProfileResponse.getmSigninData().getPhoto(),
                            mUpdateProfileResponse.getmSigninData().getAdded_date(), mUpdateProfileResponse.getmSigninData().getApi_key(),
                            mUpdateProfileResponse.getmSigninData().getDevice_token(), mUpdateProfileResponse.getmSigninData().getBlood_group(),
                            mUpdateProfileResponse.getmSigninData().getReligion(), mUpdateProfileResponse.getmSigninData().getBirthday(), "Level3");
                    // This screen is not finished here, so it stays on the back stack under the
                    // dashboard.
                    startActivity(new Intent(UpdateProfile.this, NewDashboard.class));

                } else {
                    // Matched on exact message text; this one means the session was replaced by a
                    // login elsewhere, so the user is sent to log out instead of seeing a plain
                    // alert.
                    if (mUpdateProfileResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(UpdateProfile.this);
                    } else {
                        CommonMethod.showAlert(mUpdateProfileResponse.getResponseMessage(), UpdateProfile.this);
                    }
                }
            } else
                CommonMethod.showAlert("Server Error !", UpdateProfile.this);
        }

        @SuppressLint("DefaultLocale")
        private String CallUpdateProfile() {
            try {
                ByteArrayOutputStream baos = null;
                // Null unless a crop succeeded on this screen, because onCreate clears the value
                // each time it opens.
                Uri mImage = AppData.getSingletonObject().getSelectedProfilePic();
                if (mImage != null) {
                    baos = ImageCompression.compressImage(mImage, UpdateProfile.this);
                }

                // Whole seconds since the epoch, used only to make the uploaded file name unique,
                // e.g. 1234 gives "1234InstructorImage.png".
                Long tsLong = System.currentTimeMillis() / 1000;
                String timeStamp = tsLong.toString();

                String urlString = "https://203.0.113.10/g1admin/webservices/index.php?apicall=updateLevel3Profile"; // URL to call


                HttpClient client = new HttpClient(urlString);
                // connectForMultipart must come first and finishMultipart last; form and file
                // parts are added between them.
                client.connectForMultipart();
                client.addFormPart("name", mText_name.getText().toString().trim());
                client.addFormPart("access_token", session_apiKey);
                client.addFormPart("phone_no", mText_contact.getText().toString().trim());
                client.addFormPart("address", mText_address.getText().toString().trim());
                if (mImage != null) {
                    // baos is set only when mImage is non-null, the same condition as this branch.
                    client.addFilePart("photo", timeStamp + "InstructorImage.png", baos.toByteArray());
                }
                client.finishMultipart();
                response = client.getResponse();
                // the response carries the api key and device token, so only its size is logged
                Log.e("UPDATE_PROFILE", "-------" + (response == null ? 0 : response.length()));
            } catch (Exception ex) {
                // Any failure, network or image compression, is only printed; the method then
                // returns whatever response holds, which onPostExecute turns into an alert.
                ex.printStackTrace();
            }
            return response;
        }

    }
}
