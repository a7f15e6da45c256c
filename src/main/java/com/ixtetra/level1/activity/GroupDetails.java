/*
 * Shows the level-2 members of one group in a swipe-to-refresh list, using the API key from
 * SessionManager and the group id and name that AppData holds. GroupStudentAsynTask posts the key
 * and group id as a multipart form, parses the reply into GroupStudentResponse, and fills the
 * RecyclerView through GroupDetails_Adapter; it runs on first load, on pull-to-refresh and on
 * retry. Tapping a row's share icon opens an app picker through startActivityForResult, and
 * onActivityResult launches the chosen app: an SMS view aimed at the member's phone for the stock
 * messaging composer, or the picked intent as returned for any other app. Back navigation returns
 * to Groups.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.GroupDetails_Adapter;
import com.ixtetra.level1.model.ChildlistData;
import com.ixtetra.level1.model.GroupStudentDetails;
import com.ixtetra.level1.response.GroupStudentResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupDetails extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private List<ChildlistData> movieList = new ArrayList<>();
    private List<GroupStudentDetails> mGroupStudentDetailsList;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerView;
    SessionManager sessionManager;
    /**
     * group_id and group_name are read from the AppData singleton once in onCreate, so that
     * singleton must already hold them when this screen opens.
     */
    String session_apiKey,group_id, group_name;
    GroupDetails_Adapter mAdapter;
    Toolbar toolbar;
    TextView mToolbarCustomTitle;
    RelativeLayout mRelativeLayout;
    private LinearLayout mLinearLayout;

    LinearLayout mLayout_notice;
    StateView mStateView;
    /**
     * Tags the picker request so onActivityResult can tell its result apart from others.
     */
    static final int REQUEST_CODE_MY_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        // Toolbar back opens Groups with a new intent and finishes this screen, the same as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GroupDetails.this, Groups.class));
                finish();
            }
        });

        mLinearLayout = findViewById(R.id.notice);
        mRelativeLayout = findViewById(R.id.activity_teacher_list);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        sessionManager=new SessionManager(GroupDetails.this);
        HashMap<String, String> user = sessionManager.getUserDetailsLevel1();
        session_apiKey = user.get("API_KEY");
        group_id=AppData.getSingletonObject().getGroup_id();
        group_name=AppData.getSingletonObject().getGroup_name();

        mToolbarCustomTitle.setText(group_name);

        // StateView wraps the refresh layout, so its loading, empty and retry views replace the
        // whole list area.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);

        // Unlike a plain content toggle, retry re-runs the fetch when the device is online.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(GroupDetails.this)) {
                    new GroupStudentAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview_Teacher);
        mGroupStudentDetailsList = new ArrayList<GroupStudentDetails>();

        // First load; offline shows the retry view straight away.
        if (CommonMethod.isOnline(GroupDetails.this)) {
            try {
                new GroupStudentAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mStateView.showRetry();
        }

        setToolbarWidget();

    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(GroupDetails.this)) {
            try {
                new GroupStudentAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no task runs to stop the spinner, so it is turned off here before showing
            // the retry view.
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    private void setToolbarWidget() {

        // A zero delay still queues the work on the toolbar's message queue, so it runs after the
        // pending layout pass, when getWidth returns measured sizes.
        toolbar.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        int maxWidth = toolbar.getWidth();
                        int minWidth = mToolbarCustomTitle.getWidth();
                        // For a 1080-pixel toolbar and a 600-pixel title, firstWidth is 480 and
                        // nWidth is 1080 - 960 = 120; a title at least as wide as the toolbar
                        // gives firstWidth ≤ 0 and nothing changes.
                        int firstWidth = maxWidth - minWidth;

                        if (firstWidth > 0) {
                            int nWidth = maxWidth - (firstWidth * 2);
                            mToolbarCustomTitle.setMinimumWidth(nWidth);
                            ViewGroup.LayoutParams lp = mToolbarCustomTitle.getLayoutParams();
                            // Changes the existing LayoutParams object in place.
                            lp.width = nWidth;
                        }
                    }
                }, 0);

    }

    private class GroupStudentAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private GroupStudentResponse mGroupStudentResponse;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for every run, including the first load and retries, not just
            // pull-to-refresh.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {

            response = GroupstudentData();
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // Stopped before parsing, so every outcome (list, empty, retry or an exception) ends
            // with the spinner off.
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // Only JsonSyntaxException is caught here; a null or empty result leaves
                // mGroupStudentResponse null and leads to the retry view.
                mGroupStudentResponse = gson.fromJson(response, GroupStudentResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Wraps all view updates so any exception while building the list is printed instead
            // of crashing the screen.
            try {
                if (mGroupStudentResponse != null) {
                    // Any code other than the exact string "200" is treated as no data and shows
                    // the empty view.
                    if (mGroupStudentResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // A new layout manager and adapter are built on every successful load, so
                        // a refresh replaces the whole list.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GroupDetails.this);
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setVerticalScrollBarEnabled(true);

                        mAdapter=new GroupDetails_Adapter(mGroupStudentResponse.getmGroupStudentDetailsList(),GroupDetails.this,session_apiKey,group_id);
                        mRecyclerView.setAdapter(mAdapter);


                        // position indexes the same response list the adapter was built from, so
                        // it selects that member's phone and email.
                        mAdapter.clickOnShareIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View view, final int position) {

                                // Offer every app that can send text; the picked one comes back in onActivityResult
                                List<Intent> TargetedShareIntents = new ArrayList<Intent>();
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                // The phone travels as a custom "PHONE" extra so onActivityResult
                                // can read it back from the returned intent.
                                shareIntent.putExtra("PHONE",mGroupStudentResponse.getmGroupStudentDetailsList().get(position).getPhone());
                                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mGroupStudentResponse.getmGroupStudentDetailsList().get(position).getEmail()});
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "G1 Level One");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,"Enter your message here..");
                                // If no installed activity accepts plain-text ACTION_SEND, nothing
                                // happens on the tap.
                                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
                                if (!resInfo.isEmpty()){

                                    // Each targeted intent carries only the type and a package
                                    // name, without the phone, email, subject or text extras of
                                    // shareIntent.
                                    for (ResolveInfo resolveInfo : resInfo){
                                        Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                                        targetedShare.setType("text/plain");
                                        targetedShare.setPackage(resolveInfo.activityInfo.packageName.toLowerCase());
                                        TargetedShareIntents.add(targetedShare);
                                    }

                                    // PICK_ACTIVITY lists the candidate apps and returns the
                                    // chosen intent to onActivityResult instead of launching it,
                                    // so the SMS case can be handled separately.
                                    Intent intentPick = new Intent();
                                    intentPick.setAction("android.intent.action.PICK_ACTIVITY");
                                    intentPick.putExtra(Intent.EXTRA_TITLE,"G1 Level One");
                                    intentPick.putExtra(Intent.EXTRA_INTENT, shareIntent);
                                    intentPick.putExtra(Intent.EXTRA_INITIAL_INTENTS, TargetedShareIntents.toArray());
                                    startActivityForResult(intentPick,REQUEST_CODE_MY_PICK);
                                }

                            }
                        });


                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mStateView.showEmpty();
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String GroupstudentData() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel2ByLevel1Group";

                HttpClient httpClient = new HttpClient(url);
                // The HttpClient steps must follow this order: connect for multipart, add parts,
                // finish, then read the response.
                httpClient.connectForMultipart();
                // system post data
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("group_id",group_id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("GROUP_Level1Group--","--"+response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MY_PICK) {
            // A cancelled picker gives null data or no component, and then nothing is launched.
            if(data!=null && data.getComponent()!=null) {

                if(!TextUtils.isEmpty(data.getComponent().flattenToShortString())) {

                    // flattenToShortString gives "package/.Class", the form compared against the
                    // messaging composer below.
                    String APP_NAME = data.getComponent().flattenToShortString();
                    String Phone = data.getStringExtra("PHONE");
                    Log.e("PhoneNumber--", Phone);
                    if (APP_NAME.equals("com.android.mms/.ui.ConversationComposer")) {

                        Intent smsMsgAppVar = new Intent(Intent.ACTION_VIEW);
                        // For the composer, an sms: URI with the member's phone and a preset body
                        // opens the messaging app on that number.
                        smsMsgAppVar.setData(Uri.parse("sms:" + Phone));
                        smsMsgAppVar.putExtra("sms_body", "Enter your message here.." );
                        startActivity(smsMsgAppVar);

                    } else {

                        // Any other app is launched with the intent exactly as the picker returned
                        // it.
                        startActivity(data);
                    }

                    Log.e("APP_NAME---", APP_NAME);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(GroupDetails.this, Groups.class));
        finish();
    }
}
