/*
 * Shows a list of notices fetched from a web service and lets the user delete or edit each one.
 * onCreate sets up the toolbar, list and state views, reads the API key from the session, and
 * starts TimelineAsynTask when the device is online. That task parses the JSON reply into a fresh
 * adapter and attaches delete and edit handlers. Confirming a delete runs DeleteTimelineAsync,
 * whose success dialog starts a new TimelineAsynTask so the list reloads. Both tasks share the
 * activity's API key, refresh indicator and state view.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.Timeline_Adapter;
import com.ixtetra.level1.model.ChildlistData;
import com.ixtetra.level1.response.GetTimelineResponse;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class Timeline extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private StateView mStateView;
    RecyclerView mRecyclerView;
    Timeline_Adapter mAdapter;
    Toolbar toolbar;
    TextView mToolbarCustomTitle;
    ImageView image_add;
    /**
     * Read once in onCreate from the level-1 user details under "API_KEY". Both tasks send it as
     * the access_token form part, so it must be set before any task starts; onCreate assigns it
     * before its first execute call.
     */
    String session_apiKey;
    SessionManager sessionManager;
    private List<ChildlistData> movieList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        // The navigation icon starts Dashboard as a new activity instead of finishing this one,
        // the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Timeline.this, Dashboard.class));
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        sessionManager = new SessionManager(getApplicationContext());
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        mRecyclerView = findViewById(R.id.recyclerview_timeline);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerView.setHasFixedSize(true);
        setToolbarWidget();
        // The state view wraps the swipe layout so the empty, loading and retry layouts can take
        // the list's place. The retry button repeats the same online check as the initial load
        // below.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Timeline.this)) {
                    new TimelineAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });
        // The first load runs only when online; otherwise the retry view is shown and the user can
        // try again from it.
        if (CommonMethod.isOnline(this)) {
            new TimelineAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(this)) {
            try {
                new TimelineAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        // The add item opens New_Timeline; any other menu item is handed to the superclass and its
        // result returned.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_add:
                startActivity(new Intent(Timeline.this, New_Timeline.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // Resizes the custom toolbar title once the toolbar has been laid out.
    private void setToolbarWidget() {
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int offset = maxWidth - titleWidth;
                if (offset > 0) {
                    int finalWidth = maxWidth - offset * 2;
                    mToolbarCustomTitle.setMinimumWidth(finalWidth);
                    mToolbarCustomTitle.getLayoutParams().width = finalWidth;
                }
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        // super is not called and finish is never called, so the back key opens Dashboard on top
        // and leaves this activity in the back stack.
        startActivity(new Intent(Timeline.this, Dashboard.class));
    }

    /**
     * Each load creates a new instance, so mGetTimelineResponse starts null on every run. If the
     * reply cannot be parsed, it stays null and onPostExecute shows the retry view.
     */
    private class TimelineAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private GetTimelineResponse mGetTimelineResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turned off again in onPostExecute whatever the outcome.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; NoticesDataCall also writes the response field, which
            // onPostExecute parses instead of the result argument.
            response = NoticesDataCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Content is shown first; the branches below may replace it with the empty, retry or
            // logout path.
            mStateView.showContent();
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // A malformed body is caught here so that the null check below, rather than an
                // exception, decides the view.
                mGetTimelineResponse = gson.fromJson(response, GetTimelineResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mGetTimelineResponse != null) {
                    // The code is compared as trimmed text. On "200" a new adapter replaces any
                    // previous one. The click handlers capture this run's response, so a position
                    // indexes the same list the adapter is showing.
                    if (mGetTimelineResponse.getResponseCode().trim().equals("200")) {
                        mAdapter = new Timeline_Adapter(mGetTimelineResponse.getmGetTimelineDetailsList(), Timeline.this);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                // The warning dialog is titled with the tapped notice's title.
                                // Confirming passes this same dialog to DeleteTimelineAsync, which
                                // turns it into the success dialog instead of opening a second
                                // one.
                                new SweetAlertDialog(Timeline.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getNotice_title())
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
                                            public void onClick(SweetAlertDialog sDialog) {
                                                new DeleteTimelineAsync(sDialog, mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getNotice_id()).execute();
                                            }
                                        })
                                        .show();
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                        // The six notice fields travel as string extras under "timeline_" keys.
                        // Edit_Timeline has to read them by exactly these names.
                        mAdapter.clickOnEditIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(Timeline.this, Edit_Timeline.class);
                                intent.putExtra("timeline_image", mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getNoticefile());
                                intent.putExtra("timeline_title", mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getNotice_title());
                                intent.putExtra("timeline_discription", mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getNotice());
                                intent.putExtra("timeline_id", mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getNotice_id());
                                intent.putExtra("timeline_file_type", mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getFiletype());
                                intent.putExtra("timeline_thumbnail", mGetTimelineResponse.getmGetTimelineDetailsList().get(position).getThumb_nail());
                                startActivity(intent);
                            }
                        });
                    } else if (mGetTimelineResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(Timeline.this);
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
        private String NoticesDataCall() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=getNotices";
                HttpClient client = new HttpClient(url);
                client.connectForMultipart();
                client.addFormPart("access_token", session_apiKey);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("GET_TIMELINE--", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Deletes one notice by id and reuses the confirmation dialog that started it to report the
     * result.
     */
    private class DeleteTimelineAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        SweetAlertDialog sweetAlertDialog;
        /**
         * Holds the notice_id of the row confirmed in the warning dialog, captured when the task
         * is constructed.
         */
        String timelinetId;

        private DeleteTimelineAsync(SweetAlertDialog sDialog, String timelinetId) {
            this.sweetAlertDialog = sDialog;
            this.timelinetId = timelinetId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = DeleteTimelineCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The indicator is cleared before parsing, so it turns off even when the reply cannot
            // be parsed.
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mDeleteSkillResponser != null) {
                    // On success the dialog switches in place to the success type with a single OK
                    // button. Pressing OK closes it and reloads the list when online, or shows the
                    // retry view when offline.
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("TimeLine Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        if (CommonMethod.isOnline(Timeline.this)) {
                                            new TimelineAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key on the success dialog cancels it and dismisses when online,
                        // or shows the retry view when offline. It returns true so the key goes no
                        // further. Unlike the OK button, this path does not reload the list.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean handled = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(Timeline.this)) {
                                        dialog.dismiss();
                                    } else {
                                        mStateView.showRetry();
                                    }
                                    handled = true;
                                }
                                return handled;
                            }
                        });
                    } else {
                        // A non-200 delete reply shows the empty view, and the dialog keeps its
                        // warning state.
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
        private String DeleteTimelineCall() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=deleteNotice";
                HttpClient client = new HttpClient(url);
                client.connectForMultipart();
                client.addFormPart("access_token", session_apiKey);
                client.addFormPart("notice_id", timelinetId);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("DELETE_TIMELINE_LEVEL1", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
