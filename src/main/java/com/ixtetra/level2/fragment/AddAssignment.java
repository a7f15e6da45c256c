/*
 * Creates a new assignment for a group, or edits an existing one when the launching intent carries
 * an assignment id. onCreate reads the intent extras and prefills the fields in edit mode. It also
 * builds a date picker limited to today through six months ahead. Tapping the image starts the
 * cropper library's pick-then-crop flow, whose result comes back through onActivityResult and is
 * stored both in this activity and in the AppData singleton. Submitting checks the title and date,
 * disables the button and runs one of two AsyncTasks. Each task posts a multipart form in the
 * background, then parses the JSON reply on the UI thread to show a success dialog, a logout alert
 * or the server's message.
 */
package com.ixtetra.level2.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.response.AddEventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * One onClick method serves the deadline field, the submit button and the image, all wired in
 * onCreate. The two inner AsyncTasks read the view fields and the intent-derived ids directly from
 * this activity.
 */
@SuppressLint("ValidFragment")
public class AddAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once in onCreate with its date limits and shown again on every tap of the deadline
     * field.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Holds the last picked date as day-month-year, but submission reads the deadline text view
     * rather than this field.
     */
    String date;

    EditText edt_title, edt_desc;
    TextView edt_deadlinedate;

    Button btn_submit_assignment;
    ImageView image_addAssignment;

    Intent intent;
    private StateView mStateView;
    private LinearLayout mLinearLayout;

    /**
     * Taken from the launching intent and sent only by the add request; the edit request sends the
     * token saved at login instead.
     */
    String Access_token = null;
    String Group_id;

    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Holds the picked image while a storage-permission request is pending, and afterwards the
     * cropped image's URI once cropping succeeds.
     */
    private Uri mCropImageUri;
    private String assignment_image;

    /**
     * Set to true only after a successful crop; both upload calls compress and attach a file part
     * only when it is true.
     */
    private boolean isImageselect = false;
    String userChoosenTask;

    String mFileType = null;

    private int REQUEST_CAMERA = 1000, SELECT_FILE = 2000;

    /**
     * Non-null only when the intent carries "assignment_id". This switches the toolbar title, the
     * prefilled fields and the submit path to edit mode.
     */
    String Assignment_ID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_addassignment_level2);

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

        image_addAssignment = findViewById(R.id.image_addAssignment);

        btn_submit_assignment = findViewById(R.id.btn_submit_assignment);
        edt_title = findViewById(R.id.edt_title);
        edt_desc = findViewById(R.id.edt_desc);
        edt_deadlinedate = findViewById(R.id.edt_deadlinedate);
        mLinearLayout = findViewById(R.id.frame_container);

        // StateView wraps the layout container so the loading, retry and empty layouts registered
        // below can be swapped in over the form.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);

        intent = getIntent();
        if (intent != null) {
            Access_token = intent.getStringExtra("access_token");
            Group_id = intent.getStringExtra("group_id");
            Assignment_ID = intent.getStringExtra("assignment_id");
            assignment_image = intent.getStringExtra("assignment_image");
            // Edit mode fills the form from the intent extras, so the existing title, description,
            // deadline and image appear ready to change.
            if (Assignment_ID != null) {
                toolbar_title.setText("Edit Assignment");
                edt_title.setText(intent.getStringExtra("assignment_title"));
                edt_desc.setText(intent.getStringExtra("assignment_description"));
                edt_deadlinedate.setText(intent.getStringExtra("assignment_date"));
                // The cursor-to-end focus listener is attached to the title only in edit mode,
                // where the field already holds text.
                edt_title.setOnFocusChangeListener(onFocusChangeListener);
                // Picasso loads the existing image only when the image extra has non-blank text;
                // it shows a loading drawable meanwhile and place_holder if the load fails.
                if (assignment_image.trim().length() != 0) {
                    Picasso.with(this).load(assignment_image).placeholder(R.drawable.loading_text)
                            .error(R.drawable.place_holder).into(image_addAssignment);
                }
            }
        }
        // Retry only rechecks connectivity and shows the form again; it does not resend anything,
        // so the user has to tap submit again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(AddAssignment.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });
        image_addAssignment.setOnClickListener(this);
        btn_submit_assignment.setOnClickListener(this);
        edt_deadlinedate.setOnClickListener(this);

        // The picker opens on today's year, month and day.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);

                String MonthOfyear;
                // Calendar months are zero-based, so adding one and padding gives two digits. For
                // example, monthOfYear 2 becomes "03" and monthOfYear 10 becomes "11".
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + String.valueOf(monthOfYear + 1);
                } else {
                    MonthOfyear = "" + String.valueOf(monthOfYear + 1);
                }
                String DayOfMoth;
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = dayOfMonth + "";
                }
                // Builds day-month-year with dashes; for example, dayOfMonth 5 and monthOfYear 2
                // give "05-03-" followed by the year. This text is what gets sent as the deadline.
                date = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                edt_deadlinedate.setText(date);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum to now stops the user from picking a day in the past.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        // Adding zero years leaves the date unchanged, so the upper bound is exactly six months
        // after today.
        Calendar maximumdate = Calendar.getInstance();
        maximumdate.add(Calendar.YEAR, 0);
        maximumdate.add(Calendar.MONTH, 6);
        fromDatePickerDialog.getDatePicker().setMaxDate(maximumdate.getTimeInMillis());
    }

    /**
     * Whenever the view gains focus, the cursor moves to the end of its text, so typing continues
     * after the prefilled title instead of at its start.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setSelection(((EditText) v).getText().length());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity against the three views registered in onCreate;
        // clicks from any other view are ignored.
        if (v == edt_deadlinedate) {
            fromDatePickerDialog.show();
        } else if (v == btn_submit_assignment) {
            attemptAddAssignment();
        } else if (v == image_addAssignment) {
            selectImage();

        }
    }

    /**
     * Opens the library's camera-or-gallery chooser; the result returns to onActivityResult with
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    private void selectImage() {
        CropImage.startPickImageActivity(this);
    }

    /**
     * Opens the crop screen with guidelines and multi-touch enabled; the result returns with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle result of pick image chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // Resolves the chooser result into a single URI, whether the image came from the
            // camera or from the gallery.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // Uses request code 0. onRequestPermissionsResult does not check the code and
                // relies on mCropImageUri having been saved just before.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        // A cancelled or failed crop leaves isImageselect, the shown image and the stored URI as
        // they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                isImageselect = true;
                mCropImageUri = result.getUri();
                image_addAssignment.setImageURI(result.getUri());
                // The upload code reads the image from the AppData singleton, not from
                // mCropImageUri, so the cropped URI must be stored here too.
                AppData.getSingletonObject().setSelectedEventPic(mCropImageUri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes cropping only when a URI was saved and the first permission was granted; a
        // denial just leaves the current image unchanged.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * When the device is offline, the retry view is shown without any checks. Otherwise the title
     * is checked first, then the deadline; the description is optional.
     */
    private void attemptAddAssignment() {
        if (CommonMethod.isOnline(AddAssignment.this)) {
            try {
                if (TextUtils.isEmpty(edt_title.getText().toString().trim())) {
                    Toast.makeText(this, "Assignment title is required..", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edt_deadlinedate.getText().toString().trim())) {
                    Toast.makeText(this, "Assignment date is required..", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button before starting the task stops repeated taps from
                    // sending a second request; each task's onPostExecute enables it again.
                    btn_submit_assignment.setClickable(false);
                    if (Assignment_ID != null) {
                        new EditAssignmentAsynTask().execute();
                    } else {
                        new AddAssignmentAsynTask().execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mStateView.showRetry();
        }
    }


    /**
     * Shows the loading view, runs the add request off the UI thread, then interprets the reply
     * back on the UI thread.
     */
    private class AddAssignmentAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Starts empty and stays empty if the request throws before a reply is read.
         */
        private String response = "";
        private AddEventResponse mAddEventResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... param) {
            response = AddAssignmentCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on every outcome, so the user can submit again after a failure.
            btn_submit_assignment.setClickable(true);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // A malformed reply throws, which is caught here and leaves mAddEventResponse
                // null; the branch below then shows the retry view.
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (null != mAddEventResponse) {
                    // Success is the response code as text, trimmed and equal to "200"; any other
                    // code falls through to the message checks.
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        Dialog dialog = new Dialog(AddAssignment.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(true);
                        TextView textMsg1 = dialog.findViewById(R.id.text);
                        textMsg1.setText("Assignment Added Successfully !");
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        // The OK button closes the dialog, finishes this screen and opens
                        // GroupDetails with an "AddAssignment" extra. Cancelling the dialog
                        // instead keeps this screen open.
                        declineButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                                Intent i = new Intent(AddAssignment.this, GroupDetails.class);
                                i.putExtra("AddAssignment", "AddAssignment");
                                startActivity(i);

                            }
                        });


                    } else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(AddAssignment.this);
                    } else {
                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), AddAssignment.this);
                    }


                } else {
                    // A reply that could not be parsed, or no reply at all, shows the retry view.
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddAssignmentCall() {
            try {
                btn_submit_assignment.setClickable(false);
                ByteArrayOutputStream baos = null;
                // Compression reads the cropped URI from the AppData singleton, where
                // onActivityResult stored it after a successful crop.
                if (isImageselect) {
                    Uri selectedImage = AppData.getSingletonObject().getSelectedEventPic();
                    baos = ImageCompression.compressImage(selectedImage, AddAssignment.this);
                }
                // Whole seconds since the epoch are used as a prefix to the uploaded file name, so
                // uploads made in different seconds get different names.
                Long seconds = System.currentTimeMillis() / 1000L;
                String timeStamp = seconds.toString();
                String url;

                url = "https://203.0.113.10/admin/webservices/index.php?apicall=addAssignment";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", Access_token);
                // The user id saved at login is sent alongside the intent's group id.
                httpClient.addFormPart("level2_id", CommonMethod.getLoginSavedUSerID(AddAssignment.this));
                httpClient.addFormPart("group_id", Group_id);
                httpClient.addFormPart("title", edt_title.getText().toString().trim());
                // An empty or blank description is sent as a single space rather than an empty
                // value.
                if (edt_desc.getText().toString().trim().equalsIgnoreCase("")) {
                    httpClient.addFormPart("description", " ");
                } else {
                    httpClient.addFormPart("description", edt_desc.getText().toString().trim());
                }
                // The deadline is sent exactly as shown, in the day-month-year format the picker
                // writes.
                httpClient.addFormPart("deadline", edt_deadlinedate.getText().toString().trim());
                if (isImageselect) {
                    httpClient.addFilePart("file", timeStamp + "AssignmentImage.png", baos.toByteArray());
                }
                // Parts are added between connectForMultipart and finishMultipart, and the reply
                // is read only after the form is finished.
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // Logs the raw reply at error level under the ADD_ASSIGNMENT tag.
                Log.e("ADD_ASSIGNMENT--", "" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


    }


    /**
     * Same flow as the add task, but it sends the edit request and shows an edit success message.
     */
    private class EditAssignmentAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddEventResponse mAddEventResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... param) {
            // The result is also kept in the response field, which onPostExecute parses instead of
            // its own argument.
            response = EditAssignmentCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            btn_submit_assignment.setClickable(true);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (null != mAddEventResponse) {
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        Dialog dialog = new Dialog(AddAssignment.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(true);
                        TextView textMsg1 = dialog.findViewById(R.id.text);
                        // Apart from this message, the reply handling matches the add task,
                        // including the same GroupDetails extra on OK.
                        textMsg1.setText("Assignment Edit Successfully !");
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                                Intent i = new Intent(AddAssignment.this, GroupDetails.class);
                                i.putExtra("AddAssignment", "AddAssignment");
                                startActivity(i);

                            }
                        });
                    } else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(AddAssignment.this);
                    } else {
                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), AddAssignment.this);
                    }


                } else {
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String EditAssignmentCall() {
            try {
                btn_submit_assignment.setClickable(false);
                ByteArrayOutputStream baos = null;
                if (isImageselect) {
                    Uri selectedImage = AppData.getSingletonObject().getSelectedEventPic();
                    baos = ImageCompression.compressImage(selectedImage, AddAssignment.this);
                }
                Long seconds = System.currentTimeMillis() / 1000L;
                String timeStamp = seconds.toString();

                String url;

                url = "https://203.0.113.10/admin/webservices/index.php?apicall=editAssignment";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(AddAssignment.this));
                httpClient.addFormPart("group_id", Group_id);
                httpClient.addFormPart("assignment_id", Assignment_ID);
                httpClient.addFormPart("title", edt_title.getText().toString().trim());
                // As in the add request, an empty description is sent as a single space.
                if (edt_desc.getText().toString().trim().equalsIgnoreCase("")) {
                    httpClient.addFormPart("description", " ");
                } else {
                    httpClient.addFormPart("description", edt_desc.getText().toString().trim());
                }

                httpClient.addFormPart("deadline", edt_deadlinedate.getText().toString().trim());
                if (isImageselect) {
                    // Uses the same seconds-prefix naming as the add upload, with an
                    // EditAssignmentImage suffix.
                    httpClient.addFilePart("file", timeStamp + "EditAssignmentImage.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // Logs the raw reply at error level under the EDIT_ASSIGNMENT_LEVEL2 tag.
                Log.e("EDIT_ASSIGNMENT_LEVEL2--", "" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

}
