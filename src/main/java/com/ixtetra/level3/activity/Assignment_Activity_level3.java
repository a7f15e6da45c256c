/*
 * A screen lists the assignments for the group_id and level2_id passed in the starting intent. A
 * GetAssignmentAsynTask loads the list three ways: when the activity is created, on
 * pull-to-refresh, and when retry is tapped, each time only if the device is online. The task
 * posts a multipart form with the stored level-3 token and both IDs, then parses the reply with
 * Gson into AssignmentResponse. A "200" code fills the RecyclerView, one exact session message
 * brings up the logout alert, any other code shows the empty view, and an unparsable reply shows
 * the retry view. The task drives the swipe spinner: on before the request, off before the reply
 * is handled.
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
import com.ixtetra.level3.adapter.AssignmentAdapter;
import com.ixtetra.level3.responseParser.AssignList;
import com.ixtetra.level3.responseParser.AssignmentResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnRefreshListener lets the pull gesture call onRefresh directly.
 */
public class Assignment_Activity_level3 extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    /**
     * The group and level-2 IDs come from the intent extras "group_id" and "level2_id" and are
     * sent unchanged as form parts.
     */
    private String session_apiKey, group_id, level2_id;

    SessionManager sessionManager;
    SwipeRefreshLayout swipeRefreshLayout;
    private StateView mStateView;
    private TextView mToolbarCustomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcastss);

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

        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        mRecyclerView=findViewById(R.id.recyclerview_broadcast);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Fixed size is declared because the list's own size does not depend on its items.
        mRecyclerView.setHasFixedSize(true);
        //************set SwipeRefreshListener listener*******************
        swipeRefreshLayout.setOnRefreshListener(this);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetailsLEVEL3();
        // The level-3 token from the session is sent as "access_token".
        session_apiKey = user.get("LEVEL3_API_KEY");
        mToolbarCustomTitle.setText("Assignment");
        // If the caller did not supply an extra, getStringExtra returns null for it.
        if(getIntent()!=null){
            group_id=getIntent().getStringExtra("group_id");
            level2_id=getIntent().getStringExtra("level2_id");
        }
        Log.e("group_id-",group_id);
        Log.e("level2_id-",level2_id);

        // The title is resized after layout; see setToolbarWidget.
        setToolbarWidget();

        // The state views are injected over the swipe layout, so empty, loading and retry cover
        // the list area.
        mStateView=StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Unlike the retry on the add screen, this one reloads the list when the device is online.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if(CommonMethod.isOnline(Assignment_Activity_level3.this)){
                    new GetAssignmentAsynTask().execute();
                }else {
                    mStateView.showRetry();
                }

            }
        });

        // First load at creation; offline shows retry straight away.
        if(CommonMethod.isOnline(this)){
            new GetAssignmentAsynTask().execute();
        }else {
            mStateView.showRetry();
        }


    }

    @Override
    public void onRefresh() {
        // When offline, the spinner that the pull gesture started has to be stopped here, since no
        // task will stop it.
        if(CommonMethod.isOnline(this)){
            new GetAssignmentAsynTask().execute();
        }else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    // loads the assignments of the group
    private class GetAssignmentAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AssignmentResponse assignmentResponse;

        @Override
        protected void onPreExecute() {
            // The spinner also shows for loads started from onCreate or retry, not only for pulls.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response=GetAssignmentService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is stopped first so it never stays on, whatever the parse result.
            swipeRefreshLayout.setRefreshing(false);

            super.onPostExecute(result);
            try {
                Gson gson=new Gson();
                assignmentResponse=gson.fromJson(response,AssignmentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if(assignmentResponse!=null){
                // The code is trimmed before comparing with "200".
                if(assignmentResponse.getResponseCode().trim().equals("200")){
                    mStateView.showContent();
                    ShowAssignmentList(assignmentResponse.getAssignList());

               }else if (assignmentResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")){
                    CommonMethod.LogoutAlert(Assignment_Activity_level3.this);
                }else{
                    // Any other code shows the empty view without showing the server message.
                    mStateView.showEmpty();
                }
            }else {
                // No parsed object, from a failed request or bad JSON, means retry.
                mStateView.showRetry();
            }
        }
        @SuppressLint("DefaultLocale")
        private String GetAssignmentService() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel3assignmentByteacher";

                HttpClient httpClient = new HttpClient(url);
                // Open multipart, add parts, finish, then read; HttpClient needs this order.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("group_id", group_id);
                httpClient.addFormPart("level2_id", level2_id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // The raw reply is logged at error level for each load.
                Log.e("-----GETASSIGNMENT-----",response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

    }
    /**
     * A new adapter is built on each successful load, replacing the whole list rather than
     * appending to it.
     */
    private void ShowAssignmentList(List<AssignList> assignList) {
        AssignmentAdapter assignmentAdapter=new AssignmentAdapter(Assignment_Activity_level3.this,assignList,false);
        mRecyclerView.setAdapter(assignmentAdapter);
    }
    private void setToolbarWidget() {
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int toolbarWidth=toolbar.getWidth();
                int toolbarTitleWidth=mToolbarCustomTitle.getWidth();
                int iconsWidth=toolbarWidth-toolbarTitleWidth;
                // A toolbar of 720 with a title of 520 leaves 200, 400 < 720, so the title is set
                // to 320 and centred between equal gaps.
                if(iconsWidth>0 && iconsWidth*2<toolbarWidth){
                    int mWidth=toolbarWidth-(iconsWidth)*2;
                    mToolbarCustomTitle.setMinimumWidth(mWidth);
                    mToolbarCustomTitle.getLayoutParams().width=mWidth;
                }
            }
        },0);
    }

    /**
     * Only finishes, returning to the previous activity on the stack; it does not open the
     * dashboard the way the add screen does.
     */
    @Override
    public void onBackPressed() {
       finish();
    }
}
