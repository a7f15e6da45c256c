/*
 * Shows an instructor's groups as rows of group name and subject. A row whose class-teacher flag
 * is "1" gets white text on the primary-dark background. Because holders are recycled, the other
 * branch restores the text colours captured when the holder was built and clears the background,
 * so a highlight does not carry over to another row. A tap on the delete area is handed to an
 * AdapterItemListener registered through clickOnDeleteIcon.
 */
package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level1.model.InstructAllGroupData;

import java.util.List;

public class InstructorGroup_Adaptor extends RecyclerView.Adapter<InstructorGroup_Adaptor.MyViewHolder> {
    Activity activity;

    /**
     * Null until clickOnDeleteIcon is called; until then, taps on the delete area do nothing.
     */
    AdapterItemListener adapterItemListener;

    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_group, txt_group_name;
        private LinearLayout mLinearLayout;
        RelativeLayout Delete_layout;
        ImageView deleteSkill;
        /**
         * The layout's original text colours, read once in the constructor from txt_group so they
         * can be restored on later binds.
         */
        ColorStateList textColors;


        public MyViewHolder(View view) {
            super(view);
            Delete_layout = itemView.findViewById(R.id.Delete_layout);
            deleteSkill = itemView.findViewById(R.id.deleteSubject);
            txt_group = view.findViewById(R.id.group_name);
            txt_group_name = view.findViewById(R.id.group_subject);
            mLinearLayout = view.findViewById(R.id.layout);
            textColors = txt_group.getTextColors();

        }
    }

    List<InstructAllGroupData> mInstructAllGroupDataList;


    public InstructorGroup_Adaptor(List<InstructAllGroupData> getInstructorModels, Activity activity) {
        this.mInstructAllGroupDataList = getInstructorModels;
        this.activity = activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_instructor_group, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InstructAllGroupData mData = mInstructAllGroupDataList.get(position);
        // Highlight the group where the instructor is the class teacher
        if (mData.getClass_teacher().trim().equalsIgnoreCase("1")) {
            holder.txt_group.setTextColor(activity.getResources().getColor(R.color.white));
            holder.txt_group_name.setTextColor(activity.getResources().getColor(R.color.white));
            holder.mLinearLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            // Both text views get txt_group's original colours, so the subject text also takes the
            // group name's colours here.
            holder.txt_group.setTextColor(holder.textColors);
            holder.txt_group_name.setTextColor(holder.textColors);
            holder.mLinearLayout.setBackground(null);
        }

        holder.txt_group.setText(mData.getName());
        holder.txt_group_name.setText(mData.getSubject_name());

        holder.Delete_layout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (adapterItemListener != null) {
                                                            // position is the bind-time parameter captured by
                                                            // the click handler, so it is the index as of the
                                                            // last bind.
                                                            adapterItemListener.onItemClick(view, position);
                                                        }

                                                    }
                                                }
        );
    }

    @Override
    public int getItemCount() {
        return mInstructAllGroupDataList.size();
    }
}
