/*
 * Shows a group's past events as a RecyclerView list, each row with title, date, description,
 * place, sender and an image. Edit and delete icons pass the row position to callbacks set through
 * clickOnEditIcon and clickOnDeleteIcon. Building the adapter with a null group id hides the
 * icons' strip on every row. Tapping a row's image opens a dialog with a larger copy, but only
 * when the event has a non-blank image URL.
 */
package com.ixtetra.level2.adapter;

import android.app.Activity;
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
import com.ixtetra.level2.response.Level2PastEventList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PastEventDetails_Adapter extends RecyclerView.Adapter<PastEventDetails_Adapter.MyViewHolder> {


    List<Level2PastEventList> mEventDetails;
    AdapterItemListener adapterItemListener, adapterItemListener2;
    Activity activity;
    /**
     * A null value hides the edit/delete strip; being final, it is fixed for all holders this
     * adapter creates.
     */
    private final String group_id;


    /**
     * Until a callback is set, taps on the matching icon do nothing.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {

        this.adapterItemListener = adapterItemListener;
    }

    public void clickOnEditIcon(AdapterItemListener adapterItemListener2) {

        this.adapterItemListener2 = adapterItemListener2;
    }

    public PastEventDetails_Adapter(List<Level2PastEventList> EventDetails, Activity activity, String group_id) {

        this.mEventDetails = EventDetails;
        this.activity = activity;
        this.group_id = group_id;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_eventdetails, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Title, date, description, place and event file must be non-null, since they are trimmed
        // without checks.
        final Level2PastEventList mData = mEventDetails.get(position);

        holder.event_name.setText(mData.getEventTitle().trim());
        holder.event_date.setText(mData.getEventDate().trim());
        holder.adapter_event_discription.setText(mData.getEventDescription().trim());
        holder.adapter_event_place.setText(mData.getEventPlace().trim());
        // The sender is joined by string concatenation, so a null value would show as "null".
        holder.adapter_event_from.setText("From : " + mData.getEvent_from());

        String imageurl = mData.getEventfile();

        // A blank or whitespace-only URL shows the no-image drawable; otherwise Picasso loads the
        // URL with a loading image and falls back to the placeholder on failure.
        if (!imageurl.trim().equalsIgnoreCase("")) {


            Picasso.with(activity)
                    .load(imageurl)
                    .placeholder(R.drawable.loading_text)
                    .error(R.drawable.place_holder)
                    .into(holder.adapter_event_image);
        } else {

            Picasso.with(activity)
                    .load(R.drawable.no_image_available)
                    .into(holder.adapter_event_image);
        }

    }

    @Override
    public int getItemCount() {
        return mEventDetails.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView event_name;
        public TextView adapter_event_from;
        public TextView adapter_event_discription;
        public TextView event_date;
        public TextView adapter_event_place;
        ImageView adapter_event_image;
        private final LinearLayout edit_delete_layout;
        ImageView edit;
        ImageView delete;

        public MyViewHolder(View view) {
            super(view);

            event_name = view.findViewById(R.id.event_name);
            adapter_event_from = view.findViewById(R.id.adapter_event_from);
            adapter_event_discription = view.findViewById(R.id.adapter_event_discription);
            event_date = view.findViewById(R.id.event_date);
            adapter_event_place = view.findViewById(R.id.adapter_event_place);
            adapter_event_image = view.findViewById(R.id.adapter_event_image);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
            edit_delete_layout = view.findViewById(R.id.edit_delete_layout);

            // Checked once when the holder is built rather than on each bind; that is enough
            // because group_id never changes.
            if (group_id == null) {

                edit_delete_layout.setVisibility(View.GONE);
            }

            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Edit and delete each report to their own callback with the holder's current
                    // adapter position.
                    if (adapterItemListener2 != null) {

                        adapterItemListener2.onItemClick(v, getAdapterPosition());
                    }

                }
            });

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (adapterItemListener != null) {

                        adapterItemListener.onItemClick(v, getAdapterPosition());
                    }

                }
            });

            adapter_event_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    // Read again from the list at tap time through the holder's current position,
                    // not taken from the data of the last bind.
                    String imageurl = mEventDetails.get(getAdapterPosition()).getEventfile();

                    // Only a non-blank URL opens the dialog; tapping a row with no image does
                    // nothing.
                    if (imageurl.trim().length() != 0) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                        // The zoom layout is inflated without a parent because the dialog becomes
                        // its container.
                        View v = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v);
                        ImageView imageView = v.findViewById(R.id.mImagId);

                        if (!imageurl.equalsIgnoreCase("")) {


                            Picasso.with(activity)
                                    .load(imageurl)
                                    .placeholder(R.drawable.loading_text)
                                    .error(R.drawable.place_holder)
                                    .into(imageView);
                        }


                        // OK only dismisses the dialog; each tap builds a new builder and a new
                        // view.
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
