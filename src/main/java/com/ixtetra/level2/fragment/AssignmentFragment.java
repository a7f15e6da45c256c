/*
 * Loads a group's assignments from a web service into a swipe-to-refresh list and lets the user
 * delete or edit each one. onCreateView wires the views, then a background task posts the access
 * token and group id as multipart form fields, parses the JSON reply with Gson and switches a
 * StateView between the list, an empty layout and a retry layout. Each item's delete icon opens a
 * confirmation dialog whose confirm button starts a second background task; on a 200 reply that
 * same dialog turns into a success notice whose OK button reloads the list. The edit icon sends
 * the chosen item's fields to another screen as Intent extras.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.adapter.AdapterItemListener;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.ixtetra.level3.adapter.AssignmentAdapter;
import com.ixtetra.level3.responseParser.AssignList;
import com.ixtetra.level3.responseParser.AssignmentResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * This class is used for showing list of Assignments to the user.
 */
@SuppressLint("ValidFragment")
public class AssignmentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    /**
     * The token and group id are sent with every request; the constructor sets them, and onCreate
     * reads them again from the arguments.
     */
    String Access_token = null, group_id = null;
    private AssignmentAdapter assignmentAdapter;
    RelativeLayout frame_container;
    /**
     * StateView is injected into frame_container so the list can be swapped for the empty or retry
     * layouts.
     */
    StateView mStateView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The framework needs a public no-argument constructor to re-create a fragment, and it
     * restores the saved arguments Bundle when it does.
     */
    public AssignmentFragment() {
    }

    /**
     * The values go into the arguments Bundle as well as the fields because only the Bundle
     * survives when the fragment is re-created.
     */
    public AssignmentFragment(String access_token, String group_id) {
        this.Access_token = access_token;
        this.group_id = group_id;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("group_id", group_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here, not the fields, keeps both values after a re-creation that
        // went through the empty constructor.
        Access_token = getArguments().getString("access_token");
        group_id = getArguments().getString("group_id");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.assignment_fragment, container, false);

        frame_container = view.findViewById(R.id.frame_container);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerview_assignment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring.
        mRecyclerView.setHasFixedSize(true);
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The list loads each time the view is created; when offline the spinner is stopped and
        // the retry layout is shown instead of making a request.
        if (CommonMethod.isOnline(getActivity())) {
            new GetAssignmentAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            /*If no internet then mstate view will shows retry option */
            mStateView.showRetry();
        }

        /*Retry Button click listener */
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // The connectivity check runs again on each tap, so tapping while still offline
                // just keeps the retry layout.
                if (CommonMethod.isOnline(getActivity())) {
                    new GetAssignmentAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        return view;
    }

    /**
     * Pull-to-refresh follows the same online check as the first load and the retry button, so all
     * three paths behave the same.
     */
    @Override
    public void onRefresh() {
        /*Check The Internet is connected or not .
        * if connected this will excute the GetAssignmentAsynTask
        * else this will show retry option*/
        if (CommonMethod.isOnline(getActivity())) {
            new GetAssignmentAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * GetAssignmentAsynTask get Assignment data from the server
     */

    private class GetAssignmentAsynTask extends AsyncTask<String, Void, String> {
        /**
         * The task's callbacks share this field: doInBackground fills it and onPostExecute parses
         * it.
         */
        private String response = "";
        private AssignmentResponse assignmentResponse;


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the spinner shows while
            // the request is in flight.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread because Android forbids network calls on the main thread.
            response = GetAssignmentService();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // The spinner stops whatever the outcome, before parsing, so a failed parse cannot
            // leave it spinning.
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(s);
            /*Parse the response of the server*/
            try {
                Gson gson = new Gson();
                // On malformed JSON the exception is caught and assignmentResponse stays null,
                // which leads to the retry layout below.
                assignmentResponse = gson.fromJson(response, AssignmentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (assignmentResponse != null) {
                // trim lets a padded code such as " 200 " still count as success and show the
                // list.
                if (assignmentResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    ShowAssignmentList(assignmentResponse.getAssignList());
                } else if (assignmentResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(getActivity());
                } else {
                    mStateView.showEmpty();
                }
            } else {
                // A null parse result, from no reply or bad JSON, is shown as retryable rather
                // than as an empty list.
                mStateView.showRetry();
            }
        }

        /**
         * Requests the assignments of the group from the server
         */
        @SuppressLint("DefaultLocale")
        private String GetAssignmentService() {
            // The calls must run in this order: open the multipart connection, add the form parts,
            // finish, then read the reply. Any exception is printed and the method returns
            // whatever response held at that point.
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel2assignment";
                HttpClient message = new HttpClient(url);
                message.connectForMultipart();
                message.addFormPart("access_token", Access_token);
                message.addFormPart("group_id", group_id);
                message.finishMultipart();
                response = message.getResponse();
                Log.e("-----Get-Timeline-----", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * To set the assignments in the list
     */
    private void ShowAssignmentList(final List<AssignList> assignList) {
        // Each load builds a new adapter, so the delete and edit listeners must be attached again
        // to this instance every time.
        assignmentAdapter = new AssignmentAdapter(getActivity(), assignList, true);
        mRecyclerView.setAdapter(assignmentAdapter);
        // The position given to the listener indexes the assignList captured for this load.
        assignmentAdapter.clickOnDeleteIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View v, final int position) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(assignList.get(position).getAssignTitle())
                        .setContentText("Are you sure to delete ?")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelText("No")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Cancelling only closes the dialog; nothing is sent to the
                                // server.
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The open dialog is passed to the task so it can be turned into
                                // the success message instead of opening a new dialog.
                                new DeleteAssignmentAsync(sDialog, assignList.get(position).getId()).execute();
                            }
                        })
                        .show();
            }
        });
        assignmentAdapter.notifyDataSetChanged();

        assignmentAdapter.clickOnEditIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // The edit screen receives the item's current values as extras under these string
                // keys, including the ids it needs to identify the assignment.
                Intent intent = new Intent(getActivity(), AddAssignment.class);
                intent.putExtra("assignment_image", assignList.get(position).getAssignFile());
                intent.putExtra("assignment_title", assignList.get(position).getAssignTitle());
                intent.putExtra("assignment_date", assignList.get(position).getAssignDeadLine());
                intent.putExtra("assignment_description", assignList.get(position).getAssignDescription());
                intent.putExtra("assignment_id", assignList.get(position).getId());
                intent.putExtra("group_id", assignList.get(position).getGroupid());
                startActivity(intent);
            }
        });


    }

    /**
     * DeleteAssignmentAsync used to Delete the Assignment from the server
     */
    private class DeleteAssignmentAsync extends AsyncTask<String, Void, String> {
        /**
         * Holds the raw reply from the background thread until onPostExecute parses it.
         */
        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        SweetAlertDialog sweetAlertDialog;
        String AssignmentId;

        /**
         * Keeps the confirmation dialog so onPostExecute can update it in place.
         */
        private DeleteAssignmentAsync(SweetAlertDialog sDialog, String AssignmentId) {
            this.sweetAlertDialog = sDialog;
            this.AssignmentId = AssignmentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The pull-to-refresh spinner doubles as the progress indicator during the delete
            // request.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The network call runs off the main thread, like the load task.
            response = DeleteAssignmentCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // If parsing fails the result stays null, which shows the retry layout.
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This outer try catches errors while updating the dialog or reading the response code
            // and only prints them.
            try {
                if (mDeleteSkillResponser != null) {
                    // Only a 200 code turns the dialog into a success notice; any other code shows
                    // the empty layout.
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        sweetAlertDialog
                                .setTitleText("Deleted !")
                                .setContentText("Assignment Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Both dialog references are closed, then the list is
                                        // fetched again so the deleted item disappears from it.
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        // reloading the list
                                        if (CommonMethod.isOnline(getActivity())) {
                                            new GetAssignmentAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }

                                    }

                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key closes the success dialog; the listener returns true so the
                        // key event goes no further. Unlike OK, this path does not reload the
                        // list.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean handled = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(getActivity())) {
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
        private String DeleteAssignmentCall() {
            try {
                // Same multipart order as the load request, but it sends the assignment id instead
                // of the group id.
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=deleteAssignment";
                HttpClient message = new HttpClient(url);
                message.connectForMultipart();
                message.addFormPart("access_token", Access_token);
                message.addFormPart("assignment_id", AssignmentId);
                message.finishMultipart();
                response = message.getResponse();
                // Appending an empty string keeps the log argument non-null even if response is
                // null.
                Log.e("DELETE_ASSIGNMENT_LEVEL2", response + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
