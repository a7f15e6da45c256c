/*
 * Shows a list fetched for one group. The fragment reads its group and student ids from its
 * arguments and takes the level-3 API key and id from the stored session. Each load runs in
 * TeacherDataAsynTask, which turns the swipe spinner on and posts a multipart form off the main
 * thread. It then parses the JSON reply with Gson into GetLevelByGroup and picks one state: the
 * list through Teacherlist_Adapter, an empty view, a retry view or a logout alert. Loads start
 * when the view is created, on swipe-to-refresh and on the retry button, each after a connectivity
 * check.
 */
package com.ixtetra.level3.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
import android.widget.FrameLayout;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.Teacherlist_Adapter;
import com.ixtetra.level3.responseParser.GetLevelByGroup;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * Lint's ValidFragment check is suppressed because of the constructor with parameters; its values
 * are also put in the arguments bundle so they survive when the system recreates the fragment
 * through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class TeachersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private OnFragmentInteractionListener mListener;
    SessionManager sessionManager;
    private String session_apiKey,Level3id;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GetLevelByGroup mGetLevelByGroup;
    private Teacherlist_Adapter mTeacherlist_adapter;
    private FrameLayout mFrameLayout;
    private StateView mStateView;
    /**
     * student_id is only handed to the adapter; group_id is the one sent to the server.
     */
    private String group_id, student_id = null;


    public TeachersFragment(String groupID, String student_id) {
        this.group_id = groupID;
        this.student_id = student_id;
        Bundle args = new Bundle();
        args.putString("group_id", groupID);
        args.putString("student_id", student_id);
        setArguments(args);
    }

    /**
     * onCreate reads both ids from the arguments, so a fragment built with this constructor needs
     * arguments set before it is added.
     */
    public TeachersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the constructor's copies with the bundle values, so a new and a recreated
        // fragment end up with the same ids.
        group_id = getArguments().getString("group_id");
        student_id = getArguments().getString("student_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teachers_level3, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_teachers);
        sessionManager = new SessionManager(getActivity());
        // A key missing from the session map yields null, and that null is what the form field
        // then receives.
        HashMap<String, String> sessionData = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = sessionData.get("LEVEL3_API_KEY");
        Level3id = sessionData.get("LEVEL3_ID");
        Log.e("level3id--", "---" + Level3id);
        Log.e("Group id--", "---" + group_id);
        Log.e("student_id--", "---" + student_id);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mFrameLayout = view.findViewById(R.id.framelayout);
        // StateView sits on the frame layout and switches between the content, the empty layout
        // and the retry layout, whose button reruns the load.
        mStateView = StateView.inject(mFrameLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Connectivity is checked again at click time, so while offline a click leaves the
                // retry view in place.
                if (CommonMethod.isOnline(getActivity()))
                    new TeacherDataAsynTask().execute();
                else
                    mStateView.showRetry();
            }
        });

        if (CommonMethod.isOnline(getActivity()))
            new TeacherDataAsynTask().execute();
        else
            mStateView.showRetry();
        return view;
    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity()))
            new TeacherDataAsynTask().execute();
        else {
            // No task starts offline, so the spinner that the swipe gesture turned on has to be
            // stopped here.
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * Forwards only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A new instance is created for every load because an AsyncTask can run only once; the String
     * params are ignored.
     */
    private class TeacherDataAsynTask extends AsyncTask<String, Void, String> {


        /**
         * Starts empty so that a failed call hands back an empty string rather than null.
         */
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallTeacherList();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty reply, so a failed call reaches the retry branch;
                // a malformed reply throws, is logged, and leaves the field unchanged.
                mGetLevelByGroup = gson.fromJson(response, GetLevelByGroup.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mGetLevelByGroup != null) {
                // Success is the code "200" after trimming, so " 200 " also counts; the reply must
                // carry a response code.
                if (mGetLevelByGroup.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();

                    // Layout manager, animator and adapter are rebuilt on every successful load,
                    // replacing the previous list.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setVerticalScrollBarEnabled(true);
                    mTeacherlist_adapter = new Teacherlist_Adapter(mGetLevelByGroup.getmStudentByGroupData(), getActivity(), student_id);
                    recyclerView.setAdapter(mTeacherlist_adapter);
                } else {
                    // Only this exact message, meaning another login took the session, brings up
                    // the logout alert; any other non-200 reply shows the empty view.
                    if (mGetLevelByGroup.getResponseMessage().equals("Another user loggedin with this user id, Please login again"))
                        CommonMethod.LogoutAlert(getActivity());
                    else
                        mStateView.showEmpty();
                }
            } else
                mStateView.showRetry();
        }

        @SuppressLint("DefaultLocale")
        private String CallTeacherList() {

            try {
                // The request is opened for multipart, filled with the token, group id and level-3
                // id, closed with finishMultipart, and only then read.
                String url = "https://203.0.113.10/webadmin/webservices/index.php?apicall=GetLevel2ByGroup";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("group_id", group_id);
                httpClient.addFormPart("level3_id", Level3id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("GETLEVEL2BYGROUP--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }
}
