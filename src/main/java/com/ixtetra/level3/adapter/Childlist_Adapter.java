/*
 * Lists students from GetStudentData entries, showing name, school, group and a round first-letter
 * icon. Tapping a row opens TeacherList with the student's group, school and student ids. The row
 * layout, binding steps and extra keys match the student rows of AllSchoolAndStudentAdapter, read
 * through this model's underscore getters.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.activity.TeacherList;
import com.ixtetra.level3.model.GetStudentData;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

public class Childlist_Adapter extends RecyclerView.Adapter<Childlist_Adapter.MyViewHolder> {

    /**
     * Shared across instances and drawn from on every bind, so a row's circle color can differ
     * each time it is rebound.
     */
    private static final Random RANDOM = new Random();
    private int[] mMaterialColors;
    private List<GetStudentData> mChildlistDataList;
    private Activity activity;

    public Childlist_Adapter(List<GetStudentData> mChildlistDataList, Activity activity) {
        this.mChildlistDataList = mChildlistDataList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_childlist_level3, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so that the click listener below reads the ids of the entry bound here.
        final GetStudentData mData = mChildlistDataList.get(position);

        holder.txt_studentName.setText(mData.getName());
        holder.txt_studentSchoolName.setText("School : " + mData.getLevel1_name());
        holder.student_group_name.setText("Group  : " + mData.getGroup_name());
        String firstletter = null;
        // The check trims, but the letter is taken from the untrimmed name, so " Ann" yields a
        // space. A blank name leaves the letter null.
        if (!TextUtils.isEmpty(mData.getName().trim())) {
            firstletter = String.valueOf(mData.getName().charAt(0));
        }
        // Reloaded from resources on each bind. nextInt(length) picks an index from 0 to length
        // minus 1.
        mMaterialColors = activity.getResources().getIntArray(R.array.colors);
        holder.txt_first_Letter.setLettersNumber(3);
        holder.txt_first_Letter.setLetterSize(16);
        holder.txt_first_Letter.setShapeType(MaterialLetterIcon.Shape.CIRCLE);

        holder.txt_first_Letter.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        holder.txt_first_Letter.setLetter(firstletter);

        holder.content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String GroupID = mData.getGroup_id();
                String level1_id = mData.getLevel1_id();
                String student_id = mData.getStudent_id();
                // Sends the extras under GroupID, level1_id and student_id, the same keys the
                // combined adapter's student click uses.
                Intent intent = new Intent(activity, TeacherList.class);
                intent.putExtra("GroupID", GroupID);
                intent.putExtra("level1_id", level1_id);
                intent.putExtra("student_id", student_id);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {

        // The row count is the size of the list passed to the constructor, read each time.
        return mChildlistDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_studentName, txt_studentSchoolName;
        private TextView student_group_name;
        MaterialLetterIcon txt_first_Letter;
        LinearLayout content_layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            txt_studentName = itemView.findViewById(R.id.student_name);
            student_group_name = itemView.findViewById(R.id.student_group_name);
            txt_studentSchoolName = itemView.findViewById(R.id.student_school_name);
            txt_first_Letter = itemView.findViewById(R.id.student_first_name);
            content_layout = itemView.findViewById(R.id.layout_child_data);
        }
    }


}
