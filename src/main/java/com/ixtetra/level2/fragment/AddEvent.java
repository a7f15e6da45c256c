/*
 * Lets a user create a new event for a group, or edit an existing one, and posts it as a multipart
 * form to a web service. The form holds title, place, date, description, audience and an optional
 * cropped image. onCreate reads the intent extras, and a non-null event_id switches the screen
 * into edit mode with the fields pre-filled. Picking an image goes through the cropper's chooser,
 * then a storage permission request if one is needed, then the crop activity; the cropped URI is
 * kept in a field and in the AppData singleton. SubmitEvent validates the form and starts
 * EditEventAsynTask or AddEventAsynTask, whose "200" reply shows a dialog that closes this screen
 * and opens GroupDetails.
 */
package com.ixtetra.level2.fragment;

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
import android.support.design.widget.TextInputLayout;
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
 * The activity is registered as a View.OnClickListener only for the date field; every other click
 * goes through an anonymous listener.
 */
@SuppressLint("ValidFragment")
public class AddEvent extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are TextInputLayout wrappers, so the text is always read and written through
     * getEditText().
     */
    private TextInputLayout mEventtitle, mEventplace, mEventdesc;

    private int REQUEST_CAMERA = 1000, SELECT_FILE = 2000;
    /**
     * Holds the picked image URI while the permission request is pending, then holds the cropped
     * result URI.
     */
    private Uri mCropImageUri;
    private ImageView mEvent_image;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton;
    private StateView mStateView;
    private LinearLayout mLinearLayout;
    /**
     * Becomes true only after a successful crop, and decides whether either upload task attaches a
     * file part.
     */
    private boolean isImageSelected = false;
    private DatePickerDialog fromDatePickerDialog;
    private TextView mDate;
    /**
     * mSentTo is posted as "eventfor" and starts as a single space, the same value the radio
     * listener uses for the "All" choice. SendDate holds the picker's year-month-day string.
     */
    private String SendDate, mSentTo = " ";
    /**
     * Filled in day-month-year order by the date listener.
     */
    String mRequestDate;
    private Button Btn_btn_save_event;
    /**
     * Access_token is used only by the add call; the edit call sends the token saved at login
     * instead.
     */
    String Access_token = null, groupid = null;
    Intent intent;
    // for edit event..
    private String event_image, event_title, event_place, event_date, event_description,event_id;
    Toolbar toolbar;
    private TextView toolbar_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_addevent_level2);
        // toolbar code here....
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        mDate = findViewById(R.id.edt_eventDate);
        // With TYPE_NULL no keyboard appears for the date field, so its text is set only through
        // the picker dialog opened in onClick.
        mDate.setInputType(InputType.TYPE_NULL);
        Btn_btn_save_event = findViewById(R.id.btn_save_event);

        mEventtitle = findViewById(R.id.edt_eventTitle);
        mEventplace = findViewById(R.id.edt_eventPlace);
        mEventdesc = findViewById(R.id.edt_eventDesc);
        mEvent_image = findViewById(R.id.event_image);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every extra may be absent; getStringExtra then yields null, and a null event_id means
        // add mode.
        intent = getIntent();
        if (intent != null) {
            Access_token = intent.getStringExtra("access_token");
            groupid = intent.getStringExtra("group_id");

            event_image = intent.getStringExtra("event_image");
            event_title = intent.getStringExtra("event_title");
            event_place = intent.getStringExtra("event_place");
            event_date = intent.getStringExtra("event_date");
            event_description = intent.getStringExtra("event_description");
            event_id = intent.getStringExtra("event_id");
            // for update ...
            if (event_id != null) {
                // Edit mode relabels the toolbar and pre-fills every field with the values passed
                // in, so an unchanged form resubmits the same data.
                toolbar_title.setText("Edit Event");
                mEventtitle.getEditText().setText(event_title);
                mEventplace.getEditText().setText(event_place);
                mDate.setText(event_date);
                mEventdesc.getEditText().setText(event_description);
                // When the pre-filled title gains focus, the listener moves the cursor to the end
                // of the existing text.
                mEventtitle.getEditText().setOnFocusChangeListener(onFocusChangeListener);

                // A remote image is loaded only for a non-blank URL. It is displayed only, and is
                // not re-uploaded unless the user crops a new one.
                if (event_image.trim().length() != 0) {
                    Picasso.with(this)
                            .load(event_image)
                            .placeholder(R.drawable.loading_text)
                            .error(R.drawable.place_holder)
                            .into(mEvent_image);
                }

            }
        }


        mRadioGroup = findViewById(R.id.rd_group);
        // Maps the chosen radio label to the "eventfor" value sent to the server.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // find which radio button is selected
                int selectedId = mRadioGroup.getCheckedRadioButtonId();
                // get selected radio button from radioGroup
                mRadioButton = findViewById(selectedId);
                mSentTo = mRadioButton.getText().toString();
                // Any label containing "All" gives a single space; any other label gives "Level3".
                // If the user never touches the group, the initial space is sent.
                if (mSentTo.contains("All")) {
                    mSentTo = " ";
                } else {
                    mSentTo = "Level3";
                }
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLinearLayout = findViewById(R.id.content_new_event);

        mEvent_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        // StateView is injected over the content layout so it can swap in the loading, retry or
        // empty views. Retry shows the form again only when the device is online, and otherwise
        // keeps the retry view.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(AddEvent.this)) {
                    mStateView.showContent();

                } else {
                    mStateView.showRetry();
                }

            }
        });

        // Every tap routes through SubmitEvent, which validates the form before any network call.
        Btn_btn_save_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitEvent();

            }
        });
		//Date Code..............

        mDate.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date, taken from the Calendar created just above.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                String Myear = String.valueOf(year);
                String MonthOfyear, DayOfMoth;

                // monthOfYear is zero-based, so one is added and single digits are padded. For
                // example, index 8 gives "09" and index 9 gives "10".
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + (monthOfYear + 1);
                } else {
                    MonthOfyear = "" + (monthOfYear + 1);
                }

                // Days below ten get a leading zero, so day 7 becomes "07".
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = "" + dayOfMonth;
                }

                // SendDate, in year-month-day order, is what appears in the date field. The upload
                // tasks post that field's text as "eventdate", so the format sent is
                // year-month-day.
                mRequestDate = DayOfMoth + "-" + MonthOfyear + "-" + Myear;
                SendDate = Myear + '-' + MonthOfyear + '-' + DayOfMoth;
                mDate.setText(SendDate);

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Only dates from now up to one year ahead can be chosen.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        Calendar maximumdate = Calendar.getInstance();
        maximumdate.add(Calendar.YEAR, 1);
        fromDatePickerDialog.getDatePicker().setMaxDate(maximumdate.getTimeInMillis());
    }

    /**
     * Connectivity is checked first, and going offline shows the retry view instead of a message.
     * Title is validated before date, and only the first missing field is reported.
     */
    private void SubmitEvent() {
        if (CommonMethod.isOnline(AddEvent.this)) {
            if (TextUtils.isEmpty(mEventtitle.getEditText().getText().toString().trim())) {
                Toast.makeText(AddEvent.this, "Event title is required..", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mDate.getText().toString().trim())) {
                Toast.makeText(AddEvent.this, "Event date is required..", Toast.LENGTH_SHORT).show();
            } else {
                // Blocks repeat taps while a request is running; onPostExecute of either task
                // makes the button clickable again.
                Btn_btn_save_event.setClickable(false);
                if (event_id != null) {
                    new EditEventAsynTask().execute();
                } else {
                    new AddEventAsynTask().execute();
                }
            }

        } else {
            mStateView.showRetry();
        }

    }

    /**
     * Opens the cropper's combined camera and gallery chooser. The result comes back to
     * onActivityResult under PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    private void selectImage() {
        CropImage.startPickImageActivity(this);
    }

    /**
     * Start crop image activity for the given image.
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

        // This is the first stage: a picked image either waits for storage permission or goes
        // straight to cropping.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // Request code 0 is not checked in onRequestPermissionsResult, which relies on
                // mCropImageUri being set here instead.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        // This is the second stage: the crop result replaces the pick URI and marks an image as
        // selected. A cancelled crop leaves the earlier state as it was.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                isImageSelected = true;
                mCropImageUri = result.getUri();
                mEvent_image.setImageURI(mCropImageUri);
                // The upload tasks read the image from this singleton, not from mCropImageUri.
                AppData.getSingletonObject().setSelectedEventPic(result.getUri());
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cropping resumes only if the first requested permission was granted; a denial ends the
        // flow silently.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * Moves the cursor to the end of the text whenever a field it is attached to gains focus.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setSelection(((EditText) v).getText().length());
            }
        }
    };


    @Override
    public void onClick(View view) {
        // Only the date field is registered with this listener, so this check selects the picker.
        if (view == mDate) {
            fromDatePickerDialog.show();
        }
    }

    /**
     * Sends the edited event. The network call runs on a background thread, and the UI updates run
     * on the main thread before and after it.
     */
    private class EditEventAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddEventResponse mAddEventResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Covers the form with the loading view until onPostExecute restores it.
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = EditEventCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The button and the form are restored before parsing, so every outcome leaves the
            // screen usable.
            Btn_btn_save_event.setClickable(true);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // An empty or malformed reply leaves mAddEventResponse null, which leads to the
                // retry view below.
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mAddEventResponse != null) {
                    // Success is the string "200" after trimming, not a numeric HTTP status.
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        final Dialog dialog = new Dialog(AddEvent.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Event Edit Successfully..");
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Finishes this activity and opens GroupDetails, marking with the
                                // "AddEvent" extra that it came from here.
                                finish();
                                Intent i = new Intent(AddEvent.this, GroupDetails.class);
                                i.putExtra("AddEvent", "AddEvent");
                                startActivity(i);
                            }
                        });
                    } else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(AddEvent.this);
                    } else {
                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), AddEvent.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String EditEventCall() {
            try {
                // The image comes from the AppData singleton and is compressed before upload when
                // one is set.
                Uri selectedImage = AppData.getSingletonObject().getSelectedEventPic();
                ByteArrayOutputStream baos = null;
                if (selectedImage != null) {
                    baos = ImageCompression.compressImage(selectedImage, AddEvent.this);
                }
                // The upload file name is this seconds count followed by "EventImage.png".
                Long aLong = System.currentTimeMillis() / 1000;
                String timeStamp = aLong.toString();
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editEventsByLevel2";
                HttpClient httpClient = new HttpClient(url);
                // HttpClient needs this order: connect for multipart, add the parts, finish the
                // multipart body, then read the response.
                httpClient.connectForMultipart();

                // The edit call sends the token saved at login and identifies the event by
                // event_id, with no group_id or level2_id.
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(AddEvent.this));
                httpClient.addFormPart("title", mEventtitle.getEditText().getText().toString().trim());
                httpClient.addFormPart("eventdate", mDate.getText().toString().trim());
                httpClient.addFormPart("description", mEventdesc.getEditText().getText().toString());
                httpClient.addFormPart("eventfor", mSentTo);
                httpClient.addFormPart("event_id", event_id);
                httpClient.addFormPart("eventplace", mEventplace.getEditText().getText().toString().trim());

                // The file part and the "filetype" field are added only after a crop in this
                // session, so an unchanged image is left as it was.
                if (isImageSelected) {
                    httpClient.addFormPart("filetype", "image");
                    httpClient.addFilePart("file", timeStamp + "EventImage.png", baos.toByteArray());
                }

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("EDIT_EVENT_LEVEL2--", response + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Mirrors EditEventAsynTask for a new event, with its own endpoint, form fields and success
     * text.
     */
    private class AddEventAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddEventResponse mAddEventResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Covers the form with the loading view while the request runs.
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = AddEventCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Restores the button and the form before the reply is handled, whatever the outcome.
            Btn_btn_save_event.setClickable(true);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // A null result from an empty or malformed reply falls through to the retry view.
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mAddEventResponse != null) {
                    // Success is the trimmed string "200"; the dialog that follows cannot be
                    // cancelled, so the user must press OK.
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        final Dialog dialog = new Dialog(AddEvent.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Event Added Successfully..");
                        dialog.show();
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // As in the edit task, this screen closes before GroupDetails
                                // opens with the "AddEvent" extra.
                                finish();
                                Intent i = new Intent(AddEvent.this, GroupDetails.class);
                                i.putExtra("AddEvent", "AddEvent");
                                startActivity(i);
                            }
                        });
                    } else if (mAddEventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(AddEvent.this);
                    } else {
                        CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), AddEvent.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String AddEventCall() {
            try {
                Uri selectedImage = AppData.getSingletonObject().getSelectedEventPic();
                ByteArrayOutputStream baos = null;
                if (selectedImage != null) {
                    // Compresses the image held in the AppData singleton when one is set.
                    baos = ImageCompression.compressImage(selectedImage, AddEvent.this);
                }
                Long aLong = System.currentTimeMillis() / 1000;
                String timeStamp = aLong.toString();
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addEventsByLevel2";

                HttpClient httpClient = new HttpClient(url);
                // Uses the same connect, add parts, finish, read order as the edit call.
                httpClient.connectForMultipart();

                // The token and group_id come from the launching intent, while level2_id comes
                // from the saved login.
                httpClient.addFormPart("access_token", Access_token);
                httpClient.addFormPart("level2_id", CommonMethod.getLoginSavedUSerID(AddEvent.this));
                httpClient.addFormPart("title", mEventtitle.getEditText().getText().toString().trim());
                httpClient.addFormPart("eventdate", mDate.getText().toString().trim());
                httpClient.addFormPart("description", mEventdesc.getEditText().getText().toString());
                httpClient.addFormPart("eventfor", mSentTo);
                httpClient.addFormPart("group_id", groupid);
                httpClient.addFormPart("eventplace", mEventplace.getEditText().getText().toString().trim());

                // The image is attached only if a crop succeeded on this screen.
                if (isImageSelected) {
                    httpClient.addFormPart("filetype", "image");
                    httpClient.addFilePart("file", timeStamp + "EventImage.png", baos.toByteArray());
                }

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ADD_EVENT_LEVEL2--", response + "");
            } catch (Exception e) {
                // An exception leaves response as "", which onPostExecute turns into the retry
                // view.
                e.printStackTrace();
            }
            return response;
        }
    }
}
