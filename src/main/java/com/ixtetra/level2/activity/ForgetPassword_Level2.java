/*
 * Collects an email address and posts a password-reset request for it as a multipart form with
 * usertype "level2". The button checks connectivity first and shows the retry screen when offline.
 * Otherwise it validates the address and starts ForgetPasswordAsynTask. The task fetches in the
 * background and parses the reply as JSON. A "200" code shows the server message, and its OK
 * button moves on to Login_Level2.
 */
package com.ixtetra.level2.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.response.ForgetPasswordResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A screen that requests a password reset for an email address.
 */
public class ForgetPassword_Level2 extends AppCompatActivity  {


    EditText edt_email;
    LinearLayout content_layout;
    private StateView mStateView;
    Button btn_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_forget_password_level2);

        edt_email = findViewById(R.id.edt_email);
        content_layout = findViewById(R.id.content_layout);
        btn_forget = findViewById(R.id.btn_forget);
        // StateView covers content_layout so that the loading and retry screens replace the form
        // while a request runs.
        mStateView = StateView.inject(content_layout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);


        // Retry only brings the form back when the device is online. It does not resend the
        // request.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(ForgetPassword_Level2.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before validation, so an offline tap shows the retry
                // screen even for an empty email.
                if (CommonMethod.isOnline(ForgetPassword_Level2.this)) {
                    if (TextUtils.isEmpty(edt_email.getText().toString().trim())) {
                        MySnackbar.show(ForgetPassword_Level2.this, view, "Email address in required..!");
                    } else if (!CommonMethod.isEmailValid(edt_email.getText().toString().trim())) {
                        MySnackbar.show(ForgetPassword_Level2.this, view, "Valid Email address in required..!");
                    } else {
                        // Made unclickable so repeated taps cannot start parallel requests.
                        // onPostExecute makes it clickable again.
                        btn_forget.setClickable(false);
                        new ForgetPasswordAsynTask().execute("");
                    }
                } else {
                    mStateView.showRetry();
                }
            }
        });

    }


    /**
     * response starts as "", so a failed request reaches onPostExecute empty, Gson yields null,
     * and the retry screen is shown.
     */
    private class ForgetPasswordAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private ForgetPasswordResponse forgetPasswordResponse;

        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallForgetPassword();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The form is shown again before parsing, but a null parse result then switches to the
            // retry screen.
            mStateView.showContent();
            btn_forget.setClickable(true);

            try {
                Gson gson = new Gson();
                // Malformed JSON is only logged, which leaves forgetPasswordResponse null unless
                // an earlier value remains.
                forgetPasswordResponse = gson.fromJson(response, ForgetPasswordResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (forgetPasswordResponse != null) {
                // Only a trimmed code of exactly "200" counts as success. Any other code shows the
                // server's message in an alert and keeps this screen open.
                if (forgetPasswordResponse.getResponseCode().trim().equals("200")) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ForgetPassword_Level2.this);
                    builder1.setCancelable(true);
                    builder1.setMessage(forgetPasswordResponse.getResponseMessage());
                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing OK opens the login screen and closes this one.
                                    startActivity(new Intent(ForgetPassword_Level2.this, Login_Level2.class));
                                    finish();
                                }
                            }
                    );

                    AlertDialog alert1 = builder1.create();
                    alert1.show();
                } else {
                    CommonMethod.showAlert(forgetPasswordResponse.getResponseMessage().trim(), ForgetPassword_Level2.this);
                    Log.e("ForgetPassWord------", forgetPasswordResponse.getResponseMessage());
                }
            } else {
                mStateView.showRetry();
            }
        }


        @SuppressLint("DefaultLocale")
        private String CallForgetPassword() {
            try {
                String url;
                url = "https://203.0.113.10/admin/webservices/index.php?apicall=ForgotPassword";

                HttpClient MyClient = new HttpClient(url);
                MyClient.connectForMultipart();
                // The email is sent untrimmed here, although validation trimmed it.
                MyClient.addFormPart("email",edt_email.getText().toString());
                MyClient.addFormPart("usertype","level2");
                MyClient.finishMultipart();
                // Any exception while connecting or sending is caught below, which leaves response
                // at "".
                response = MyClient.getResponse();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


}
