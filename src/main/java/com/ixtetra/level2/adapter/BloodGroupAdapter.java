/*
 * Spinner adapter that shows blood group names as text rows, colouring the first entry red and
 * every other entry black. Each getView call inflates a new item_spinner view.
 */
package com.ixtetra.level2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;

import java.util.List;

public class BloodGroupAdapter extends BaseAdapter {
    Context context;
    List<String> BloodGroupNamesList;
    LayoutInflater inflter;
    String InsBloodgroup;

    public BloodGroupAdapter(Context applicationContext, List<String> BloodGroupNamesLists,String BloodGroup) {
        this.context = applicationContext;
        this.BloodGroupNamesList = BloodGroupNamesLists;
        this.InsBloodgroup = BloodGroup;

        // Created once here and reused by every getView call.
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return BloodGroupNamesList.size();
    }

    /**
     * Gives no item and the same id, 0, for every row, so callers must map a selected position
     * back through the list themselves.
     */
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
        // Ignores the view passed in for reuse and inflates a new row without a parent on every
        // call.
        view = inflter.inflate(R.layout.item_spinner, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView names = view.findViewById(R.id.tv_spinner);

        // The first entry is shown in red, the rest in black
        if (position == 0)
        {
            names.setTextColor(Color.RED);
        }else{
            names.setTextColor(Color.BLACK);
        }
        names.setText(BloodGroupNamesList.get(position));
        return view;
    }
}
