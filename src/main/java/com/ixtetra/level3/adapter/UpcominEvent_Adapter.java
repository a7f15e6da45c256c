/*
 * Shows upcoming events as rows of title, date, place, description, sender and image, and lets the
 * user tap the image to see it enlarged in a dialog. Binding reads each event by position. The
 * image click listener is attached once per holder and looks the event up again at click time
 * through getAdapterPosition, so a recycled holder opens the event it currently displays. Images
 * load through Picasso, with a loading drawable while fetching and a placeholder on error.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.responseParser.Level3UpcomingEventList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UpcominEvent_Adapter extends RecyclerView.Adapter<UpcominEvent_Adapter.MyViewHolder> {

    /**
     * Kept by reference; both binding and the image click index into this same list.
     */
    List<Level3UpcomingEventList> mEventDetails;

    Activity activity;

    public UpcominEvent_Adapter(List<Level3UpcomingEventList> mEventDetails, Activity activity) {
        this.mEventDetails = mEventDetails;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView event_name, adapter_event_from, adapter_event_discription, event_date, adapter_event_place;
        ImageView adapter_event_image;

        public MyViewHolder(View view) {
            super(view);
            event_name = view.findViewById(R.id.event_name);
            adapter_event_discription = view.findViewById(R.id.adapter_event_discription);
            event_date = view.findViewById(R.id.event_date);
            adapter_event_place = view.findViewById(R.id.adapter_event_place);
            adapter_event_image = view.findViewById(R.id.adapter_event_image);
            adapter_event_from = view.findViewById(R.id.adapter_event_from);

            // Attached once in the holder constructor rather than in every bind, which is why it
            // resolves the event from the current adapter position.
            adapter_event_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String imageurl = mEventDetails.get(getAdapterPosition()).getEventfile();

                    // A blank or whitespace-only file value skips the dialog, so tapping the
                    // no-image drawable does nothing.
                    if(imageurl.trim().length() !=0) {


                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        // Inflated with a null root because the dialog supplies its own container
                        // for the custom view.
                        View v = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v);
                        ImageView imageView = v.findViewById(R.id.mImagId);

                        if (!imageurl.equalsIgnoreCase("")) {
                            Picasso.with(activity)
                                    .load(imageurl)
                                    .placeholder(R.drawable.ic_loading)
                                    .error(R.drawable.place_holder)
                                    .into(imageView);

                        }


                        //Set up the ok button
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // The OK button only dismisses; no other action follows.
                            public void onClick(DialogInterface dlg, int which) {
                                // Just close the dialog
                                dlg.dismiss();
                            }
                        });


                        alert.show();//finally show the dialog
                    }
                }
            });

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_eventdetails_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Level3UpcomingEventList mData = mEventDetails.get(position);
        // Each text is trimmed to drop leading and trailing whitespace from the server value
        // before display.
        holder.event_name.setText(mData.getEventTitle().trim());
        holder.event_date.setText(mData.getEventDate().trim());
        holder.adapter_event_place.setText(mData.getEventPlace().trim());
        holder.adapter_event_discription.setText(mData.getEventDescription().trim());
        // The sender gets a "From : " prefix; for example, a value of " Office " is shown as "From
        // : Office".
        holder.adapter_event_from.setText("From : "+mData.getEvent_from().trim());

        String imageurl=mData.getEventfile();

        // An empty file value shows the no_image_available drawable, which is separate from the
        // place_holder drawable that appears only when a real URL fails to load.
        if(!imageurl.equalsIgnoreCase("")) {

            Picasso.with(activity)
                    .load(imageurl)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.place_holder)
                    .into(holder.adapter_event_image);
        }
        else{

            Picasso.with(activity).load(R.drawable.no_image_available).into( holder.adapter_event_image);
        }
    }

    @Override
    public int getItemCount() {
        return mEventDetails.size();
    }
}
