/*
 * Lets a level-3 user request a password reset by email. The button handler checks that the
 * entered address is non-empty and well formed and, when online, disables the button and starts
 * ForgetPasswordAsynTask. That task posts the trimmed email with usertype level3 and parses the
 * reply into an AddChildRespone. A 200 code shows the server's message in a dialog whose OK opens
 * Login_Level3 and closes this screen. Other codes show the message in an alert, and an
 * unparseable reply shows the retry view.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.responseParser.AddChildRespone;
import com.ixtetra.level1.activity.MySnackbar;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ForgetPassword_Level3 extends AppCompatActivity {

    Button btn_forget;
    TextInputLayout mEdt_forget;
    LinearLayout content_layout;
    private StateView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_level3);
        content_layout = findViewById(R.id.content_layout);
        btn_forget = findViewById(R.id.btn_forget);
        mEdt_forget = findViewById(R.id.edt_forgetEmail);
        // Injected into content_layout, so the loading and retry layouts take the place of the
        // form area.
        mStateView = StateView.inject(content_layout);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry only brings the form back once online; it does not resend, so the user
                // must tap the button again.
                if (CommonMethod.isOnline(ForgetPassword_Level3.this)) {
                    mStateView.showContent();
                } else
                    mStateView.showRetry();

            }
        });
        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttemptForgetPassword(view);
            }
        });
    }

    private void AttemptForgetPassword(View view) {
        // Checks run in order: empty first, then format, then connectivity, so only one snackbar
        // message appears, anchored to the tapped button.
        if (TextUtils.isEmpty(mEdt_forget.getEditText().getText().toString().trim())) {
            MySnackbar.show(ForgetPassword_Level3.this, view, "Email address in required..!");
        } else if (!CommonMethod.isEmailValid(mEdt_forget.getEditText().getText().toString().trim())) {
            MySnackbar.show(ForgetPassword_Level3.this, view, "Valid Email address in required....!");
        } else if (CommonMethod.isOnline(ForgetPassword_Level3.this)) {
            // Blocks a second submit while the request is pending; onPostExecute re-enables it
            // whatever the outcome.
            btn_forget.setClickable(false);
            new ForgetPasswordAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    private class ForgetPasswordAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AddChildRespone mAddChildRespone;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallForgetPassword();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            btn_forget.setClickable(true);
            mStateView.showContent();
            try {
                Gson mGson = new Gson();
                // Null after a caught syntax error or an empty body, which leads to the retry
                // branch below.
                mAddChildRespone = mGson.fromJson(response, AddChildRespone.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAddChildRespone != null) {
                if (mAddChildRespone.getResponseCode().trim().equals("200")) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ForgetPassword_Level3.this);
                    mBuilder.setCancelable(true);
                    mBuilder.setMessage(mAddChildRespone.getResponseMessage());
                    mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Login is started before finish so that back from login does not
                            // return to this form.
                            startActivity(new Intent(ForgetPassword_Level3.this, Login_Level3.class));
                            finish();
                        }
                    });

                    AlertDialog alert = mBuilder.create();
                    alert.show();
                } else {
                    CommonMethod.showAlert(mAddChildRespone.getResponseMessage(), ForgetPassword_Level3.this);
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallForgetPassword() {
            try {
                String link = "https://203.0.113.10/admin/webservices/index.php?apicall=ForgotPassword";

                HttpClient mHttpClient = new HttpClient(link);
                mHttpClient.connectForMultipart();
                mHttpClient.addFormPart("email", mEdt_forget.getEditText().getText().toString().trim());
                mHttpClient.addFormPart("usertype", "level3");
                mHttpClient.finishMultipart();
                response = mHttpClient.getResponse();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
