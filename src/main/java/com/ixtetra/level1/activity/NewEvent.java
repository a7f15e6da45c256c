/*
 * Collects an event's title, place, date, description, audience and optional image, and posts them
 * as a multipart request to create a new event or to update an existing one. The screen is in edit
 * mode when the launching intent carries an "event_id" extra; its fields are then prefilled from
 * the other extras. The image is picked and cropped through the CropImage library, and the cropped
 * Uri is kept in the AppData singleton, where the background upload reads it back. Saving
 * validates the fields, runs AddEventAsynTask or EditEventAsynTask, and on success shows a dialog
 * whose OK button opens EventDetails and finishes this activity.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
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

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.ImageCompression;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.response.AddEventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Activity for both adding and editing an event; it listens for clicks on the date field itself,
 * while the other views get anonymous listeners.
 */
public class NewEvent extends AppCompatActivity implements View.OnClickListener {

    private SessionManager sessionManager;
    EditText edt_discription;
    private TextInputLayout mEventtitle;
    private TextInputLayout mEventplace;
    private TextInputLayout mEventdesc;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton;
    private Button Btn_btn_save_event;
    private ProgressBar mProgressBar;
    private StateView mStateView;
    private Toolbar toolbar;
    private TextView mToolbarCustomTitle;
    private ImageView mEvent_image;
    private String mFileType = null;
    /**
     * Set by EditEventCall on the background thread and read in EditEventAsynTask.onPostExecute;
     * AddEventCall declares its own local of the same name and does not touch this field.
     */
    Uri selectedImage = null;

