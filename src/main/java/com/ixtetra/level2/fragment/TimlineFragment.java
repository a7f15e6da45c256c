/*
 * Shows notices from a web service in a divided vertical list and, on first display, asks the
 * service to clear the user's timeline badge count. GetNoticeAsynTask posts the access token as a
 * multipart form, parses the JSON with Gson and passes the notices to getNoticeList, which binds a
 * new Timeline_Adapter. RemoveBadgeAsynTask posts user_id with type "Timeline" and only logs the
 * reply. Pull-to-refresh and the StateView retry button reload notices only, each behind the same
 * online check.
 */
package com.ixtetra.level2.fragment;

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
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.adapter.Timeline_Adapter;
import com.ixtetra.level2.response.GetTimelineResponse;
import com.ixtetra.level2.response.NoticeList;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Uses access_token for the notice request and user_id for the badge request; both are read back
 * from the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class TimlineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    String Access_token=null,user_id=null;
    RecyclerView mRecyclerView;
    Timeline_Adapter mAdapter;
    StateView mStateView;
    RelativeLayout frame_container;
    public TimlineFragment() {
    }

    /**
     * Stores both values in the arguments so they come back after the fragment is recreated
     * through the no-argument constructor.
     */
    public TimlineFragment(String access_token,String user_id) {
        this.Access_token=access_token;
        this.user_id=user_id;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("user_id", user_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by the two-argument constructor; getArguments() returns null
        // otherwise.
        Access_token = getArguments().getString("access_token");
        user_id = getArguments().getString("user_id");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_timline_level2, container, false);
        frame_container=view.findViewById(R.id.frame_container);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerview_addAttendence);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of the parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Badge clearing runs only here, on view creation while online, not on refresh or retry.
        if (CommonMethod.isOnline(getActivity())){
            GetNoticeAsynTask groupAsynTask=new GetNoticeAsynTask();
            groupAsynTask.execute("");
            new RemoveBadgeAsynTask().execute();
        }else {
            mStateView.showRetry();
        }

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())){
                    GetNoticeAsynTask groupAsynTask=new GetNoticeAsynTask();
                    groupAsynTask.execute("");
                }else {
                    mStateView.showRetry();
                }}});
        return view;
    }
    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())){
            GetNoticeAsynTask groupAsynTask=new GetNoticeAsynTask();
            groupAsynTask.execute("");
        }else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }


    private class GetNoticeAsynTask extends AsyncTask<String, Void, String>
    {
        private String response ="";
        private GetTimelineResponse getTimelineResponse;


        @Override
        protected void onPreExecute() {
            // The spinner marks loading; onPostExecute turns it off before handling the reply.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params)
        {
            response=GetNoticeService();

            return response;
        }
        @Override
        protected void onPostExecute(String result)
        {
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);

            try {
                Gson gson = new Gson();
                // A malformed or empty body leaves getTimelineResponse null, which leads to the
                // retry screen.
                getTimelineResponse = gson.fromJson(response, GetTimelineResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (getTimelineResponse!=null){
                // Only a trimmed "200" binds the notices; the exact session-replaced message shows
                // the logout alert and any other reply shows the empty screen.
                if(getTimelineResponse.getResponseCode().trim().equals("200"))
                {

                    mStateView.showContent();
                    getNoticeList(getTimelineResponse.getNoticeList());

                }
                else if (getTimelineResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")){

                    CommonMethod.LogoutAlert(getActivity());

                } else {
                    mStateView.showEmpty();
                }

            }else {

                mStateView.showRetry();
            }
        }
        @SuppressLint("DefaultLocale")
        private String GetNoticeService() {
            try
            {
                String strUrl = "https://203.0.113.10/webadmin/webservices/index.php?apicall=getNoticesByLevel2";

                HttpClient hc = new HttpClient(strUrl);

                hc.connectForMultipart();
                // Only the token is sent; a failed request leaves response empty.
                hc.addFormPart("access_token", Access_token);

                hc.finishMultipart();


                response = hc.getResponse();

                Log.e("-----Get-Timeline-----", response);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return response;

        }
    }
    /**
     * Builds a new adapter for each successful load rather than updating the existing one.
     */
    private void getNoticeList(List<NoticeList> noticeList) {
        mAdapter = new Timeline_Adapter(noticeList,getActivity());
        mRecyclerView.setAdapter(mAdapter);

    }


    /**
     * Fires the badge-clearing request once per view creation; its reply is logged in the
     * background step.
     */
    private class RemoveBadgeAsynTask extends AsyncTask<String, Void, String>
    {
        private String response ="";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params)
        {
            response=CallRemoveBadge();
            return response;
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();


            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


        }

        @SuppressLint("DefaultLocale")
        private String CallRemoveBadge() {
            try
            {
                String strUrl = "https://203.0.113.10/webadmin/webservices/index.php?apicall=remove_veg_count";
                HttpClient hc = new HttpClient(strUrl);
                hc.connectForMultipart();
                // Identifies the user and the badge type "Timeline" to be cleared; exceptions are
                // only logged.
                hc.addFormPart("user_id", user_id);
                hc.addFormPart("type","Timeline");
                hc.finishMultipart();

                response = hc.getResponse();

                Log.e("Badge--","--"+response);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return response;

        }

    }


}
