/*
 * Shows a level-3 user's events for one group. onCreate reads the API key and user id from the
 * session and the group and level-2 ids from the launching intent. When the device is online it
 * starts two background requests. EventsAsynTask posts the ids, parses the JSON reply into an
 * EventDetailsResponse and, on code 200, stores it in the AppData singleton before setTabs builds
 * the Upcoming/Past pager. RemoveBadgeAsynTask separately posts the user and group ids with type
 * Group-Event. A StateView overlay moves between loading, content, empty and retry states, and its
 * retry button reruns only the events request.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.AppData;
import com.ixtetra.level3.adapter.Pager;
import com.ixtetra.level3.responseParser.EventDetailsResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class Events_Activity_Level3 extends AppCompatActivity {
    SessionManager sessionManager;
    Toolbar toolbar;
    /**
     * Both ids are filled from the intent extras in onCreate and are sent as form parts with each
     * events request; group_id also goes to the badge request.
     */
    private String session_apiKey, group_id, level2_id;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView mToolbarCustomTitle;
    private String user_id;
    /**
     * Overlay that replaces the screen with a loading, empty or retry layout; showContent returns
     * to the normal views.
     */
    private StateView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_level3);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The level-3 session map supplies session_apiKey, sent as access_token for events, and
        // user_id, sent with the badge request.
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user.get("LEVEL3_API_KEY");
        user_id = user.get("LEVEL3_ID");
        mToolbarCustomTitle.setText("Events");
        if (getIntent() != null) {
            group_id = getIntent().getStringExtra("group_id");
            level2_id = getIntent().getStringExtra("level2_id");
        }

        Log.e("group_id-", group_id);
        Log.e("level2_id-", level2_id);
        // Only schedules the title centring, so it can run before the tabs exist.
        setToolbarWidget();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        // Injected into the activity itself; the three layouts set next are what showLoading,
        // showEmpty and showRetry display.
        mStateView = StateView.inject(this);
        mStateView.setLoadingResource(R.layout.loading_2);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        // When offline at start, only the retry view is shown; the badge request is sent only on
        // this first online path and not from the retry button.
        if (CommonMethod.isOnline(this)) {
            new EventsAsynTask().execute("");
            new RemoveBadgeAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry repeats the connectivity check, so tapping while still offline just shows
                // the retry view again.
                if (CommonMethod.isOnline(Events_Activity_Level3.this)) {
                    new EventsAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });
    }

    /**
     * Runs only from a 200 events reply, after the response is in the AppData singleton; the two
     * tabs added here give the Pager a count of 2.
     */
    private void setTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Past"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab, and the tab listener below moves the pager on taps, so
        // tab and page stay in step both ways.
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

    // Centres the custom title by reserving the icon area's width on both sides
    private void setToolbarWidget() {
        // Posting defers the measurement until after the views are laid out; run directly in
        // onCreate, both widths would read 0.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                // The space left beside the title, e.g. toolbar 1080 and title 900 give 180.
                int iconWidth = maxWidth - titleWidth;
                // The guard keeps the result positive: with 180, 360 < 1080 so the title becomes
                // 1080 - 360 = 720 wide; a 400-wide title gives 680, and 1360 is not below 1080,
                // so nothing changes.
                if (iconWidth > 0 && iconWidth * 2 < maxWidth) {
                    int width = maxWidth - iconWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly; the toolbar back icon also routes here.
        finish();
    }

    /**
     * Loads the group's events off the main thread and picks the StateView state from the reply.
     */
    private class EventsAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private EventDetailsResponse eventResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = GetEventService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Content is shown first so the loading overlay clears in every outcome; the branches
            // below may then switch to empty or retry.
            mStateView.showContent();
            try {
                Gson mGson = new Gson();
                // A malformed body is caught and leaves eventResponse null; an empty body also
                // yields null from Gson; both end in the retry view.
                eventResponse = mGson.fromJson(response, EventDetailsResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (eventResponse != null) {
                // The code is compared as trimmed text, so a value such as " 200" still counts as
                // success.
                if (eventResponse.getResponseCode().trim().equals("200")) {
                    AppData.getSingletonObject().setEventResponse(eventResponse);
                    setTabs();
                } else if (eventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(Events_Activity_Level3.this);
                } else {
                    mStateView.showEmpty();
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String GetEventService() {
            try {
                String link = "https://203.0.113.10/admin/webservices/index.php?apicall=getLevel3UpcomingEventsbyteacherid";
                HttpClient mHttpClient = new HttpClient(link);
                mHttpClient.connectForMultipart();
                mHttpClient.addFormPart("access_token", session_apiKey);
                mHttpClient.addFormPart("level2_id", level2_id);
                mHttpClient.addFormPart("group_id", group_id);
                mHttpClient.finishMultipart();
                response = mHttpClient.getResponse();
                Log.e("----GEERID------", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Sends the badge request alongside the first events load; its reply does not change the
     * screen.
     */
    private class RemoveBadgeAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallRemoveBadge();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson mGson = new Gson();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallRemoveBadge() {
            try {
                String link = "https://203.0.113.10/admin/webservices/index.php?apicall=remove_veg_count_group";
                HttpClient mHttpClient = new HttpClient(link);
                mHttpClient.connectForMultipart();
                mHttpClient.addFormPart("user_id", user_id);
                // The type value tells the endpoint which kind of count to clear for this group.
                mHttpClient.addFormPart("type", "Group-Event");
                mHttpClient.addFormPart("group_id", group_id);
                mHttpClient.finishMultipart();
                response = mHttpClient.getResponse();
                Log.e("Badge--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
