/*
 * Shows each group's trimmed name in a row with edit, delete and row-tap actions. Edit opens
 * Add_Group with the group's name, numeric name, id and description as intent extras. Delete and
 * row taps go to listeners registered through clickOnDeleteIcon and clickOnGroupImage, and are
 * ignored until those listeners are set.
 */
package com.ixtetra.level1.adapter;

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
import com.ixtetra.level1.activity.Add_Group;
import com.ixtetra.level1.model.GroupData;

import java.util.List;

public class Group_Adapter extends RecyclerView.Adapter<Group_Adapter.MyViewHolder> {
    List<GroupData> mGroupDataList;
    AdapterItemListener adapterItemListener;
    AdapterItemListener adapterItemListener1;

    /**
     * The delete icon listener is kept in adapterItemListener1, while clickOnGroupImage fills
     * adapterItemListener, which handles taps on the whole row.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener1 = adapterItemListener;
    }

    public void clickOnGroupImage(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    Activity activity;

    public Group_Adapter(List<GroupData> mGroupDataList, Activity activity) {
        this.mGroupDataList = mGroupDataList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grouplist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final GroupData mData = mGroupDataList.get(position);
        holder.txt_studentName.setText(mData.getName().trim());
        holder.edit_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Add_Group.class);
                // The extra keys are spelled as they appear here, and Add_Group must read the same
                // keys to receive the values.
                intent.putExtra("msg", mData.getName());
                intent.putExtra("numberic", mData.getName_numeric());
                intent.putExtra("groupid", mData.getGroup_id());
                intent.putExtra("discription", mData.getDescription());
                activity.startActivity(intent);
            }
        });
        holder.delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterItemListener1 != null) {
                    // Passes the position captured when the row was bound, not getAdapterPosition.
                    // The index the listener receives is updated only when the row is bound again.
                    adapterItemListener1.onItemClick(v, position);
                }
            }
        });
        holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterItemListener != null){
                    adapterItemListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGroupDataList.size();
    }

    /**
     * Views are looked up once per inflated row. onBindViewHolder sets only the name text and the
     * listeners for edit, delete and row taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_studentName;
        public TextView txt_studentSchoolName;
        public TextView tv_numeric_name;
        ImageView group_images;
        ImageView edit_group;
        ImageView delete_icon;
        LinearLayout list_item_layout;

        public MyViewHolder(View view) {
            super(view);
            tv_numeric_name = view.findViewById(R.id.tv_numeric_name);
            txt_studentName = view.findViewById(R.id.student_name);
            txt_studentSchoolName = view.findViewById(R.id.student_school_name);
            delete_icon = view.findViewById(R.id.delete);
            group_images = view.findViewById(R.id.group_image);
            edit_group = view.findViewById(R.id.edit);
            list_item_layout = view.findViewById(R.id.list_item_layout);

        }


    }




}
