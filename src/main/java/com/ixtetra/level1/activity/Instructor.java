/*
 * Shows the level-2 (instructor) records of the logged-in level-1 user and lets the user delete
 * one. onCreate wires up the toolbar, pull-to-refresh and a StateView overlay, then starts
 * GetInstructorAsynTask. That task posts the session API key as a multipart form, parses the JSON
 * with Gson and, on code "200", binds an Instruct_Adapter to the RecyclerView. The adapter's
 * delete icon opens a confirmation dialog whose confirm button runs DeleteInstructorAsync with
 * that row's level2 id. On success the same dialog becomes a success dialog, and its OK button or
 * the back key reloads the list. Both tasks share the activity's refresh spinner, StateView and
 * session_apiKey, and every load first checks connectivity with CommonMethod.isOnline.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.Instruct_Adapter;
import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.response.DeleteInstructorResponser;
import com.ixtetra.level1.response.GetInstructorResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener so that a pull-to-refresh gesture reruns the same list fetch as the
 * first load.
 */
public class Instructor extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView mToolbarCustomTitle;
    private SessionManager sessionManager;
    /**
     * Read once in onCreate, before any task starts, and sent as the access_token form part of
     * both the list call and the delete call.
     */
    private String session_apiKey;
    private LinearLayout mLinearLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Instruct_Adapter mInstruct_adapter;
    /**
     * Starts empty and is replaced by the server list after each successful load. The delete
     * confirmation indexes it by adapter position, so it has to come from the same response as the
     * adapter's list.
     */
    private List<GetInstructorModel> mGetInstructorModels;
    private List<GetInstructorModel> mInstructorResponse;
    private StateView mStateView;
    private ImageView Add_image;
    /**
     * Holds the id of the last row confirmed for deletion. The delete task keeps its own copy,
     * passed in through its constructor.
     */
    private String level2Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructor);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mGetInstructorModels = new ArrayList<GetInstructorModel>();
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        mLinearLayout = findViewById(R.id.notice);
        // The toolbar arrow and onBackPressed both open Dashboard and finish this activity, so
        // leaving this screen always starts a new Dashboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Instructor.this, Dashboard.class));
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerview_instruct);
        sessionManager = new SessionManager(getApplicationContext());
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        setToolbarWidget();

        // Injecting into swipeRefreshLayout makes the empty, loading and retry layouts cover the
        // list area. A retry tap checks connectivity again before refetching.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Instructor.this)) {
                    new GetInstructorAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        // First load: when offline no request is made and the retry view is shown instead.
        if (CommonMethod.isOnline(Instructor.this)) {
            new GetInstructorAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    @Override
    public void onRefresh() {
        // Uses the same online check as the first load and the retry button, so all three entry
        // points behave alike.
        if (CommonMethod.isOnline(Instructor.this)) {
            new GetInstructorAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only action_add is handled here; it opens CreateInstructor without finishing this
        // activity. Other items fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_add:
                startActivity(new Intent(Instructor.this, CreateInstructor.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void setToolbarWidget() {
        // Posting with a zero delay runs the measurement after the pending layout pass, so both
        // widths are real sizes rather than 0.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int toolbarWidth = toolbar.getWidth();
                final int titleWidth = mToolbarCustomTitle.getWidth();
                final int widthDiff = toolbarWidth - titleWidth;

                if (widthDiff > 0) {
                    // Example: toolbar 1080 and title 900 give widthDiff 180 and maxWidth 1080 -
                    // 360 = 720. When the title is at least as wide as the toolbar, widthDiff is
                    // not positive and nothing changes.
                    final int maxWidth = toolbarWidth - widthDiff * 2;
                    mToolbarCustomTitle.setMinimumWidth(maxWidth);
                    mToolbarCustomTitle.getLayoutParams().width = maxWidth;
                }
            }
        }, 0);
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(Instructor.this, Dashboard.class));
        finish();
    }

    /**
     * A new instance is created for every load. Its response field starts as "", so a failed
     * request leaves an empty body; Gson parses that to null, which leads to the retry view.
     */
    private class GetInstructorAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private GetInstructorResponse mGetInstructorResponse;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is also shown for loads started by code or by the retry button, not only
            // for the pull gesture.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread. The result is stored in the field, and onPostExecute reads
            // the field rather than its parameter.
            response = GetInstructorCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson mGson = new Gson();
                // A JsonSyntaxException is only logged, which leaves mGetInstructorResponse null
                // and sends the flow to the retry branch.
                mGetInstructorResponse = mGson.fromJson(response, GetInstructorResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mGetInstructorResponse != null) {
                // The response code is compared as a trimmed string, so only "200" counts as
                // success.
                if (mGetInstructorResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    mGetInstructorModels = mGetInstructorResponse.getmGetInstructorModels();
                    // The parsed list is also stored in the AppData singleton.
                    AppData.getSingletonObject().setmSavedGroupData(mGetInstructorResponse.getmGetInstructorModels());
                    // The layout manager, animator and adapter are rebuilt on every successful
                    // load, replacing whatever list was shown before.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Instructor.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // Besides the instructor list, the adapter receives the group data that came
                    // in the same response.
                    mInstruct_adapter = new Instruct_Adapter(mGetInstructorResponse.getmGetInstructorModels(), mGetInstructorResponse.getLevel2groupdata(), Instructor.this);
                    recyclerView.setAdapter(mInstruct_adapter);
                    mInstruct_adapter.clickOnDeleteIcon(new AdapterItemListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            new SweetAlertDialog(Instructor.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setContentText("You want to delete this Instructor!")
                                    .setConfirmText("Yes")
                                    .showCancelButton(true)
                                    .setCancelText("No")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The id is looked up when the user confirms, using
                                            // the position captured when the icon was tapped.
                                            level2Id = mGetInstructorModels.get(position).getLevel2_id();
                                            // The open dialog is handed to the task so that it can
                                            // be turned into the result dialog instead of opening
                                            // a second one.
                                            new DeleteInstructorAsync(sDialog, level2Id).execute();
                                        }
                                    })
                                    .show();
                        }

                    });
                } else {
                    // A non-200 reply whose message exactly matches this text triggers
                    // CommonMethod.LogoutAlert. Any other non-200 reply shows the empty view.
                    if (mGetInstructorResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(Instructor.this);
                    } else {
                        mStateView.showEmpty();
                    }

                }
            } else {
                // A null parse result (no body, empty body or malformed JSON) shows the retry
                // view.
                mStateView.showRetry();
            }
        }


        @SuppressLint("DefaultLocale")
        private String GetInstructorCall() {
            // Sends a multipart POST whose only field is the access token.
            String url = "https://203.0.113.10/admin/webservices/index.php?apicall=GetLevel2";
            try {
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                // If an exception is thrown before this assignment, response keeps its earlier
                // value, which is "" for a new task.
                response = httpClient.getResponse();
                Log.e("GET_INSTRUCTOR--", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Deletes one record by its level2 id and reports the result through the confirmation dialog
     * it was given. On success, the list is reloaded only after the user dismisses that dialog.
     */
    private class DeleteInstructorAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        private DeleteInstructorResponser mDEDeleteInstructorResponser;
        String level2Id;
        SweetAlertDialog sweetAlertDialog;

        public DeleteInstructorAsync(SweetAlertDialog mS, String mlevel2Id) {
            this.level2Id = mlevel2Id;
            this.sweetAlertDialog=mS;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            response = DeleteInstructorCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Gson mGson = new Gson();
                mDEDeleteInstructorResponser = mGson.fromJson(response, DeleteInstructorResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mDEDeleteInstructorResponser != null) {
                    // On success the spinner stops, and the warning dialog is turned into a
                    // success dialog by changeAlertType after its text and buttons are replaced.
                    if (mDEDeleteInstructorResponser.getResponseCode().trim().equals("200")) {

                        swipeRefreshLayout.setRefreshing(false);
                        sweetAlertDialog.setTitleText("Deleted!")
                                .setContentText("Instructor has been deleted!")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // When offline, the dialog stays open and the retry view
                                        // is shown behind it. When online, the dialog closes and
                                        // the list is fetched again.
                                        if (CommonMethod.isOnline(Instructor.this)) {
                                            sweetAlertDialog.cancel();
                                            new GetInstructorAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // Back on the success dialog does the same as OK: it cancels the dialog,
                        // then reloads or shows retry. Returning true consumes the key, so the
                        // activity's onBackPressed is not reached.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean handled=false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(Instructor.this)) {
                                        new GetInstructorAsynTask().execute();
                                    } else {
                                        mStateView.showRetry();
                                    }
                                    handled= true; // Consumed
                                }
                                return handled;
                            }
                        });
                    } else {
                        // A non-200 delete reply shows the empty view and stops the spinner, and
                        // leaves the confirmation dialog as it is.
                        mStateView.showEmpty();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // A null parse result (no body or invalid JSON) shows the retry view and stops
                    // the spinner.
                    mStateView.showRetry();
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                // Any exception thrown while updating the dialog or views is only logged.
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String DeleteInstructorCall() {

            String url = "https://203.0.113.10/admin/webservices/index.php?apicall=deleteLevel2";
            try {
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // The id sent here is the one captured in the constructor, not the activity's
                // level2Id field.
                httpClient.addFormPart("level2_id", level2Id);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("DELETE_INSTRUCTOR", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
