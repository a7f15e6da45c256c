/*
 * Binds a list of group member records into rows that show phone, name, email and photo, and lets
 * the user switch each member's group-leader status on or off. A switch change made by touch
 * starts MakeLeaderAsynTask, which posts the access token, the requested status, the group id and
 * the member id as a multipart form on a background thread, then updates that row's background and
 * switch on the UI thread from the server's reply. If the server refuses with a general message, a
 * dialog offers to send the same request again with an added reset field through
 * MakeLeaderResetAsynTask; when that succeeds with leader status, it starts GroupDetails. The call
 * icon goes through a permission request and a confirmation dialog before dialing, and the mail
 * icon passes its position to a listener set through clickOnShareIcon.
 */
package com.ixtetra.level1.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.PermissionsManager;
import com.ixtetra.level1.PermissionsResultAction;
import com.ixtetra.level1.activity.GroupDetails;
import com.ixtetra.level1.activity.Instructor_Details;
import com.ixtetra.level1.model.GroupStudentDetails;
import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * session_apiKey and group_id are fixed at construction and sent with every leader request. The
 * member list is kept as the caller's reference, so getItemCount and every position lookup read
 * that same list.
 */
public class GroupDetails_Adapter extends RecyclerView.Adapter<GroupDetails_Adapter.MyViewHolder> {
    private Activity activity;
    private AdapterItemListener adapterItemListener;
    private final String session_apiKey, group_id;

    /**
     * Sets the listener that each row's mail icon calls with the row's current adapter position.
     * Until a listener is set, taps on mail do nothing.
     */
    public void clickOnShareIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    private List<GroupStudentDetails> mGroupStudentDetails;

