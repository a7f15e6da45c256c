/*
 * Runs the password-reset screen: the user enters an email, and the button checks connectivity,
 * checks the text is non-empty and valid, then starts ForgetPasswordAsynTask. The task posts the
 * email with a fixed user type as a multipart form and parses the reply with Gson into
 * ForgetPasswordResponse. A StateView wrapped around the form switches between the form, a loading
 * view and a retry view. Code "200" shows the server message in a dialog whose OK button opens
 * Login; any other code shows the message in an alert, and an unparsable reply shows the retry
 * view.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.ForgetPasswordResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class ForgetPasswordLevel1 extends AppCompatActivity {

    EditText edt_email;
    Button btn_forget;
    RelativeLayout content_layout;
    private StateView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_forget_password);

        content_layout=findViewById(R.id.content_layout);
        edt_email = findViewById(R.id.edt_email);
        btn_forget = findViewById(R.id.btn_forget);

        // StateView wraps content_layout and swaps it for the loading, empty or retry layouts set
        // below, so the form is hidden whenever one of those is shown.
        mStateView = StateView.inject(content_layout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setLoadingResource(R.layout.loading);

        // Retry only checks connectivity and brings the form back; it does not resend the request,
        // so the user must press the button again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(ForgetPasswordLevel1.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (CommonMethod.isOnline(ForgetPasswordLevel1.this)) {

                    // Checks use the trimmed text, so an email of only spaces counts as empty.
                    if (TextUtils.isEmpty(edt_email.getText().toString().trim())) {
                        MySnackbar.show(ForgetPasswordLevel1.this, view, "Email address in required..!");
                    } else if (!CommonMethod.isEmailValid(edt_email.getText().toString().trim())) {
                        MySnackbar.show(ForgetPasswordLevel1.this, view, "Valid Email address in required..!");
                    } else {
                        // The argument is ignored because doInBackground never reads params.
                        new ForgetPasswordAsynTask().execute("");
                    }

                } else {
                    mStateView.showRetry();
                }

            }
        });

    }

    private class ForgetPasswordAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts as "", so a failed request leaves an empty string for onPostExecute to parse.
         */
        private String response = "";
        private ForgetPasswordResponse forgetPasswordResponse;

        @Override
        protected void onPreExecute() {
            // The loading view stays up until onPostExecute swaps it for the form, an alert or the
            // retry view.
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

            try {
                Gson gson = new Gson();
                // Parses the field rather than result, which hold the same string. Gson returns
                // null for an empty string, and a caught parse error also leaves the field null,
                // so both cases reach the retry branch.
                forgetPasswordResponse = gson.fromJson(response, ForgetPasswordResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            if (forgetPasswordResponse != null) {

                // The response code is compared as text, so only the exact string "200" after
                // trimming counts as success.
                if (forgetPasswordResponse.getResponseCode().trim().equals("200")) {

                    mStateView.showContent();

                    final Dialog dialog = new Dialog(ForgetPasswordLevel1.this);
                    dialog.setContentView(R.layout.custom_alert);
                    TextView text = dialog.findViewById(R.id.text);
                    text.setText(forgetPasswordResponse.getResponseMessage());
                    dialog.show();
                    Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(new Intent(ForgetPasswordLevel1.this, Login.class));
                        }
                    });

                } else {
                    // The form is restored before the alert so the user can correct the email and
                    // submit again.
                    mStateView.showContent();
                    CommonMethod.showAlert(forgetPasswordResponse.getResponseMessage(), ForgetPasswordLevel1.this);
                    Log.e("ForgetPassWord------", forgetPasswordResponse.getResponseMessage());

                }
            }else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallForgetPassword() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=ForgotPassword";

                HttpClient httpClient = new HttpClient(url);
                // HttpClient calls must run in this order: open the multipart connection, add
                // parts, finish the multipart body, then read the response.
                httpClient.connectForMultipart();
                // system post data
                httpClient.addFormPart("email", edt_email.getText().toString());
                httpClient.addFormPart("usertype", "level1");

                httpClient.finishMultipart();
                response = httpClient.getResponse();

            } catch (Exception e) {
                // Any exception here is only printed, and the method returns whatever response
                // already holds, "" on a first failure.
                e.printStackTrace();
            }
            return response;
        }
    }
}
