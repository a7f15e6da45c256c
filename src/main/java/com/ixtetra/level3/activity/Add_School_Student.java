/*
 * A form screen takes a school ID, plus an optional group ID and student ID, and sends them to the
 * server with the stored level-3 access token. The button handler checks the input and starts one
 * of two background tasks: both IDs filled sends school, group and student, otherwise only the
 * school is sent. Each task posts a multipart form and parses the reply with Gson into
 * AddChildRespone. A "200" code opens the dashboard, one exact session message brings up the
 * logout alert, any other message is shown in an alert, and an unparsable reply shows the retry
 * view. The token is read in initializeVariables before any request, and the button stays
 * unclickable from the tap until onPostExecute.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.responseParser.AddChildRespone;
import com.ixtetra.level1.activity.MySnackbar;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class Add_School_Student extends AppCompatActivity {
    private Toolbar toolbar;
    private Button Btn_request;
    /**
     * Wrappers around the three inputs; the text is read through getEditText() each time a request
     * is built.
     */
    private TextInputLayout mEdt_schoolId, mEdt_studentId, mEdt_groupId;
    private SessionManager sessionManager;
    /**
     * Read once from the session in initializeVariables and sent as "access_token" by both tasks.
     */
    private String session_apiKey;
    private TextView mToolbarCustomTitle;
    RelativeLayout homeLayout;
    /**
     * Injected over homeLayout, so its loading and retry views cover the form while a request runs
     * or fails.
     */
    StateView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initializeVariables looks up its views.
        setContentView(R.layout.activity_list_ofchild_level3);
        initializeVariables();

        // Retry only swaps back to the form when the device is online; it does not resend
        // anything, so the user has to tap the button again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        if (CommonMethod.isOnline(Add_School_Student.this)) {
                            mStateView.showContent();
                        } else {
                            mStateView.showRetry();
                        }
                    }
                });
        // with both group and student IDs a student is added, otherwise only the school
        Btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is trimmed before the check, so a school ID made only of spaces counts
                // as empty.
                if (TextUtils.isEmpty(mEdt_schoolId.getEditText().getText().toString().trim())) {
                    MySnackbar.show(Add_School_Student.this, view, "School ID is required");
                } else if (!TextUtils.isEmpty(mEdt_groupId.getEditText().getText().toString().trim()) && !TextUtils.isEmpty(mEdt_studentId.getEditText().getText().toString().trim())) {
                    if (CommonMethod.isOnline(Add_School_Student.this)) {
                        // Stops a second tap from starting a parallel request; onPostExecute of
                        // either task makes it clickable again.
                        Btn_request.setClickable(false);
                        new AddChildAsynTask().execute();
                    } else {
                        mStateView.showRetry();
                    }
                } else {
                    if (CommonMethod.isOnline(Add_School_Student.this)) {
                        Btn_request.setClickable(false);
                        new AddSchoolAsynTask().execute();
                    } else {
                        mStateView.showRetry();
                    }
                }
            }
        });
    }

    /**
     * Binds the views, sets up the toolbar, loads the access token and prepares the state views;
     * onCreate calls it before attaching the listeners that use mStateView and the inputs.
     */
    private void initializeVariables() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        Btn_request = findViewById(R.id.btn_request);
        setSupportActionBar(toolbar);
        homeLayout = findViewById(R.id.content_list_ofchild);

        mEdt_schoolId = findViewById(R.id.edt_schoolId);
        mEdt_groupId = findViewById(R.id.edt_groupId);
        mEdt_studentId = findViewById(R.id.edt_studentId);

        // Back navigation goes through the overridden onBackPressed, so it also lands on the
        // dashboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user.get("LEVEL3_API_KEY");

        // Loading and retry layouts are set here; the empty layout is not, since this screen never
        // shows it.
        mStateView = StateView.inject(homeLayout);
        mStateView.setLoadingResource(R.layout.view_loading_level3);
        mStateView.setRetryResource(R.layout.view_retry);
    }

    /**
     * Opens the dashboard and finishes this activity, so back never returns to whatever screen was
     * below.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Add_School_Student.this, NewDashboard.class);
        startActivity(intent);
        finish();
    }

    private void setToolbarWidget() {
        // Posting with no delay runs the measurement after the current layout pass, once the
        // widths are known.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int toolbarWidth = toolbar.getWidth();
                int toolbarTitleWidth = mToolbarCustomTitle.getWidth();
                int iconsWidth = toolbarWidth - toolbarTitleWidth;
                // With toolbar 1080 and title 880, the space outside the title is 200, 400 < 1080,
                // so the title becomes 680 wide and leaves equal room on both sides; a zero or
                // too-large gap leaves it unchanged.
                if (iconsWidth > 0 && iconsWidth * 2 < toolbarWidth) {
                    int mWidth = toolbarWidth - (iconsWidth) * 2;
                    mToolbarCustomTitle.setMinimumWidth(mWidth);
                    mToolbarCustomTitle.getLayoutParams().width = mWidth;
                }
            }
        }, 0);
    }

    /**
     * Sends school, group and student IDs together; on success it opens the dashboard directly.
     */
    private class AddChildAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Starts empty, so a request that throws leaves nothing to parse and onPostExecute shows
         * the retry view.
         */
        private String response = "";
        private AddChildRespone mAddChildRespone;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // The params are not used; the IDs are read from the input fields inside CallAddChild.
            response=CallAddChild();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The form and button are restored before parsing so they are usable whatever the
            // outcome.
            mStateView.showContent();
            Btn_request.setClickable(true);
            //parse
            try {
                Gson gson = new Gson();
                // Parses the stored field, which holds the same text as result.
                mAddChildRespone = gson.fromJson(response, AddChildRespone.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAddChildRespone != null) {
                // The code is trimmed before comparing, so "200" with surrounding whitespace still
                // counts as success.
                if (mAddChildRespone.getResponseCode().trim().equals("200")) {
                    Intent intent = new Intent(Add_School_Student.this, NewDashboard.class);
                    startActivity(intent);
                    finish();

                } else if (mAddChildRespone.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(Add_School_Student.this);
                } else {
                    CommonMethod.showAlert(mAddChildRespone.getResponseMessage(), Add_School_Student.this);
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallAddChild() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addStudentByLevel3";

                HttpClient httpClient = new HttpClient(url);
                // The HttpClient calls must run in this order: open multipart, add parts, finish,
                // then read the response.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // All three IDs are trimmed before sending.
                httpClient.addFormPart("level1_id", mEdt_schoolId.getEditText().getText().toString().trim());
                httpClient.addFormPart("group_id", mEdt_groupId.getEditText().getText().toString().trim());
                httpClient.addFormPart("student_id", mEdt_studentId.getEditText().getText().toString().trim());

                httpClient.finishMultipart();
                response = httpClient.getResponse();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

    }

    /**
     * Sends only the token and school ID; on success onBackPressed opens the dashboard, the same
     * end screen as the child task.
     */
    private class AddSchoolAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddChildRespone mAddChildRespone;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();

        }

        @Override
        protected String doInBackground(String... params) {
            // As in the child task, the request reads the school ID field directly instead of
            // using params.
            response=AddSchoolList();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mStateView.showContent();
            // The button is re-enabled here whether the request succeeded or not.
            Btn_request.setClickable(true);
            try {
                Gson gson = new Gson();
                mAddChildRespone = gson.fromJson(response, AddChildRespone.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAddChildRespone != null) {
                // The same "200", session-message and alert rules as the child task apply to this
                // reply.
                if (mAddChildRespone.getResponseCode().trim().equals("200")) {
                    onBackPressed();

                } else if (mAddChildRespone.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(Add_School_Student.this);
                } else {
                    CommonMethod.showAlert(mAddChildRespone.getResponseMessage(), Add_School_Student.this);
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddSchoolList() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=add_school_by_parent";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // The school ID is sent as typed, without trimming, while the empty check in
                // onClick trims it.
                httpClient.addFormPart("level1_id", mEdt_schoolId.getEditText().getText().toString());

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // The raw server reply is logged at error level under this tag.
                Log.e("ADD_SCHOOL_LEVEL3", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }
    }
}
