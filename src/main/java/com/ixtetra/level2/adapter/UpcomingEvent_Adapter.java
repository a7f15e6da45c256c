/*
 * Binds each upcoming event in the list to a row of the adapter_eventdetails layout, showing its
 * trimmed title, date, place and description, a "From : " line and an image loaded with Picasso. A
 * holder shows the edit and delete controls only when the adapter got a non-null group_id. Taps on
 * those controls are forwarded with the row's current position to two separately registered
 * AdapterItemListener callbacks. Until a callback is registered, its taps do nothing. Tapping the
 * event image opens a dialog showing a larger copy of the event file.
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
import com.ixtetra.level2.response.Level2UpcomingEventList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UpcomingEvent_Adapter extends RecyclerView.Adapter<UpcomingEvent_Adapter.MyViewHolder> {

    List<Level2UpcomingEventList> mEventDetails;
    Activity activity;
    /**
     * Read when each holder is created: null hides edit_delete_layout, while any non-null value,
     * even "", leaves it visible.
     */
    String group_id = null;

    public UpcomingEvent_Adapter(List<Level2UpcomingEventList> mEventDetails, Activity activity, String group_id) {
        this.mEventDetails = mEventDetails;
        this.activity = activity;
        this.group_id = group_id;

    }

    /**
     * Stores the delete-tap callback and replaces any earlier one. Despite the name it only
     * registers the callback.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    AdapterItemListener adapterItemListener;

    /**
     * The edit callback is kept in its own field, so edit and delete taps can reach different
     * handlers.
     */
    public void clickOnEditIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener2 = adapterItemListener;
    }

    AdapterItemListener adapterItemListener2;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false leaves attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_eventdetails, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each getter used below with trim must return non-null.
        Level2UpcomingEventList mData = mEventDetails.get(position);
        holder.event_name.setText(mData.getEventTitle().trim());
        holder.event_date.setText(mData.getEventDate().trim());
        holder.adapter_event_place.setText(mData.getEventPlace().trim());
        holder.adapter_event_discription.setText(mData.getEventDescription().trim());
        // Plain concatenation, so a null value shows as "From : null".
        holder.adapter_event_from.setText("From : " + mData.getEvent_from());
        final String imageurl = mData.getEventfile();
        // An empty or blank file URL shows the bundled no-image drawable. Otherwise loading_text
        // shows while loading and place_holder on failure.
        if (!imageurl.trim().equalsIgnoreCase("")) {
            Picasso.with(activity).load(imageurl).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.adapter_event_image);

        } else {
            Picasso.with(activity).load(R.drawable.no_image_available).into(holder.adapter_event_image);
        }

    }


    @Override
    public int getItemCount() {
        return mEventDetails.size();
    }

    /**
     * Holds the row's views and wires its click handlers once, when RecyclerView creates it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView event_name,
                adapter_event_discription, adapter_event_place,
                event_date, adapter_event_from;
        ImageView adapter_event_image, edit, delete;
        /**
         * Holds the edit and delete icons, which are shown or hidden together.
         */
        private final LinearLayout edit_delete_layout;

        public MyViewHolder(View view) {
            super(view);
            adapter_event_from = view.findViewById(R.id.adapter_event_from);
            event_name = view.findViewById(R.id.event_name);
            adapter_event_discription = view.findViewById(R.id.adapter_event_discription);
            adapter_event_place = view.findViewById(R.id.adapter_event_place);
            event_date = view.findViewById(R.id.event_date);
            adapter_event_image = view.findViewById(R.id.adapter_event_image);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
            edit_delete_layout = view.findViewById(R.id.edit_delete_layout);

            // This is checked only in the constructor, so it decides the visibility for the life
            // of the holder.
            if (group_id == null) {
                edit_delete_layout.setVisibility(View.GONE);
            }
            // Passes the tapped view and the holder's position at tap time to the edit callback.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adapterItemListener2 != null) {
                        adapterItemListener2.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            // Passes the tapped view and the holder's position at tap time to the delete callback.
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
                public void onClick(View v) {
                    // The item is looked up at tap time by getAdapterPosition rather than captured
                    // at bind time.
                    String imageurl = mEventDetails.get(getAdapterPosition()).getEventfile();
                    // A null file would throw here, and a blank one such as "  " opens no dialog.
                    if (imageurl.trim().length() != 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        // A null root is passed because the dialog becomes the parent through
                        // setView.
                        View v1 = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v1);
                        ImageView imageView = v1.findViewById(R.id.mImagId);
                        if (!imageurl.equalsIgnoreCase("")) {
                            Picasso.with(activity).load(imageurl).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(imageView);
                        }
                        // The OK button only dismisses the dialog.
                        alert.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg,
                                                        int which) {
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
