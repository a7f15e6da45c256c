package com.ixtetra.level1.adapter;

import android.app.Activity;

import com.ixtetra.level1.model.SubjectDataModel;

import java.util.List;

/**
 * List adapter for the subject picker: one subject name per row. getItem returns the SubjectDataModel of
 * the row, which the picker reads back on a click.
 */
public class SubjectListAdapter extends CustomAdapter {
    List<SubjectDataModel> mSubjectDataList;

    public SubjectListAdapter(Activity activity, List<SubjectDataModel> mSubjectDataList) {
        super(activity, new String[mSubjectDataList.size()]);
        this.mSubjectDataList = mSubjectDataList;
        for (int i = 0; i < names.length; i++) {
            names[i] = mSubjectDataList.get(i).getSubject_name();
        }
    }

    @Override
    public Object getItem(int position) {
        return mSubjectDataList.get(position);
    }
}
