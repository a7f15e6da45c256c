/*
 * Lists past events in a RecyclerView, binding one Level3PastEventList per row from
 * adapter_eventdetails_level3. Each row shows the trimmed title, date, description and place, a
 * "From : " source label and the event image, which falls back to a fixed drawable when the file
 * URL is blank. Tapping the image shows the same URL larger in a zoom dialog; that listener is
 * attached once per holder and finds its item through getAdapterPosition.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.responseParser.Level3PastEventList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PastEventAdapter extends RecyclerView.Adapter<PastEventAdapter.MyViewHolder> {
    /**
     * Rows in display order; read by position in both binding and the image click listener.
     */
    List<Level3PastEventList> mEventDetails;
    Activity activity;

    public PastEventAdapter(List<Level3PastEventList> mEventDetails, Activity activity) {
        this.mEventDetails = mEventDetails;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_eventdetails_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Level3PastEventList mData = mEventDetails.get(position);
        // trim is called directly on each getter, so title, date, description and place must be
        // non-null.
        holder.event_name.setText(mData.getEventTitle().trim());//title
        holder.event_date.setText(mData.getEventDate().trim());//date
        holder.adapter_event_discription.setText(mData.getEventDescription().trim());//description
        holder.adapter_event_place.setText(mData.getEventPlace().trim());//Place
        holder.adapter_event_from.setText("From : " + mData.getEvent_from()); //event source

        // Trimmed so a whitespace-only URL counts as empty and takes the fallback drawable, e.g. "
        // " becomes "".
        String imageurl = mData.getEventfile().trim();
        if (!TextUtils.isEmpty(imageurl)) {
            Picasso.with(activity).load(imageurl)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.place_holder)
                    .into(holder.adapter_event_image);

        } else if (TextUtils.isEmpty(imageurl)) {

            // Going through Picasso rather than setting the resource directly also cancels any URL
            // load still pending on this recycled view.
            Picasso.with(activity).load(R.drawable.no_image_available)

                    .into(holder.adapter_event_image);

        }
    }


    @Override
    public int getItemCount() {
        return mEventDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView event_name, adapter_event_from, adapter_event_discription, adapter_event_place, event_date;
        ImageView adapter_event_image;

        public MyViewHolder(View view) {
            super(view);
            event_name = view.findViewById(R.id.event_name);
            adapter_event_discription = view.findViewById(R.id.adapter_event_discription);
            adapter_event_place = view.findViewById(R.id.adapter_event_place);
            event_date = view.findViewById(R.id.event_date);
            adapter_event_image = view.findViewById(R.id.adapter_event_image);
            adapter_event_from = view.findViewById(R.id.adapter_event_from);

            adapter_event_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolved at click time, since the listener outlives any single bind of this
                    // holder.
                    String imageurl = mEventDetails.get(getAdapterPosition()).getEventfile();
                    // The trim is only for the blank check; the untrimmed string is what gets
                    // loaded.
                    if (imageurl.trim().length() != 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        // Inflated without a parent because the dialog attaches it through
                        // setView.
                        View v = inflater.inflate(R.layout.zoom_image, null);
                        alert.setView(v);
                        ImageView imageView = v.findViewById(R.id.mImagId);
                        if (!imageurl.equalsIgnoreCase("")) {
                            Picasso.with(activity).load(imageurl)
                                    .placeholder(R.drawable.ic_loading)
                                    .error(R.drawable.place_holder)
                                    .into(imageView);
                        }
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