    private String session_apiKey;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Both are filled by the date picker: mRequestDate as day-month-year and mDob as
     * year-month-day; only mDob is shown in the date field and so sent to the server.
     */
    private String mRequestDate, mDob;
    private TextView mDate;
    private LinearLayout mLinearLayout;
    /**
     * Values from the launching intent; apart from event_image they are only used to prefill the
     * form in edit mode.
     */
    private String event_image, event_title, event_place, event_date, event_description, eventDescription;
    /**
     * Null means add mode; a value switches the title to edit mode and makes AttemptAddEvent run
     * EditEventAsynTask instead of AddEventAsynTask.
     */
    private String event_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event);

        // setupToolbar must run before setToolbarWidget, which measures the toolbar, and
        // setupWidget must run before the intent prefill below, which writes into the widgets it
        // looks up.
        setupToolbar();
        setToolbarWidget();
        setupWidget();

        sessionManager = new SessionManager(NewEvent.this);
        // The stored API key is sent as access_token with every add or edit request.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        // Clears any image Uri left in the shared singleton, so only an image cropped on this
        // screen gets uploaded.
        AppData.getSingletonObject().setSelectedProfilePic1(null);

        mRadioGroup = findViewById(R.id.rd_group);
        RadioButton radiobutton_all = mRadioGroup.findViewById(R.id.radiobutton_all);
        // "All" starts checked, so the save handler always finds a checked button unless the
        // selection is cleared.
        radiobutton_all.setChecked(true);
        mProgressBar = findViewById(R.id.progressbar);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if (intent != null) {
            event_image = intent.getStringExtra("event_image");
            event_title = intent.getStringExtra("event_title");
            event_place = intent.getStringExtra("event_place");
            event_date = intent.getStringExtra("event_date");
            event_description = intent.getStringExtra("event_description");
            event_id = intent.getStringExtra("event_id");

            // Edit mode: the form is prefilled from the extras, and the date field shows the
            // passed date string as given until the picker replaces it.
            if (event_id != null) {
                mToolbarCustomTitle.setText("Edit Event");
                mEventtitle.getEditText().setText(event_title);
                mEventplace.getEditText().setText(event_place);

                mDate.setText(event_date);
                mEventdesc.getEditText().setText(event_description);

                // Moves the cursor to the end of the prefilled title whenever it gains focus.
                mEventtitle.getEditText().setOnFocusChangeListener(onFocusChangeListener);

                // Loads the existing event image only for a non-blank URL; Picasso shows the
                // loading drawable meanwhile and the placeholder drawable on failure.
                if (event_image.trim().length() != 0) {
                    Picasso.with(this)
                            .load(event_image)
                            .placeholder(R.drawable.loading_text)
                            .error(R.drawable.place_holder)
                            .into(mEvent_image);
                }
            }
        }

        // Lets the multi-line description scroll inside a scrolling parent: while a touch is in
        // progress the parent may not intercept it, and ACTION_UP hands interception back.
        edt_discription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edt_discription) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves normal handling (cursor placement, text scrolling) to the
                // EditText.
                return false;
            }
        });

        mLinearLayout = findViewById(R.id.content_new_event);
        mEvent_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectImageClick();
            }
        });
        // StateView overlays the content layout; the retry view appears when offline or when a
        // response cannot be used, and retry only goes back to the content when the device is
        // online again.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(NewEvent.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        Btn_btn_save_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = mRadioGroup.getCheckedRadioButtonId();
                mRadioButton = findViewById(selectedId);

                String mSentTo;
                // The audience is chosen by the visible button label: the label "All" sends a
                // single space as eventfor, any other selection sends "Level2".
                if (mRadioButton.getText().toString().equals("All")) {
                    mSentTo = " ";
                } else {
                    mSentTo = "Level2";
                }
                AttemptAddEvent(view, mSentTo);
            }
        });

        mDate.setOnClickListener(this);

        final Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date; onDateSet zero-pads month and day before building the
        // strings.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String Myear = String.valueOf(year);
                String MonthOfyear;
                // monthOfYear is zero-based, so 8 (the ninth month) becomes "09" and 9 becomes
                // "10"; with dayOfMonth 5 the field reads year-09-05.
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
                mRequestDate = DayOfMoth + "-" + MonthOfyear + "-" + (Myear);
                mDob = (Myear) + "-" + MonthOfyear + "-" + DayOfMoth;
                mDate.setText(mDob);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Limits the choice to dates from now up to one year ahead.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        Calendar maximumdate = Calendar.getInstance();
        maximumdate.add(Calendar.YEAR, 1);
        fromDatePickerDialog.getDatePicker().setMaxDate(maximumdate.getTimeInMillis());
    }

    /**
     * Shared focus listener that places the cursor after the existing text.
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
     * Checks title, place, date and radio selection in that order and shows a message for the
     * first missing one; description is optional. When offline, only the retry view is shown.
     */
    private void AttemptAddEvent(View view, String mSentTo) {
        if (CommonMethod.isOnline(this)) {
            try {
                if (TextUtils.isEmpty(mEventtitle.getEditText().getText().toString().trim())) {
                    MySnackbar.show(NewEvent.this, view, "Event Title is required..");
                } else if (TextUtils.isEmpty(mEventplace.getEditText().getText().toString().trim())) {
                    MySnackbar.show(NewEvent.this, view, "Event Place is required..");
                } else if (TextUtils.isEmpty(mDate.getText().toString().trim())) {
                    MySnackbar.show(NewEvent.this, view, "Date is required..");
                } else if (mRadioGroup.getCheckedRadioButtonId() == -1) {
                    MySnackbar.show(NewEvent.this, view, "Please Select Sent To All or Level2 ..");
                } else {
                    // The save button stays unclickable until the task's onPostExecute, so
                    // repeated taps cannot start a second request while one runs.
                    Btn_btn_save_event.setClickable(false);
                    if (event_id == null) {
                        new AddEventAsynTask(mSentTo).execute();
                    } else {
                        new EditEventAsynTask(mSentTo).execute();
                    }
                }
            } catch (Exception e) {
                // Any exception from validation or task start is only printed; the button state is
                // left as it was at that point.
                e.printStackTrace();
            }
        } else {
            mStateView.showRetry();
        }
    }

    /**
     * Creates a new event: shows the progress bar, uploads on a worker thread, then parses the
     * JSON reply on the UI thread and reacts to its response code.
     */
    private class AddEventAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddEventResponse mAddEventResponse;
        private String EventFor = null;

        private AddEventAsynTask(String mSentTo) {
            // The audience value chosen in the save handler, sent as the eventfor form part.
            this.EventFor = mSentTo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            response = AddEventCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            Btn_btn_save_event.setClickable(true);
            try {
                Gson gson = new Gson();
                // A malformed body leaves mAddEventResponse null, which falls through to the retry
                // view below.
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mAddEventResponse != null) {
                    // Only the exact code "200" (after trimming) counts as success; the dialog
                    // cannot be cancelled, so the OK button is the only way on, and it opens
                    // EventDetails and finishes this screen.
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        final Dialog dialog = new Dialog(NewEvent.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(mAddEventResponse.getResponseMessage());
                        dialog.show();

                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NewEvent.this, EventDetails.class);
                                startActivity(intent);
                                // close this activity
                                finish();
                            }
                        });
                    } else {
                        String responsemessage = mAddEventResponse.getResponseMessage();
                        // This exact server message means the session was taken over by another
                        // login and triggers the logout alert; any other message is shown in a
                        // plain alert.
                        if (responsemessage.equals("Another user loggedin with this user id, Please login again")) {
                            CommonMethod.LogoutAlert(NewEvent.this);
                        } else {
                            CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), NewEvent.this);
                        }
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                // Any failure while reading the reply, such as a missing response code, ends in
                // the retry view.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddEventCall() {
            ByteArrayOutputStream baos = null;
            try {
                // Reads the Uri stored by onActivityResult after cropping; null means no new image
                // was chosen, so no file part is sent.
                Uri selectedImage = AppData.getSingletonObject().getSelectedProfilePic1();
                if (selectedImage != null) {
                    baos = ImageCompression.compressImage(selectedImage, NewEvent.this);
                }

                // Seconds since the epoch prefix the file name, e.g. 1234 gives
                // "1234EventImage.png".
                Long aLong = System.currentTimeMillis() / 1000;
                String timeStamp = aLong.toString();

                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=addEvents";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("title", mEventtitle.getEditText().getText().toString().trim());
                httpClient.addFormPart("description", mEventdesc.getEditText().getText().toString().trim());
                httpClient.addFormPart("eventfor", EventFor);
                httpClient.addFormPart("eventplace", mEventplace.getEditText().getText().toString().trim());
                // The date is sent as the field shows it: year-month-day after picking, or the
                // passed event_date string in edit mode if unchanged.
                httpClient.addFormPart("eventdate", mDate.getText().toString());
                // filetype is always "Image", whether or not a file part follows.
                httpClient.addFormPart("filetype", "Image");
                if (selectedImage != null) {
                    httpClient.addFilePart("file", timeStamp + "EventImage.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ADD_EVENT--", "" + response);
            } catch (Exception e) {
                // On failure the exception is printed and the previous response value, initially
                // empty, is returned, which parses to no response and so shows the retry view.
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Same flow as AddEventAsynTask but posts to the edit call with the event_id, and shows a
     * fixed success text instead of the server message.
     */
    private class EditEventAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddEventResponse mAddEventResponse;
        private String EventFor = null;

        private EditEventAsynTask(String mSentTo) {
            this.EventFor = mSentTo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            response = EditEventCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            Btn_btn_save_event.setClickable(true);
            try {
                Gson gson = new Gson();
                mAddEventResponse = gson.fromJson(response, AddEventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mAddEventResponse != null) {
                    if (mAddEventResponse.getResponseCode().trim().equals("200")) {
                        // Writes back the Uri that EditEventCall read, so the singleton holds the
                        // image just sent, or null when none was picked.
                        AppData.getSingletonObject().setSelectedProfilePic1(selectedImage);
                        mStateView.showContent();
                        final Dialog dialog = new Dialog(NewEvent.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Event Edit Sucessfully !");
                        dialog.show();

                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NewEvent.this, EventDetails.class);
                                startActivity(intent);
                                // close this activity
                                finish();
                            }
                        });
                    } else {
                        String responsemessage = mAddEventResponse.getResponseMessage();
                        if (responsemessage.equals("Another user loggedin with this user id, Please login again")) {
                            CommonMethod.LogoutAlert(NewEvent.this);
                        } else {
                            CommonMethod.showAlert(mAddEventResponse.getResponseMessage(), NewEvent.this);
                        }
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String EditEventCall() {
            ByteArrayOutputStream baos = null;
            try {
                // Assigns the activity field rather than a local, which is what lets onPostExecute
                // see the Uri that was uploaded.
                selectedImage = AppData.getSingletonObject().getSelectedProfilePic1();
                if (selectedImage != null) {
                    baos = ImageCompression.compressImage(selectedImage, NewEvent.this);
                }

                Long aLong = System.currentTimeMillis() / 1000;
                String timeStamp = aLong.toString();

                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=editEventsByLevel1";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("title", mEventtitle.getEditText().getText().toString().trim());
                httpClient.addFormPart("description", mEventdesc.getEditText().getText().toString().trim());
                httpClient.addFormPart("eventfor", EventFor);
                // event_id tells the server which existing event to update; it is non-null here
                // because this task only runs in edit mode.
                httpClient.addFormPart("event_id", event_id);
                httpClient.addFormPart("eventplace", mEventplace.getEditText().getText().toString().trim());
                httpClient.addFormPart("eventdate", mDate.getText().toString());
                httpClient.addFormPart("filetype", "Image");
                if (selectedImage != null) {
                    httpClient.addFilePart("file", timeStamp + "EventImage.png", baos.toByteArray());
                }
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("EDIT_EVENT_LEVEL1--", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * The back arrow opens EventDetails with a new intent and does not finish this activity;
     * mToolbarCustomTitle is also looked up here for edit mode and setToolbarWidget.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewEvent.this, EventDetails.class));
            }
        });
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
    }

    private void setupWidget() {
        mDate = findViewById(R.id.edt_eventDate);
        // TYPE_NULL keeps the keyboard from opening on the date field; a tap goes to onClick,
        // which shows the picker.
        mDate.setInputType(InputType.TYPE_NULL);
        edt_discription = findViewById(R.id.edt_discription);
        Btn_btn_save_event = findViewById(R.id.btn_save_event);
        mEventtitle = findViewById(R.id.edt_eventTitle);
        mEventplace = findViewById(R.id.edt_eventPlace);
        mEventdesc = findViewById(R.id.edt_eventDesc);
        mEvent_image = findViewById(R.id.event_image);
    }

    /**
     * Starts the library's pick-image chooser; the chosen Uri comes back in onActivityResult with
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick() {
        mFileType = "Image";
        CropImage.startPickImageActivity(this);
    }

    /**
     * Holds a picked Uri while the read-storage permission is pending, so
     * onRequestPermissionsResult can start the crop afterwards.
     */
    private Uri mCropImageUri;

    // Crop the captured image(s).
    private void startCropImageActivity(Uri imageUri) {
        // Guidelines and multi-touch are enabled; the cropped result returns to onActivityResult
        // with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Handles both stages of image selection: a pick result leads to cropping, and a crop result
     * sets the preview and the Uri used by the upload tasks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // keep the uri so the crop can start in onRequestPermissionsResult()
                mCropImageUri = imageUri;
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled or failed crop leaves both the preview and the stored Uri as they were.
            if (resultCode == RESULT_OK) {
                mEvent_image.setImageURI(result.getUri());
                // Storing the Uri in the singleton is what makes AddEventCall and EditEventCall
                // attach the file.
                AppData.getSingletonObject().setSelectedProfilePic1(result.getUri());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts the deferred crop only when a Uri was kept and the first permission was granted;
        // the request code is not checked.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    private void setToolbarWidget() {
        // Posting with zero delay runs after the first layout pass, when the widths are measured.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                // Whatever the title does not fill is taken as the icon width, and the title gets
                // that much removed on each side so it sits centred: toolbar 400 and title 300
                // give icon 100 and title width 200.
                int iconWidth = maxWidth - titleWidth;
                // To check is it not layout error.
                if (iconWidth > 0) {
                    int width = maxWidth - iconWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }


    @Override
    public void onClick(View view) {
        // The activity is registered only on the date field, so other clicks are ignored here.
        if (view == mDate) {
            fromDatePickerDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens EventDetails and does not call super, so this activity is not finished by the
        // back key.
        startActivity(new Intent(NewEvent.this, EventDetails.class));
    }
}
