/*
 * Shows the students of one group in a swipe-to-refresh list and lets the user delete a student
 * after a confirmation dialog. The access token and class-teacher status come from the fragment
 * arguments. The group id is read from the hosting GroupDetails activity when the view is built,
 * so this fragment only works inside that activity. getStudentbyGroupAsynTask posts a multipart
 * form on a background thread, then parses the JSON with Gson on the UI thread and switches the
 * StateView between content, empty and retry. A confirmed delete runs DeleteStudentAsync, which
 * turns the same dialog into a success message whose OK button reloads the list.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.adapter.AdapterItemListener;
import com.ixtetra.level2.adapter.GroupDetails_Adapter;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.ixtetra.level2.response.GroupStudentResponse;
import com.ixtetra.level2.response.Level2Student;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

@SuppressLint("ValidFragment")
public class GroupDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private GroupDetails_Adapter mGroup_adapter;
    /**
     * Passed to every new GroupDetails_Adapter; restored from the arguments in onCreate.
     */
    private String ClassTeacher_status = null;
    String Access_token = null;
    /**
     * Set in onCreateView from the activity and sent with each list request, so it must be set
     * before any load task starts.
     */
    String group_id;
    RelativeLayout frame_container;
    SwipeRefreshLayout swipeRefreshLayout;
    StateView mStateView;

    public GroupDetailsFragment() {
    }

    /**
     * Both values also go into the arguments Bundle, so onCreate can restore them when the system
     * recreates the fragment through the empty constructor, which leaves the fields null.
     */
    public GroupDetailsFragment(String access_token, String ClassTeacher_status) {
        this.Access_token = access_token;
        this.ClassTeacher_status = ClassTeacher_status;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("class_teacher_status", ClassTeacher_status);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as the two-argument constructor does; otherwise
        // getArguments() returns null and this line throws.
        Access_token = getArguments().getString("access_token");
        ClassTeacher_status = getArguments().getString("class_teacher_status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_broadcast_level2, container, false);
        setHasOptionsMenu(true);
        recyclerView = convertView.findViewById(R.id.recyclerview_broadcast);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        GroupDetails mActivity = (GroupDetails) getActivity();
        group_id = mActivity.getGroup_id();
        frame_container = convertView.findViewById(R.id.frame_container);
        swipeRefreshLayout = convertView.findViewById(R.id.swipeRefreshLayout);
        // StateView is injected into frame_container so the empty and retry layouts set below can
        // be swapped in over the list.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load starts only when online. Offline, the retry view shows at once and no
        // request is made.
        if (CommonMethod.isOnline(getActivity())) {
            new getStudentbyGroupAsynTask().execute("");
        } else {
            mStateView.showRetry();
        }
        // A retry tap repeats the same online check, so tapping while still offline just keeps the
        // retry view showing.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new getStudentbyGroupAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });
        return convertView;
    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())) {
            new getStudentbyGroupAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * Builds a new adapter for each load instead of updating the old one. The delete listener
     * captures this same list, so a tapped position indexes the row the adapter shows. For
     * example, tapping position 2 titles the dialog with level2Student.get(2).getName().
     */
    private void getStudent(List<Level2Student> level2Student) {
        mGroup_adapter = new GroupDetails_Adapter(level2Student, getActivity(),
                ClassTeacher_status);
        recyclerView.setAdapter(mGroup_adapter);
        mGroup_adapter.clickOnDeleteIcon(new AdapterItemListener() {

            @Override
            public void onItemClick(View itemView, final int position) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(level2Student.get(position).getName())
                        .setContentText("Are you sure to delete ?").setConfirmText("Yes")
                        .showCancelButton(true).setCancelText("No")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Passes the open dialog to the task so the result can be shown in that
                        // same dialog instead of a new one.
                        new DeleteStudentAsync(sDialog, level2Student.get(position)
                                .getStudentId())
                                .execute();
                    }
                }).show();
            }

        });
        mGroup_adapter.notifyDataSetChanged();
    }

    /**
     * Loads the group's students. The String parameter is ignored; callers pass "" or nothing.
     * response starts as "", so a failed request leaves it empty.
     */
    private class getStudentbyGroupAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private GroupStudentResponse groupStudentResponse;

        @Override
        protected void onPreExecute() {
            // The spinner is switched on before the background work and always switched off first
            // thing in onPostExecute.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = GetStudentByGroupService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
            // Gson returns null for an empty body, and a JsonSyntaxException is only logged.
            // Either way groupStudentResponse stays null and the retry view is shown.
            try {
                Gson gson = new Gson();
                groupStudentResponse = gson.fromJson(response, GroupStudentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (groupStudentResponse != null) {
                // The code is compared as trimmed text, so " 200 " also counts as success. On
                // success the parsed response is stored in the AppData singleton before the list
                // is built.
                if (groupStudentResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    AppData.getSingletonObject().setGroupStudentResponse(groupStudentResponse);
                    getStudent(groupStudentResponse.getLevel2Student());
                } else if (groupStudentResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(getActivity());
                } else {
                    // Any other code still stores the response in AppData, but shows the empty
                    // view instead of the list.
                    AppData.getSingletonObject().setGroupStudentResponse(groupStudentResponse);
                    mStateView.showEmpty();
                }

            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String GetStudentByGroupService() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=GetLevel2StudentsByGroup";
                HttpClient client = new HttpClient(url);
                client.connectForMultipart();
                client.addFormPart("access_token", Access_token);
                client.addFormPart("groupid", group_id);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("GET_STUDENT_BY_GROUP--", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


    /**
     * Deletes one student. It keeps the id to send and the confirmation dialog, which is reused to
     * show the outcome.
     */
    private class DeleteStudentAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        String Studentid;
        SweetAlertDialog sweetAlertDialog;

        private DeleteStudentAsync(SweetAlertDialog sDialog, String studentId) {
            this.Studentid = studentId;
            sweetAlertDialog = sDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }


        @Override
        protected String doInBackground(String... param) {
            response = DeleteStudentCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This outer try catches any exception from reading the parsed fields or changing the
            // dialog, and only logs it.
            try {
                if (mDeleteSkillResponser != null) {
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        // On success the same dialog is rewritten in place: new title and text, no
                        // cancel button, and a switch to SUCCESS_TYPE. Its OK button closes the
                        // dialog and reloads the list if online, or shows the retry view if
                        // offline.
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("Student Deleted Succesfully!")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        if (CommonMethod.isOnline(getActivity())) {
                                            new getStudentbyGroupAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // The back key cancels the dialog and returns true, so the default back
                        // handling does not run; other keys return false and pass through. Unlike
                        // OK, back does not reload the list.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(getActivity())) {
                                        dialog.dismiss();
                                    } else {
                                        mStateView.showRetry();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                    } else {
                        // A non-200 reply shows the empty view over the list. The dialog is not
                        // updated on this path.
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
        private String DeleteStudentCall() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=deletestudent";
                HttpClient client = new HttpClient(url);
                client.connectForMultipart();
                client.addFormPart("access_token", Access_token);
                client.addFormPart("student_id", Studentid);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("DELETE_STUDENT--", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


}
