/*
 * Lists the level 3 students for the session API key in a swipe-to-refresh RecyclerView, with a
 * StateView over the content layout for the empty and retry screens. The key is passed to the
 * constructor and kept in the arguments bundle so that onCreate restores it. onCreateView,
 * pull-to-refresh and a retry tap each check connectivity and start a new StudentDataAsynTask.
 * That task posts access_token, parses the JSON reply with Gson into a StudentResponse, and then
 * binds the student data, opens the logout alert, or shows the empty or retry screen.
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
import com.ixtetra.level3.adapter.Childlist_Adapter;
import com.ixtetra.level3.responseParser.StudentResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@SuppressLint("ValidFragment")
public class StudentListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String session_apiKey;
    private RecyclerView recyclerView;
    private LinearLayout content_layout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StateView mStateView;

    @SuppressLint("ValidFragment")
    public StudentListFragment(String session_apikey) {
        this.session_apiKey = session_apikey;
        Bundle args = new Bundle();
        args.putString("session_apikey", session_apikey);
        setArguments(args);
    }

    public StudentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that the keyed constructor sets; the key is read from it on
        // every creation.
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

        // The StateView must wrap content_layout before any task runs, since that task's callbacks
        // switch its screens.
        mStateView = StateView.inject(content_layout);

        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        // Initial load; when offline, only the retry screen is shown.
        if (CommonMethod.isOnline(getActivity())) {
            new StudentDataAsynTask().execute();
        } else {
            mStateView.showRetry();
        }

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Each tap checks connectivity again before starting a new task.
                if (CommonMethod.isOnline(getActivity())) {
                    new StudentDataAsynTask().execute();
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
            new StudentDataAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    /**
     * Performs one request per instance, since an AsyncTask can execute only once. The parsed
     * response and adapter are task fields, so every load starts with them null.
     */
    private class StudentDataAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private StudentResponse mStudentResponse;
        private Childlist_Adapter mChildlist_adapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {
            response = CallStudentList();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Content is shown before parsing, and the branches below replace it with the empty or
            // retry screen when needed.
            mStateView.showContent();
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // Parses the response field, which matches result. A JsonSyntaxException leaves
                // mStudentResponse null, which leads to the retry screen.
                mStudentResponse = gson.fromJson(response, StudentResponse.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }

            if (mStudentResponse != null) {
                // Success needs the trimmed code to equal "200"; the student data is bound
                // whatever its size, with a new adapter and layout manager each time.
                if (mStudentResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    mChildlist_adapter = new Childlist_Adapter(mStudentResponse.getmGetStudentData(), getActivity());
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mChildlist_adapter);
                } else {
                    // Only an exact match on the second-login message opens the logout alert; any
                    // other failure shows the empty layout.
                    if (mStudentResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(getActivity());
                    }else{
                        mStateView.showEmpty();
                    }
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallStudentList() {
            // The token part is added between connectForMultipart and finishMultipart, and the
            // reply is read afterwards with getResponse. On an exception the trace is printed and
            // response keeps its earlier value, which is the initial empty string on a first call.
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel3Students";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("STUDENT_lIST-",""+response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
