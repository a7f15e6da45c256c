/*
 * Hosts level-3 tabs in a BottomBar, swapping a Timeline, Broadcast, Event, Holidays or Level 2
 * fragment into frame_container through getID and retitling the toolbar to match. GroupID,
 * level1_id and student_id extras feed the fragments, while an AddBroadcast, AddEvent or Timeline
 * extra preselects tab position 2, 3 or 1. Each tab switch and each onResume, when online, starts
 * an AsyncTask that posts the session API key to a badge endpoint. On response code "200", it sets
 * or clears numeric badges on the event, timeline and broadcast tabs. Pressing back returns to tab
 * 0 before leaving the screen.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.model.AllBadge;
import com.ixtetra.level3.fragment.BroadcastFragment;
import com.ixtetra.level3.fragment.EventFragment;
import com.ixtetra.level3.fragment.HolidayListFrag;
import com.ixtetra.level3.fragment.TeachersFragment;
import com.ixtetra.level3.fragment.TimlineFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

/**
 * {@link TeacherList} is a {@link AppCompatActivity} subclass
 */

public class TeacherList extends AppCompatActivity {

    private BottomBar mBottomBar;
    private AllBadge mAllBadge;
    private TextView mToolbarCustomTitle;
    private Toolbar toolbar;
    /**
     * This stays null unless the GroupID extra is present; it goes, together with student_id, only
     * to TeachersFragment.
     */
    String groupID = null;
    SessionManager sessionManager;
    String session_apiKey;
    /**
     * level1_id is passed to the Timeline, Broadcast, Event and Holidays fragments.
     */
    private String level1_id = null;
    private String student_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list_level3);
        //for get login details
        sessionManager = new SessionManager(this);
        session_apiKey = sessionManager.getUserDetailsLEVEL3().get("LEVEL3_API_KEY");

        // The extras are read only when an Intent exists, so the three ids stay null otherwise.
        if (getIntent() != null) {
            groupID = getIntent().getStringExtra("GroupID");
            level1_id = getIntent().getStringExtra("level1_id");
            student_id = getIntent().getStringExtra("student_id");
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        mToolbarCustomTitle = findViewById(R.id.toolbar_title);

        mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {


                // Every tab change goes through getID, which rebuilds the fragment and triggers a
                // badge refresh.
                getID(tabId, false);


            }
        });

        mBottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                // Reselecting the current tab also replaces its fragment with a new instance,
                // which reloads the content.
                getID(tabId, true);

            }
        });


        Intent i = getIntent();
        // Because of the else-if chain, only the first present key among AddBroadcast, AddEvent
        // and Timeline is handled; AddBroadcast must match exactly, while the other two ignore
        // case.
        if (i.getExtras() != null) {
            if (i.getStringExtra("AddBroadcast") != null) {
                if (i.getStringExtra("AddBroadcast").equals("AddBroadcast")) {
                    // getID loads the fragment for position 2 directly, and selectTabAtPosition
                    // then moves the highlight to match it.
                    getID(mBottomBar.getTabAtPosition(2).getId(), true);
                    mBottomBar.selectTabAtPosition(2);
                }

            } else if (i.getStringExtra("AddEvent") != null) {
                if (i.getStringExtra("AddEvent").equalsIgnoreCase("AddEvent")) {
                    getID(mBottomBar.getTabAtPosition(3).getId(), true);
                    mBottomBar.selectTabAtPosition(3);
                }


            } else if (i.getStringExtra("Timeline") != null) {
                if (i.getStringExtra("Timeline").equalsIgnoreCase("Timeline")) {
                    getID(mBottomBar.getTabAtPosition(1).getId(), true);
                    mBottomBar.selectTabAtPosition(1);
                }

            }
        }

    }


    /**
     * Each case sets the title, builds a new fragment with the ids it needs and starts a badge
     * refresh when online, and the fragment then replaces whatever frame_container holds.
     * isReselection is unused, and message is returned unchanged.
     */
    public String getID(int menuItemId, boolean isReselection) {
        String message = "Content for ";
        Fragment fragment = null;
        switch (menuItemId) {

            case R.id.tab_nearby:
                mToolbarCustomTitle.setText("Timeline");
                fragment = new TimlineFragment(level1_id);
                if (CommonMethod.isOnline(TeacherList.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }

                }
                break;
            case R.id.tab_friends:
                mToolbarCustomTitle.setText("Broadcast");
                fragment = new BroadcastFragment(level1_id);

                if (CommonMethod.isOnline(TeacherList.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }

                }
                break;
            case R.id.tab_food:
                mToolbarCustomTitle.setText("Event");
                fragment = new EventFragment(level1_id);
                if (CommonMethod.isOnline(TeacherList.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }

                }
                break;
            case R.id.tab_recents:
                mToolbarCustomTitle.setText("Holidays");
                fragment = new HolidayListFrag(level1_id);
                if (CommonMethod.isOnline(TeacherList.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }

                }
                break;
            case R.id.tab_favorites:
                mToolbarCustomTitle.setText("Level 2");
                fragment = new TeachersFragment(groupID, student_id);
                if (CommonMethod.isOnline(TeacherList.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }

                }
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace discards the previous tab's fragment, so switching tabs does not stack
        // fragments.
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();

        return message;
    }

    @Override
    public void onBackPressed() {
        // From any tab other than the first, back goes to position 0 and loads its fragment; only
        // from tab 0 does back close the activity.
        if (mBottomBar.getCurrentTabPosition() != 0) {
            getID(mBottomBar.getTabAtPosition(0).getId(), true);

            mBottomBar.selectTabAtPosition(0);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes the badges whenever the screen returns, for example after viewing items
        // elsewhere; offline, the old badges stay.
        if (CommonMethod.isOnline(TeacherList.this)) {
            try {
                new AllBadgeAsynTask().execute();
            } catch (Exception e) {
            }

        }
    }

    //setEvent.....
    @SuppressLint("NewApi")
    private void setEvent(int event) {
        // A count of 3 shows 3 on the Event tab, and a later count of 0 removes the badge instead
        // of showing zero; lookup failures are only logged.
        try {
            BottomBarTab eventTab = mBottomBar.getTabWithId(R.id.tab_food);
            if (event != 0) {
                eventTab.setBadgeCount(event);
            } else {
                eventTab.removeBadge();
            }

        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    //Timeline
    @SuppressLint("NewApi")
    private void setTimelineCount(int timelineCount) {
        try {
            // The timeline tab follows the same rule: a non-zero count sets the badge and zero
            // removes it.
            BottomBarTab timeline = mBottomBar.getTabWithId(R.id.tab_nearby);
            if (timelineCount != 0) {
                timeline.setBadgeCount(timelineCount);
            } else {
                timeline.removeBadge();
            }

        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    //Broadcast
    @SuppressLint("NewApi")
    private void setBroadcastCount(int broadcast) {
        try {
            // The broadcast tab follows the same rule: a non-zero count sets the badge and zero
            // removes it.
            BottomBarTab broadcastTab = mBottomBar.getTabWithId(R.id.tab_friends);
            if (broadcast != 0) {
                broadcastTab.setBadgeCount(broadcast);
            } else {
                broadcastTab.removeBadge();
            }

        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }


    //All badge......
    private class AllBadgeAsynTask extends AsyncTask<String, Void, String> {
        /**
         * This field is shared between the background call and onPostExecute, and it starts as ""
         * so an early failure leaves an empty string.
         */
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                mAllBadge = gson.fromJson(response, AllBadge.class);

            } catch (JsonSyntaxException e) {

                e.printStackTrace();
            }

            if (mAllBadge != null) {

                // Only a "200" code updates the tabs. Each count passes through toString and
                // Integer.parseInt, so it must print as a plain integer such as "4".
                if (mAllBadge.getResponseCode().equalsIgnoreCase("200")) {

                    setEvent(Integer.parseInt(mAllBadge.getEventCount().toString()));
                    setTimelineCount(Integer.parseInt(mAllBadge.getTimelineCount().toString()));
                    setBroadcastCount(Integer.parseInt(mAllBadge.getBroadcastCount().toString()));


                }
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallAllBadge() {
            try {


                // This level-wide endpoint is sent only access_token, with no group id.
                String urlString = "https://203.0.113.10/g1admin/webservices/index.php?apicall=all_veg_count_Level3";
                HttpClient httppost = new HttpClient(urlString);
                // connectForMultipart opens the request, the form part follows, and
                // finishMultipart closes the body before getResponse reads the reply.
                httppost.connectForMultipart();
                httppost.addFormPart("access_token", session_apiKey);
                httppost.finishMultipart();
                response = httppost.getResponse();

                Log.e("Badge--", "--" + response);


            } catch (Exception e) {

                // On any exception the field keeps its prior value and is still returned for
                // parsing.
                e.printStackTrace();
            }
            return response;
        }


    }


}
