/*
 * Signs a level-1 user in with email and password, then stores the session and opens Dashboard. A
 * click on the login button validates the fields in order, disables the button and runs
 * SigninAsynTask, which posts the credentials and the current device token off the main thread.
 * The token is first read from FirebaseInstanceId in onCreate and can be replaced by a local
 * "tokenReceiver" broadcast while the screen is alive. Both text fields use a filter that refuses
 * whitespace.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.SigninResponse;
import com.github.nukc.stateview.StateView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Login extends AppCompatActivity implements View.OnClickListener {
    LinearLayout layout_center;
    Button btn_Login;
    TextView forgetPasswd, newUser;
    TextInputLayout edt_email, edt_pwd;
    EditText Edt_email, Edt_pwd;
    /**
     * Overlay on the centre layout, used for the loading view during sign-in and for the retry
     * view when offline or when the reply cannot be parsed.
     */
    StateView mStateView;
    /**
     * Sent as device_token with the login request; the request uses whatever value it holds when
     * the task runs.
     */
    String devicetoken;
    SessionManager sessionManager;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.sequential);
        imageView = findViewById(R.id.imageView);
        imageView.startAnimation(animation);

        sessionManager = new SessionManager(getApplicationContext());

        layout_center = findViewById(R.id.layout_center);
        newUser = findViewById(R.id.newUserSIgnUp);
        forgetPasswd = findViewById(R.id.forgetPassword);
        btn_Login = findViewById(R.id.btn_login);
        edt_email = findViewById(R.id.edt_username);
        Edt_email = findViewById(R.id.edt_username1);
        // The filter keeps spaces out of the email field as text is typed or pasted.
        Edt_email.setFilters(new InputFilter[]{filter});
        edt_pwd = findViewById(R.id.edt_password);

        mStateView = StateView.inject(layout_center);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry does not resend the login; it only brings the form back once a connection exists.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Login.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        Edt_pwd = findViewById(R.id.edt_password1);
        Edt_pwd.setFilters(new InputFilter[]{filter});
        btn_Login.setOnClickListener(this);
        newUser.setOnClickListener(this);
        forgetPasswd.setOnClickListener(this);

        // Registered here and removed in onDestroy, so tokens broadcast while this screen exists
        // update devicetoken.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        devicetoken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("--------Login_Level2 Activity------------Device token ----------" + devicetoken);
    }

    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String refreshedToken = intent.getStringExtra("token");
            // A broadcast without a "token" extra leaves the current token in place.
            if (refreshedToken != null) {
                devicetoken = refreshedToken;
                System.out.println("------------------New Token--------------" + devicetoken);
            }
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_Login) {
            // Checks run in order (empty email, malformed email, empty password), and only the
            // first failing one is shown.
            if (TextUtils.isEmpty(edt_email.getEditText().getText().toString())) {
                MySnackbar.show(Login.this, view, "Email address is required..");
            } else if (!CommonMethod.isEmailValid(edt_email.getEditText().getText().toString())) {
                MySnackbar.show(Login.this, view, "Valid email address is required..");
            } else if (TextUtils.isEmpty(edt_pwd.getEditText().getText().toString())) {
                MySnackbar.show(Login.this, view, "Password is required..");
            } else {
                if (CommonMethod.isOnline(Login.this)) {
                    try {
                        // Disabled before the task starts so repeated taps cannot send parallel
                        // logins; onPostExecute re-enables it, and when offline the button is
                        // never disabled.
                        btn_Login.setClickable(false);
                        new SigninAsynTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mStateView.showRetry();
                }
            }

        }
        if (view == newUser) {
        }
        if (view == forgetPasswd) {
            startActivity(new Intent(Login.this, ForgetPasswordLevel1.class));
        }
    }

    // Rejects any input containing whitespace
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String blockCharacterSet = "";
            String output = null;
            // Scans only the inserted range start to end; a single whitespace character, as in a
            // pasted "a b", makes the whole insertion return blockCharacterSet in its place, while
            // null keeps the text as typed.
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    output = blockCharacterSet;
                }
            }
            return output;
        }
    };

    private class SigninAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private SigninResponse mSigninResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view covers the form while the request runs.
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = SignInUser();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The button and the form are restored before parsing, whatever the outcome.
            btn_Login.setClickable(true);
            mStateView.showContent();
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // An empty body, as left by a failed request, makes Gson return null, so the retry
                // view is shown.
                mSigninResponse = gson.fromJson(response, SigninResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mSigninResponse != null) {
                // Code "200" saves the returned profile and API key as a "Level1" session and
                // opens Dashboard with the key as an extra; any other parsed reply is shown as
                // wrong credentials.
                if (mSigninResponse.getResponseCode().trim().equals("200")) {
                    sessionManager.createLoginSessionLevel1(mSigninResponse.getmSigninData().getLevel1_id(),
                            mSigninResponse.getmSigninData().getLevel1_name(),
                            mSigninResponse.getmSigninData().getPhone_no(),
                            mSigninResponse.getmSigninData().getMobile_no(),
                            mSigninResponse.getmSigninData().getEmail(),
                            mSigninResponse.getmSigninData().getAddress(),
                            mSigninResponse.getmSigninData().getStatus(),
                            mSigninResponse.getmSigninData().getApi_key(),
                            mSigninResponse.getmSigninData().getDevice_token(), "Level1");
                    Intent intent = new Intent(Login.this, Dashboard.class);
                    intent.putExtra("apiKey", mSigninResponse.getmSigninData().getApi_key());
                    startActivity(intent);
                } else {
                    CommonMethod.showAlert("Username/Password is incorrect.", Login.this);
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String SignInUser() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=loginLevel1";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("email", Edt_email.getText().toString());
                httpClient.addFormPart("password", Edt_pwd.getText().toString());
                httpClient.addFormPart("device_type", "Android");
                httpClient.addFormPart("device_token", devicetoken);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                System.out.print("-----Device_token---" + devicetoken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

}
