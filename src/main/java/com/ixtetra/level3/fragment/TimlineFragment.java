/*
 * Shows the notice timeline for one level-1 id and clears the user's timeline badge on the server.
 * The level-1 id comes from the fragment arguments, and the API key and user id from the level-3
 * session. GetNoticeAsynTask posts the key and level-1 id to the notice service, parses the JSON
 * with Gson into TimlineResponse and shows the notices through New_timeline_adapter, or an empty,
 * retry or logout state. RemoveBadgeAsynTask posts the user id with the type Timeline and starts
 * only with the first load in onCreateView; refresh and retry fetch notices alone. Every load is
 * preceded by a connectivity check.
 */
package com.ixtetra.level3.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.New_timeline_adapter;
import com.ixtetra.level3.responseParser.NoticeList;
import com.ixtetra.level3.responseParser.TimlineResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed for the constructor with a parameter; the id is also
 * stored in the arguments so it survives recreation through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class TimlineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private New_timeline_adapter mAdapter;
    private SessionManager sessionManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String session_apiKey, user_id;
    private String level1_id = null;
    private StateView mStateView;
    RelativeLayout frame_container;

    public TimlineFragment(String level1_id) {
        this.level1_id = level1_id;
        Bundle args = new Bundle();
        args.putString("level1_id", level1_id);
        setArguments(args);
    }

    /**
     * onCreate reads level1_id from the arguments, so a fragment made with this constructor must
     * be given arguments before it is added.
     */
    public TimlineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the constructor's copy with the bundle value, so new and recreated fragments
        // carry the same id.
        level1_id = getArguments().getString("level1_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_timline_level3, container, false);

        // This container hosts the StateView overlays for empty and retry.
        frame_container = view.findViewById(R.id.frame_container);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        mRecyclerView = view.findViewById(R.id.recyclerview_addAttendence);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user_details = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user_details.get("LEVEL3_API_KEY");
        // The level-3 id is sent as user_id by the badge call; the notice call uses level1_id
        // instead.
        user_id = user_details.get("LEVEL3_ID");

        // The layout manager and divider are set up once here, so each load only swaps in a new
        // adapter; setHasFixedSize(true) tells RecyclerView that adapter changes do not resize it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load also clears the badge; when offline neither request is made.
        if (CommonMethod.isOnline(getActivity())) {
            new GetNoticeAsynTask().execute("");
            new RemoveBadgeAsynTask().execute();
        } else {
            mStateView.showRetry();
        }

        // Setting the listener after the tasks start is fine because their results are posted back
        // to the main thread only after onCreateView returns; a retry fetches notices only.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new GetNoticeAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())) {
            new GetNoticeAsynTask().execute("");
        } else {
            // No task runs offline, so the spinner the swipe gesture started must be turned off
            // here.
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * A fresh adapter is created for every successful load rather than updating the previous one.
     */
    private void getNoticeList(List<NoticeList> noticeList) {
        mAdapter = new New_timeline_adapter(noticeList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    // Resets the server-side timeline badge count for this user
    private class RemoveBadgeAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts empty so a failed call returns an empty string, not null.
         */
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
                Gson gson = new Gson();
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the user id with the fixed type Timeline; unlike the notice call, no access token
         * is included.
         */
        @SuppressLint("DefaultLocale")
        private String CallRemoveBadge() {
            try {
                String url = "https://203.0.113.10/webadmin/webservices/index.php?apicall=remove_veg_count";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("user_id", user_id);
                httpClient.addFormPart("type", "Timeline");
                httpClient.finishMultipart();

                response = httpClient.getResponse();
                Log.e("Badge--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * The parsed reply is held in this task instance, so a parse that throws leaves it null and
     * the retry view is shown.
     */
    private class GetNoticeAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private TimlineResponse getTimelineResponse;

        @Override
        protected void onPreExecute() {
            // The spinner is turned on for every load, including ones started on retry, not only
            // those started by a swipe.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = GetNoticeService();
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty reply, so a failed network call also ends in the
                // retry branch.
                getTimelineResponse = gson.fromJson(response, TimlineResponse.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (getTimelineResponse != null) {
                // Success is the code "200" after trimming; the reply must carry a response code.
                if (getTimelineResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    getNoticeList(getTimelineResponse.getNoticeList());
                } else {
                    // Only this exact message, meaning another login took the session, triggers
                    // the logout alert; any other non-200 reply shows the empty view.
                    if (getTimelineResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again"))
                        CommonMethod.LogoutAlert(getActivity());
                    else
                        mStateView.showEmpty();
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String GetNoticeService() {

            try {
                // The request is opened for multipart, given the access token and level-1 id,
                // closed with finishMultipart, and then read.
                String url = "https://203.0.113.10/webadmin/webservices/index.php?apicall=getNoticesByLevel3";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("level1_id", level1_id);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("-GETTIMELINELIST--", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }
}
