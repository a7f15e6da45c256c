/*
 * Lists schools for the session API key in a swipe-to-refresh RecyclerView, with a StateView over
 * the content layout for the empty and retry screens. The key arrives through the constructor and
 * is kept in the arguments bundle so that onCreate can restore it. onCreateView, pull-to-refresh
 * and a retry tap each check connectivity and start a new SchoolListAsynTask. That task posts
 * access_token to the school list call, parses the JSON with Gson, and then shows the list, a
 * logout alert, or the empty or retry screen.
 */
package com.ixtetra.level3.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.School_list_Adapter;
import com.ixtetra.level3.responseParser.SchoolListResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@SuppressLint("ValidFragment")
public class SchoolListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String session_apiKey;
    private RecyclerView recyclerView;
    private LinearLayout content_layout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StateView mStateView;
    @SuppressLint("ValidFragment")
    public SchoolListFragment(String session_apikey) {
        this.session_apiKey = session_apikey;
        Bundle args = new Bundle();
        args.putString("session_apikey", session_apikey);
        setArguments(args);
    }

    public SchoolListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that the keyed constructor sets; the key is read from it
        // every time the fragment is created.
        session_apiKey = getArguments().getString("session_apikey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerview_Child);
        content_layout = view.findViewById(R.id.content_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The StateView must be injected before the first task runs, because that task's callbacks
        // switch its screens.
        mStateView = StateView.inject(content_layout);

        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        // Initial load; when offline, only the retry screen is shown.
        if (CommonMethod.isOnline(getActivity())) {
            new SchoolListAsynTask().execute();
        } else {
            mStateView.showRetry();
        }

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Connectivity is checked again on each tap, so a tap while offline leaves the
                // retry screen up.
                if (CommonMethod.isOnline(getActivity())) {
                    new SchoolListAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // Uses the same load path as onCreateView, started by the swipe gesture.
        if (CommonMethod.isOnline(getActivity())) {
            new SchoolListAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    /**
     * Performs one network load per instance; a fresh task is created each time because an
     * AsyncTask can run only once. The parsed response and the adapter are task fields, so each
     * load starts from null.
     */
    private class SchoolListAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private SchoolListResponse schoolListResponse;
        private School_list_Adapter school_list_adapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = SchoolList();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            // Content is shown before parsing, and the checks below replace it with the empty or
            // retry screen when needed.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // Parses the response field, which equals the result argument. A
                // JsonSyntaxException leaves schoolListResponse null, and that leads to the retry
                // screen.
                schoolListResponse = gson.fromJson(response, SchoolListResponse.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }

            if (schoolListResponse != null) {
                // Success needs the trimmed code to equal "200"; the group data is then bound to
                // the list whatever its size.
                if (schoolListResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                        school_list_adapter = new School_list_Adapter(schoolListResponse.getGroupData(), getActivity());
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(school_list_adapter);
                } else {
                    // Only an exact match on the second-login message opens the logout alert; any
                    // other failure shows the empty layout.
                    if (schoolListResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(getActivity());
                    }
                    else {
                        mStateView.showEmpty();
                    }
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String SchoolList() {
            // Only access_token is sent, added between connectForMultipart and finishMultipart,
            // and the reply is read afterwards. On an exception the trace is printed and response
            // keeps its earlier value, which is the initial empty string on a first call.
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=fetch_school_list";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("SCHOOL_lIST_LEVEL3-",""+response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
