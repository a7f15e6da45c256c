package com.ixtetra.level1.adapter;

import android.app.Activity;

import com.ixtetra.level1.model.GroupData;

import java.util.List;

/**
 * List adapter for the group picker: one group name per row. getItem returns the GroupData of
 * the row, which the picker reads back on a click.
 */
public class GroupListAdapter extends CustomAdapter {
    List<GroupData> mGroupDataList;

    public GroupListAdapter(Activity activity, List<GroupData> mGroupDataList) {
        super(activity, new String[mGroupDataList.size()]);
        this.mGroupDataList = mGroupDataList;
        for (int i = 0; i < names.length; i++) {
            names[i] = mGroupDataList.get(i).getName();
        }
    }

    @Override
    public Object getItem(int position) {
        return mGroupDataList.get(position);
    }
}
