/*
 * Shows the groups and skills assigned to one instructor, loaded from a web service, and lets the
 * user delete one assignment. onCreate reads the API key from the session, the saved instructor
 * list from the AppData singleton and a position code, then starts InstructorGroupAsyntask when
 * online; swipe-to-refresh and the StateView retry button start the same task. The task posts the
 * key and the level2_id of the instructor at that position, parses the JSON with Gson and binds a
 * fresh adapter whose delete icon opens a confirmation dialog. Confirming starts DeleteSkillAsync,
 * which turns the same dialog into a result dialog and reloads the list when that dialog is
 * closed.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.InstructorGroup_Adaptor;
import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.model.InstructAllGroupData;
import com.ixtetra.level1.response.DeleteSkillResponser;
import com.ixtetra.level1.response.InstructAllGroupResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that pulling the list down calls onRefresh on
 * this activity.
 */
public class InstructorGroup extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    //Variables
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StateView mStateView;
    private TextView mToolbarCustomTitle;
    private String levelid;
    /**
     * Read once in onCreate from the level-1 session details and sent as access_token in both the
     * load and the delete request.
     */
    private String session_apiKey;
    /**
     * Position code kept as a string and parsed with Integer.parseInt in both requests to index
     * mInstructorData. A non-numeric or out-of-range value throws inside the request's try block,
     * so the response stays empty and the screen shows retry.
     */
    private String intent_Position;

    //Adapter
    private InstructorGroup_Adaptor mChildlist_adapter;

    //Java
    private SessionManager sessionManager;
    private List<InstructAllGroupData> mInstructAllGroupDataList;
    /**
     * Instructor list from AppData; the entry at intent_Position supplies the level2_id that
     * scopes both the group list and the delete call.
     */
    private List<GetInstructorModel> mInstructorData;

    //Widget
    Toolbar toolbar;
    LinearLayout second_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructor_group);

        //Widget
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
        setToolbarWidget();

        second_header = findViewById(R.id.second_header);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        //Java
        sessionManager = new SessionManager(InstructorGroup.this);
        HashMap<String, String> user = sessionManager.getUserDetailsLevel1();
        session_apiKey = user.get("API_KEY");

        //List
        mInstructorData = new ArrayList<>();
        mInstructAllGroupDataList=new ArrayList<>();
        // The empty list created above is replaced by the list held in the AppData singleton. That
        // list must already contain an entry at the index given by intent_Position before any
        // request runs.
        mInstructorData = AppData.getSingletonObject().getmSavedGroupData();

        //Intent
        intent_Position = CommonMethod.getPostionCode(InstructorGroup.this);

        //RecyclerView
        recyclerView = findViewById(R.id.recyclerview_instruct_group);

        //TextView
        mToolbarCustomTitle.setText(CommonMethod.getInstructorName(InstructorGroup.this));

        // Registers this activity as the refresh listener, so a pull gesture runs the same load as
        // onCreate through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        // StateView is layered over the swipe layout and switches it between the list and the
        // empty, loading and retry layouts set below.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry checks connectivity again first; while offline it only shows the retry layout
        // again, so no request is ever started without a connection.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(InstructorGroup.this)) {
                    new InstructorGroupAsyntask().execute();
                } else {
                    mStateView.showRetry();
                }

            }
        });

        // The first load runs only when online; otherwise the retry layout is shown and the list
        // stays unset until retry or a pull.
        if (CommonMethod.isOnline(InstructorGroup.this)) {
            new InstructorGroupAsyntask().execute();
        } else {
            mStateView.showRetry();
        }



    }

    /**
     * The pull gesture has already started the spinner. When offline no task runs to stop it, so
     * it is switched off here before the retry layout is shown.
     */
    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(InstructorGroup.this)) {
            new InstructorGroupAsyntask().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }


    }

    /**
     * Posted with zero delay so the code runs after layout, when getWidth returns measured sizes
     * instead of 0. When the toolbar is wider than the title, the title's minimum and layout width
     * become toolbar width minus twice the gap: toolbar 1080, title 900 gives a gap of 180 and a
     * new width of 1080 - 360 = 720.
     */
    private void setToolbarWidget() {
        // calculating maximum box size
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int max_title_width = toolbar.getWidth();

                int title_width = mToolbarCustomTitle.getWidth();
                int spacing = (max_title_width - title_width);

                // if box width is positive, increase it's width
                if (spacing > 0) {
                    int new_width = (max_title_width - spacing * 2);
                    mToolbarCustomTitle.setMinimumWidth(new_width);
                    final ViewGroup.LayoutParams lp = mToolbarCustomTitle.getLayoutParams();
                    lp.width = new_width;
                }
            }
        }, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.assign_instructor, menu);
        return true;
    }

    /**
     * The add item opens NewAssignInstructor and leaves this activity on the stack. Any other item
     * is passed to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();

        switch (id) {
           case R.id.action_add:
                Intent intent=new Intent(InstructorGroup.this, NewAssignInstructor.class);
                startActivity(intent);
                flag=true;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;

    }

    /**
     * The toolbar navigation icon also calls this method. Both routes start Instructor and finish
     * this screen instead of just returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(InstructorGroup.this, Instructor.class));
        finish();
    }

    /**
     * Loads the group list. doInBackground runs the HTTP call off the UI thread and onPostExecute
     * updates the views on the UI thread. The response field keeps the raw body so onPostExecute
     * can read it.
     */
    private class InstructorGroupAsyntask extends android.os.AsyncTask<String, Void, String> {
        private String response = "";
        private InstructAllGroupResponse mInstructAllGroupResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown for every load, including the first one and loads started by
            // retry or after a delete, not only for pull gestures.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallGetLevelTwo();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);

            try {
                Gson gson = new Gson();
                // Malformed JSON is caught and leaves mInstructAllGroupResponse null. An empty
                // body after a failed request also gives null from Gson; both cases end in the
                // retry layout below.
                mInstructAllGroupResponse = gson.fromJson(response, InstructAllGroupResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mInstructAllGroupResponse != null) {

                    // Only the code "200" shows the list and the second header. Any other code
                    // hides the header and shows the empty layout, so a server-side error looks
                    // the same as having no groups.
                    if (mInstructAllGroupResponse.getResponseCode().trim().equals("200")) {
                        second_header.setVisibility(View.VISIBLE);
                        mStateView.showContent();
                        // A new adapter is built on each load from the parsed list, so the delete
                        // listener below is attached again every time the list is reloaded.
                        mChildlist_adapter = new InstructorGroup_Adaptor(mInstructAllGroupResponse.getmInstructAllGroupDatas(), InstructorGroup.this);

                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(InstructorGroup.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mChildlist_adapter);

                        //Delete icon
                        mChildlist_adapter.clickOnDeleteIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View v, final int position) {
                                new SweetAlertDialog(InstructorGroup.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Are you sure to delete ?")
                                        .setContentText("Skill : "+mInstructAllGroupResponse.getmInstructAllGroupDatas().get(position).getSubject_name().trim())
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

                                                // All three ids are trimmed strings taken from the
                                                // tapped row and together identify the assignment to
                                                // remove.
                                                String groupId = mInstructAllGroupResponse.getmInstructAllGroupDatas().get(position).getGroup_id().trim();
                                                String groupsSubjectId = mInstructAllGroupResponse.getmInstructAllGroupDatas().get(position).getGroupsubject_id().trim();
                                                String subjectId = mInstructAllGroupResponse.getmInstructAllGroupDatas().get(position).getSubject_id().trim();


                                                // The open dialog is passed on so DeleteSkillAsync
                                                // can turn it into a success dialog or dismiss it,
                                                // instead of opening a second one.
                                                new DeleteSkillAsync(sDialog,groupId,groupsSubjectId,subjectId).execute();

                                            }
                                        })
                                        .show();
                            }
                        });

                    } else {
                        second_header.setVisibility(View.GONE);
                        mStateView.showEmpty();
                    }
                } else {
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a multipart POST with access_token and level2_id. Any exception, such as a parse
         * or index failure or a network error, is caught and logged, and response stays "" so
         * onPostExecute shows retry.
         */
        @SuppressLint("DefaultLocale")
        private String CallGetLevelTwo() {
            try {
                String urlUpdate = "https://203.0.113.10/g1admin/webservices/index.php?apicall=getGroupsByLevel2";
                HttpClient client = new HttpClient(urlUpdate);
                client.connectForMultipart();
                client.addFormPart("access_token", session_apiKey);
                client.addFormPart("level2_id", mInstructorData.get(Integer.parseInt(intent_Position)).getLevel2_id());
                client.finishMultipart();
                response = client.getResponse();
                Log.e("GET_ALLGROUP--", "###############################################################" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Deletes one assignment, sent as group, group-subject and subject ids plus the current
     * level2_id. It owns the confirmation dialog passed in and must dismiss or reuse it on every
     * outcome.
     */
    private class DeleteSkillAsync extends AsyncTask<String, Void, String> {
        String response = "";
        SweetAlertDialog sweetAlertDialog;
        DeleteSkillResponser deleteSkillResponser;
        String groupId,groupsSubjectId,subject_id;

        DeleteSkillAsync(SweetAlertDialog sDialog, String group_id,String groupsSubjectId,String subject_id){
            this.sweetAlertDialog = sDialog;
            this.groupId = group_id;
            this.groupsSubjectId=groupsSubjectId;
            this.subject_id=subject_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner while the request runs. Each branch of onPostExecute turns it off,
            // except the final catch for an unexpected exception.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            response = SkillDeleteCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                Gson gson = new Gson();
                deleteSkillResponser = gson.fromJson(response, DeleteSkillResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (deleteSkillResponser != null) {

                    // On success the confirm dialog is reused as a success dialog. The list is
                    // reloaded only when the user presses OK or the back key, not right away.
                    if (deleteSkillResponser.getResponseCode().trim().equals("200")) {
                        swipeRefreshLayout.setRefreshing(false);
                        Log.e("deleteRes",deleteSkillResponser.getResponseMessage());
                        sweetAlertDialog
                                .setTitleText("Removed!")
                                .setContentText("Skill removed sucesssfully...!")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        if (CommonMethod.isOnline(InstructorGroup.this)) {
                                            new InstructorGroupAsyntask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }

                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // The deleted row is not removed from any local list here; the reload
                        // started from the dialog brings the updated list from the server.
                        mChildlist_adapter.notifyDataSetChanged();

                        // The back key closes the success dialog and also triggers the reload.
                        // Returning true consumes the key so the activity's own onBackPressed does
                        // not run.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(InstructorGroup.this)) {
                                        new InstructorGroupAsyntask().execute();
                                    } else {
                                        mStateView.showRetry();
                                    }

                                    return true;
                                }
                                return false;
                            }
                        });

                    } else {
                        // On a non-200 code the server message is logged, the dialog is closed,
                        // the spinner stopped and the retry layout shown.
                        Log.e("message",deleteSkillResponser.getResponseMessage());
                        sweetAlertDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        mStateView.showRetry();
                    }

                } else {
                    // Gson gave no object, for example after an empty body from a failed request,
                    // so the dialog is closed and the retry layout shown.
                    sweetAlertDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Builds the delete request the same way as the load request, adding the three ids kept by
         * the constructor. Exceptions are caught and leave response as "".
         */
        @SuppressLint("DefaultLocale")
        private String SkillDeleteCall() {
            try {
                String urlUpdate = "https://203.0.113.10/g1admin/webservices/index.php?apicall=deleteAssigned";
                HttpClient client = new HttpClient(urlUpdate);
                client.connectForMultipart();
                client.addFormPart("access_token",session_apiKey );
                client.addFormPart("group_id", groupId);
                client.addFormPart("groupsubject_id", groupsSubjectId);
                client.addFormPart("subject_id", subject_id);
                client.addFormPart("level2_id", mInstructorData.get(Integer.parseInt(intent_Position)).getLevel2_id());
                client.finishMultipart();
                response = client.getResponse();
                Log.e("DELETE_ASSIGNED", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
