/*
 * Shows one teacher's profile, filling every text view and the photo from string extras of the
 * launching Intent rather than fetching them. A bottom navigation bar opens the broadcast, event
 * or assignment screen for the same group and passes on group_id and level2_id. Tapping the call
 * row asks for the CALL_PHONE permission, then confirms the number in a dialog before dialing. On
 * each onResume, when online, an AsyncTask posts the stored API key and group id to a web service
 * and parses the JSON reply into AllBadge. When the reply's response code is "200", the broadcast
 * and event counts are attached as badges to the first two navigation items.
 */
package com.ixtetra.level3.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.PermissionsManager;
import com.ixtetra.level1.PermissionsResultAction;
import com.ixtetra.level2.model.AllBadge;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

/**
 * {@link TeacherDetail} is a {@link AppCompatActivity} subclass
 */

public class TeacherDetail extends AppCompatActivity {

    Toolbar toolbar;
    private TextView mToolbarCustomTitle;
    private LinearLayout mLinearLayout;
    private LinearLayout mCallLinearLayout;
    private TextView mTxtSubject_name;
    private TextView mTxtGender;
    private TextView mTxtQualification;
    private TextView mTxtMobileno;
    private TextView mTxtDob;
    private TextView mTxtBlood_group;
    private TextView mTxtAddress;
    private TextView txt_subject_name;
    private TextView txt_group_name;
    /**
     * These are copied from Intent extras in onCreate; level2_id is forwarded to every screen
     * opened from the bottom navigation.
     */
    private String subject_name,group_name,level2_id;
    ImageView mInstructor_image;
    private TextView mtxtMrg_anniversry;
    /**
     * The group id is forwarded as group_id to the navigation targets and is also sent as group_id
     * in the badge request.
     */
    public String groupid;
    /**
     * This is the LEVEL3_API_KEY read from the session in onCreate and sent as access_token by the
     * badge request, so it is set before onResume can start the task.
     */
    String session_apiKey;
    SessionManager sessionManager;
    private BottomNavigationView bottomBar;
    /**
     * This holds the last parsed badge reply. It is written on the UI thread in onPostExecute, and
     * because a JsonSyntaxException is thrown before the assignment, a failed parse leaves the
     * previous value in place.
     */
    private AllBadge mAllBadge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //for get login details
        sessionManager = new SessionManager(this);
        session_apiKey = sessionManager.getUserDetailsLEVEL3().get("LEVEL3_API_KEY");

        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mLinearLayout = findViewById(R.id.content_instructor__details);
        mCallLinearLayout= findViewById(R.id.call_layout);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        mTxtSubject_name = findViewById(R.id.txt_subject);
        mTxtGender = findViewById(R.id.txt_gender);
        mTxtAddress = findViewById(R.id.txt_address);
        mtxtMrg_anniversry=findViewById(R.id.txt_anniversryData);
        mTxtQualification = findViewById(R.id.txt_qualification);
        mTxtMobileno = findViewById(R.id.txt_mobileno);
        mTxtBlood_group = findViewById(R.id.txt_bloodGroup);
        txt_subject_name = findViewById(R.id.txt_subject_name);
        txt_group_name = findViewById(R.id.txt_group_name);
        mTxtDob = findViewById(R.id.txt_dob);
        mInstructor_image = findViewById(R.id.instructor_image);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this activity, returning to whatever screen started
                // it.
                finish();
            }
        });


        bottomBar = findViewById(R.id.bottomBar);

        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // isReselection is always false here, and getID ignores both it and its own
                // returned message.
                getID(item.getItemId(), false);
                // Returning true lets the navigation view mark the tapped item as selected.
                return true;

            }

        });


        // All profile data comes from this Intent; nothing on this screen loads teacher details
        // from the network.
        Intent i = getIntent();
        subject_name = (i.getStringExtra("subject_name"));
        group_name = (i.getStringExtra("group_name"));
        groupid=i.getStringExtra("group_id");
        level2_id=i.getStringExtra("level2_id");

        mToolbarCustomTitle.setText(i.getStringExtra("name"));
        mTxtSubject_name.setText(i.getStringExtra("subject_name"));
        mTxtGender.setText(i.getStringExtra("sex"));
        mTxtQualification.setText(i.getStringExtra("qualification"));
        mTxtMobileno.setText(i.getStringExtra("phone"));
        mtxtMrg_anniversry.setText(i.getStringExtra("marrigedate"));
        mTxtBlood_group.setText(i.getStringExtra("bloodgroup"));
        mTxtAddress.setText(i.getStringExtra("address"));
        txt_subject_name.setText(subject_name);
        txt_group_name.setText(group_name);

        //Dob
        if (!i.getStringExtra("birthday").trim().equalsIgnoreCase("null")) {
            mTxtDob.setText(i.getStringExtra("birthday"));
        }

        //  photo set using picasso
        String image = (i.getStringExtra("photo"));
        // The photo loads only for a non-empty URL; Picasso shows place_holder while loading and
        // again if loading fails.
        if (image.length() != 0) {
            Picasso.with(this).load(image).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(mInstructor_image);
        }

        mCallLinearLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The phone extra is read from the captured Intent at click time, so it is the
                // same number that is shown in mTxtMobileno.
                makeCall(i.getStringExtra("phone"));

            }
        });


    }

    //bottom navigation on selected
    public String getID(int menuItemId, boolean isReselection) {
        // This maps the tapped item id to a target activity; an id outside the three cases starts
        // nothing, and message is returned unchanged as "Content for ".
        String message = "Content for ";
        switch (menuItemId) {
            case R.id.tab_broadcast:
                Intent mBroadcast = new Intent(TeacherDetail.this, Broadcastss_Activity_level3.class);
                mBroadcast.putExtra("group_id", groupid);
                mBroadcast.putExtra("level2_id", level2_id);
                startActivity(mBroadcast);
                // Passing 0,0 disables the enter and exit animations, so switching sections looks
                // like a tab change rather than a new screen.
                overridePendingTransition(0, 0);
                break;
            case R.id.tab_event:
                Intent mEvent=new Intent(TeacherDetail.this,Events_Activity_Level3.class);
                mEvent.putExtra("group_id", groupid);
                mEvent.putExtra("level2_id", level2_id);
                startActivity(mEvent);
                overridePendingTransition(0,0);
                break;
            case R.id.tab_assignment:
                Intent assignmnet=new Intent(TeacherDetail.this,Assignment_Activity_level3.class);
                assignmnet.putExtra("group_id", groupid);
                assignmnet.putExtra("level2_id", level2_id);
                startActivity(assignmnet);
                overridePendingTransition(0,0);
                break;
        }
        return message;
    }


    //for calling the mobile number....
    private void makeCall(final String mobileNumber) {
        // This runs the callback only after the permission outcome is known: onGranted shows the
        // confirmation dialog, and onDenied shows a toast.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{android.Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGranted() {

                        // The dialog title is the raw number, so the user sees exactly what will
                        // be dialed before choosing Yes.
                        AlertDialog.Builder ad = new AlertDialog.Builder(TeacherDetail.this);
                        ad.setIcon(R.drawable.call_icon);
                        ad.setTitle(mobileNumber).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" +mobileNumber));
                                        // FLAG_ACTIVITY_NEW_TASK starts the dialer activity in its
                                        // own task.
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The permission is checked again at the moment of
                                        // dialing, because ACTION_CALL throws SecurityException
                                        // without it; in that case the click returns silently.
                                        if (ActivityCompat.checkSelfPermission(TeacherDetail.this,
                                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                            return;
                                        }
                                        startActivity(callIntent);

                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                    }

                    @Override
                    public void onDenied(String permission) {
                        // When the permission is refused, nothing is dialed and only this short
                        // toast is shown.
                        Toast.makeText(TeacherDetail.this, "Permission Denied ..", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume refreshes the counts each time the user comes back from the
        // broadcast, event or assignment screens; when offline, no request is made and the old
        // badges stay.
        if (CommonMethod.isOnline(this)) {
            try {
                // Any failure to start the task is swallowed, so the screen still opens without
                // badges.
                new TeacherDetail.AllBadgeAsynTask().execute();
            } catch (Exception e) {
            }

        }
    }


    //Broadcast
    private void setBroadcastCount(String badge) {
        // This takes the bar's first child as the menu view and its first item as the broadcast
        // tab, then inflates a fresh badge_tv and sets the count on it. It removes any earlier
        // count_tv from that item before adding the new one, so repeated refreshes leave one
        // badge, and any cast or lookup failure is only logged.
        try {
            // This fallback re-finds the bar and inflates its menu if the field was never set.
            if (bottomBar ==null) {
                bottomBar = findViewById(R.id.bottomBar);
                bottomBar.inflateMenu(R.menu.bottom_navigation_items);
            }

            View v = bottomBar.getChildAt(0);
            BottomNavigationMenuView itemView = (BottomNavigationMenuView) v;

            // Index 0 assumes the broadcast entry is first in bottom_navigation_items.
            View Broadcast =itemView.getChildAt(0);
            BottomNavigationItemView itemView_ev = (BottomNavigationItemView) Broadcast;
            View badge_ev = LayoutInflater.from(this).inflate(R.layout.badge_tv,bottomBar, false);
            TextView count_ev = badge_ev.findViewById(R.id.count_tv);

            count_ev.setText(badge);
            itemView_ev.removeView(itemView_ev.findViewById(R.id.count_tv));
            itemView_ev.addView(badge_ev);
        }catch(Exception ep){
            ep.printStackTrace();
        }


    }


    //setEvent.....
    private void setEventCount(String badge) {
        try {
            if (bottomBar ==null) {
                bottomBar = findViewById(R.id.bottomBar);
                bottomBar.inflateMenu(R.menu.bottom_navigation_items);
            }

            View v = bottomBar.getChildAt(0);
            BottomNavigationMenuView itemView = (BottomNavigationMenuView) v;

            // Index 1 assumes the event entry is second in the menu; the rest mirrors
            // setBroadcastCount.
            View event =itemView.getChildAt(1);
            BottomNavigationItemView itemView_ev = (BottomNavigationItemView) event;
            View badge_ev = LayoutInflater.from(this).inflate(R.layout.badge_tv,bottomBar, false);
            TextView count_ev = badge_ev.findViewById(R.id.count_tv);

            count_ev.setText(badge);
            // Removing the old count_tv first keeps exactly one badge on the item after each
            // refresh.
            itemView_ev.removeView(itemView_ev.findViewById(R.id.count_tv));
            itemView_ev.addView(badge_ev);
        }catch(Exception ep){
            ep.printStackTrace();
        }


    }



    //All badge......
    private class AllBadgeAsynTask extends AsyncTask<String, Void, String> {
        /**
         * This field is shared by doInBackground and onPostExecute; it starts as "" so a request
         * that fails before any reply leaves an empty string to parse.
         */
        private String response = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // The network call runs here on a background thread, and parsing and view updates wait
            // for onPostExecute on the UI thread.
            response = CallAllBadge();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // onPostExecute parses the field rather than result, and both hold the same
                // string.
                mAllBadge = gson.fromJson(response, AllBadge.class);

            } catch (JsonSyntaxException e) {

                e.printStackTrace();
            }

            if (mAllBadge != null) {

                // Badges change only when the reply's code is "200"; any other code leaves the
                // existing badges untouched.
                if (mAllBadge.getResponseCode().equalsIgnoreCase("200")) {

                    setBroadcastCount(mAllBadge.getBroadcastCount().toString());
                    setEventCount(mAllBadge.getEventCount().toString());


                }
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallAllBadge() {
            try {


                // This group endpoint differs from the level-wide one in TeacherList by also
                // sending group_id.
                String urlString = "https://203.0.113.10/g1admin/webservices/index.php?apicall=all_veg_count_group";
                HttpClient httppost = new HttpClient(urlString);
                // connectForMultipart must come before the form parts, and finishMultipart must
                // come before getResponse reads the reply.
                httppost.connectForMultipart();
                httppost.addFormPart("access_token", session_apiKey);
                httppost.addFormPart("group_id",groupid);
                httppost.finishMultipart();
                response = httppost.getResponse();

                Log.e("Badge--", "--"+response);


            } catch (Exception e) {

                // On any exception the field keeps its prior value, initially "", and that value
                // is still returned for parsing.
                e.printStackTrace();
            }
            return response;
        }


    }
}
