/*
 * Builds the home screen a level-1 user sees after signing in. It fills the toolbar and ID label
 * from the session's stored user details and wires each dashboard tile to open its own screen. On
 * start it asks for any runtime permissions not yet granted. Logout asks for confirmation, then
 * runs LogoutAsync, which sends the stored API key, parses the JSON reply and clears the session.
 * A StateView over the content container shows loading and retry states, and the back button asks
 * before closing the app.
 */
package com.ixtetra.level1.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.LogoutResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dashboard extends AppCompatActivity {
    private RelativeLayout mlayout_group;
    private RelativeLayout mlayout_Event;
    private RelativeLayout mlayout_instruct;
    private RelativeLayout mLayout_isSkilled;
    private RelativeLayout mlayout_timeline, mlayout_broadcast;
    private ImageView mImageView_logout;
    /**
     * Access_token is filled from the session's API_KEY and is the only value the logout request
     * sends.
     */
    private String Access_token,intent_apiKey;
    private TextView mToolbarCustomTitle, toolbarTitle;
    SessionManager sessionManager;
    private TextView schoolTitle;
    RelativeLayout rLayout;
    StateView mStateView;
    /**
     * Every permission here is checked by checkPermissions, but only the ones not yet granted are
     * requested.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Request code passed to requestPermissions for the single batched request.
     */
    private int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;
    private Toolbar toolbar;
    String devicetoken;
    LinearLayout content_dashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        content_dashboard = findViewById(R.id.content_dashboard);
        setSupportActionBar(toolbar);
        // The boolean result is not used, so the rest of the screen is set up whether or not the
        // user grants anything.
        checkPermissions();
        rLayout = findViewById(R.id.layout_holiday);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mImageView_logout = findViewById(R.id.logout);

        mlayout_group = findViewById(R.id.layout_group);
        mlayout_instruct = findViewById(R.id.layout_instruct);
        mLayout_isSkilled = findViewById(R.id.layout_skill);
        mlayout_Event = findViewById(R.id.layout_event);
        devicetoken = CommonMethod.getAccessToken(Dashboard.this);
        sessionManager = new SessionManager(Dashboard.this);



        // Injecting into content_dashboard makes the loading, empty and retry layouts replace only
        // that container, not the whole window.
        mStateView = StateView.inject(content_dashboard);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.check_connection);

        // Retry only re-checks connectivity and shows the content again; it does not resend the
        // logout, so the user has to confirm logout again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                    if (CommonMethod.isOnline(Dashboard.this)) {
                        mStateView.showContent();
                    } else {
                        mStateView.showRetry();
                    }
            }
        });

        // A missing key gives null: the title shows nothing, and string concatenation turns the ID
        // label into "Level 1 ID : null".
        HashMap<String ,String> userDetails = sessionManager.getUserDetailsLevel1();
        toolbarTitle.setText(userDetails.get("LEVEL_NAME"));
        schoolTitle = findViewById(R.id.schoolID);
        schoolTitle.setText("Level 1 ID : " + userDetails.get("LEVEL_ID"));
        Access_token = userDetails.get("API_KEY");
        intent_apiKey = getIntent().getStringExtra("apiKey");



        // Each tile opens its screen with overridePendingTransition(0, 0) to turn off the
        // transition animation; the event tile below leaves it out and keeps the default
        // animation.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, Holidays.class));
                overridePendingTransition(0, 0);
            }
        });

        mlayout_Event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, EventDetails.class));
            }
        });


        mLayout_isSkilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, IsSkilled.class));
                overridePendingTransition(0, 0);
            }
        });

        mlayout_instruct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, Instructor.class));
                overridePendingTransition(0, 0);
            }
        });

        mlayout_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard.this, Groups.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        mlayout_broadcast = findViewById(R.id.layout_broadcast);
        mlayout_broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, Broadcastss.class));
                overridePendingTransition(0, 0);
            }
        });
        mlayout_timeline = findViewById(R.id.layout_timeline);
        mlayout_timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, Timeline.class));
                overridePendingTransition(0, 0);
            }
        });

        mImageView_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });


    }


    /**
     * Shows a YES/NO confirmation. YES checks connectivity first, so when offline the retry view
     * appears and no request starts; NO only closes the dialog.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure do you want to logout?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (CommonMethod.isOnline(Dashboard.this)) {
                    // The "" argument is never read; doInBackground ignores its parameters.
                    new LogoutAsync().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Runs the logout in three steps: onPreExecute shows loading on the UI thread, doInBackground
     * makes the network call off it, and onPostExecute parses the reply back on the UI thread.
     */
    private class LogoutAsync extends AsyncTask<String, Void, String> {

        private LogoutResponse logoutResponse;
        /**
         * Starts as "" so that a failed request returns an empty string; Gson turns empty input
         * into null, and that leads to the retry view.
         */
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = LogoutUser();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the loading view before parsing, so it is cleared in every outcome.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                logoutResponse = gson.fromJson(response, LogoutResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The local session is cleared whatever response code the server sends
            if (logoutResponse != null) {
                // The code is compared as a trimmed string, so a reply of " 200" also matches.
                if (logoutResponse.getResponseCode().trim().equals("200")) {
                    SessionManager sessionManager = new SessionManager(Dashboard.this);
                    sessionManager.logoutUser();
                } else {
                    SessionManager sessionManager = new SessionManager(Dashboard.this);
                    sessionManager.logoutUser();

                }
            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String LogoutUser() {

            try {
                // The connection is opened, the single access_token part is added, the form is
                // finished and only then is the reply read; parts must be added between connect
                // and finish.
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=logoutLevel1User";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", Access_token);


                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("LOGOUT_LEVEL1--", "---" + response);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Collects every permission that is not granted and requests them all in one call. It returns
     * true only when nothing is missing. For example, if only CAMERA and CALL_PHONE are missing, a
     * two-element array is requested and false is returned.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    private void setToolbarWidget() {
        // Posting with a 0 ms delay runs the measurement after the pending layout pass, so both
        // widths are real rather than 0.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();

                int supposedWidth = mToolbarCustomTitle.getWidth();
                // Example: a 1080 px toolbar with an 800 px title gives 280 px of action space and
                // a title width of 1080 - 560 = 520 px, leaving equal space on each side.
                int actionItemWidth = maxWidth - supposedWidth;

                if (actionItemWidth > 0) {
                    int width = maxWidth - (actionItemWidth * 2);
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. Only the sheet's yes button closes anything;
        // dismissing the sheet any other way leaves the dashboard open.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.close_layout);

        Button btn_yes = bottomSheetDialog.findViewById(R.id.btn_yes);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bottomSheetDialog.dismiss();
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                finishAffinity();
            }
        });
        bottomSheetDialog.show();
    }

}
