/*
 * Shows a list of GroupData entries in a RecyclerView with one name per row, and opens the
 * GroupDetails screen when any row is tapped. Rows are inflated from adapter_grouplist, and the
 * tap handler is wired once per inflated view rather than per bind.
 */
package com.ixtetra.level2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level1.model.GroupData;

import java.util.List;

public class AddGroup_Adapter extends RecyclerView.Adapter<AddGroup_Adapter.MyViewHolder> {

    List<GroupData> mGroupDataList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_first_Letter, txt_studentName, txt_studentSchoolName;

        public MyViewHolder(View view) {
            super(view);
            txt_studentName = view.findViewById(R.id.student_name);
            txt_studentSchoolName = view.findViewById(R.id.student_school_name);
        }
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear after the adapter is
     * notified.
     */
    public AddGroup_Adapter(List<GroupData> mGroupDataList, Activity activity) {
        this.mGroupDataList = mGroupDataList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grouplist, parent, false);
        // Attached at creation, so it fires for whatever item the recycled view currently shows;
        // the intent carries no extras, so every row opens the same screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(activity, GroupDetails.class));
            }
        });
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the name is bound; position indexes straight into the stored list.
        GroupData Data = mGroupDataList.get(position);
        holder.txt_studentName.setText(Data.getName());
    }

    @Override
    public int getItemCount() {
        return mGroupDataList.size();
    }

}
