/*
 * Runs the login screen: it checks the typed email and password, then posts them with the device
 * token in a background task and reads the JSON reply with Gson. A reply with code "200" stores
 * the user's id, name, token, photo and session details, then opens the dashboard and closes this
 * screen. Other codes show an error alert, while an empty or unparseable reply shows the retry
 * view. The device token is taken from the messaging library at creation and replaced when a newer
 * one arrives by local broadcast. StateView switches the form among loading, retry and normal
 * content.
 */
package com.ixtetra.level2.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.ixtetra.level2.response.SigninResponse;
import com.github.nukc.stateview.StateView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Login_Level2 extends AppCompatActivity implements View.OnClickListener {
    Button btn_Login;
    TextView Txt_forget_pwd;
    SessionManager sessionManager;
    EditText Edt_email, Edt_pwd;
    StateView mStateView;
    /**
     * Holds the messaging library's token at creation, which may be null, and is overwritten by
     * the receiver; whatever it holds when the task runs is what gets sent.
     */
    String DeviceToken;
    LinearLayout content_layout;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_level2);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sequential);
        imageView=findViewById(R.id.imageView);
        imageView.startAnimation(animation);
        content_layout = findViewById(R.id.content_layout);
        mStateView = StateView.inject(content_layout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        btn_Login=findViewById(R.id.btn_login);
        Txt_forget_pwd=findViewById(R.id.txt_forget_pwd);
        Edt_email=findViewById(R.id.edt_username);
        Edt_pwd=findViewById(R.id.edt_password);
        sessionManager = new SessionManager(this);
        Txt_forget_pwd.setOnClickListener(this);
        btn_Login.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so token updates are heard only while
        // this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,
                new IntentFilter("tokenReceiver"));
        DeviceToken=FirebaseInstanceId.getInstance().getToken();
        System.out.println("--------Register Activity------------Device token ----------"+DeviceToken);
        // Retry only restores the form when online; it does not resend the login, so the user must
        // tap the button again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Login_Level2.this)) {
                    mStateView.showContent();
                } else
                    mStateView.showRetry();
            }
        });

    }
    /**
     * Listens for the local "tokenReceiver" action; an intent without a token extra leaves the
     * current token in place.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                DeviceToken = token;
                System.out.println("------------------New Token--------------" + token);

            }
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        // Views are compared by identity, since both are registered with this single listener.
        if(v==Txt_forget_pwd)
        {
            startActivity(new Intent(Login_Level2.this,ForgetPassword_Level2.class));
        }
        else if(v==btn_Login)
        {
            // Checks stop at the first failure in this order: empty email, bad email format, empty
            // password, password under 6 characters; e.g. a 5-character password shows the length
            // message and sends nothing.
            if (TextUtils.isEmpty(Edt_email.getText().toString()))
            {
                MySnackbar.show(this,v,"Email address in required..!");
            }
            else if (!CommonMethod.isEmailValid(Edt_email.getText().toString()))
            {
                MySnackbar.show(this,v,"Valid Email address in required..!");
            }
            else if (TextUtils.isEmpty(Edt_pwd.getText().toString()))
            {
                MySnackbar.show(this,v,"Password in required..!");
            }
            else if (!(Edt_pwd.getText().toString().length()>=6))
            {
                MySnackbar.show(this,v,"Password length should be minimum 6 characters..");
            }
            else {
                // Offline taps show the retry view instead of starting the request.
                if (CommonMethod.isOnline(Login_Level2.this)) {
                    new SigninAsynTask().execute("");
                } else
                    mStateView.showRetry();
            }
        }
    }

    /**
     * Sends the request off the main thread and handles the reply back on it; a new task is
     * created per tap because a task can run only once.
     */
    private class SigninAsynTask extends AsyncTask<String, Void, String> {
        private String response="";
        private SigninResponse mSigninResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view covers the form until onPostExecute.
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = SignInUser();
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // An empty reply, including the initial "" left when the request failed, parses to
                // null, and malformed JSON throws and is caught; both paths leave mSigninResponse
                // null and end at the retry view.
                mSigninResponse = gson.fromJson(response, SigninResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mSigninResponse != null) {
                // Only the code "200" with surrounding spaces trimmed counts as success; every
                // other code is treated as wrong credentials.
                if (mSigninResponse.getResponseCode().trim().equals("200")) {

                    // The user's data is saved before the dashboard starts, so the screens it
                    // opens can read it.
                    CommonMethod.saveLoginUserid(getApplicationContext(), mSigninResponse.getLevel2Data().getLevel2Id());
                    CommonMethod.saveLoginUserName(getApplicationContext(), mSigninResponse.getLevel2Data().getName());
                    CommonMethod.saveLoginAccessToken(getApplicationContext(), mSigninResponse.getLevel2Data().getApiKey());
                    CommonMethod.saveLoginUserPic(getApplicationContext(), mSigninResponse.getLevel2Data().getPhoto());
                    sessionManager.createLoginSessionLevel2(mSigninResponse.getLevel2Data().getName(), mSigninResponse.getLevel2Data().getPhone(), mSigninResponse.getLevel2Data().getEmail(), mSigninResponse.getLevel2Data().getAddress(), mSigninResponse.getLevel2Data().getApiKey(),"Level2");
                    startActivity(new Intent(Login_Level2.this, Dashboard_Level2.class));
                    // Finishing removes the login screen from the back stack.
                    finish();

                } else {
                    CommonMethod.showAlert("Entered Email Or Password Is Not Correct !", Login_Level2.this);
                    Log.e("LoginActivity--", mSigninResponse.getResponseMessage());
                }
            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String SignInUser() {
            try {
                String URL = "https://203.0.113.10/g1admin/webservices/index.php?apicall=loginLevel2";
                HttpClient client = new HttpClient(URL);
                client.connectForMultipart();
                client.addFormPart("email",Edt_email.getText().toString());
                client.addFormPart("password", Edt_pwd.getText().toString());
                client.addFormPart("device_type","Android");
                client.addFormPart("device_token",DeviceToken);
                client.finishMultipart();
                response = client.getResponse();
                // the response carries the api key, so it is not written to the log
                Log.e("LOGIN_LEVEL2", "login response received");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
