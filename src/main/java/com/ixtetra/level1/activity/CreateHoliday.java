/*
 * Lets a user create a holiday, or edit one when the activity is started with a "holiday_id"
 * extra, by entering a name, an optional description and a date chosen in a dialog. onCreate wires
 * the views, reads the API key from the session and fills the form from the intent extras. The
 * submit button calls AttemptAddEvent, which checks the form and starts either AddHolidayAsynTask
 * or EditHolidayAsynTask. Each task posts the fields as multipart form parts on a background
 * thread, parses the JSON reply into AddHolidayResponse, and then shows a success dialog that
 * leads to Holidays, a logout alert or an error alert. A StateView over content_layout switches
 * between the loading, content and retry views during this flow.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.AddHolidayResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;
import java.util.HashMap;

public class CreateHoliday extends AppCompatActivity implements View.OnClickListener {

    LinearLayout content_layout, layout_select_date;
    StateView mStateView;
    Button btn_submit_holiday;
    EditText edt_holiday_name, edt_holiday_discription;
    TextView tv_holiday_date,toolbar_title;
    private SessionManager sessionManager;
    /**
     * holiday_id also acts as the mode flag: when it is non-null, onCreate shows the edit title
     * and prefills the form, and AttemptAddEvent sends an edit instead of a create. mRequestDate
     * keeps the last date formatted by the picker.
     */
    private String session_apiKey, holiday_name, holiday_discription, holiday_date, mRequestDate,holiday_id;

    private DatePickerDialog fromDatePickerDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_holiday);

        // Must run before the intent block, because it assigns toolbar_title, which edit mode sets
        // to "Edit Holiday".
        setupToolbar();

        content_layout = findViewById(R.id.content_layout);
        // Injecting over content_layout lets showLoading, showRetry and showContent swap overlays
        // over the form without touching its fields; the two layouts set below are the ones those
        // calls display.
        mStateView = StateView.inject(content_layout);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);

        edt_holiday_name = findViewById(R.id.edt_holiday_name);
        edt_holiday_discription = findViewById(R.id.edt_holiday_discription);
        layout_select_date = findViewById(R.id.layout_select_date);

        tv_holiday_date = findViewById(R.id.tv_holiday_date);
        btn_submit_holiday = findViewById(R.id.btn_submit_holiday);

        sessionManager = new SessionManager(this);
        HashMap<String, String> userDetails = sessionManager.getUserDetailsLevel1();
        // Read once here and sent as the access_token part of every add or edit request.
        session_apiKey = userDetails.get("API_KEY");

        Intent intent = getIntent();
        if (intent != null){
            holiday_id = intent.getStringExtra("holiday_id");
            holiday_name = intent.getStringExtra("holiday_name");
            holiday_discription = intent.getStringExtra("holiday_discription");
            holiday_date = intent.getStringExtra("holiday_date");

            // Only holiday_id decides edit mode; the other three extras just prefill the form, so
            // a null name or date simply leaves that field empty.
            if (holiday_id != null){
                toolbar_title.setText("Edit Holiday");
                edt_holiday_name.setText(holiday_name);
                edt_holiday_discription.setText(holiday_discription);
                tv_holiday_date.setText(holiday_date);
                // Puts the cursor after the prefilled name when the field gains focus, rather than
                // at the start.
                edt_holiday_name.setOnFocusChangeListener(onFocusChangeListener);
            }
        }

        // Keeps the keyboard closed on open so it does not cover the form until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btn_submit_holiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttemptAddEvent(view);
            }
        });

        tv_holiday_date.setOnClickListener(this);

        /* Start DatePicker Dialog */
        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's date, and its listener is the only place where
        // tv_holiday_date gets a new value after onCreate.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                String Myear = String.valueOf(year);
                String MonthOfyear = "";
                // monthOfYear is zero-based, so months 0 to 8 (January to September) become "01"
                // to "09", and 9 to 11 become "10" to "12"; for example, March arrives as 2 and
                // becomes "03".
                if (monthOfYear <= 8) {
                    MonthOfyear = "0" + (monthOfYear + 1);
                } else {
                    MonthOfyear = "" + (monthOfYear + 1);
                }
                String DayOfMoth = "";
                // Pads single-digit days, so day 5 becomes "05"; with March this yields "-03-05"
                // after the year, giving the yyyy-MM-dd text the server receives.
                if (dayOfMonth < 10) {
                    DayOfMoth = "0" + dayOfMonth;
                } else {
                    DayOfMoth = "" + dayOfMonth;
                }

                mRequestDate = Myear + "-" + MonthOfyear + "-" + DayOfMoth;
                // A year after the current one is refused with a toast and the shown date stays as
                // it was, although mRequestDate has already been overwritten at this point.
                if (year > Calendar.getInstance().get(Calendar.YEAR)) {
                    Toast.makeText(CreateHoliday.this, "Please Select Current Year..", Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_holiday_date.setText(mRequestDate);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Days before now cannot be picked; together with the year check, this limits the choice
        // to today through the end of the current year.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        /* End DatePicker Dialog */

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry only goes back to the form when the device is online; it does not resend
                // the request, so the user has to press submit again.
                if (CommonMethod.isOnline(CreateHoliday.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });
    }

    /**
     * Offline, the retry view is shown with no validation. Online, the name is checked first and
     * then the date; the description may be empty. No request is started while either check fails.
     */
    private void AttemptAddEvent(View view) {
        if (CommonMethod.isOnline(CreateHoliday.this)) {
            if (TextUtils.isEmpty(edt_holiday_name.getText().toString().trim())) {
                MySnackbar.show(CreateHoliday.this, view, "Holiday Name is required..");
                return;
            }
            else if (TextUtils.isEmpty(tv_holiday_date.getText().toString().trim())) {
                MySnackbar.show(CreateHoliday.this, view, "Holiday Date is required..");
                return;
            }
            if (holiday_id != null){
                new EditHolidayAsynTask().execute();
            }
            else {
                new AddHolidayAsynTask().execute();
            }
        }
        else {
            mStateView.showRetry();
        }
    }

     /**
      * Sends the create request; response starts as "", so a call that throws leaves an empty
      * reply for onPostExecute.
      */
     private class AddHolidayAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddHolidayResponse addHolidayResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; onPostExecute reads the response field rather than its
            // result argument, but both hold the same string.
            response = AddHolidayCall();
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // An empty reply gives null, and malformed JSON is caught here; either way
                // addHolidayResponse stays null and the retry view is shown below.
                addHolidayResponse = gson.fromJson(response, AddHolidayResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (addHolidayResponse != null) {
                    // Only a response code of exactly "200" after trimming counts as success; any
                    // other code falls through to the message checks.
                    if (addHolidayResponse.getResponseCode().trim().equals("200")) {
                        final Dialog dialog = new Dialog(CreateHoliday.this);
                        dialog.setContentView(R.layout.custom_alert);
                        // The dialog cannot be cancelled, so its OK button, which opens Holidays
                        // and finishes this screen, is the only way out.
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(addHolidayResponse.getResponseMessage());
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(CreateHoliday.this, Holidays.class));
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (addHolidayResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(CreateHoliday.this);
                    } else {
                        CommonMethod.showAlert(addHolidayResponse.getResponseMessage(), CreateHoliday.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddHolidayCall() {
            HttpClient httpClient;
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addHolidays";
                httpClient = new HttpClient(url);
                // Form parts are added between connectForMultipart and finishMultipart, and the
                // reply is read only after finishing.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // Values are trimmed the same way as in AttemptAddEvent, so the server gets
                // exactly the text that passed validation.
                httpClient.addFormPart("name", edt_holiday_name.getText().toString().trim());
                httpClient.addFormPart("description", edt_holiday_discription.getText().toString().trim());
                httpClient.addFormPart("date", tv_holiday_date.getText().toString().trim());

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("NewEventResponse--", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Mirrors AddHolidayAsynTask, but calls the edit endpoint, adds a holiday_id part and shows a
     * fixed success message instead of the server's message.
     */
    private class EditHolidayAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddHolidayResponse addHolidayResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = EditHolidayCall();
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                addHolidayResponse = gson.fromJson(response, AddHolidayResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (addHolidayResponse != null) {
                    if (addHolidayResponse.getResponseCode().trim().equals("200")) {
                        final Dialog dialog = new Dialog(CreateHoliday.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Holiday Edit Successfully !");
                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(CreateHoliday.this, Holidays.class));
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (addHolidayResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(CreateHoliday.this);
                    } else {
                        CommonMethod.showAlert(addHolidayResponse.getResponseMessage(), CreateHoliday.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String EditHolidayCall() {
            HttpClient httpClient;
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editHolidays";
                httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("name", edt_holiday_name.getText().toString().trim());
                httpClient.addFormPart("description", edt_holiday_discription.getText().toString().trim());
                httpClient.addFormPart("date", tv_holiday_date.getText().toString().trim());
                // AttemptAddEvent starts this task only when holiday_id is non-null, so this part
                // always carries the id from the launching intent.
                httpClient.addFormPart("holiday_id", holiday_id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("EDIT_HOLIDAY_LEVEL1--", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned here and not in onCreate, because the title view lives inside the toolbar
        // layout.
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * Only tv_holiday_date is registered with this listener; the submit button uses its own
     * anonymous listener in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_holiday_date) {
            fromDatePickerDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Attached only in edit mode; it moves the cursor to the end of the text each time the view
     * gains focus.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setSelection(((EditText) v).getText().length());
            }
        }
    };
}
