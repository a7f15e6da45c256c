/*
 * Shows a list of GroupData entries as RecyclerView rows built from adapter_grouplist, writing
 * each entry's name into the student_name text view. Every row opens the GroupDetails screen when
 * tapped. The tap handler is attached as each row view is created, so recycled rows keep it
 * without being rebound.
 */
package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level1.activity.GroupDetails;
import com.ixtetra.level1.model.GroupData;

import java.util.List;

public class AddGroup_Adapter extends RecyclerView.Adapter<AddGroup_Adapter.MyViewHolder> {
    /**
     * Held by reference, not copied. Item count and binding both read this list, so it must stay
     * in step with what the RecyclerView was last notified about.
     */
    List<GroupData> mGroupDataList;
    Activity activity;

    public AddGroup_Adapter(List<GroupData> mGroupDataList, Activity activity) {
        this.mGroupDataList = mGroupDataList;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
         public TextView txt_studentName,txt_studentSchoolName,txt_first_Letter;

        public MyViewHolder(View view) {
            super(view);
            txt_studentName = view.findViewById(R.id.student_name);
            txt_studentSchoolName = view.findViewById(R.id.student_school_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grouplist, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent targets GroupDetails through the stored activity but is launched from
                // the clicked view's context.
                v.getContext().startActivity(new Intent(activity, GroupDetails.class));
            }
        });



        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from the RecyclerView and lies between 0 and getItemCount() - 1.
        GroupData mData = mGroupDataList.get(position);
        holder.txt_studentName.setText(mData.getName());
    }

    @Override
    public int getItemCount() {
        return mGroupDataList.size();
    }
}
