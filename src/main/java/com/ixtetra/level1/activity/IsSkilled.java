/*
 * Shows the signed-in user's subjects in a pull-to-refresh list and lets the user delete one. Each
 * load runs IsskilleAsynTask, which posts the stored API key to the subjects endpoint off the main
 * thread and parses the JSON with Gson. Depending on the reply it binds the list, shows an empty
 * or retry state, or triggers the logout alert. Deleting goes through a confirm dialog and
 * DeleteSkillAsync, whose success path reuses that same dialog and then reloads the list. Both
 * tasks share the swipe spinner and the StateView overlay to signal progress and outcome.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.IsSkilled_Adapter;
import com.ixtetra.level1.model.SubjectDataModel;
import com.ixtetra.level1.response.DeleteSkillResponser;
import com.ixtetra.level1.response.IsSkilledResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class IsSkilled extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private IsSkilled_Adapter mAdapter;
    /**
     * Overlay placed on the swipe layout that swaps between the loading, empty, retry and content
     * views.
     */
    private StateView mStateView;
    Toolbar toolbar;
    SessionManager sessionManager;
    /**
     * API key read from the level-1 session in onCreate and sent as access_token by both network
     * calls.
     */
    private String session_apiKey;
    /**
     * List from the last successful load; delete dialogs look items up here by adapter position.
     */
    private List<SubjectDataModel> mSubjectDataModels;
    SwipeRefreshLayout swipeRefreshLayout;
    private ImageView image_add;
    private TextView mToolbarCustomTitle;
    private LinearLayout mLinearLayout;
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_skilled);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mToolbarCustomTitle = findViewById(R.id.toolbar_title);

        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        // The back arrow closes this screen and opens Dashboard explicitly, matching
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(IsSkilled.this,Dashboard.class));
            }
        });

        setToolbarWidget();

        mLinearLayout = findViewById(R.id.notice);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        sessionManager = new SessionManager(IsSkilled.this);
        // Looked up before any task starts, because both tasks read it from a background thread.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");

        mSubjectDataModels = new ArrayList<>();

        // inject wraps the swipe layout so the state views cover the list area.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setLoadingResource(R.layout.loading);
        // Retry re-runs the load only when a connection exists; otherwise the retry view is shown
        // again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(IsSkilled.this)) {
                    new IsskilleAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        // Initial load; when offline nothing is fetched and the retry view is shown instead.
        if (CommonMethod.isOnline(IsSkilled.this)) {
            try {
                new IsskilleAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mStateView.showRetry();
        }

        // Assigned after the task is started, which still works because onPostExecute, where the
        // adapter is set, runs on the main thread only after onCreate has returned.
        recyclerView = findViewById(R.id.recyclerview_subject);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                // Adding a subject is handed to AddSubject; this screen is not finished, so it
                // stays in the back stack.
                startActivity(new Intent(IsSkilled.this, AddSubject.class));
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same load; when offline the spinner must be stopped here, since
        // no task will run to clear it.
        if (CommonMethod.isOnline(IsSkilled.this)) {
            try {
                new IsskilleAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }

    }

    // Centres the custom title by sizing it after the toolbar has been laid out
    private void setToolbarWidget() {
        // Width becomes maxWidth minus twice the spare room, which is twice the title width minus
        // the toolbar width, and it is applied only while the title is narrower than the toolbar;
        // for a 400 px toolbar and a 300 px title the spare room is 100 and the title is set to
        // 200 px.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int minWidth = maxWidth - titleWidth;
                if (minWidth > 0) {
                    int width = maxWidth - (minWidth * 2);
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }


    /**
     * Fetches the subject list; a new instance is created for every load because an AsyncTask can
     * run only once.
     */
    private class IsskilleAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private IsSkilledResponse mIsSkilledResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown for every load, including the first one started from onCreate.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // SkillCall also stores the body in the response field, so onPostExecute can parse the
            // field rather than result.
            response = SkillCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // An empty body from a failed call makes Gson return null, which leads to the
                // retry view below.
                mIsSkilledResponse = gson.fromJson(response, IsSkilledResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                // Only code "200" binds data; the server's fixed message about another login
                // triggers the logout alert; any other reply shows the empty view, and a null
                // parse shows retry.
                if (mIsSkilledResponse != null) {
                    if (mIsSkilledResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        // Kept so the delete dialog can resolve adapter positions to subjects.
                        mSubjectDataModels = mIsSkilledResponse.getmSubjectDataModels();
                        SubjectList(mIsSkilledResponse.getmSubjectDataModels());
                    } else if (mIsSkilledResponse.getResponseMessage()
                            .equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(IsSkilled.this);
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
        private String SkillCall() {
            // Sends access_token as a multipart form field; on any exception the response keeps
            // its initial value and is returned unchanged.
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=GetSubjects";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("GET_SUBJECT", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    private void SubjectList(List<SubjectDataModel> subjectDataModels) {
        // A fresh adapter and layout manager are set on every load, replacing the previous ones.
        mAdapter = new IsSkilled_Adapter(subjectDataModels, IsSkilled.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(IsSkilled.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // The delete listener is attached to each new adapter, so every rebuild keeps delete
        // working.
        mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The confirmation is titled with the subject's name; position indexes
                // mSubjectDataModels, which was set from the same response just before this method
                // ran.
                new SweetAlertDialog(IsSkilled.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(mSubjectDataModels.get(position).getSubject_name())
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
                                // The dialog is passed in so the task can turn it into the success
                                // message instead of opening a new one.
                                new DeleteSkillAsync(sDialog, mSubjectDataModels.get(position).getSubject_id()).execute();

                            }
                        })
                        .show();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes one subject by id and reports the outcome through the confirmation dialog it was
     * given.
     */
    private class DeleteSkillAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        String mSubjectId;
        private DeleteSkillResponser mDeleteSkillResponser;
        SweetAlertDialog sweetAlertDialog;

        public DeleteSkillAsync(SweetAlertDialog sDialog, String subject_id) {
            mSubjectId = subject_id;
            sweetAlertDialog = sDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same spinner as loading, so a delete and a load both show progress in one
            // place.
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {
            response = DeleteSkillCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                mDeleteSkillResponser = gson.fromJson(response, DeleteSkillResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mDeleteSkillResponser != null) {
                    // On "200" the warning dialog is changed in place into a success dialog whose
                    // OK button closes it and reloads the list; other replies show the empty view
                    // and a null parse shows retry, both leaving the dialog as it was.
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        sweetAlertDialog.setTitleText("Deleted!")
                                .setContentText("Skill removed succesfully!")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sweetAlertDialog.cancel();
                                        if (CommonMethod.isOnline(IsSkilled.this)) {
                                            new IsskilleAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key is handled explicitly so that dismissing the success dialog
                        // this way also reloads the list; returning true consumes that key, while
                        // false leaves other keys to default handling.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode  == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(IsSkilled.this)) {
                                        new IsskilleAsynTask().execute();
                                    } else {
                                        mStateView.showRetry();
                                    }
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
        private String DeleteSkillCall() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=deleteSubject";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("subject_id", mSubjectId);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("skillDeletedResponse", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(IsSkilled.this, Dashboard.class));

    }


}
