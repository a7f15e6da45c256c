/*
 * Lists a level-two user's groups, one row per Groupbylevel2 showing its name and subject. Rows
 * whose class_teacher value is "1" get the leader colour and a "( Group Leader )" suffix. Tapping
 * a row stores the group's id, name and class-teacher value in AppData and opens GroupDetails,
 * with no extras on the intent.
 */
package com.ixtetra.level2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level1.response.Groupbylevel2;

import java.util.List;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {

    List<Groupbylevel2> mGroupDataList;
    AdapterItemListener adapterItemListener, adapterItemListener1;
    Activity activity;


    public Home_Adapter(List<Groupbylevel2> mGroupDataList, Activity activity) {

        this.mGroupDataList = mGroupDataList;
        this.activity = activity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grouplist_level2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Groupbylevel2 mData = mGroupDataList.get(position);

        // Both branches set the text and the background, because a recycled row may still show the
        // colour of an earlier group; class_teacher must be non-null.
        if(mData.getClass_teacher().equals("1")){

            holder.layout_child_data.setBackgroundColor(activity.getResources().getColor(R.color.leader_color));
            holder.tv_group_name.setText(mData.getName() + "   ( Group Leader )");


        }else{
            holder.tv_group_name.setText(mData.getName());
            holder.layout_child_data.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        holder.tv_subject_name.setText(mData.getSubjectName());

        // The listener captures this bind's mData and is replaced on each bind, so it always opens
        // the group currently shown in the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, GroupDetails.class);
                // AppData is filled before startActivity, so the values are in place when
                // GroupDetails starts.
                AppData.getSingletonObject().setGroup_id(mData.getGroupId());
                AppData.getSingletonObject().setGroup_name(mData.getName());
                AppData.getSingletonObject().setClass_teacher_status(mData.getClass_teacher());
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGroupDataList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_group_name, tv_subject_name;
        ImageView group_images;
        LinearLayout layout_child_data;


        public MyViewHolder(View view) {
            super(view);

            tv_group_name       = view.findViewById(R.id.tv_group_name);
            tv_subject_name     = view.findViewById(R.id.tv_subject_name);
            group_images        = view.findViewById(R.id.group_image);
            layout_child_data   = view.findViewById(R.id.layout_child_data);

        }
    }
}