    public GroupDetails_Adapter(List<GroupStudentDetails> mGroupStudentDetails, Activity activity, String session_apiKey, String group_id) {
        this.mGroupStudentDetails = mGroupStudentDetails;
        this.activity = activity;
        this.session_apiKey = session_apiKey;
        this.group_id = group_id;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_row_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final GroupStudentDetails mData = mGroupStudentDetails.get(position);
        holder.mMobile.setText(mData.getPhone());
        holder.txt_studentName.setText(mData.getName());
        holder.txt_studentSchoolName.setText(mData.getEmail());
        String imageUrl = mData.getPhoto();
        if (!imageUrl.equalsIgnoreCase("")) {
            Picasso.with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.loading_text)
                    .error(R.drawable.place_holder)
                    .into(holder.mImage);
        } else {
            // With an empty photo URL, any Picasso load still aimed at this recycled ImageView is
            // cancelled before the placeholder is set. Without the cancel, a late image from the
            // row's previous item could overwrite the placeholder.
            Picasso.with(activity).cancelRequest(holder.mImage);
            holder.mImage.setImageResource(R.drawable.place_holder);
        }
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Instructor_Details.class);
                // The member's level2 id goes to CommonMethod.setGroupPostion, not into an intent
                // extra, so Instructor_Details has to get it from there.
                CommonMethod.setGroupPostion(activity, mData.getLevel2_id());
                activity.startActivity(intent);
            }
        });
        holder.mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterItemListener != null) {
                    // getAdapterPosition is read at click time, so the listener gets the row's
                    // current position even if items moved after binding.
                    adapterItemListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobileNumber = mData.getPhone();
                makeCall(mobileNumber);
            }
        });

        // Every field set below is reset first because holders are recycled. Without the reset, a
        // row could keep the leader color, the checked switch, the hidden switch or the label of
        // the item it showed before. After the reset, class_teacher "1" marks the row as leader.
        holder.tv_group_leader.setText("");
        holder.mSwitchButton.setVisibility(View.VISIBLE);
        holder.root_layout.setBackgroundColor((activity.getResources().getColor(R.color.white)));
        // This setChecked call fires the switch listener. That listener acts only while the switch
        // is pressed, so binding never sends a request.
        holder.mSwitchButton.setChecked(false);
        if (mData.getClass_teacher().equals("1")) {
            holder.root_layout.setBackgroundColor((activity.getResources().getColor(R.color.leader_color)));
            holder.mSwitchButton.setChecked(true);
        }
        // An empty class_teacher together with a non-blank group name means the member already
        // leads another group: the label names that group and the switch is hidden. A name made
        // only of spaces counts as blank because of trim. In both cases the row ends white and
        // unchecked.
        if (mData.getClass_teacher().equalsIgnoreCase("")) {
            if (!TextUtils.isEmpty(mData.getGroup_name().trim())) {
                holder.tv_group_leader.setText("Already Group Leader in : " + mData.getGroup_name());
                holder.mSwitchButton.setVisibility(View.GONE);

            }



            holder.root_layout.setBackgroundColor((activity.getResources().getColor(R.color.white)));
            holder.mSwitchButton.setChecked(false);

        }
    }

    @Override
    public int getItemCount() {
        return mGroupStudentDetails.size();
    }


    /**
     * The switch listener is attached once per inflated row, not on every bind. It finds its item
     * through getAdapterPosition, so it always uses the item the row currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_studentName;
        private TextView txt_studentSchoolName;
        private TextView mMobile;
        private ImageView mImage, call, mail;
        private SwitchCompat mSwitchButton;
        private RelativeLayout root_layout;
        private TextView tv_group_leader;

        public MyViewHolder(View view) {
            super(view);
            call = itemView.findViewById(R.id.call);
            mail = itemView.findViewById(R.id.mail);
            mMobile = itemView.findViewById(R.id.mobile);

            txt_studentName = view.findViewById(R.id.student_name);
            txt_studentSchoolName = view.findViewById(R.id.student_school_name);
            mImage = view.findViewById(R.id.teacher_image);
            mSwitchButton = view.findViewById(R.id.group_leader_holder);
            root_layout = view.findViewById(R.id.root_layout);
            tv_group_leader = view.findViewById(R.id.tv_group_leader);

            mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String Level2id = mGroupStudentDetails.get(getAdapterPosition()).getLevel2_id();
                    // isPressed limits requests to real touches and skips the setChecked calls
                    // made during binding and by the tasks. A touch that checks the switch
                    // requests status "1" and one that unchecks it requests "0", for the member's
                    // level2 id read just above.
                    if (buttonView.isPressed() && isChecked) {

                        Log.e("isChecked--", "Yes");
                        String teacher_Status = "1";

                        new MakeLeaderAsynTask(root_layout, mSwitchButton, teacher_Status, Level2id)
                                .execute("");
                    }
                    if (buttonView.isPressed() && !isChecked) {
                        Log.e("isChecked--", "No");
                        String teacher_Status = "0";

                        new MakeLeaderAsynTask(root_layout, mSwitchButton, teacher_Status, Level2id)
                                .execute("");
                    }

                }
            });

        }
    }

    /**
     * Keeps the row's layout and switch so it can repaint them once the reply arrives. The
     * response field is filled in doInBackground and parsed in onPostExecute.
     */
    private class MakeLeaderAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private Make_Teacher_Response makeLeaderResponse;
        private String teacher_Status = null;
        private String Level2id = null;
        private RelativeLayout viewHolder;
        private SwitchCompat mSwitchButton;


        private MakeLeaderAsynTask(RelativeLayout root_layout, SwitchCompat mSwitchButton, String teacher_status, String level2id) {
            this.viewHolder = root_layout;
            this.mSwitchButton = mSwitchButton;
            this.teacher_Status = teacher_status;
            this.Level2id = level2id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The result is also stored in the response field, which
            // onPostExecute parses instead of its result argument.
            response = MakeLeaderAsyn();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Malformed JSON is caught and leaves makeLeaderResponse null. Gson also returns null
            // for the empty string left by a failed request, so both cases reach the server-error
            // branch.
            try {
                Gson gson = new Gson();
                makeLeaderResponse = gson.fromJson(response, Make_Teacher_Response.class);
            } catch (com.google.gson.JsonSyntaxException e1) {
                e1.printStackTrace();
            }
            if (makeLeaderResponse != null) {
                // On code "200", the class_teacher value in the reply decides the row, not the
                // status that was requested. "1" sets the leader color and checks the switch, "0"
                // sets white and unchecks it, and any other value leaves the row as the touch left
                // it.
                if (makeLeaderResponse.getResponseCode().trim().equals("200")) {
                    if (makeLeaderResponse.getClass_teacher().equals("1")) {
                        viewHolder.setBackgroundColor(activity.getResources().getColor(R.color.leader_color));
                        mSwitchButton.setChecked(true);

                    } else if (makeLeaderResponse.getClass_teacher().equals("0")) {
                        viewHolder.setBackgroundColor(activity.getResources().getColor(R.color.white));
                        mSwitchButton.setChecked(false);
                    }
                } else if (makeLeaderResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(activity);
                } else {
                    // Any other non-200 reply shows the server's message in a cancelable dialog.
                    // OK sends the request again with the reset field; Cancel and dismissal both
                    // revert the switch.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(true);
                    builder.setMessage(makeLeaderResponse.getResponseMessage());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // On confirmation, repeat the request with the reset flag
                            new MakeLeaderResetAsynTask(viewHolder, mSwitchButton, teacher_Status, Level2id)
                                    .execute("");
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Reverts the touch. A requested "1" leaves the switch unchecked, and
                            // a requested "0" leaves it checked. The change is made in code, so
                            // the listener's isPressed check keeps it from sending a new request.
                            mSwitchButton.setChecked(teacher_Status.equals("0"));
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mSwitchButton.setChecked(teacher_Status.equals("0"));
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // A null reply (request exception, empty body or bad JSON) reverts the switch the
                // same way and shows a generic server error.
                mSwitchButton.setChecked(teacher_Status.equals("0"));
                CommonMethod.showAlert("Server Error..", activity);
            }
        }

        @SuppressLint("DefaultLocale")
        private String MakeLeaderAsyn() {
            String url;
            try {
                url = "https://203.0.113.10/admin/webservices/index.php?apicall=make_class_teacher";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("class_teacher", teacher_Status);
                httpClient.addFormPart("groupid", group_id);
                httpClient.addFormPart("level2_id", Level2id);
                httpClient.finishMultipart();
                response =httpClient.getResponse();
                Log.e("MAKE_CLASS_TEACHER_LEVEL1--", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

    }

    /**
     * Repeats the leader request with an extra reset field. Unlike MakeLeaderAsynTask, a refusal
     * here shows a plain alert with no retry, so reset is offered at most once per touch.
     */
    private class MakeLeaderResetAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private Make_Teacher_Response makeLeaderResponse;
        private String teacher_Status = null;
        private String Level2id = null;
        private RelativeLayout viewHolder;
        private SwitchCompat mSwitchButton;

        private MakeLeaderResetAsynTask(RelativeLayout viewHolder, SwitchCompat mSwitchButton, String teacher_status, String level2id) {

            this.viewHolder = viewHolder;
            this.mSwitchButton = mSwitchButton;
            this.teacher_Status = teacher_status;
            this.Level2id = level2id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = MakeLeaderResetAsyn();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Gson gson = new Gson();
                makeLeaderResponse = gson.fromJson(response, Make_Teacher_Response.class);
            } catch (com.google.gson.JsonSyntaxException e1) {
                e1.printStackTrace();
            }
            if (makeLeaderResponse != null) {
                if (makeLeaderResponse.getResponseCode().trim().equals("200")) {
                    if (makeLeaderResponse.getClass_teacher().equals("1")) {
                        viewHolder.setBackgroundColor(activity.getResources().getColor(R.color.leader_color));
                        mSwitchButton.setChecked(true);
                        // After a successful reset that makes the member leader, GroupDetails is
                        // started with overridePendingTransition(0, 0), so the screen opens
                        // without an animation.
                        Intent in = new Intent(activity, GroupDetails.class);
                        activity.startActivity(in);
                        activity.overridePendingTransition(0, 0);


                    } else if (makeLeaderResponse.getClass_teacher().equals("0")) {
                        viewHolder.setBackgroundColor(activity.getResources().getColor(R.color.white));
                        mSwitchButton.setChecked(false);
                    }
                } else if (makeLeaderResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(activity);
                } else {
                    // A refusal here reverts the switch using the same rule as the first task and
                    // shows the server's message with no further retry.
                    mSwitchButton.setChecked(teacher_Status.equals("0"));
                    CommonMethod.showAlert(makeLeaderResponse.getResponseMessage(), activity);
                }
            } else {
                mSwitchButton.setChecked(teacher_Status.equals("0"));
                CommonMethod.showAlert("Server Error..", activity);
            }
        }

        @SuppressLint("DefaultLocale")
        private String MakeLeaderResetAsyn() {
            String url;
            try {
                url = "https://203.0.113.10/admin/webservices/index.php?apicall=make_class_teacher";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("class_teacher", teacher_Status);
                httpClient.addFormPart("groupid", group_id);
                httpClient.addFormPart("level2_id", Level2id);
                // This reset part is the only form field that differs from MakeLeaderAsyn.
                httpClient.addFormPart("reset", "reset");
                httpClient.finishMultipart();
                response =httpClient.getResponse();
                Log.e("MAKE_CLASS_TEACHER_LEVEL1--", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

    }


    /**
     * Requests CALL_PHONE through PermissionsManager. Once granted, a dialog titled with the
     * number asks for confirmation; Yes dials a "tel:" URI with ACTION_CALL, and No only
     * dismisses. If the permission is denied, a toast is shown and no dialog appears.
     */
    private void makeCall(final String mobileNumber) {

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        AlertDialog.Builder ad;
                        ad = new AlertDialog.Builder(activity);
                        ad.setIcon(R.drawable.call_icon);
                        ad.setTitle(mobileNumber)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + mobileNumber));
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Permission is checked again when Yes is tapped, because
                                        // a runtime permission can be revoked after the first
                                        // grant. If it is missing at that moment, no call starts.
                                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                            dialog.dismiss();
                                            activity.startActivity(callIntent);
                                        }
                                    }
                                })

                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(activity, "Oops Permission Denied..", Toast.LENGTH_SHORT).show();

                    }
                });

    }


}
