/*
 * Lists assignments from AssignList entries, each row showing a title, a deadline, a description
 * and an image loaded with Picasso. Every holder wires its edit and delete icons once to the
 * listeners that callers register through clickOnEditIcon and clickOnDeleteIcon. Those listeners
 * receive the clicked view and the adapter position. The edit_delete flag given to the constructor
 * decides whether the icons are shown at all. Tapping a row's image opens a dialog that shows the
 * image larger.
 */
package com.ixtetra.level3.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level2.adapter.AdapterItemListener;
import com.ixtetra.level3.responseParser.AssignList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.MyViewHolder> {
    /**
     * Delete listener, set by clickOnDeleteIcon. adapterItemListener2 is the edit listener, set by
     * clickOnEditIcon.
     */
    AdapterItemListener adapterItemListener;
    AdapterItemListener adapterItemListener2;
    private Context activity;
    private List<AssignList> mAssignments;
    /**
     * Read in each holder's constructor, and nothing here changes it after construction, so every
     * row shows or hides the icons alike.
     */
    private boolean edit_delete = false;

    public AssignmentAdapter(Context activity, List<AssignList> list, boolean edit_delete) {

        this.activity = activity;
        this.mAssignments = list;
        this.edit_delete = edit_delete;
    }

    /**
     * Clicks read these fields when they happen, so listeners can be registered after holders
     * exist. Until one is set, its icon's clicks do nothing.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }
    public void clickOnEditIcon(AdapterItemListener adapterItemListener2) {
        this.adapterItemListener2= adapterItemListener2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_assignment_level3, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The title and deadline are shown trimmed of surrounding whitespace.
        AssignList mData = mAssignments.get(position);
        holder.event_name.setText(mData.getAssignTitle().trim());
        holder.event_date.setText(mData.getAssignDeadLine().trim());
        // A description of "0" counts as no description, so the row shows none.
        if (!mData.getAssignDescription().trim().equalsIgnoreCase("0"))
            holder.event_description.setText(mData.getAssignDescription().trim());
        else
            holder.event_description.setText("");

        // An empty URL loads the no_image_available drawable. Any other URL loads with ic_loading
        // while fetching and place_holder on error.
        String imageurl = mData.getAssignFile();
        if (!imageurl.equalsIgnoreCase(""))
            Picasso.with(activity).load(imageurl).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.place_holder).into(holder.adapter_event_image);
        else
            Picasso.with(activity).load(R.drawable.no_image_available).into(holder.adapter_event_image);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list as held. Changes made by the caller appear once the
        // adapter is notified.
        return mAssignments.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView event_name, event_description, event_date;
        private ImageView adapter_event_image, edit, delete;
        private LinearLayout edit_delete_layout;
        public MyViewHolder(View itemView) {
            super(itemView);

            event_name = itemView.findViewById(R.id.event_name);
            event_description = itemView.findViewById(R.id.event_description);
            event_date = itemView.findViewById(R.id.event_date);
            adapter_event_image = itemView.findViewById(R.id.adapter_event_image);
            edit_delete_layout = itemView.findViewById(R.id.edit_delete_layout);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            // Visibility is set once when the holder is created, not on each bind, which works
            // because the flag is fixed for the adapter.
            if(!edit_delete){
                edit_delete_layout.setVisibility(View.GONE);
            }
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time, not captured at bind, so it follows
                    // rows that have moved since binding.
                    if (adapterItemListener2 != null)
                        adapterItemListener2.onItemClick(v, getAdapterPosition());
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterItemListener != null)
                        adapterItemListener.onItemClick(v, getAdapterPosition());
                }
            });
            adapter_event_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is looked up by the row's current position. An empty or
                    // whitespace-only URL opens no dialog.
                    String imageurl = mAssignments.get(getAdapterPosition()).getAssignFile();
                    if (imageurl.trim().length() != 0) {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        View v = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v);
                        ImageView imageView = v.findViewById(R.id.mImagId);

                        if (!imageurl.equalsIgnoreCase(""))
                            Picasso.with(activity).load(imageurl).placeholder(R.drawable.ic_loading)
                                    .error(R.drawable.place_holder).into(imageView);

                        // The OK button only dismisses the dialog and reports nothing back.
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                        alert.show();
                    }
                }
            });
        }
    }
}
