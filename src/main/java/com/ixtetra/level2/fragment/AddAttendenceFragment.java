/*
 * Lets a user mark attendance for a group's students and send it to a web service. On view
 * creation it reads a cached group-student response from the AppData singleton, builds a new list
 * of Level2Student copies and shows them in a RecyclerView, with a select-all checkbox that
 * rebuilds both the list and the adapter. The add menu action collects the selected entries from
 * the adapter class's static list and flattens their IDs and statuses into comma-joined strings
 * held in fields. After the user confirms in a dialog, an AsyncTask posts those strings as a
 * multipart form and reports the parsed result. A StateView wraps the content to show loading,
 * empty and retry states.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.adapter.Addattendence_Adapter;
import com.ixtetra.level2.response.AddAttendenceResponse;
import com.ixtetra.level2.response.GroupStudentResponse;
import com.ixtetra.level2.response.Level2Student;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the class keeps a non-default constructor; that constructor
 * also puts the token into the arguments, where it is read back from.
 */
@SuppressLint("ValidFragment")
public class AddAttendenceFragment extends Fragment{

    private RecyclerView recyclerView;
    private Addattendence_Adapter mGroup_adapter;
    /**
     * Read once per view creation from the AppData singleton; if it is null, no list is built.
     */
    GroupStudentResponse groupStudentResponse;
    CheckBox checkboxAll;
    LinearLayout layout_selectall;
    /**
     * Set only when the cached response code is "200"; it gates inflation of the add menu.
     */
    private boolean isDataShow = false;
    /**
     * Sent as the access_token form part of the submit request.
     */
    String Access_token=null;
    private LinearLayout mLinearLayout;
    private StateView mStateView;
    /**
     * Replaced, not changed in place, each time the select-all box changes.
     */
    private ArrayList<Level2Student> modelArrayList;
    public AddAttendenceFragment() {
    }

