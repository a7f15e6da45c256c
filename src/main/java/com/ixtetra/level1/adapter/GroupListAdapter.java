package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level1.model.GroupData;

import java.util.List;

/**
 * List adapter for the group picker: one group name per row. getItem returns the GroupData of
 * the row, which the picker reads back on a click.
 */
public class GroupListAdapter extends BaseAdapter {
    List<GroupData> mGroupDataList;
    Activity activity;
    LayoutInflater inflter;

    public GroupListAdapter(Activity activity, List<GroupData> mGroupDataList) {
        this.activity = activity;
        this.mGroupDataList = mGroupDataList;
        inflter = (LayoutInflater.from(activity));
    }

    @Override
    public int getCount() {
        return mGroupDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGroupDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.item_spinner_level1, null);
        TextView name = (TextView) view.findViewById(R.id.tv_spinner);
        name.setText(mGroupDataList.get(i).getName());
        return view;
    }
}
