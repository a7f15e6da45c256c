/*
 * Fetches the broadcast list for one level-1 id and shows it in a RecyclerView, with a StateView
 * overlay that switches between content, empty and retry screens. When the view is created, and
 * again on swipe-to-refresh or the retry button, it checks connectivity and runs
 * BroadCastAsynTask. That task posts the access token and level1_id as multipart form data off the
 * main thread, then parses the JSON reply with Gson back on the main thread. A 200 code swaps in a
 * new adapter, the duplicate-login message shows the shared logout alert, other codes show the
 * empty view, and an unparseable or empty reply shows retry. Creating the view also fires
 * RemoveBadgeAsynTask once to clear the broadcast badge count.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.New_broadcast_Adapter;
import com.ixtetra.level3.model.BroadcastMoel;
import com.ixtetra.level3.responseParser.BroadcastResponse;
import com.ixtetra.level3.responseParser.Level3BroadcastList;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;

/**
 * A non-default constructor needs this lint suppression; the id is therefore also stored in the
 * arguments Bundle, so a recreated fragment can recover it.
 */
@SuppressLint("ValidFragment")
public class BroadcastFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;

    private New_broadcast_Adapter mGroup_adapter;
    SessionManager sessionManager;

    private List<BroadcastMoel> mBroadcastMoelList;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both values are read from the level-3 session in onCreateView; the key goes with the list
     * request and the user id goes with the badge request.
     */
    private String session_apiKey;
    private String user_id;
    RelativeLayout frame_container;

    private FrameLayout mFrameLayout;

    private StateView mStateView;
    private String level1_id = null;

    /**
     * Writes the id into arguments as well as the field, because after recreation only the
     * no-argument constructor runs and onCreate reads the value back from the Bundle.
     */
    public BroadcastFragment(String level1_id) {
        this.level1_id = level1_id;
        Bundle args = new Bundle();
        args.putString("level1_id", level1_id);
        setArguments(args);
    }

    public BroadcastFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id from arguments on every creation, so it is set the same way whichever
        // constructor built the fragment.
        level1_id = getArguments().getString("level1_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_level3, container,
                false);

        //session
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user.get("LEVEL3_API_KEY");
        user_id = user.get("LEVEL3_ID");

        frame_container = view.findViewById(R.id.frame_container);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview_broadcast);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);


        // inject wraps frame_container so the empty, retry and loading layouts can be shown in
        // place of its content.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        swipeRefreshLayout.setOnRefreshListener(this);
        // When offline, the spinner is stopped and retry is shown instead of starting a request
        // that cannot succeed.
        if (CommonMethod.isOnline(getActivity())) {
            // The "" argument is ignored, since doInBackground does not read params.
            new BroadCastAsynTask().execute("");
            //call method to remove badge when opened fragment
            new RemoveBadgeAsynTask().execute();

        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }

        // Retry reruns only the list fetch; the badge request is not repeated.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new BroadCastAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return view;
    }


    @Override
    public void onRefresh() {
        // Swipe-to-refresh follows the same connectivity check as the initial load.
        if (CommonMethod.isOnline(getActivity())) {
            new BroadCastAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    private void getBroadcastList(List<Level3BroadcastList> broadcastList) {
        // Every successful fetch builds a new adapter around the returned list and sets it,
        // instead of updating the previous adapter.
        mGroup_adapter = new New_broadcast_Adapter(broadcastList, getActivity());
        recyclerView.setAdapter(mGroup_adapter);
    }

    private class BroadCastAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Starts as "", so a request that throws leaves an empty string; Gson turns that into
         * null, which leads to the retry view.
         */
        private String response = "";
        private BroadcastResponse broadcastResponse;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so the refresh spinner also appears for
            // loads that did not start from a swipe.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; GetBroadcastService also writes the response field, which
            // onPostExecute parses instead of its result argument.
            response = GetBroadcastService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The spinner is stopped before parsing, so it ends whatever the outcome.
            swipeRefreshLayout.setRefreshing(false);
            try {
                @SuppressWarnings("UnusedAssignment")
                Gson gson = new Gson();
                // A JsonSyntaxException is caught here and leaves broadcastResponse null, which
                // sends the flow to the retry branch.
                broadcastResponse = gson.fromJson(response, BroadcastResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (broadcastResponse != null) {

                // The code is compared as trimmed text, so " 200 " also counts as success.
                if (broadcastResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();


                    getBroadcastList(broadcastResponse.getLevel3BroadcastList());
                } else {
                    // Only this exact server message triggers the logout alert; any other non-200
                    // message shows the empty view.
                    if (broadcastResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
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
        private String GetBroadcastService() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=getLevel3Broadcasts";
                // Form fields are added between connectForMultipart and finishMultipart, and the
                // reply is read only after finishing.
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("level1_id", level1_id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("BROADCASTDATA--", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    //Web service to removeBadge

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
                // The "Broadcast" type, together with the user id, selects which badge count the
                // server clears.
                httpClient.addFormPart("type", "Broadcast");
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
