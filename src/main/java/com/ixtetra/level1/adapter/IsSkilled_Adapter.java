/*
 * Lists skills by name, one row per record. An edit icon opens EditSkill for that skill. A delete
 * icon's tap is forwarded with the row's current position to a listener set through
 * clickOnDeleteIcon. The data comes from the list passed to the constructor, and this class does
 * not change it.
 */
package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level1.activity.EditSkill;
import com.ixtetra.level1.model.SubjectDataModel;

import java.util.List;

public class IsSkilled_Adapter extends RecyclerView.Adapter<IsSkilled_Adapter.MyViewHolder> {
    Activity activity;
    /**
     * Null until clickOnDeleteIcon is called; until then, delete taps do nothing.
     */
    AdapterItemListener adapterItemListener;

    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_studentName;
        ImageView mEditSkill, mDeleteSkill;

        public MyViewHolder(View view) {
            super(view);
            txt_studentName = view.findViewById(R.id.subject_name);
            mEditSkill = itemView.findViewById(R.id.edit);
            mDeleteSkill = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Must be non-null, because getItemCount and onBindViewHolder read it directly.
     */
    List<SubjectDataModel> mSubjectDataModelList;

    public IsSkilled_Adapter(List<SubjectDataModel> subjectDataModelList, Activity activity) {
        mSubjectDataModelList = subjectDataModelList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_row_skills, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SubjectDataModel mData = mSubjectDataModelList.get(position);

        // The displayed name is trimmed, while the edit screen below receives the untrimmed name;
        // getSubject_name() must be non-null.
        holder.txt_studentName.setText(mData.getSubject_name().trim());

        holder.mEditSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen gets both the name and the id as extras under "skillName" and
                // "skillId". It is launched from the stored activity rather than from the view's
                // context.
                Intent intent = new Intent(activity, EditSkill.class);
                intent.putExtra("skillName", mData.getSubject_name());
                intent.putExtra("skillId", mData.getSubject_id());
                activity.startActivity(intent);
            }
        });

        holder.mDeleteSkill.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       if (adapterItemListener != null) {
                                                           // The position is read at tap time with
                                                           // getAdapterPosition(), so it follows the row's
                                                           // current place in the list.
                                                           adapterItemListener.onItemClick(view, holder.getAdapterPosition());
                                                       }

                                                   }
                                               }
        );
    }

    @Override
    public int getItemCount() {
        return mSubjectDataModelList.size();
    }
}
