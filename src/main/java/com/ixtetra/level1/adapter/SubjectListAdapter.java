package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level1.model.SubjectDataModel;

import java.util.List;

/**
 * List adapter for the subject picker: one subject name per row. getItem returns the
 * SubjectDataModel of the row, which the picker reads back on a click.
 */
public class SubjectListAdapter extends BaseAdapter {
    List<SubjectDataModel> mSubjectDataList;
    Activity activity;
    LayoutInflater inflter;

    public SubjectListAdapter(Activity activity, List<SubjectDataModel> mSubjectDataList) {
        this.activity = activity;
        this.mSubjectDataList = mSubjectDataList;
        inflter = (LayoutInflater.from(activity));
    }

    @Override
    public int getCount() {
        return mSubjectDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSubjectDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.item_spinner_level1, null);
        TextView name = (TextView) view.findViewById(R.id.tv_spinner);
        name.setText(mSubjectDataList.get(i).getSubject_name());
        return view;
    }
}
