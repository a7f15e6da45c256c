/*
 * Binds a list of teacher records to rows showing name, subject, photo and an optional chat icon.
 * Each row has two click targets: the chat icon opens Chat_Level3 with the teacher's chat ids plus
 * the student id given to the constructor, and the row itself opens TeacherDetail with the
 * teacher's profile fields as intent extras. Photos load through Picasso, and a placeholder
 * drawable appears when the URL is empty or the load fails.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.activity.Chat_Level3;
import com.ixtetra.level3.activity.TeacherDetail;
import com.ixtetra.level3.model.ChatStatus;
import com.ixtetra.level3.model.StudentByGroupData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Teacherlist_Adapter extends RecyclerView.Adapter<Teacherlist_Adapter.MyViewHolder> {

    /**
     * Context used both for Picasso and for starting the detail screen.
     */
    private Activity activity;
    /**
     * Holds the most recently inflated row and is overwritten on every inflate; each holder keeps
     * its own reference to its row.
     */
    View itemView;

    private List<StudentByGroupData> mTeacherList;
    private List<ChatStatus> mChatStatus;

    /**
     * Set on every bind, so it holds the level-2 id of whichever row was bound last, not of any
     * particular position.
     */
    private String levelId;
    /**
     * Handed unchanged to the chat screen as the "student_id" extra, so it stays null there if the
     * caller passed null.
     */
    private String student_id = null;

    /**
     * The list is kept by reference, so position lookups in onBindViewHolder and the item count
     * both read the caller's list.
     */
    public Teacherlist_Adapter(List<StudentByGroupData> mTeacherList, Activity activity, String student_id) {
        this.mTeacherList = mTeacherList;
        this.activity = activity;
        this.student_id=student_id;
    }

    /**
     * Looks up the four row views once per inflated row so that binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_teachername, txt_teachersubject;
        private ImageView mChatIcon;
        private ImageView teacherImage;

        public MyViewHolder(View view) {
            super(view);

            mChatStatus = new ArrayList<>();

            txt_teachername = view.findViewById(R.id.teacher_name);
            txt_teachersubject = view.findViewById(R.id.teacher_subjectname);
            mChatIcon = view.findViewById(R.id.chat_icon);
            teacherImage = view.findViewById(R.id.teacher_image);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so that the layout params from the XML apply.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_teacherlist_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so both click listeners can capture this record; because the listeners are set
        // again on every bind, a recycled row opens the record it currently shows.
        final StudentByGroupData mData = mTeacherList.get(position);

        holder.txt_teachername.setText(mData.getName());
        holder.txt_teachersubject.setText("Subject : " + mData.getSubjectName());
        levelId = mData.getLevel2Id();

        // Uses contains rather than equals, so any status text holding a 1 (for example "1" or
        // "10") shows the icon. Both branches set visibility because recycled rows keep whatever
        // state the previous record left.
        if (mData.getCStatus().contains("1")) {
            holder.mChatIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mChatIcon.setVisibility(View.GONE);
        }

        holder.mChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Chat_Level3.class);
                intent.putExtra("name", mData.getName());
                intent.putExtra("level2Id", mData.getLevel2Id());
                intent.putExtra("C_id", mData.getCId());
                intent.putExtra("student_id", student_id);

                view.getContext().startActivity(intent);
            }
        });

        String imageUrl = mData.getPhoto();
        // An empty URL skips the network and shows the placeholder directly; a non-empty URL that
        // fails to load shows the same placeholder through error().
        if (!imageUrl.equalsIgnoreCase("")) {
            Picasso.with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(holder.teacherImage);
        } else {
            Picasso.with(activity).load(R.drawable.place_holder).into(holder.teacherImage);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extra keys, including spellings such as "marrigedate", are what the
                // receiving screen must use to read each field; putting "subject_name" a second
                // time overwrites the first with the same value.
                Intent i = new Intent(activity, TeacherDetail.class);
                i.putExtra("subject_name", mData.getSubjectName());
                i.putExtra("group_name", mData.getGroup_name());
                i.putExtra("level2_id", mData.getLevel2Id());
                i.putExtra("name", mData.getName());
                i.putExtra("subject_name", mData.getSubjectName());
                i.putExtra("photo", mData.getPhoto());
                i.putExtra("sex", mData.getSex());
                i.putExtra("qualification", mData.getQualification());
                i.putExtra("phone", mData.getPhone());
                i.putExtra("birthday", mData.getBirthday());
                i.putExtra("marrigedate", mData.getMarriageAnniversary());
                i.putExtra("bloodgroup", mData.getBloodGroup());
                i.putExtra("address", mData.getAddress());
                i.putExtra("group_id", mData.getGroupId());
                activity.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mTeacherList.size();
    }


}
