/*
 * Lets the user pick a group and a subject from pop-up lists and then assigns both to the
 * instructor chosen on an earlier screen. Each list dialog fetches its items from the web service
 * once, keeps them in groupData, and reuses them on later opens. The Assign button runs a first
 * assignment request. If the server does not answer "200", the user is asked whether to continue,
 * and confirming sends a second request to a different endpoint. Success shows a non-cancelable
 * dialog whose OK button opens InstructorGroup and closes this screen.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.GroupListAdapter;
import com.ixtetra.level1.adapter.SubjectListAdapter;
import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.model.GroupData;
import com.ixtetra.level1.model.SubjectDataModel;
import com.ixtetra.level1.response.GroupDataResponse;
import com.ixtetra.level1.response.InstructAllGroupResponse;
import com.ixtetra.level1.response.IsSkilledResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewAssignInstructor extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView mToolbarCustomTitle;
    /**
     * Position code from CommonMethod. It is parsed as an int index into mInstructorData when
     * building requests and is passed on unchanged as the "pos" extra.
     */
    private String intent_position;
    private SessionManager sessionManager;

    private TextView mGroup_sppiner, mSubject_sppiner;
    AlertDialog dialog1, dialog2;
    private Button btn_Assign;
    /**
     * subjectId and groupId stay null until the user picks from the dialogs; the Assign checks
     * only look at the displayed texts. The activity-level response field is written only by
     * GroupsAsynTask, because the other tasks declare their own response field that hides it.
     */
    private String response, session_apiKey, subjectname, subjectId, groupname, groupId, levelId;

    View addDialogView1;
    View addDialogView;
    private List<SubjectDataModel> mSubjectDataModels;
    /**
     * Caches the fetched subject and group lists; a non-null getSkills() or getData() means that
     * list is reused instead of requested again.
     */
    MyData groupData;

    private SubjectListAdapter mAdapter;
    LinearLayout spnr_group_layout, spnr_subject_layout;

    ListView mGroupList;
    /**
     * Cleared every time the group dialog opens and refilled with copies by GroupsAsynTask; the
     * group adapter is built from groupData.getData(), not from this list.
     */
    private List<GroupData> mInstructAllGroupDataList;
    private GroupListAdapter mGrouplistAdapter;
    private GroupDataResponse mGroupDataResponse;


    /**
     * Reassigned from the freshly inflated dialog view on every open, so a running task hides
     * whichever progress frame was assigned last.
     */
    FrameLayout progressframe,progressframe1;
    ProgressBar progressBar,progressBar1;
    private StateView mStateView;
    private LinearLayout mLinearLayoutContent;

    /**
     * Replaced in initializeVariables by the list held in the AppData singleton; intent_position
     * indexes into it to find the level2_id.
     */
    private List<GetInstructorModel> mInstructorData;
    ListView mSubjectlist;
    private TextView txt_Notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_instructor);

        // Created before the click listeners exist, so the cache checks in the dialogs never see a
        // null holder.
        groupData = new MyData();
        initializeVariables();
        sessionManager = new SessionManager(this);
        // The token is read once here and sent as access_token with every request below.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");



        intent_position = CommonMethod.getPostionCode(NewAssignInstructor.this);


        btn_Assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: group text, then subject text, then connectivity, and only
                // the first failing check is reported. An empty string compared with
                // equalsIgnoreCase is the same test as isEmpty.
                if (mGroup_sppiner.getText().toString().equalsIgnoreCase("")) {
                    MySnackbar.show(NewAssignInstructor.this, v, "Group address is required..");
                } else if (mSubject_sppiner.getText().toString().equalsIgnoreCase("")) {
                    MySnackbar.show(NewAssignInstructor.this, v, "Subject is required..");
                } else if (CommonMethod.isOnline(NewAssignInstructor.this)) {
                    new AssignInstructorAsynTask().execute();
                } else {
                    // When offline, nothing is sent; the content area switches to the retry layout
                    // instead.
                    mStateView.showRetry();
                }


            }
        });

        spnr_subject_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(NewAssignInstructor.this);
                LayoutInflater inflater = LayoutInflater.from(NewAssignInstructor.this);
                // A new view is inflated on each click, so the list and progress fields always
                // point into the dialog that was just created.
                addDialogView = inflater.inflate(R.layout.subject_list, null);
                builder.setView(addDialogView);
                mSubjectlist = addDialogView.findViewById(R.id.subject_listview);


                progressframe = addDialogView.findViewById(R.id.progressframe);
                progressBar = addDialogView.findViewById(R.id.progressbar);
                progressBar.setProgress(0);

                // Cleared on every open; IsskilleAsynTask appends to it only after a fresh fetch.
                mSubjectDataModels.clear();
                dialog1 = builder.create();

                // The dialog is shown before any loading starts, so its progress frame is visible
                // while IsskilleAsynTask runs.
                dialog1.show();


                // Cached subjects skip the network call and hide the progress frame at once.
                if(groupData.getSkills() != null){
                progressframe.setVisibility(View.GONE);
                mAdapter = new SubjectListAdapter(NewAssignInstructor.this, groupData.getSkills());
                mSubjectlist.setAdapter(mAdapter);
            }else {

                if (CommonMethod.isOnline(NewAssignInstructor.this)) {
                    // The task fills mSubjectlist when it finishes; until then the dialog shows
                    // only its progress frame.
                    new IsskilleAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }


                // The listener is attached right away and still works when the adapter is set
                // later by the task.
                mSubjectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Items come from the adapter built on groupData.getSkills(), so the cast
                        // matches the list contents.
                        SubjectDataModel mSelecteds =(SubjectDataModel) adapterView.getItemAtPosition(i);
                        subjectname = mSelecteds.getSubject_name();
                        mSubject_sppiner.setText(subjectname);
                        subjectId = mSelecteds.getSubject_id();
                        // The pick is stored in both the visible text and subjectId before the
                        // dialog closes.
                        dialog1.dismiss();

                    }
                });

            }
        });

        // Works like the subject dialog, but for groups: it inflates a fresh view, checks the
        // cache, then fetches if needed.
        spnr_group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(NewAssignInstructor.this);
                LayoutInflater inflater = LayoutInflater.from(NewAssignInstructor.this);
                addDialogView1 = inflater.inflate(R.layout.group_list, null);
                builder1.setView(addDialogView1);
                mGroupList = addDialogView1.findViewById(R.id.group_listview);




                progressframe1 = addDialogView1.findViewById(R.id.progressframe);
                progressBar1 = addDialogView1.findViewById(R.id.progressbar);
                progressBar1.setProgress(0);

                // Emptied before a possible refetch so copies from an earlier fetch are not
                // doubled.
                mInstructAllGroupDataList.clear();

                dialog2 = builder1.create();
                dialog2.show();


                // Groups already fetched once in this activity are shown at once, with no request.
                if(groupData.getData() != null) {
                    progressframe1.setVisibility(View.GONE);
                    mGrouplistAdapter = new GroupListAdapter(NewAssignInstructor.this, groupData.getData());
                    mGroupList.setAdapter(mGrouplistAdapter);
                }else {

                    if (CommonMethod.isOnline(NewAssignInstructor.this)) {
                        // GroupsAsynTask hides progressframe1 and attaches the adapter when it
                        // completes.
                        new GroupsAsynTask().execute();
                    } else {
                        mStateView.showRetry();
                    }
                }






                mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Keeps the name for display and the id for the assignment form.
                        GroupData mSelecteds =(GroupData) adapterView.getItemAtPosition(i);
                        groupname = mSelecteds.getName();
                        groupId = mSelecteds.getGroup_id();

                        mGroup_sppiner.setText(groupname);
                        dialog2.dismiss();

                    }
                });

            }
        });


    }

    /* initialize variables */
    private void initializeVariables() {

        //Declare toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be set as the action bar before the navigation icon and listener are
        // applied to it.
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after mToolbarCustomTitle is assigned, because the posted task reads its width.
        setToolbarWidget();

        mGroup_sppiner = findViewById(R.id.group_sp);
        mSubject_sppiner = findViewById(R.id.subject_bind);


        spnr_group_layout = findViewById(R.id.spnr_group_layout);
        spnr_subject_layout = findViewById(R.id.spnr_subject_layout);

        mSubjectDataModels = new ArrayList<>();
        mInstructorData = new ArrayList<>();
        // The empty list made on the previous line is discarded; only the singleton's list is
        // used.
        mInstructorData = AppData.getSingletonObject().getmSavedGroupData();

        mInstructAllGroupDataList = new ArrayList<>();

        btn_Assign = findViewById(R.id.btn_assign);
        //state View resources
        mLinearLayoutContent = findViewById(R.id.content_assign_instructor);
        // StateView overlays the loading, retry and empty layouts on the content container; the
        // tasks switch between them.
        mStateView = StateView.inject(mLinearLayoutContent);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setLoadingResource(R.layout.loading);
        // Retry only returns to the content view when online; it does not repeat the failed
        // request.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(NewAssignInstructor.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });

    }

    //set toolbar title in center
    private void setToolbarWidget() {
        // Posting with zero delay defers the measurement until after onCreate returns, when the
        // widths are more likely to be known.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // center title here
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();

                // Example: toolbar 1000 px and title 800 px give oddSpace 200, so the title width
                // is set to 1000 - 400 = 600. No change is made when the title is as wide as the
                // toolbar or wider.
                final int oddSpace = maxWidth - titleWidth;

                if (oddSpace > 0) {
                    int newExpectedTitleWidth = maxWidth - (oddSpace * 2);
                    mToolbarCustomTitle.setMinimumWidth(newExpectedTitleWidth);
                    mToolbarCustomTitle.getLayoutParams().width = newExpectedTitleWidth;
                }
            }
        }, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen; no result is returned.
        finish();
    }

    /**
     * Second-stage request, started only after the user agrees in the prompt shown by
     * AssignInstructorAsynTask. On a non-"200" answer it shows the server message and offers no
     * further step.
     */
    private class AssignInstructorConfirmAsynTask extends AsyncTask<String, Void, String> {
        private InstructAllGroupResponse mInstructAllGroupResponse;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; onPostExecute parses the field written here, not the
            // result parameter.
            response = CallAssignGroup();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty string, so a failed request (response left "")
                // ends in the retry view below.
                mInstructAllGroupResponse = gson.fromJson(response, InstructAllGroupResponse.class);

            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mInstructAllGroupResponse != null) {
                    // The code is compared as a string. A missing code throws a
                    // NullPointerException, which the outer catch only logs.
                    if (mInstructAllGroupResponse.getResponseCode().equals("200")) {

                        // A plain Dialog with the custom_alert layout; since it is not cancelable,
                        // the user can leave it only through OK.
                        final Dialog dialog = new Dialog(NewAssignInstructor.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);

                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(mInstructAllGroupResponse.getResponseMessage());

                        dialog.show();

                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        // OK opens the instructor's group screen
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The "pos" extra carries the same position code this screen
                                // received.
                                Intent intent1 = new Intent(NewAssignInstructor.this, InstructorGroup.class);
                                intent1.putExtra("pos",intent_position);
                                startActivity(intent1);
                                dialog.dismiss();
                                finish();
                            }
                        });

                    } else {
                        CommonMethod.showAlert(mInstructAllGroupResponse.getResponseMessage().trim(), NewAssignInstructor.this);
                    }

                } else {
                    // A null parse result means there was no usable response, so the retry state
                    // is shown.
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String CallAssignGroup() {
            try {
                // Posts to the assignGroupSubjecttoteacher call, unlike the first attempt, which
                // uses assignGroup; both send the same four form fields.
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=assignGroupSubjecttoteacher";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("group_id", groupId);
                httpClient.addFormPart("subject_id", subjectId);
                // parseInt and get can throw for a bad position code. The catch below then leaves
                // response as "", which onPostExecute treats as no response.
                httpClient.addFormPart("level2_id", mInstructorData.get(Integer.parseInt(intent_position)).getLevel2_id());


                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ASSIGN_GROUP_CONFIRM--",""+ response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * First assignment attempt from the Assign button. A "200" answer finishes the flow; any other
     * code leads to the confirm prompt.
     */
    private class AssignInstructorAsynTask extends AsyncTask<String, Void, String> {
        private InstructAllGroupResponse mInstructAllGroupResponse;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallAssignGroup();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                mInstructAllGroupResponse = gson.fromJson(response, InstructAllGroupResponse.class);

            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mInstructAllGroupResponse != null) {
                    // Any code other than "200" is treated as something the user can override, not
                    // as a hard failure.
                    if (mInstructAllGroupResponse.getResponseCode().equals("200")) {

                        final Dialog dialog = new Dialog(NewAssignInstructor.this);
                        dialog.setContentView(R.layout.custom_alert);
                        dialog.setCancelable(false);

                        TextView text = dialog.findViewById(R.id.text);
                        text.setText(mInstructAllGroupResponse.getResponseMessage());

                        dialog.show();

                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        // OK opens the instructor's group screen
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent1 = new Intent(NewAssignInstructor.this, InstructorGroup.class);
                                intent1.putExtra("pos",intent_position);
                                startActivity(intent1);
                                dialog.dismiss();
                                finish();
                            }
                        });

                    } else {
                        // ask whether to confirm the assignment anyway
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewAssignInstructor.this);
                        builder.setCancelable(false);
                        // The server message is shown with a question appended, so the user
                        // decides whether to force the assignment.
                        builder.setMessage(mInstructAllGroupResponse.getResponseMessage().trim()+ "\n\nDo you want to continue ?");

                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Starts the confirm task, which shows its own loading
                                        // state and success dialog.
                                        new AssignInstructorConfirmAsynTask().execute();

                                    }
                                });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();


                    }

                } else {
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String CallAssignGroup() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=assignGroup";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("group_id", groupId);
                httpClient.addFormPart("subject_id", subjectId);
                // The instructor comes from the shared list at the position passed to this screen,
                // so that list must hold an entry at that index.
                httpClient.addFormPart("level2_id", mInstructorData.get(Integer.parseInt(intent_position)).getLevel2_id());

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ASSIGN_GROUP--",""+ response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * Fetches the subject list for the open subject dialog. It uses progressframe and
     * mSubjectlist, so it must start after those fields are set from the dialog view.
     */
    private class IsskilleAsynTask extends AsyncTask<String, Void, String> {
        private IsSkilledResponse mIsSkilledResponse;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = SubjectCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The progress frame is hidden before parsing, so a failure leaves an empty list with
            // an alert on top.
            progressframe.setVisibility(View.GONE);
            try {
                Gson gson = new Gson();
                mIsSkilledResponse = gson.fromJson(response, IsSkilledResponse.class);

            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mIsSkilledResponse != null) {
                    // The code is trimmed here, unlike in the assignment tasks, so surrounding
                    // whitespace still counts as "200".
                    if (mIsSkilledResponse.getResponseCode().trim().equals("200")) {

                        // The cache is set only on success, so a failed fetch is tried again the
                        // next time the dialog opens.
                        groupData.setSkills(mIsSkilledResponse.getmSubjectDataModels());

                        // Copies each subject into mSubjectDataModels; the adapter below is built
                        // from the cached list instead.
                        for (int i = 0; i < mIsSkilledResponse.getmSubjectDataModels().size(); i++) {
                            SubjectDataModel mSubjectDataModel = new SubjectDataModel(mIsSkilledResponse.getmSubjectDataModels().get(i).getSubject_id(),
                                    mIsSkilledResponse.getmSubjectDataModels().get(i).getSubject_name(), mIsSkilledResponse.getmSubjectDataModels().get(i).getLevel1_id());
                            mSubjectDataModels.add(mSubjectDataModel);
                        }

                        mAdapter = new SubjectListAdapter(NewAssignInstructor.this, groupData.getSkills());
                        mSubjectlist.setAdapter(mAdapter);

                    } else {
                        CommonMethod.showAlert(mIsSkilledResponse.getResponseMessage(), NewAssignInstructor.this);

                    }
                } else {

                    // A null parse result (empty or invalid response) gets a generic alert, not
                    // the retry state.
                    CommonMethod.showAlert("Something went wrong!", NewAssignInstructor.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String SubjectCall() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=GetSubjects";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                // Only the token is sent; the server decides which subjects to return.
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * Fetches groups for the open group dialog. It writes the activity-level response field,
     * because it declares none of its own.
     */
    private class GroupsAsynTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = GroupCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // progressframe1 belongs to the most recently opened group dialog.
            progressframe1.setVisibility(View.GONE);
            try {
                Gson gson = new Gson();
                mGroupDataResponse = gson.fromJson(response, GroupDataResponse.class);

            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mGroupDataResponse != null) {
                    if (mGroupDataResponse.getResponseCode().trim().equals("200")) {

                        // As with subjects, the cache is filled only after a "200" answer.
                        groupData.setData(mGroupDataResponse.getmGroupDataList());
                        for (int i = 0; i < mGroupDataResponse.getmGroupDataList().size(); i++) {

                            // Each copy keeps id, name and numeric name; the list shown uses the
                            // cached originals.
                            GroupData mInstructAllGroupData = new GroupData(mGroupDataResponse.getmGroupDataList().get(i).getGroup_id(),
                                    mGroupDataResponse.getmGroupDataList().get(i).getName(), mGroupDataResponse.getmGroupDataList().get(i).getName_numeric());
                            mInstructAllGroupDataList.add(mInstructAllGroupData);
                        }

                        // Setting the adapter replaces the dialog's empty list; the item click
                        // listener attached when the dialog opened then applies.
                        mGrouplistAdapter = new GroupListAdapter(NewAssignInstructor.this, groupData.getData());
                        mGroupList.setAdapter(mGrouplistAdapter);

                    } else {
                        CommonMethod.showAlert(mGroupDataResponse.getResponseMessage(), NewAssignInstructor.this);

                    }
                } else {

                    CommonMethod.showAlert("Something went wrong!", NewAssignInstructor.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("DefaultLocale")
        private String GroupCall() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=GetGroups";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // The raw response is logged at error level for every fetch, successful or not.
                Log.e("GroupResponse--","---*****************************" +response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }




}
