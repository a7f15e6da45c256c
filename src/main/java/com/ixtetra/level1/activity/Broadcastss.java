/*
 * Lists broadcasts from a web service and lets the user refresh, add, edit or delete them.
 * onCreate wires the views, reads the API key from the session and starts BroadcastsAsynTask, or
 * shows the retry view when offline. That task posts the key as a multipart form, parses the JSON
 * with Gson, and passes the list to setBroadcastList, which builds an adapter with delete and edit
 * listeners. A confirmed delete runs DeleteBroadCastAsync, which turns the confirmation dialog
 * into a success alert and reloads the list when OK is pressed. Both tasks share
 * swipeRefreshLayout, mStateView and session_apiKey, and update them only in their UI-thread
 * callbacks.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.Broadcasts_Adapter;
import com.ixtetra.level1.model.BroadcastMoel;
import com.ixtetra.level1.response.BroadcastsResponse;
import com.ixtetra.level2.activity.Editbroadcast;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Implements OnRefreshListener so that the pull-to-refresh gesture calls onRefresh.
 */
public class Broadcastss extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView mRecyclerView;
    Broadcasts_Adapter mAdapter;
    Toolbar toolbar;
    private TextView mToolbarCustomTitle;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Overlays swipeRefreshLayout and switches between the loading, empty, retry and content
     * layouts set in onCreate.
     */
    private StateView mStateView;
    /**
     * Read once in onCreate. It is sent as access_token with every request and forwarded to the
     * edit screen.
     */
    private String session_apiKey;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcastss);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        // Back navigation starts a new Dashboard activity instead of finishing this one, the same
        // as onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Broadcastss.this, Dashboard.class));
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview_broadcast);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerView.setHasFixedSize(true);

        swipeRefreshLayout.setOnRefreshListener(this);
        sessionManager = new SessionManager(this);
        // Must be read before any task starts, because both tasks read the field from the
        // background thread.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");

        // Deferred resize of the custom title; see setToolbarWidget.
        setToolbarWidget();

        // Injected into swipeRefreshLayout, so it must come after that view has been found.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Checks connectivity again on each retry tap. While still offline the retry view
                // simply stays up.
                if (CommonMethod.isOnline(Broadcastss.this)) {
                    new BroadcastsAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        // Initial load. Offline, nothing is fetched until retry or refresh.
        if (CommonMethod.isOnline(this)) {
            new BroadcastsAsynTask().execute();
        } else {
            mStateView.showRetry();
        }

    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(this)) {
            new BroadcastsAsynTask().execute();
        } else {
            // No task will run to clear the spinner the gesture started, so it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /*Recyclerview OnClick Listner adapter.*/

    private void setBroadcastList(final List<BroadcastMoel> broadcastMoels) {

        // A new adapter is built on every successful load. The listeners capture this
        // broadcastMoels list, so a click position indexes the list that the adapter shows.
        mAdapter = new Broadcasts_Adapter(broadcastMoels, Broadcastss.this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // The dialog title is the entry's timeline title. Confirming hands this same
                // dialog to the delete task.
                new SweetAlertDialog(Broadcastss.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(broadcastMoels.get(position).getTimeline_title())
                        .setContentText("Are you sure to delete ?")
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
                            public void onClick(final SweetAlertDialog sDialog) {
                                // The dialog is not closed here. DeleteBroadCastAsync later
                                // changes it into the success alert.
                                new DeleteBroadCastAsync(sDialog, broadcastMoels.get(position).getTimeline_id()).execute();
                            }
                        }).show();

            }
        });
        mAdapter.notifyDataSetChanged();
        mAdapter.clickOnEditIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Copies every field that the edit screen needs from the clicked model into
                // extras. It also passes the origin "level1" and the session key.
                Intent editBroadcast = new Intent(Broadcastss.this, Editbroadcast.class);
                editBroadcast.putExtra("broadcast_image", broadcastMoels.get(position).getNewsfile());
                editBroadcast.putExtra("broadcast_title", broadcastMoels.get(position).getTimeline_title());
                editBroadcast.putExtra("broadcast_date", broadcastMoels.get(position).getTimeline_date());
                editBroadcast.putExtra("broadcast_discription", broadcastMoels.get(position).getTimeline_description());
                editBroadcast.putExtra("broadcast_id", broadcastMoels.get(position).getTimeline_id());
                editBroadcast.putExtra("broadcast_thumbnail", broadcastMoels.get(position).getThumb_nail());
                editBroadcast.putExtra("broadcast_file_icon", broadcastMoels.get(position).getFileicon());
                editBroadcast.putExtra("broadcast_file_type", broadcastMoels.get(position).getNewsfiletype());
                editBroadcast.putExtra("broadcast_for", broadcastMoels.get(position).getTimeline_for());
                editBroadcast.putExtra("broadcast_from", "level1");
                editBroadcast.putExtra("access_token", session_apiKey);
                startActivity(editBroadcast);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;

        switch (item.getItemId()) {
            case R.id.action_add:
                // The add action opens NewBroadcastss. Any other item falls through to the default
                // handling.
                startActivity(new Intent(this, NewBroadcastss.class));
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /* Set Custom Toolbar widget to toolbar */
    private void setToolbarWidget() {
        // Queued on the toolbar with no delay, so the widths are read after onCreate returns
        // rather than during it, before the views are measured.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int toolbarWidth = toolbar.getWidth();
                int toolbarCustomTitleWidth = mToolbarCustomTitle.getWidth();
                // Space left beside the title. For example, a 1080 toolbar with a 600 title leaves
                // 480, so measureWidth is 1080 - 960 = 120.
                int textViewWidth = toolbarWidth - toolbarCustomTitleWidth;
                // When the title is at least as wide as the toolbar, the title is left unchanged.
                if (textViewWidth > 0) {
                    int measureWidth = toolbarWidth - textViewWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(measureWidth);
                    mToolbarCustomTitle.getLayoutParams().width = measureWidth;
                }
            }
        }, 0);
    }

    /* @BroadcastsAsynTask use to get all Broadcasts event data form the server DataBase with help of HttpClient*/
    private class BroadcastsAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts empty. If the request throws, the empty string is parsed, Gson yields null, and
         * onPostExecute shows the retry view.
         */
        private String response = "";
        private BroadcastsResponse mBroadcastsResponse;

        @Override
        protected void onPreExecute() {
            // Shows the refresh spinner for the whole request. onPostExecute clears it.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = BroadcastsDataCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Content is shown first, and the branches below may replace it with the empty or
            // retry view.
            mStateView.showContent();
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                mBroadcastsResponse = gson.fromJson(response, BroadcastsResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mBroadcastsResponse != null) {
                // The code is compared as a trimmed string, so " 200" also counts as success.
                if (mBroadcastsResponse.getResponseCode().trim().equals("200")) {
                    setBroadcastList(mBroadcastsResponse.getmBroadcastMoelList());
                } else if (mBroadcastsResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(Broadcastss.this);
                } else {
                    mStateView.showEmpty();
                }
            } else {
                // A null result means either the request failed or the body was not valid JSON.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String BroadcastsDataCall() {

            final String IP = "https://203.0.113.10/admin/webservices/index.php?apicall=getBroadcasts";
            try {

                // Builds a multipart form with the single access_token field. The calls follow the
                // sequence connect, add parts, finish, then read the response.
                HttpClient httpClient = new HttpClient(IP);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("GET_BROADCAST----", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /* @DeleteBroadCastAsync use Delete Broadcasts event data form the server DataBase with help of HttpClient*/
    private class DeleteBroadCastAsync extends AsyncTask<String, Void, String> {
        /**
         * Same empty-string default as the list task. A failed request therefore leads to a null
         * parse result and the retry view.
         */
        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        SweetAlertDialog sweetAlertDialog;
        String broadcastId;

        /**
         * Keeps the confirmation dialog so it can be reused for the result, and the id of the
         * timeline entry to delete.
         */
        private DeleteBroadCastAsync(SweetAlertDialog sDialog, String broadcastId) {
            this.sweetAlertDialog = sDialog;
            this.broadcastId = broadcastId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list spinner also serves as the progress indicator while deleting.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = DeleteBroadcastCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mDeleteSkillResponser != null) {
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        // Reuses the open confirmation dialog: it changes the text, hides the
                        // cancel button, sets an OK handler and switches the icon to success.
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("BroadCast Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Both the captured dialog and the clicked one are closed,
                                        // then the list reloads so the deleted entry disappears.
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        if (CommonMethod.isOnline(Broadcastss.this)) {
                                            new BroadcastsAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }

                                    }
                                }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // Back on the success dialog closes it without reloading the list.
                        // Offline, it also shows the retry view.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                                    sweetAlertDialog.cancel();

                                    if (CommonMethod.isOnline(Broadcastss.this)) {
                                        dialog.dismiss();
                                    } else {
                                        mStateView.showRetry();
                                    }

                                    // Consumes the back key so the dialog's default handling does
                                    // not also run. Other keys return false and pass through.
                                    return true;
                                }
                                return false;
                            }
                        });
                    } else {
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
        private String DeleteBroadcastCall() {

            final String IP = "https://203.0.113.10/admin/webservices/index.php?apicall=deleteBroadcast";
            try {
                Log.e("broadcastId----", broadcastId);
                HttpClient httpClient = new HttpClient(IP);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // The server receives the id of the entry to delete together with the session
                // token.
                httpClient.addFormPart("broadcast_id", broadcastId);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("DELETE_BROADCAST_LEVEL1", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens the Dashboard rather than finishing this activity.
        startActivity(new Intent(this, Dashboard.class));
    }
}
