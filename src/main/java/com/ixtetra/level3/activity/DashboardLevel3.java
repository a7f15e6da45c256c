/*
 * Serves as the home screen after login: a drawer, a two-tab pager of school and student lists,
 * and an options menu for adding entries. onCreate requests any missing storage and camera
 * permissions and reads the saved name, photo, email and API key from SessionManager. It then
 * links the tabs to the pager and fills the drawer header. Drawer items open the profile, update
 * or Attendence screens, or start logout, which posts the API key in LogoutLevel3Async and then
 * ends the session through SessionManager. Back first closes an open drawer and otherwise asks, in
 * a bottom sheet, whether to leave the app.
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
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.LogoutResponse;
import com.ixtetra.level3.adapter.DashboardPager;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardLevel3 extends AppCompatActivity {

    //Toolbar...
    Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private View navHeader;
    private ImageView imgProfile;
    private TextView txtName, txtWebsite;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ActionBarDrawerToggle toggle;
    private StateView mStateView;
    RelativeLayout content_layout;

    //Pref
    SessionManager sessionManager;
    //NAME,PHOTO,EMAIL,APIKEY
    String session_name, session_photo, session_email, session_apiKey;


    /**
     * Permissions checked at start-up. Any that are not yet granted are requested together in one
     * system prompt.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code sent with the permission request; it identifies the reply delivered to the
     * activity's permission result callback.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_level3);

        // Runs before the layout is set up, and its boolean result is not waited on, so the screen
        // loads while the system prompt is showing.
        checkPermissions();

        initializeVariables();


        // A transparent status bar can only be set from Lollipop on, so older versions keep the
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //Load NavHeader..
        loadNavHeader();
        //actionbar drawer toggle..
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle shows the drawer icon on the toolbar, and this listener keeps it in step as
        // the drawer slides.
        drawer.setDrawerListener(toggle);
        // syncState is posted to the drawer's queue so it runs after the view is attached and the
        // drawer's open or closed state is known, keeping the icon in step.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                toggle.syncState();
            }
        });
        //Setup Drawer ...
        setupDrawerContent(navigationView);
    }

    //Initializing Variables ...
    private void initializeVariables() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);

        setSupportActionBar(toolbar);
        //Drawer Layout..
        drawer = findViewById(R.id.drawer_layout);
        //Navigational Drawer..
        navigationView = findViewById(R.id.nav_view);
        // The first header view of the navigation drawer; the name, email and photo views are
        // taken from it.
        navHeader = navigationView.getHeaderView(0);

        txtName = navHeader.findViewById(R.id.name);
        txtWebsite = navHeader.findViewById(R.id.website);
        imgProfile = navHeader.findViewById(R.id.img_profile);

        //PREF..
        sessionManager = new SessionManager(this);
        // Holds the values saved for the level 3 login. loadNavHeader and the logout task read the
        // copies taken below.
        HashMap<String, String> userData = sessionManager.getUserDetailsLEVEL3();
        //Access Session Value..
        session_name = userData.get("LEVEL3_NAME");
        session_photo = userData.get("LEVEL3_PHOTO");
        session_email = userData.get("LEVEL3_EMAIL");
        session_apiKey = userData.get("LEVEL3_API_KEY");

        //State View...
        content_layout = findViewById(R.id.content_layout);
        // Lays loading, empty and retry views over the content area; the logout task uses them to
        // show progress and failure.
        mStateView = StateView.inject(content_layout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("School List"));
        tabLayout.addTab(tabLayout.newTab().setText("Student List"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.pager);
        //PAGER ADAPTER..
        final DashboardPager adapter = new DashboardPager(getSupportFragmentManager(), tabLayout.getTabCount(), session_apiKey);
        viewPager.setAdapter(adapter);
        // Tabs and pager are kept in step both ways: swiping the pager selects the tab here, and
        // selecting a tab moves the pager below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    //Setting Up Drawer
    private void setupDrawerContent(NavigationView navigationView) {

        // Each drawer tap runs selectDrawerItem and then closes the drawer, returning true so the
        // item shows as selected.
        navigationView
                .setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });

    }

    //Selecting Drawer Items...
    public void selectDrawerItem(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        switch (menuItem.getItemId()) {
            // Home leaves the user on this screen and only closes the drawer.
            case R.id.home: {
                drawer.closeDrawer(GravityCompat.START);
            }
            break;

            case R.id.logout: {
                logout();
            }


            break;

            case R.id.update: {
                // Update and Attendence open on top of the dashboard without finishing it, so back
                // returns here; the transition animation is turned off.
                startActivity(new Intent(DashboardLevel3.this, UpdateProfile.class));
                overridePendingTransition(0, 0);
            }
            break;

            case R.id.attendence: {
                startActivity(new Intent(DashboardLevel3.this, Attendence.class));
                overridePendingTransition(0, 0);
            }


            break;
        }


    }

    //Logout
    private void logout() {
        // Logout needs confirmation. Only YES sends the logout request; NO just dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardLevel3.this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure do you want to logout?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                new LogoutLevel3Async().execute("");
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {

            // Adding opens Add_School_Student and finishes the dashboard, so the dashboard is no
            // longer on the back stack afterwards.
            case R.id.action_add:
                startActivity(new Intent(DashboardLevel3.this, Add_School_Student.class));
                overridePendingTransition(0, 0);
                finish();
                result = true;
                break;

            default: {
                result = super.onOptionsItemSelected(item);
            }
            break;
        }
        return result;
    }

    //Bottom Sheet Dialog
    private void closeApp() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.close_layout);
        Button btn_yes = bottomSheetDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, which leaves the app.
                finishAffinity();
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back closes the drawer if it is open, and only otherwise offers to exit the app.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            closeApp();
        }
    }


    private void loadNavHeader() {
        //NameSet..
        txtName.setText(session_name);
        txtWebsite.setText(session_email);
        //PhotoSet
        Log.e("sessionPhoto", "--" + session_photo);
        // An empty stored photo uses the default profile icon. Otherwise the photo URL is loaded,
        // with a placeholder shown until it arrives.
        if (!session_photo.isEmpty()) {
            Picasso.with(this).load(session_photo).placeholder(R.drawable.place_holder).into(imgProfile);
        } else {
            Picasso.with(this).load(R.drawable.ic_user_profile).into(imgProfile);

        }
        //Profile Nav..
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header photo opens the profile screen.
                startActivity(new Intent(DashboardLevel3.this, Level3Profile.class));
                overridePendingTransition(0, 0);
            }
        });
    }


    /**
     * Sends the API key to the logout endpoint and ends the local session once any reply that can
     * be parsed comes back.
     */
    private class LogoutLevel3Async extends AsyncTask<String, Void, String> {


        private LogoutResponse logoutResponse;


        /**
         * Left as "" when the request throws. Gson parses that to null, so the retry view is shown
         * and the user stays logged in.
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

            mStateView.showContent();

            try {
                Gson gson = new Gson();
                logoutResponse = gson.fromJson(response, LogoutResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (logoutResponse != null) {

                // Both branches do the same thing: any parsed code, 200 or not, finishes the
                // dashboard and clears the session.
                if (logoutResponse.getResponseCode().trim().equals("200")) {

                    finish();
                    // finish only marks this activity to close, so logoutUser still runs within
                    // the same callback.
                    sessionManager.logoutUser();

                } else {

                    finish();
                    sessionManager.logoutUser();

                }

            } else {
                mStateView.showRetry();

            }

        }

        @SuppressLint("DefaultLocale")
        private String LogoutUser() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=logoutLevel3User";

                HttpClient httpClient = new HttpClient(url);

                httpClient.connectForMultipart();

                //Authorization Key
                httpClient.addFormPart("access_token", session_apiKey);

                httpClient.finishMultipart();
                response = httpClient.getResponse();

                Log.e("LOGOUT_LEVEL3--", "---" + response);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    //Checking Permissions in run-time..
    private boolean checkPermissions() {
        // Builds the list of permissions not yet granted. Returns true when all three are already
        // granted and false when a request was made.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The list is turned into an array because requestPermissions takes a String array; a
            // request is made only when something is missing.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

}
