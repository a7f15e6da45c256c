/*
 * Lists broadcasts for one group in a pull-to-refresh RecyclerView. onCreate reads the session key
 * and user id plus the group_id and level2_id intent extras, which go into each request.
 * BroadcastsAsynTask posts them, then shows the list, triggers logout, or switches the StateView
 * to empty or retry. Retry clicks and swipe refreshes rerun that task only while online.
 * RemoveBadgeAsynTask runs once at startup with the user and group ids, and its reply is only
 * logged.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.New_broadcast_Adapter;
import com.ixtetra.level3.responseParser.BroadcastResponse;
import com.ixtetra.level3.responseParser.Level3BroadcastList;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;

public class Broadcastss_Activity_level3 extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshLayout swipeRefreshLayout;
	Toolbar toolbar;
	private TextView mToolbarCustomTitle;
	RecyclerView mRecyclerView;
	/**
	 * Taken from the launching intent; both are sent with the broadcast request, and group_id also
	 * goes with the badge request.
	 */
	private String group_id,level2_id;
	SessionManager sessionManager;
	private String session_apiKey,user_id;
    private StateView mStateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcastss);

		toolbar=findViewById(R.id.toolbar);

		//Setting supported custom toolbar , as an activity toolbar
		setSupportActionBar(toolbar);
		//Customize Toolbar
		mToolbarCustomTitle=findViewById(R.id.toolbar_title);
		toolbar.setNavigationIcon(R.drawable.ic_back_icon);
		// The back icon goes through onBackPressed, which only finishes the activity.
		toolbar.setNavigationOnClickListener(
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						onBackPressed();
					}});

		swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
		mRecyclerView=findViewById(R.id.recyclerview_broadcast);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
		mRecyclerView.setHasFixedSize(true);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		sessionManager = new SessionManager(Broadcastss_Activity_level3.this);
		HashMap<String ,String> user = sessionManager.getUserDetailsLEVEL3();
		session_apiKey = user.get("LEVEL3_API_KEY");
		user_id = user.get("LEVEL3_ID");

		if(getIntent()!=null){
			group_id = getIntent().getStringExtra("group_id");
			level2_id = getIntent().getStringExtra("level2_id");

		}

		setToolbarWidget();

        // StateView wraps the swipe layout and swaps it for empty, loading or retry layouts;
        // showContent brings the list back.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry reloads only the broadcasts, and stays on the retry view while offline.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if(CommonMethod.isOnline(Broadcastss_Activity_level3.this)){
                    new BroadcastsAsynTask().execute();
                }
                else {
                    mStateView.showRetry();
                }
            }
        });

        // Badge removal is requested only here, on first open while online, not on refresh or
        // retry.
        if(CommonMethod.isOnline(Broadcastss_Activity_level3.this)){
            new BroadcastsAsynTask().execute();
            new RemoveBadgeAsynTask().execute();
        }
        else {
            mStateView.showRetry();
        }
	}

	@Override
	public void onRefresh() {
        if(CommonMethod.isOnline(Broadcastss_Activity_level3.this)){
            new BroadcastsAsynTask().execute();
        }
        else {
			// No task starts here, so the refresh indicator must be stopped by hand.
			swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
	}

	private class BroadcastsAsynTask extends AsyncTask<String, Void, String> {
		private String response = "";
		private BroadcastResponse mBroadcastsResponse;

		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			response = BroadcastsDataCall();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
            // Content is shown first, and the branches below may replace it with the empty or
            // retry view.
            mStateView.showContent();
			swipeRefreshLayout.setRefreshing(false);
			try {
				Gson gson = new Gson();
				// A parse failure leaves the field null and leads to the retry view.
				mBroadcastsResponse = gson.fromJson(response, BroadcastResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (mBroadcastsResponse != null) {
				if (mBroadcastsResponse.getResponseCode().trim().equals("200")) {
					setBroadcastList(mBroadcastsResponse.getLevel3BroadcastList());
				}

				else if (mBroadcastsResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
					CommonMethod.LogoutAlert(Broadcastss_Activity_level3.this);
				} else {
					mStateView.showEmpty();
				}
			} else {
                mStateView.showRetry();
			}
		}

		@SuppressLint("DefaultLocale")
		private String BroadcastsDataCall() {
			String url;
			try {

				url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=getbrodcastByLevel3usingteacherid";

				HttpClient httpClient = new HttpClient(url);
				httpClient.connectForMultipart();
				httpClient.addFormPart("access_token",session_apiKey);
				httpClient.addFormPart("level2_id",level2_id);
				httpClient.addFormPart("group_id",group_id);
				httpClient.finishMultipart();
				response = httpClient.getResponse();
				Log.e("GETBRRID----", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * A new adapter is built for each load, replacing the previous list entirely.
	 */
	private void setBroadcastList(List<Level3BroadcastList> broadcastMoels) {
		New_broadcast_Adapter mAdapter = new New_broadcast_Adapter(broadcastMoels,Broadcastss_Activity_level3.this);
		mRecyclerView.setAdapter(mAdapter);

	}

	/**
	 * Tells the server to clear the group-broadcast badge for this user and group.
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
				Gson gson = new Gson();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("DefaultLocale")
		private String CallRemoveBadge() {
			String url;
			try {
				url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=remove_veg_count_group";

				HttpClient httpClient = new HttpClient(url);
				httpClient.connectForMultipart();
				httpClient.addFormPart("user_id",user_id);
				httpClient.addFormPart("type","Group-Broadcast");
				httpClient.addFormPart("group_id",group_id);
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
	 * Posting with zero delay runs after layout, so the widths are measured. The title is narrowed
	 * so the space the icons take on one side is matched on the other. Example: toolbar 1080,
	 * title 900 gives activeArea 180; 360 < 1080, so the width becomes 720. Nothing changes when
	 * the icons take half the toolbar or more.
	 */
	private void setToolbarWidget(){
		toolbar.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Space around the title taken by the toolbar icons
				int maxWidth=toolbar.getWidth();
				int titleWidth=mToolbarCustomTitle.getWidth();
				int activeArea=maxWidth-titleWidth;
				if(activeArea>0 && 2*activeArea<maxWidth) {
					int reqWidth=maxWidth-(2*activeArea);
					mToolbarCustomTitle.setMinimumWidth(reqWidth);
					mToolbarCustomTitle.getLayoutParams().width=reqWidth;
				}
			}
		}, 0);
	}

    @Override
    public void onBackPressed() {
        finish();
    }
}
