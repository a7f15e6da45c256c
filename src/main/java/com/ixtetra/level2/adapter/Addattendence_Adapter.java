/*
 * Lists students for taking attendance, one row each with name, photo and a present/absent radio
 * group, and writes each choice back onto the Level2Student the row shows. On bind, the saved
 * status from getAttandance_status is applied first, then any choice made in this session. Only
 * after that is a fresh change listener attached, so restoring state never writes back into the
 * model. The student list lives in a public static field shared by all instances.
 */
package com.ixtetra.level2.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level2.response.Level2Student;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Addattendence_Adapter extends RecyclerView.Adapter<Addattendence_Adapter.MyViewHolder> {

    /**
     * Static: each constructor call overwrites it, so every instance reads the list of the most
     * recently built adapter.
     */
    public static List<Level2Student> mBroadcastMoels;
    Activity activity;
    /**
     * Each new holder overwrites this with its own row, so it holds the root of the last row
     * created.
     */
    View views;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_studentName, txt_desc, txt_date;
        ImageView student_image;
        RadioGroup mRadioGroup_attendence;

        public MyViewHolder(View view) {
            super(view);
            views = view;
            txt_studentName = view.findViewById(R.id.student_name);
            txt_desc = view.findViewById(R.id.desc);
            txt_date = view.findViewById(R.id.date);
            mRadioGroup_attendence = view.findViewById(R.id.radioGroup_attendence);
            student_image = view.findViewById(R.id.student_image);


        }

    }


    public Addattendence_Adapter(List<Level2Student> mBroadcastMoels, Activity activity) {
        Addattendence_Adapter.mBroadcastMoels = mBroadcastMoels;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_add_attendence_level2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final RadioButton checkBox_present = holder.mRadioGroup_attendence.findViewById(R.id.present);
        final RadioButton checkBox_absent = holder.mRadioGroup_attendence.findViewById(R.id.absent);

        final Level2Student mData = mBroadcastMoels.get(position);
        holder.txt_studentName.setText(mData.getName());

        String Photo = mData.getPhoto();
        // getPhoto must not be null here; an empty string loads the bundled placeholder instead of
        // a URL.
        if (!Photo.equalsIgnoreCase("")) {
            Picasso.with(activity).
                    load(Photo)
                    .placeholder(R.drawable.loading_text)
                    .error(R.drawable.place_holder)
                    .into(holder.student_image);
        } else

        {
            Picasso.with(activity).
                    load(R.drawable.place_holder)
                    .into(holder.student_image);
        }


        // The listener of an earlier binding of this holder must not see the state restored below
        holder.mRadioGroup_attendence.setOnCheckedChangeListener(null);

        // Status "1" means present, "2" means absent
        if (mData.getAttandance_status().equals("1"))
        {
            checkBox_present.setChecked(true);
        }

        if (mData.getAttandance_status().equals("2")) {
            checkBox_absent.setChecked(true);
        }

        // A choice already made in this session ("1" in getAttendeceStatus, or a selected "2")
        // checks present or absent again when the row is rebound.
        if (mData.getAttendeceStatus().matches("1")) {
            checkBox_present.setChecked(true);
        } else if (mData.getSelected()) {
            checkBox_absent.setChecked(true);
        }


        // The choice is read from the checked button's label: "Absent", in any case, stores "2",
        // and any other label stores "1". Both branches mark the student as selected.
        holder.mRadioGroup_attendence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton rb = holder.mRadioGroup_attendence.findViewById(checkedId);
                if (rb.getText().toString().equalsIgnoreCase("Absent")) {
                    mData.setAttendeceStatus("2");
                    mData.setSelected(true);
                } else {
                    mData.setAttendeceStatus("1");
                    mData.setSelected(true);
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mBroadcastMoels == null ? 0 : mBroadcastMoels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a pooled holder is only
        // reused for the same position.
        return position;
    }
}
