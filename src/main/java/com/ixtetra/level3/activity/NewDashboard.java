/*
 * Shows the level-3 home screen. It asks for storage and camera permissions, reads the saved
 * level-3 session and fills the drawer header. It then loads the school and student list through
 * GetAllStudentsAndSchoolsAsync, which hands the list back through getAllData. Each onResume
 * fetches unread counts with AllBadgeAsynTask and puts their sum on the launcher icon. The drawer
 * offers profile update, attendance and a confirmed logout, which posts the API key to the server
 * and then clears the session. Back closes the drawer, or asks whether to leave the app.
 */
package com.ixtetra.level3.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.LogoutResponse;
import com.ixtetra.level2.model.AllBadge;
import com.ixtetra.level3.adapter.AllSchoolAndStudentAdapter;
import com.ixtetra.level3.responseParser.FetchSchoolAndStudentList;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NewDashboard extends AppCompatActivity implements GetAllStudentsAndSchoolsAsync.MyBackgroundListener {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private View navHeader;

    private TextView txtName, txtWebsite;
    private ImageView imgProfile;
    /**
     * Lets anonymous listeners and helper tasks use this activity as a Context without writing
     * NewDashboard.this.
     */
    private NewDashboard mActivity;
    private RecyclerView mRecyclerView;
    private StateView mStateView;
    private SwipeRefreshLayout mSwipeToRefresh;
    private AllBadge mAllBadge;
    /**
     * Sum of the three badge counts; it keeps its last value (0 at first) when any count is
     * missing.
     */
    int mNotificationCount;
    /**
     * Filled from the level-3 session in initializeVariables; session_apiKey is sent as
     * access_token by every request on this screen.
     */
    String session_name, session_photo, session_email, session_apiKey;
    SessionManager sessionManager;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    RelativeLayout content_layout;
    Toolbar toolbar;

    /**
     * Only the entries not yet granted are requested, all in one dialog.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Request code passed with the permission request; the activity does not override
     * onRequestPermissionsResult.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dashboard);
        mActivity = this;

        // Setup continues without waiting for the user's answer to the permission dialog.
        checkPermissions();
        // Must run before callAllStudentAndSchoolAPI and loadNavHeader, which use the session
        // fields, StateView and header views it assigns.
        initializeVariables();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        callAllStudentAndSchoolAPI();
        loadNavHeader();

        // The toggle ties the drawer to the toolbar's navigation button. syncState is posted so it
        // runs after layout, which makes the icon match the drawer's restored open or closed
        // state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        drawer.post(new Runnable() {
            @Override
            public void run() {
                toggle.syncState();
            }
        });

        setupDrawerContent(navigationView);
    }

    /**
     * Called at start and on pull-to-refresh. When offline it only shows the retry overlay and
     * makes no request. Online, the task gets the StateView, swipe layout and this activity as
     * listener, and the list comes back through getAllData.
     */
    private void callAllStudentAndSchoolAPI() {
        if (CommonMethod.isOnline(mActivity)) {
            new GetAllStudentsAndSchoolsAsync(mStateView, mSwipeToRefresh, mActivity, session_apiKey).execute();
        } else {
            mStateView.showRetry();
        }
    }

    private void initializeVariables() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);

        //Initializing NavigationView
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The name, email and photo views are looked up inside the drawer header, not in the
        // activity layout.
        navHeader = navigationView.getHeaderView(0);

        // NavHeader name and website
        txtName = navHeader.findViewById(R.id.name);
        txtWebsite = navHeader.findViewById(R.id.website);

        // NavHeader profileImageView
        imgProfile = navHeader.findViewById(R.id.img_profile);

        sessionManager = new SessionManager(mActivity);
        // The LEVEL3_* keys must match the ones createLoginSessionLEVEL3 writes; a missing key
        // gives null.
        HashMap<String, String> userData = sessionManager.getUserDetailsLEVEL3();

        session_name = userData.get("LEVEL3_NAME");
        session_photo = userData.get("LEVEL3_PHOTO");
        session_email = userData.get("LEVEL3_EMAIL");
        session_apiKey = userData.get("LEVEL3_API_KEY");

        mSwipeToRefresh = findViewById(R.id.mSwipe);
        mSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callAllStudentAndSchoolAPI();
            }
        });

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setHasFixedSize(true);

        // StateView is attached to the swipe layout, so its empty and retry views cover the list
        // area rather than the toolbar.
        mStateView = StateView.inject(mSwipeToRefresh);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
    }

    //This method will handle the item selection logic.
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The drawer is closed after every selection, even for home, which has
                        // already closed it, and for logout, which opens a dialog.
                        selectDrawerItem(menuItem);
                        // Close the navigation drawer when an item is selected.
                        DrawerLayout mDrawer = findViewById(R.id.drawer_layout);
                        mDrawer.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });
    }

    /**
     * Ids not listed do nothing. Update and attendance open with no transition animation and leave
     * this screen under them.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.home:
                drawer.closeDrawer(GravityCompat.START);
                break;

            case R.id.logout:
                logout();
                break;

            case R.id.update:
                startActivity(new Intent(mActivity, UpdateProfile.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.attendence:
                startActivity(new Intent(mActivity, Attendence.class));
                overridePendingTransition(0, 0);
                break;
        }

    }

    private void logout() {
        // YES starts the server logout; NO only dismisses the dialog and keeps the session.
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure do you want to logout?");
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new LogoutLevel3Async().execute("");
                    }
                });

        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // After the add screen starts, finish() takes the dashboard off the back stack.
            case R.id.action_add:
                Intent intent = new Intent(mActivity, Add_School_Student.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * finishAffinity closes this activity and the ones below it in the same task; the sheet is
     * dismissed after that.
     */
    private void closeApp() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity);
        bottomSheetDialog.setContentView(R.layout.close_layout);

        Button btn_yes = bottomSheetDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                finishAffinity();
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();

    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            closeApp();
        }
    }

    private void loadNavHeader() {
        txtName.setText(session_name);
        txtWebsite.setText(session_email);

        Log.e("sessionPhoto", "--" + session_photo);
        // A non-empty photo value is loaded as a URL, with a placeholder while it downloads; an
        // empty one shows the bundled default profile image.
        if (!session_photo.isEmpty()) {
            Picasso.with(mActivity)
                    .load(session_photo)
                    .placeholder(R.drawable.place_holder)
                    .into(imgProfile);
        } else {
            Picasso.with(mActivity)
                    .load(R.drawable.ic_user_profile)
                    .into(imgProfile);
        }

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, Level3Profile.class));
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Collects the permissions not yet granted. It returns true only when all three are already
     * granted; otherwise it requests the missing ones with code 0 and returns false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(mActivity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void getAllData(List<FetchSchoolAndStudentList> fetchSchoolAndStudentList) {
        // A new adapter is set on every load, so each refresh replaces the whole list.
        mRecyclerView.setAdapter(new AllSchoolAndStudentAdapter(mActivity, fetchSchoolAndStudentList));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge fetch runs on every resume, including the first one right after onCreate, and
        // only when online.
        if (CommonMethod.isOnline(this)) {
            try {
                new AllBadgeAsynTask().execute();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the level-3 unread counts and puts their sum on the launcher icon; it shows no
     * loading overlay, so the screen stays usable.
     */
    private class AllBadgeAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallAllBadge();
            return response;
        }


        @SuppressLint("DefaultLocale")
        private String CallAllBadge() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=all_veg_count_Level3";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                // The stored API key goes out as access_token, just as LogoutUser sends it.
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("Badge--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // An empty reply, such as after a failed request, parses to null, and the badge is
                // left unchanged.
                mAllBadge = gson.fromJson(response, AllBadge.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAllBadge != null) {
                try {
                    // The total is recomputed only when all three counts are present; for example,
                    // 2 events, 0 timeline and 3 broadcasts give 5. Each count is turned into text
                    // and parsed, so a non-integer value throws NumberFormatException, which the
                    // catch below absorbs.
                    if (mAllBadge.getEventCount() != null &&
                            mAllBadge.getTimelineCount() != null &&
                            mAllBadge.getBroadcastCount() != null) {
                        mNotificationCount = Integer.parseInt(mAllBadge.getEventCount().toString()) +
                                Integer.parseInt(mAllBadge.getTimelineCount().toString()) +
                                Integer.parseInt(mAllBadge.getBroadcastCount().toString());
                    }

                    if (isBadgeCounterSupported()) {
                        ShortcutBadger.applyCount(NewDashboard.this, mNotificationCount);
                    }

                    // A zero total removes any badge from the launcher icon, whatever the support
                    // check above returned.
                    if (mNotificationCount == 0) {
                        ShortcutBadger.removeCount(NewDashboard.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns false for one device maker on Android 8 and newer before asking ShortcutBadger; on
     * other devices the library decides whether the launcher supports badges.
     */
    public boolean isBadgeCounterSupported() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("LOG_TAG", "Launcher icon badge (ShortcutBadger) is not supported on Samsung devices running Android 8 (or newer).");
            return false;
        }
        return ShortcutBadger.isBadgeCounterSupported(this);
    }

    // Async Task for signout user

    private class LogoutLevel3Async extends AsyncTask<String, Void, String> {
        /**
         * Raw reply; it stays empty if the request throws, so the parse in onPostExecute yields
         * null.
         */
        private String response = "";
        private LogoutResponse logoutResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Covers the list while the logout request runs; onPostExecute hides it again first.
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = LogoutUser();
            return response;
        }


        @SuppressLint("DefaultLocale")
        private String LogoutUser() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=logoutLevel3User";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("LOGOUT_LEVEL3--", "---" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Content is restored before parsing, so the loading overlay is gone even when parsing
            // fails.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                logoutResponse = gson.fromJson(response, LogoutResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (logoutResponse != null) {

                // Both branches finish and clear the session, so any parsed reply logs the user
                // out locally whatever its code. Only an empty or unparseable reply keeps the
                // session and shows retry.
                if (logoutResponse.getResponseCode().trim().equals("200")) {
                    finish();
                    sessionManager.logoutUser();
                } else {
                    finish();
                    sessionManager.logoutUser();
                }

            } else {
                mStateView.showRetry();
            }
        }

    }

}
