/*
 * Signs a level-3 user in. onCreate builds the form, starts a logo animation, reads the Firebase
 * device token and listens on a local broadcast for a newer token. Pressing login checks the email
 * and password on the UI thread. SigninAsynTask then posts them, with the token, as a multipart
 * form and parses the JSON reply with Gson. A "200" response code saves the returned user data
 * through SessionManager, closes this screen and opens NewDashboard with the API key. Other codes
 * show an alert, and a reply that can't be parsed shows the retry view.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.responseParser.SigninResponse;
import com.ixtetra.level1.activity.MySnackbar;
import com.github.nukc.stateview.StateView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Login_Level3 extends AppCompatActivity implements View.OnClickListener {

    private Button btn_Login;
    ImageView imageView;
    private TextView Txt_signup, Txt_forget;
    private EditText edt_username, edt_password;

    private SessionManager sessionManager;
    /**
     * Latest push token. It is set from FirebaseInstanceId in onCreate and replaced whenever
     * tokenReceiver gets a non-null "token" extra, so the login request sends whichever value was
     * seen last.
     */
    private String device_token;

    private StateView mStateView;

    /**
     * Parsed login reply; onPostExecute writes it, and ManageSession and the dashboard intent read
     * it.
     */
    private SigninResponse mSigninResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_level3);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sequential);
        imageView = findViewById(R.id.imageView);
        imageView.startAnimation(animation);

        // Must run before the retry listener below, because it creates mStateView with
        // StateView.inject.
        initializeVariables();

        // Get token
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));

        // The receiver is registered before the token is read, so a refreshed token broadcast that
        // arrives later overwrites this value.
        device_token = FirebaseInstanceId.getInstance().getToken();
        System.out.println("--------Register Activity------------Device token ----------" + device_token);

        // Retry only re-checks connectivity and swaps back to the form; it does not resend the
        // login, so the user has to press the button again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if(CommonMethod.isOnline(Login_Level3.this)){
                    mStateView.showContent();
                }else {
                    mStateView.showRetry();
                }
            }
        });

    }

    // Get device token
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            // A broadcast without the "token" extra keeps the earlier value instead of clearing
            // it.
            if (token != null) {
                device_token = token;
                System.out.println("------------------New Token--------------" + token);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters from the same LocalBroadcastManager it was registered with, before the
        // activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    private void initializeVariables() {
        sessionManager = new SessionManager(getApplicationContext());
        // StateView lays loading, empty and retry layouts over the activity; showContent hides
        // whichever one is showing.
        mStateView = StateView.inject(this);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.view_loading_level3);
        mStateView.setRetryResource(R.layout.view_retry);

        edt_password = findViewById(R.id.edt_password);
        edt_username = findViewById(R.id.edt_username);

        // The filter keeps no state, so one instance serves both fields.
        edt_username.setFilters(new InputFilter[]{filter});
        edt_password.setFilters(new InputFilter[]{filter});

        Txt_signup = findViewById(R.id.signup);
        Txt_forget = findViewById(R.id.forget);
        Txt_forget.setOnClickListener(this);
        Txt_signup.setOnClickListener(this);
        btn_Login = findViewById(R.id.btn_login);
        btn_Login.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == Txt_forget) {
            Intent intentForget = new Intent(Login_Level3.this, ForgetPassword_Level3.class);
            startActivity(intentForget);
        } else if (v == Txt_signup) {
            Intent intentSignUp = new Intent(Login_Level3.this, SignUp.class);
            startActivity(intentSignUp);
        } else if (v == btn_Login) {

            // When offline, a press skips validation and shows the retry overlay instead of a
            // snackbar.
            if (CommonMethod.isOnline(Login_Level3.this)) {
                // Check for empty data in the form
                if (TextUtils.isEmpty(edt_username.getText().toString())) {
                    MySnackbar.show(Login_Level3.this, v, "Email address in required..!");
                } else if (!CommonMethod.isEmailValid(edt_username.getText().toString())) {
                    MySnackbar.show(Login_Level3.this, v, " Email address is not valid..!");
                } else if (TextUtils.isEmpty(edt_password.getText().toString())) {
                    MySnackbar.show(Login_Level3.this, v, "Password in required..!");
                } else if (edt_password.getText().toString().length() < 6) {
                    MySnackbar.show(Login_Level3.this, v, "Password length should be minimum 6 characters..");
                } else {
                    // A new task is built for every valid press, because an AsyncTask instance can
                    // run only once.
                    new SigninAsynTask().execute();
                }
            }else {
                mStateView.showRetry();
            }
        }
    }

    // Async Task for signin user

    private class SigninAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay covers the form while the request runs; each branch of
            // onPostExecute replaces it with content or retry.
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, yet SignInUser reads the current EditText contents.
            response = SignInUser();
            return response;
        }


        @SuppressLint("DefaultLocale")
        private String SignInUser() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=loginLevel3";

                HttpClient httpClient = new HttpClient(url);
                // The four form parts must be written between connectForMultipart and
                // finishMultipart, and the response is read only after the body is finished.
                httpClient.connectForMultipart();
                httpClient.addFormPart("email", edt_username.getText().toString());
                httpClient.addFormPart("password", edt_password.getText().toString());
                httpClient.addFormPart("device_type", "Android");
                httpClient.addFormPart("device_token", device_token);
                httpClient.finishMultipart();
                response = httpClient.getResponse();

            } catch (Exception e) {
                // Any exception leaves response as the empty string, which Gson turns into null,
                // so onPostExecute shows the retry view.
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // Parses the task's response field rather than the result parameter; both hold the
                // string returned by doInBackground.
                mSigninResponse = gson.fromJson(response, SigninResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mSigninResponse != null) {

                // The code is trimmed before comparing, so " 200" also counts as success; any
                // other code, server errors included, is reported as a wrong email or password.
                if (mSigninResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    // The session is saved before the dashboard starts, because NewDashboard reads
                    // its user details from SessionManager while it initialises.
                    ManageSession();

                    // finish() takes the login screen off the back stack, so back from the
                    // dashboard does not return here.
                    finish();
                    Intent intentdashboard = new Intent(Login_Level3.this, NewDashboard.class);
                    intentdashboard.putExtra("apiKey", mSigninResponse.getmSigninData().getApi_key());
                    startActivity(intentdashboard);
                } else {
                    mStateView.showContent();
                    CommonMethod.showAlert("Email/Password Is Not Correct !", Login_Level3.this);
                }

            } else {
                mStateView.showRetry();
            }
        }

    }

    /**
     * Copies each field of the sign-in data into the level-3 session in the order
     * createLoginSessionLEVEL3 takes them, tagged with the literal "Level3".
     */
    private void ManageSession() {
        // Create user login session
        sessionManager.createLoginSessionLEVEL3(mSigninResponse.getmSigninData().getLevel3_id(),
                mSigninResponse.getmSigninData().getName(),
                mSigninResponse.getmSigninData().getPhone(),
                mSigninResponse.getmSigninData().getEmail(),
                mSigninResponse.getmSigninData().getAddress(),
                mSigninResponse.getmSigninData().getStatus(),
                mSigninResponse.getmSigninData().getSex(),
                mSigninResponse.getmSigninData().getPhoto(),
                mSigninResponse.getmSigninData().getAdded_date(),
                mSigninResponse.getmSigninData().getApi_key(),
                mSigninResponse.getmSigninData().getDevice_token(),
                mSigninResponse.getmSigninData().getBlood_group(),
                mSigninResponse.getmSigninData().getReligion(),
                mSigninResponse.getmSigninData().getBirthday(),
                "Level3");
    }

    // Rejects whitespace in email & password input
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // If any character in the inserted chunk is whitespace, returning "" drops the whole
            // chunk, so pasting "a b" inserts nothing. Returning null accepts the input unchanged.
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
}