    /**
     * Stores the token both in the field and in the arguments Bundle, since onCreate overwrites
     * the field from the arguments.
     */
    public AddAttendenceFragment(String access_token) {
        Access_token=access_token;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the token from the arguments rather than the constructor lets a fragment that
        // the framework recreates through the no-arg constructor keep its token.
        Access_token = getArguments().getString("access_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_addattendece_level2,container,false);
        // Requests onCreateOptionsMenu calls so that the add action can appear.
        setHasOptionsMenu(true);
        groupStudentResponse= AppData.getSingletonObject().getGroupStudentResponse();
        checkboxAll=view.findViewById(R.id.checkbox_All);
        layout_selectall=view.findViewById(R.id.layout_selectall);
        recyclerView=view.findViewById(R.id.recyclerview_addattendence);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayout = view.findViewById(R.id.frame_container);
        // Injects the state view over the container so that the loading, empty and retry layouts
        // can replace the list.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry only switches back to the content when online; it does not reload any
                // data.
                if (CommonMethod.isOnline(getActivity())){
                    mStateView.showContent();
                }else{
                    mStateView.showRetry();
                }
            }
        });
        // Must run after all the views above are bound, because it uses the checkbox, the
        // select-all layout and the state view.
        showLevel2StudentList();
        return view;
    }

    private void showLevel2StudentList() {
            if(groupStudentResponse!=null){
                // Response codes are compared as strings. Any other code hides select-all and
                // shows the empty view, while a null response leaves the view as inflated.
                if(groupStudentResponse.getResponseCode().equals("200")){
                    isDataShow=true;
                    layout_selectall.setVisibility(View.VISIBLE);
                    modelArrayList=getModel(groupStudentResponse.getLevel2Student(),false);
                    mGroup_adapter=new Addattendence_Adapter(modelArrayList,getActivity());
                    recyclerView.setAdapter(mGroup_adapter);
                    // Reset before the listener is attached, so this call does not trigger a
                    // rebuild.
                    checkboxAll.setChecked(false);
                    checkboxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each toggle rebuilds every row from the cached response with the
                            // same selected flag, so any per-row choices made earlier are
                            // discarded.
                            if (checkboxAll.isChecked()) {
                                modelArrayList= getModel(groupStudentResponse.getLevel2Student(), true);
                                mGroup_adapter=new Addattendence_Adapter(modelArrayList,getActivity());
                                recyclerView.setAdapter(mGroup_adapter);
                            } else {
                                modelArrayList=   getModel(groupStudentResponse.getLevel2Student(), false);
                                mGroup_adapter=new Addattendence_Adapter(modelArrayList,getActivity());
                                recyclerView.setAdapter(mGroup_adapter);
                            }
                        }
                    });
                }else{
                    isDataShow=false;
                    layout_selectall.setVisibility(View.GONE);
                    mStateView.showEmpty();
                }
            }
    }


    /**
     * Copies name, photo, ID and existing attendance status into new objects, so the cached
     * response is left unchanged. The selected flag decides the status to send: true gives "1" and
     * false gives "2". An empty source list yields an empty list.
     */
    private ArrayList<Level2Student> getModel(List<Level2Student> s,boolean isSelect) {
        ArrayList<Level2Student> mArrayList = new ArrayList<>();
        for (int i = 0; i < s.size(); i++) {
            Level2Student model = new Level2Student();
            model.setSelected(isSelect);
            model.setName(s.get(i).getName());
            model.setPhoto(s.get(i).getPhoto());
            model.setStudentId(s.get(i).getStudentId());
            model.setAttandance_status(s.get(i).getAttandance_status());
            if(isSelect){
                model.setAttendeceStatus("1");
            }else{
                model.setAttendeceStatus("2");
            }

            mArrayList.add(model);
        }
        return mArrayList;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated only when the student list was shown, so there is no submit action for an empty
        // or failed response.
        if(isDataShow){
            inflater.inflate(R.menu.add_attendence, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Starts the confirm-and-submit flow; the method returns false in every case.
            case R.id.action_add:
                item.setVisible(true);
                SubmitAttendence();
                break;
        }
        return false;
    }

    /**
     * Written by SubmitAttendence on the UI thread and read by the background task, so they must
     * be set before the task starts.
     */
    String  ALL_StudentId,Attendence_Status;

    private void SubmitAttendence() {
        List<String> Student_ID=new ArrayList<>();
        List<String> AttandenceStatus=new ArrayList<>();
        List<String> Student_Name=new ArrayList<>();
        // Reads the adapter class's static list, not modelArrayList, and keeps only entries whose
        // selected flag is true, in list order.
        for(int i=0;i<Addattendence_Adapter.mBroadcastMoels.size();i++){
            if(Addattendence_Adapter.mBroadcastMoels.get(i).getSelected()){
                String Student_Id=Addattendence_Adapter.mBroadcastMoels.get(i).getStudentId();
                String attandenceStatus=Addattendence_Adapter.mBroadcastMoels.get(i).getAttendeceStatus();
                String studentname=Addattendence_Adapter.mBroadcastMoels.get(i).getName();
                Student_ID.add(Student_Id);
                AttandenceStatus.add(attandenceStatus);
                Student_Name.add(studentname);
            }
        }
        // List toString gives "[12, 15]"; removing spaces and brackets turns this into "12,15",
        // the form sent to the server, with each status paired to an ID by position.
        ALL_StudentId = Student_ID.toString().replace(" ", "").replace("[", "").replace("]", "");
        Attendence_Status = AttandenceStatus.toString().replace(" ", "").replace("[", "").replace("]", "");
        String StudentNameReview=Student_Name.toString().replace(",", "\n" + " \n").replace("[", "").replace("]", "");
        // For statuses ["1","2"], toString gives "[1, 2]". Commas become line breaks and the
        // brackets are removed, then "2" becomes Absent, "1" becomes Present, and spaces are
        // stripped, giving "Present", a blank line, then "Absent". A name containing a comma is
        // split the same way in the name text.
        String AttendenceStatusReview=AttandenceStatus.toString().replace(",", "\n" + " \n").replace("[", "").replace("]", "").replace("2","Absent").replace("1","Present").replace(" ", "");

        // An empty ID string means no row was selected, so nothing is shown or sent.
        if(TextUtils.isEmpty(ALL_StudentId)){
            Toast.makeText(getActivity(),"Please Select Attendence..",Toast.LENGTH_SHORT).show();
        }else{
            final Dialog dialog = new Dialog(getActivity());
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.attendence_status_level2);
            TextView tv_student_name=dialog.findViewById(R.id.tv_student_name);
            TextView tv_attendence_status=dialog.findViewById(R.id.tv_attendence_status);
            final Button btn_ok=dialog.findViewById(R.id.btn_ok);
            Button btn_cancel=dialog.findViewById(R.id.btn_cancel);
            tv_student_name.setText(" "+StudentNameReview);
            tv_attendence_status.setText(AttendenceStatusReview);
            dialog.show();
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the confirm dialog stays open and the state view shows retry
                    // behind it.
                    if(CommonMethod.isOnline(getActivity())){
                        dialog.dismiss();
                        new AddAttendenceAsynTask().execute();
                    }else{
                        mStateView.showRetry();
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Runs the upload off the UI thread and handles the reply on it, reading the outer token, ID
     * and status fields.
     */
    private class AddAttendenceAsynTask extends AsyncTask<String, Void, String> {
        private AddAttendenceResponse addAttendenceResponse;
        private String response="";
        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            response= AddAttendenceService();
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran; with no activity, the
            // dialogs and alerts below could not be built.
            if (getActivity() == null) {
                return;
            }
            mStateView.showContent();
            try{
                Gson gson=new Gson();
                // A syntax error is printed and leaves the result null, and so does an empty body
                // from a failed request; either case leads to the retry view.
                addAttendenceResponse =gson.fromJson(response, AddAttendenceResponse.class);
            }
            catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            if(addAttendenceResponse !=null){
                // The code is trimmed before comparing, unlike the message check below.
                if(addAttendenceResponse.getResponseCode().trim().equals("200")){
                    final Dialog dialog=new Dialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_alert);
                    TextView text=dialog.findViewById(R.id.text);
                    text.setText("Attendence Added Successfully !");
                    dialog.show();
                    Button Ok=dialog.findViewById(R.id.dialogButtonOK);
                    Ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pressing OK opens the dashboard activity.
                            startActivity(new Intent(getActivity(), Dashboard_Level2.class));
                        }
                    });
                }else if(addAttendenceResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")){
                    CommonMethod.LogoutAlert(getActivity());
                }else{
                    CommonMethod.showAlert(addAttendenceResponse.getResponseMessage(), getActivity());
                }
            }else{
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String AddAttendenceService() {
            try {
                String url =  "https://203.0.113.10/schooladmin/webservices/index.php?apicall=addAttendence";
                HttpClient httpClient=new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token",Access_token);
                httpClient.addFormPart("student_id",ALL_StudentId);
                httpClient.addFormPart("status",Attendence_Status);
                httpClient.finishMultipart();
                response=httpClient.getResponse();
                Log.e("ADD_ATTENDENCE",response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

}
