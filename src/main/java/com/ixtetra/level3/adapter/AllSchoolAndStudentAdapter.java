/*
 * Shows one RecyclerView list that mixes student rows and school rows, each built from a
 * FetchSchoolAndStudentList entry whose getType() picks the row kind. getItemViewType reports that
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder sends the
 * holder to the student or school fill method. Each fill method sets the row texts and a circular
 * letter icon in a random palette color. It also sets a click listener that opens TeacherList for
 * a student or SchoolDashBoard for a school, passing ids from the bound entry as intent extras.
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
import com.ixtetra.level3.activity.NewDashboard;
import com.ixtetra.level3.activity.SchoolDashBoard;
import com.ixtetra.level3.activity.TeacherList;
import com.ixtetra.level3.responseParser.FetchSchoolAndStudentList;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

public class AllSchoolAndStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type codes compared with getType(). Only 0 and 1 have a layout, so any other type makes
     * onCreateViewHolder return null and binds nothing.
     */
    private final static int STUDENT_TYPE = 0;
    private final static int SCHOOL_TYPE = 1;
    /**
     * Shared by all instances and drawn from on every bind, so a row's circle color can change
     * each time it is rebound, for example while scrolling.
     */
    private static final Random RANDOM = new Random();
    /**
     * Reread from the colors resource on every bind, so it simply holds the array read last.
     */
    private int[] mMaterialColors;
    String STUDENT = "Student";
    private List<FetchSchoolAndStudentList> allDataList;
    private Activity activity;

    /**
     * Takes a NewDashboard but stores it only as an Activity, used for resources and for starting
     * the next screen.
     */
    public AllSchoolAndStudentAdapter(NewDashboard mActivity, List<FetchSchoolAndStudentList> fetchSchoolAndStudentList) {
        this.allDataList = fetchSchoolAndStudentList;
        this.activity = mActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the value getItemViewType returned for this position, so a null entry
        // arrives here as STUDENT_TYPE.
        switch (viewType) {
            case STUDENT_TYPE:
                View studentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_childlist_level3, parent, false);
                holder = new MyStudentHolder(studentView);
                break;

            case SCHOOL_TYPE:
                View schoolView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_school_list_level3, parent, false);
                holder = new MySchoolHolder(schoolView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry binds nothing, so a recycled holder keeps the texts and listener of the row
        // it showed before.
        FetchSchoolAndStudentList object = allDataList.get(position);
        if (object != null) {
            // The type is read again from the same entry that getItemViewType used, which is what
            // makes the holder casts in the fill methods match.
            switch (object.getType()) {
                case STUDENT_TYPE:
                    processStudentData(position, holder);
                    break;

                case SCHOOL_TYPE:
                    procesSchoolData(holder, position);
                    break;
            }
        }
    }

    private void procesSchoolData(RecyclerView.ViewHolder holder, int position) {

        final FetchSchoolAndStudentList mData = allDataList.get(position);

        ((MySchoolHolder) holder).school_name.setText(mData.getLevel1Name());

        String firstletter = null;
        // The check trims, but the letter comes from the untrimmed name, so for " Oak" the letter
        // is a space. A blank name leaves firstletter null.
        if (!TextUtils.isEmpty(mData.getLevel1Name().trim())) {
            firstletter = String.valueOf(mData.getLevel1Name().charAt(0));
        }
        // nextInt(length) gives an index from 0 to length minus 1. For a 5-color array that is 0
        // to 4.
        mMaterialColors = activity.getResources().getIntArray(R.array.colors);
        ((MySchoolHolder) holder).txt_first_Letter.setLettersNumber(3);
        ((MySchoolHolder) holder).txt_first_Letter.setLetterSize(16);
        ((MySchoolHolder) holder).txt_first_Letter.setShapeType(MaterialLetterIcon.Shape.CIRCLE);

        ((MySchoolHolder) holder).txt_first_Letter.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        ((MySchoolHolder) holder).txt_first_Letter.setLetter(firstletter);

        ((MySchoolHolder) holder).content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mData is final and captured by the listener, so the click sends the school id of
                // the entry bound at this time, under the key level1_id.
                Intent intent = new Intent(activity, SchoolDashBoard.class);
                intent.putExtra("level1_id", mData.getSchoolId());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Takes its arguments in the order (position, holder), the reverse of procesSchoolData.
     */
    private void processStudentData(int position, RecyclerView.ViewHolder holder) {

        final FetchSchoolAndStudentList mData = allDataList.get(position);

        ((MyStudentHolder) holder).txt_studentName.setText(mData.getName());
        ((MyStudentHolder) holder).txt_studentSchoolName.setText("School : " + mData.getLevel1Name());
        ((MyStudentHolder) holder).student_group_name.setText("Group  : " + mData.getGroupName());
        String firstletter = null;
        if (!TextUtils.isEmpty(mData.getName().trim())) {
            firstletter = String.valueOf(mData.getName().charAt(0));
        }
        mMaterialColors = activity.getResources().getIntArray(R.array.colors);
        ((MyStudentHolder) holder).txt_first_Letter.setLettersNumber(3);
        ((MyStudentHolder) holder).txt_first_Letter.setLetterSize(16);
        ((MyStudentHolder) holder).txt_first_Letter.setShapeType(MaterialLetterIcon.Shape.CIRCLE);

        ((MyStudentHolder) holder).txt_first_Letter.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        ((MyStudentHolder) holder).txt_first_Letter.setLetter(firstletter);

        ((MyStudentHolder) holder).content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are read when the row is tapped but from the captured entry. TeacherList
                // receives them under the keys GroupID, level1_id and student_id.
                String GroupID = mData.getGroupId();
                String level1_id = mData.getLevel1Id();
                String student_id = mData.getStudentId();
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

        // A null list counts as zero rows, so the other methods are not called for it.
        return allDataList == null ? 0 : allDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry falls back to STUDENT_TYPE, so a student holder is still
        // created.
        return allDataList != null && allDataList.get(position) != null ? allDataList.get(position).getType() : STUDENT_TYPE;
    }

    /**
     * Holds the views of adapter_childlist_level3, the same layout and ids that
     * Childlist_Adapter's holder uses.
     */
    public class MyStudentHolder extends RecyclerView.ViewHolder {

        public TextView txt_studentName, txt_studentSchoolName;
        private TextView student_group_name;
        MaterialLetterIcon txt_first_Letter;
        LinearLayout content_layout;

        public MyStudentHolder(View itemView) {
            super(itemView);

            txt_studentName = itemView.findViewById(R.id.student_name);
            student_group_name = itemView.findViewById(R.id.student_group_name);
            txt_studentSchoolName = itemView.findViewById(R.id.student_school_name);
            txt_first_Letter = itemView.findViewById(R.id.student_first_name);
            content_layout = itemView.findViewById(R.id.layout_child_data);
        }
    }

    /**
     * The layout_child_data id is shared with the student layout, so both holders attach their
     * click listener to a view with the same id.
     */
    public class MySchoolHolder extends RecyclerView.ViewHolder {
        public TextView school_name;
        MaterialLetterIcon txt_first_Letter;
        LinearLayout content_layout;

        public MySchoolHolder(View itemView) {
            super(itemView);

            school_name = itemView.findViewById(R.id.school_name);
            txt_first_Letter = itemView.findViewById(R.id.school_first_name);
            content_layout = itemView.findViewById(R.id.layout_child_data);
        }
    }
}
