/*
 * Shows a group's students as a RecyclerView list, each row with name, group name, photo, a chat
 * switch and edit/delete icons, and lets the user turn a student's chat on or off on the server.
 * onBindViewHolder fills a row from the Level2Student at its position. The listeners attached once
 * in MyViewHolder read the current row back through getAdapterPosition(). A tap either opens
 * another screen (chat, edit, profile), passes the position to the callback set by
 * clickOnDeleteIcon, or starts AddChatStartAsynTask. That task posts the new status in the
 * background; on success it writes the returned c_id into the shared list and shows or hides the
 * row's chat icon, and the chat icon later copies that c_id into AppData before opening
 * Chat_Level2.
 */
package com.ixtetra.level2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.Chat_Level2;
import com.ixtetra.level2.activity.EditStudent;
import com.ixtetra.level2.activity.StudentProfile;
import com.ixtetra.level2.response.AddChatStartResponse;
import com.ixtetra.level2.response.Level2Student;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupDetails_Adapter extends RecyclerView.Adapter<GroupDetails_Adapter.MyViewHolder> {
    /**
     * Holds the caller's list reference, not a copy, so the chat task's c_id updates land in the
     * same objects the caller holds.
     */
    List<Level2Student> mGroupDataList;
    Activity activity;
    AdapterItemListener adapterItemListener;
    /**
     * Read from AppData each time a view holder is built, then sent to the edit and profile
     * screens as the group id.
     */
    String group_id;
    /**
     * Status of the row bound most recently; every bind overwrites it, so it only has meaning
     * inside onBindViewHolder.
     */
    String STATUS;
    /**
     * Must be non-null, since onBindViewHolder trims it; a blank value hides the edit/delete
     * strip.
     */
    private String ClassTeacher_status = null;

    public GroupDetails_Adapter(List<Level2Student> mGroupStudentDetails, Activity activity, String ClassTeacher_status) {

        this.mGroupDataList = mGroupStudentDetails;
        this.activity = activity;
        this.ClassTeacher_status = ClassTeacher_status;
    }

    /**
     * Registers the callback that receives the delete icon's view and row position; until it is
     * set, delete taps do nothing.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {

        this.adapterItemListener = adapterItemListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_studentlist_level2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every getter result is used without a null check, so name, group name, photo, parent id
        // and status must all be non-null strings.
        final Level2Student mData = mGroupDataList.get(position);
        STATUS = mData.getStatus();
        String Parent_ID = mData.getParent_id();

        holder.txt_studentName.setText(mData.getName().trim());
        holder.txt_studentSchoolName.setText(mData.getGroup_name().trim());


        // An empty photo string loads the placeholder drawable directly; otherwise Picasso shows a
        // loading image and falls back to the placeholder if the URL fails.
        if (!mData.getPhoto().equalsIgnoreCase("")) {


            Picasso.with(activity)
                    .load(mData.getPhoto())
                    .placeholder(R.drawable.loading_text)
                    .error(R.drawable.place_holder)
                    .into(holder.Student_image);
        } else {

            Picasso.with(activity)
                    .load(R.drawable.place_holder)
                    .into(holder.Student_image);
        }

        // The class-teacher status is the same for every row, so a blank value hides the strip on
        // all rows and nothing here shows it again.
        if (ClassTeacher_status.trim().equals("")) {

            holder.edit_delete_layout.setVisibility(View.GONE);
        }

        // The chat switch is only shown for students that have a parent id; INVISIBLE keeps its
        // space in the layout so rows stay aligned.
        if (Parent_ID.equalsIgnoreCase("")) {

            holder.mSwitchButton.setVisibility(View.INVISIBLE);
        } else
            {
                holder.mSwitchButton.setVisibility(View.VISIBLE);
            }


        // Status "1" means chat is on, so the icon appears and the switch is ticked; this
        // setChecked call fires the change listener, which ignores it because the button is not
        // pressed.
        if (STATUS.equalsIgnoreCase("1")) {

            holder.Image_chat.setVisibility(View.VISIBLE);
            holder.mSwitchButton.setChecked(true);

        } else {

            holder.Image_chat.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mGroupDataList.size();
    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Looks up the row's views once and attaches listeners that find their student through
     * getAdapterPosition() at click time, so they follow the row if it moves.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;
        private TextView txt_studentName;
        private TextView txt_studentSchoolName;
        ImageView edit_student;
        ImageView delete_student;
        private ImageView Student_image;
        private ImageView Image_chat;
        private LinearLayout edit_delete_layout;
        SwitchCompat mSwitchButton;

        public MyViewHolder(View view) {
            super(view);

            txt_studentName = view.findViewById(R.id.student_name);
            txt_studentSchoolName = view.findViewById(R.id.student_school_name);
            Image_chat = view.findViewById(R.id.chat_icon);
            Student_image = view.findViewById(R.id.studentProfile);
            mSwitchButton = view.findViewById(R.id.chat_holder);
            progress = view.findViewById(R.id.progress);
            edit_student = view.findViewById(R.id.edit_student);
            delete_student = view.findViewById(R.id.delete_student);
            edit_delete_layout = view.findViewById(R.id.edit_delete_layout);

            // Taken from AppData rather than passed in, so holders carry whatever group id AppData
            // holds when they are created.
            group_id = AppData.getSingletonObject().getGroup_id();

            // The row's c_id, student id, level-three id and name are put into AppData before
            // Chat_Level2 starts, so they are in place when it opens.
            Image_chat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String C_ID = mGroupDataList.get(getAdapterPosition()).getC_id();
                    String student_id = mGroupDataList.get(getAdapterPosition()).getStudentId();
                    String Level_threeID = mGroupDataList.get(getAdapterPosition()).getLevel_three();
                    AppData.getSingletonObject().setLevelThree_id(Level_threeID);
                    AppData.getSingletonObject().setC_ID(C_ID);
                    AppData.getSingletonObject().setStudent_id(student_id);
                    AppData.getSingletonObject().setChatUserName(mGroupDataList.get(getAdapterPosition()).getName());
                    Intent i = new Intent(activity, Chat_Level2.class);
                    activity.startActivity(i);
                }
            });

            // Sends the student's fields to EditStudent as extras, along with the group id read
            // when the holder was created.
            edit_student.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, EditStudent.class);
                    intent.putExtra("group_id", group_id);
                    intent.putExtra("student_id", mGroupDataList.get(getAdapterPosition()).getStudentId());
                    intent.putExtra("name", mGroupDataList.get(getAdapterPosition()).getName());
                    intent.putExtra("birthday", mGroupDataList.get(getAdapterPosition()).getBirthday());
                    intent.putExtra("address", mGroupDataList.get(getAdapterPosition()).getAddress());
                    intent.putExtra("phone", mGroupDataList.get(getAdapterPosition()).getPhone());
                    intent.putExtra("email", mGroupDataList.get(getAdapterPosition()).getEmail());
                    intent.putExtra("gender", mGroupDataList.get(getAdapterPosition()).getSex());
                    intent.putExtra("photo", mGroupDataList.get(getAdapterPosition()).getPhoto());
                    activity.startActivity(intent);
                }
            });

            // Only forwards the tapped view and position; removing the student is left to the
            // registered listener.
            delete_student.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (adapterItemListener != null) {

                        adapterItemListener.onItemClick(v, getAdapterPosition());
                    }

                }
            });

            // The student id goes into AppData and is also sent with the other fields and the
            // school id as extras to StudentProfile.
            Student_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, StudentProfile.class);
                    AppData.getSingletonObject().setStudentID(mGroupDataList.get(getAdapterPosition()).getStudentId());
                    intent.putExtra("name", mGroupDataList.get(getAdapterPosition()).getName());
                    intent.putExtra("birthday", mGroupDataList.get(getAdapterPosition()).getBirthday());
                    intent.putExtra("address", mGroupDataList.get(getAdapterPosition()).getAddress());
                    intent.putExtra("phone", mGroupDataList.get(getAdapterPosition()).getPhone());
                    intent.putExtra("email", mGroupDataList.get(getAdapterPosition()).getEmail());
                    intent.putExtra("gender", mGroupDataList.get(getAdapterPosition()).getSex());
                    intent.putExtra("photo", mGroupDataList.get(getAdapterPosition()).getPhoto());
                    intent.putExtra("student_id", mGroupDataList.get(getAdapterPosition()).getStudentId());
                    intent.putExtra("schoolID", mGroupDataList.get(getAdapterPosition()).getSchool_id());
                    intent.putExtra("group_id", group_id);

                    activity.startActivity(intent);
                }
            });

            // Both branches send the same request, with status "1" for on and "0" for off; the
            // row's chat icon and progress bar are handed to the task so it can update them when
            // it finishes.
            mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    String ParentID = mGroupDataList.get(getAdapterPosition()).getParent_id();
                    String StudentID = mGroupDataList.get(getAdapterPosition()).getStudentId();

                    // Only react to user toggles, not to setChecked() during binding
                    if (buttonView.isPressed()) {

                        if (isChecked) {

                            String Chat_Status = "1";
                            // The parent id is passed as the task's parentID and sent to the
                            // server as level_three.
                            new AddChatStartAsynTask(Image_chat, progress, Chat_Status, ParentID, StudentID).execute("");
                        }
                    }

                    if (buttonView.isPressed()) {

                        if (!isChecked) {

                            String Chat_Status = "0";
                            new AddChatStartAsynTask(Image_chat, progress, Chat_Status, ParentID, StudentID).execute("");
                        }
                    }

                }

            });

        }
    }

    /**
     * Runs one request per toggle: onPreExecute shows the row's progress bar on the UI thread,
     * doInBackground posts the form, and onPostExecute parses the JSON and updates the list and
     * the icon.
     */
    private class AddChatStartAsynTask extends AsyncTask<String, Void, String> {
        private AddChatStartResponse addChatStartResponse;
        String StudentID = null;
        String Chat_status = null;
        String parentID = null;
        ImageView image_chat;
        ProgressBar progressBar;
        /**
         * Starts empty, so a failed request leaves an empty string, which Gson parses to null and
         * which ends in the generic error alert.
         */
        private String response = "";

        private AddChatStartAsynTask(ImageView image_chat, ProgressBar progressBar, String chat_status,
                                     String parentID, String studentID) {

            this.image_chat = image_chat;
            this.progressBar = progressBar;
            this.Chat_status = chat_status;
            this.parentID = parentID;
            this.StudentID = studentID;
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the result is also kept in the response field, which
            // onPostExecute parses instead of its argument.
            response = AddChatStartService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // Malformed JSON is only logged, which leaves addChatStartResponse null so the
            // server-error branch runs.
            try {
                Gson gson = new Gson();
                addChatStartResponse = gson.fromJson(response, AddChatStartResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (addChatStartResponse != null) {

                // Success is a trimmed response code of exactly "200"; any other code leads to the
                // server's message being shown.
                if (addChatStartResponse.getResponseCode().trim().equals("200")) {
                    // the chat icon opens the chat by the row's c_id, which a new chat only gets here
                    for (Level2Student student : mGroupDataList) {
                        // Every entry with a matching student id gets the new c_id, so a student
                        // listed twice is updated in both places.
                        if (student.getStudentId().equals(StudentID)) {
                            student.setC_id(addChatStartResponse.getC_id());
                        }
                    }

                    // The icon follows the status that was sent, not a value from the response:
                    // "1" shows it, anything else hides it but keeps its space.
                    if (Chat_status.equalsIgnoreCase("1")) {

                        image_chat.setVisibility(View.VISIBLE);
                    } else {

                        image_chat.setVisibility(View.INVISIBLE);
                    }

                } else {

                    // Only an exact match on this server message brings up the logout prompt
                    // instead of a normal alert.
                    if (addChatStartResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {

                        CommonMethod.LogoutAlert(activity);

                    } else {

                        CommonMethod.showAlert(addChatStartResponse.getResponseMessage(), activity);
                    }

                }
            } else {

                CommonMethod.showAlert("Server Error..", activity);
            }

        }

        @SuppressLint("DefaultLocale")
        private String AddChatStartService() {

            // Any exception is logged and swallowed, and the method then returns whatever response
            // holds, the empty start value if nothing was read.
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addChatStart";
                HttpClient httpClient = new HttpClient(url);
                // The form parts (saved access token, parent id as level_three, status and student
                // id) are added between connectForMultipart and finishMultipart.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(activity));
                httpClient.addFormPart("level_three", parentID);
                httpClient.addFormPart("status", Chat_status);
                httpClient.addFormPart("student_id", StudentID);
                httpClient.finishMultipart();

                response = httpClient.getResponse();
                System.out.println("ADD_CHAT_START-------------" + response);
                System.out.println("--------StudentID-------------" + StudentID);
                System.out.println("--------parentID-------------" + parentID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


}
