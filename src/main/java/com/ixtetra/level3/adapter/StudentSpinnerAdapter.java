/*
 * Supplies student names to an AdapterView: for each position it inflates
 * student_spinner_list_level3 and sets its student_name text from the matching GetStudentData.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.model.GetStudentData;

import java.util.List;

public class StudentSpinnerAdapter extends BaseAdapter {
    List<GetStudentData> mGetStudentDataList;
    Activity activity;
    /**
     * Created once from the activity in the constructor and reused by getView.
     */
    LayoutInflater inflter;

    public StudentSpinnerAdapter(List<GetStudentData> mGetStudentDataList, Activity activity) {
        this.activity = activity;
        this.mGetStudentDataList = mGetStudentDataList;
        inflter = (LayoutInflater.from(activity));
    }

    @Override
    public int getCount() {
        // One row per student in the list.
        return mGetStudentDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        GetStudentData mData=mGetStudentDataList.get(position);
        // A fresh row is inflated on every call; the view passed in is not reused.
        view = inflter.inflate(R.layout.student_spinner_list_level3, null);
        TextView names = view.findViewById(R.id.student_name);
        names.setText(mData.getName());
        return view;
    }
}
