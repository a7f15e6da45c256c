/*
 * Supplies spinner rows for a list of blood group names, drawing each row as an
 * item_spinner_level1 view whose text is the name at that position. Row 0 is styled as a prompt in
 * red, and all other rows in black.
 */
package com.ixtetra.level1.adapter;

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

public class BloodGroupCustomAdapter extends BaseAdapter {
    LayoutInflater inflter;
    Context context;
    List<String> BloodGroupNamesList;
    String InsBloodgroup;

    public BloodGroupCustomAdapter(Context applicationContext, List<String> BloodGroupNamesLists, String insBloodgroup) {
        this.context = applicationContext;
        this.BloodGroupNamesList = BloodGroupNamesLists;
        this.InsBloodgroup = insBloodgroup;
        // The inflater is created once from the given context and reused by every getView call.
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {

        // The count includes the prompt entry at position 0, so a list of nine strings yields nine
        // rows, one of them the prompt.
        return BloodGroupNamesList.size();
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
        View  view1 = inflter.inflate(R.layout.item_spinner_level1, null);
        ImageView icon = view1.findViewById(R.id.imageView);
        TextView names = view1.findViewById(R.id.tv_spinner);
        // The first entry acts as the prompt and is shown in red
        if (position==0){
            names.setTextColor(Color.RED);
        }else {
            names.setTextColor(Color.BLACK);
        }
        names.setText(BloodGroupNamesList.get(position));

        return view1;
    }

}
