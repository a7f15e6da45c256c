/*
 * Maps a string array onto a spinner or list. getCount, getItem and getView all index the same
 * names array by position, and getItemId is the position itself. Subclasses that fill names in
 * their constructor therefore decide what every row shows.
 */
package com.ixtetra.level1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetra.R;

/**
 * Spinner adapter that shows the strings of an array, one per row, in array order.
 */
public class CustomAdapter extends BaseAdapter {
    LayoutInflater inflter;
    Context context;
    String[] names;

    public CustomAdapter(Context applicationContext, String[] names) {
        this.context = applicationContext;
        this.names = names;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated with no parent on each call, and its text comes from names at
        // the same index.
        view = inflter.inflate(R.layout.item_spinner_level1, null);
        TextView name = view.findViewById(R.id.tv_spinner);
        name.setText(names[position]);
        return view;
    }
}
