/*
 * Fetches upcoming and past event data for one level-1 id, saves the parsed reply in the AppData
 * singleton, and then builds an Upcoming/Past tab pair backed by Pager. EventsAsynTask runs when
 * the view is created and again from the StateView retry button. It shows the loading state, posts
 * the access token and level1_id off the main thread, and parses the JSON on the main thread. On a
 * 200 code it saves the response before calling setTabs. The duplicate-login message shows the
 * logout alert, other codes show the empty view, and an unparseable or empty reply shows retry.
 * Creating the view also sends a one-time request that clears the Event badge count.
 */
package com.ixtetra.level3.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.AppData;
import com.ixtetra.level3.adapter.Pager;
import com.ixtetra.level3.adapter.UpcominEvent_Adapter;
import com.ixtetra.level3.model.ChildlistData;
import com.ixtetra.level3.responseParser.EventDetailsResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint suppression covers the non-default constructor; the id is copied into arguments so the
 * no-argument path used on recreation can restore it.
 */
@SuppressLint("ValidFragment")
public class EventFragment extends Fragment {
    private List<ChildlistData> movieList = new ArrayList<>();


    SessionManager sessionManager;
    private RecyclerView recyclerView;
    private UpcominEvent_Adapter mGroup_adapter;
    private FrameLayout mFrameLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout frame_container;
    private StateView mStateView;
    private String session_apiKey;
private String user_id;
    private String level1_id = null;

    /**
     * Stores the id in both the field and the arguments Bundle, which onCreate reads back.
     */
    public EventFragment(String level1_id) {
        this.level1_id = level1_id;
        Bundle args = new Bundle();
        args.putString("level1_id", level1_id);
        setArguments(args);
    }

    public EventFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id from arguments, so the value matches whether this instance came from the id
        // constructor or was recreated with its saved arguments.
        level1_id = getArguments().getString("level1_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_level3, container,
                false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.pager);
        sessionManager = new SessionManager(getActivity());
        // Session values for the level-3 user: the API key goes with the events request and the
        // user id goes with the badge request.
        HashMap<String, String> user = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user.get("LEVEL3_API_KEY");
        user_id = user.get("LEVEL3_ID");
        frame_container = view.findViewById(R.id.frame_container);

        // inject overlays frame_container so loading, empty and retry layouts can replace the tab
        // area.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);


        // Offline at creation shows retry and starts no request; this fragment has no
        // swipe-to-refresh, so the retry button is the only way to reload.
        if (CommonMethod.isOnline(getActivity())) {
            new EventsAsynTask().execute("");

            //call method to remove badge when opened fragment
            new RemoveBadgeAsynTask().execute();
        } else {
            mStateView.showRetry();
        }

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new EventsAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });


        return view;
    }

    /**
     * Adds both tabs before building Pager, so the page count passed to it is 2. The page-change
     * listener moves the tab indicator when the user swipes, and onTabSelected moves the pager
     * when the user taps, which keeps the two in step in both directions.
     */
    private void setTabs() {

        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Past"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The child fragment manager nests the page fragments inside this fragment, so their
        // lifecycle follows this fragment rather than the activity.
        final Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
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


    private class EventsAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Starts as "", so a failed request leaves an empty string that Gson parses to null, which
         * leads to the retry view.
         */
        private String response = "";
        private EventDetailsResponse eventResponse;

        @Override
        protected void onPreExecute() {
            // The loading layout covers the tab area until the reply arrives.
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
            // The loading overlay is cleared before parsing; the branches below may then replace
            // it with the empty or retry view.
            mStateView.showContent();
            try {
                @SuppressWarnings("UnusedAssignment")
                Gson gson = new Gson();
                // A JsonSyntaxException leaves eventResponse null and falls through to retry.
                eventResponse = gson.fromJson(response, EventDetailsResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (eventResponse != null) {
                if (eventResponse.getResponseCode().trim().equals("200")) {

                    // The response is saved before the tabs exist, and it is saved even when the
                    // fragment is no longer added and no tabs get built.
                    AppData.getSingletonObject().setEventResponse(eventResponse);

                    // the pages go in this fragment's own manager, which it has only while added
                    if (isAdded()) {
                        setTabs();
                    }
                } else {
                    // Only this exact message triggers logout; any other non-200 message shows the
                    // empty view.
                    if (eventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(getActivity());
                    } else {
                        mStateView.showEmpty();
                    }
                }
            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String GetEventService() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=getLevel3UpcomingEvents";
                HttpClient httpClient = new HttpClient(url);
                // Fields go between connectForMultipart and finishMultipart; the reply is read
                // after finishing.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("level1_id", level1_id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("--EventList------", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    /**
     * Tells the server, off the main thread, that events were viewed; the reply is only logged.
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
                @SuppressWarnings("UnusedAssignment")
                Gson gson = new Gson();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String CallRemoveBadge() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=remove_veg_count";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("user_id", user_id);
                // The "Event" type, together with the user id, selects which badge count the
                // server clears.
                httpClient.addFormPart("type", "Event");
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("Badge--", "--" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }

}
