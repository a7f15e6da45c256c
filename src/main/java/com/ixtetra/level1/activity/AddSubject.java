/*
 * Lets the user type a subject name and sends it to the server's addSubjects call as a multipart
 * form with the stored API key. The button handler checks the field and connectivity, then starts
 * an AsyncTask. Its onPreExecute shows the loading view and doInBackground posts the form. Its
 * onPostExecute hides loading, parses the JSON into AddSubjectResponse and shows a success dialog,
 * a forced-logout alert, a plain alert or the retry view. The toolbar arrow finishes the screen,
 * while the back key opens IsSkilled.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.AddSubjectResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class AddSubject extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView mToolbarCustomTitle;
    private Button btn_addSubject;
    private EditText edt_Subject;
    /**
     * Read once in onCreate from the level-one user details under the key API_KEY and reused for
     * every request from this screen.
     */
    private String session_apiKey;
    private SessionManager sessionManager;
    private TextView txt_Notices;
    private StateView mStateView;
    private LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subject);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);

        btn_addSubject = findViewById(R.id.btn_addsubject);
        edt_Subject = findViewById(R.id.edt_subject);
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetailsLevel1();
        session_apiKey = user.get("API_KEY");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setToolbarWidget();
        // The watcher only flags input: a leading space puts an error on the field but does not
        // block submission, because the click handler and the request both trim. Example: " Maths"
        // shows the error yet is sent as "Maths".
        edt_Subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().startsWith(" ")) {
                    edt_Subject.setError("Please Enter Valid Subject");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mLinearLayout = findViewById(R.id.content_add_subject);
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry only brings the form back when the device is online again; it does not resend the
        // request, so the user must press the button again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(AddSubject.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        btn_addSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input of only spaces counts as empty and shows the snackbar
                // instead of calling the server.
                if (TextUtils.isEmpty(edt_Subject.getText().toString().trim())) {
                    MySnackbar.show(AddSubject.this, view, "Subject is required..");

                } else if (CommonMethod.isOnline(AddSubject.this)) {
                    new AddsubjectAsynTask().execute();
                } else {
                    // A tap while offline shows the retry view rather than queueing a request.
                    mStateView.showRetry();
                }
            }
        });
    }

    /**
     * The widths are only read inside the posted Runnable; with zero delay it is queued on the
     * toolbar's message queue and runs after onCreate returns.
     */
    private void setToolbarWidget() {
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int toolbar_width = toolbar.getWidth();
                int tittleWidth = mToolbarCustomTitle.getWidth();
                int logoutWidth = toolbar_width - tittleWidth;
                // logoutWidth is the toolbar space the title does not use; while both widths are
                // still zero it is zero and nothing changes.
                if (logoutWidth > 0) {
                    // The new width is twice the title width minus the toolbar width. Example:
                    // toolbar 1000 and title 800 give logoutWidth 200 and f_width 600.
                    int f_width = toolbar_width - logoutWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(f_width);
                    mToolbarCustomTitle.getLayoutParams().width = f_width;
                }
            }
        }, 0);

    }

    /**
     * Does not call super, so the back key does not finish this screen; it opens IsSkilled on top
     * of it instead.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, IsSkilled.class));

    }

    /**
     * Runs one submission. onPostExecute runs on the main thread and reads the response field set
     * in doInBackground rather than its parameter s; both hold the same string.
     */
    private class AddsubjectAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts empty, so if the request throws before a body is read, the empty string comes
         * back and parsing yields no model.
         */
        private String response = "";
        private AddSubjectResponse mAddSubjectResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = AddSubjectCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Loading is replaced by the form before parsing, so every outcome starts from the
            // content view; the null branch then switches to retry.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // A malformed body throws JsonSyntaxException, which is caught and leaves
                // mAddSubjectResponse null; an empty body also leaves it null.
                mAddSubjectResponse = gson.fromJson(response, AddSubjectResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mAddSubjectResponse != null) {
                // Success is decided only by the response code string "200" after trimming; the
                // server's message is shown as given.
                if (mAddSubjectResponse.getResponseCode().trim().equals("200")) {
                    final Dialog dialog = new Dialog(AddSubject.this);
                    dialog.setContentView(R.layout.custom_alert);
                    // Not cancelable, so the only way out is the OK button, which opens IsSkilled.
                    dialog.setCancelable(false);
                    TextView text = dialog.findViewById(R.id.text);

                    text.setText(mAddSubjectResponse.getResponseMessage());
                    dialog.show();

                    Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(AddSubject.this, IsSkilled.class));

                        }
                    });
                } else if (mAddSubjectResponse.getResponseMessage().
                        equals("Another user loggedin with this user id, Please login again")) {
                    // Matched by exact message text, so any other wording from the server falls
                    // through to the generic alert below.
                    CommonMethod.LogoutAlert(AddSubject.this);

                } else {
                    CommonMethod.showAlert(mAddSubjectResponse.getResponseMessage(), AddSubject.this);
                }
            } else {
                // Reached when nothing could be parsed, including request failures, since those
                // leave the body empty.
                mStateView.showRetry();
            }
        }

        /**
         * Add Subject Service
         */
        @SuppressLint("DefaultLocale")
        private String AddSubjectCall() {

            try {
                String daynamic = "apicall=addSubjects";
                String WEB_BASE_URL = "https://203.0.113.10/g1admin/webservices/index.php?" + daynamic;
                HttpClient httpClient = new HttpClient(WEB_BASE_URL);

                // Follows the order connect, add the form parts, finish the form, then read the
                // response.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // The EditText is read on the background thread; the value sent is trimmed,
                // matching the emptiness check in the click handler.
                httpClient.addFormPart("name", edt_Subject.getText().toString().trim());

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ADD_SUBJECT--", "" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the same string also stored in the response field, which is still empty if
            // any exception was caught.
            return response;

        }

    }
}
