/*
 * Shows past events with title, place, source, description, date and image. The host can react to
 * edit and delete taps through two separate AdapterItemListener slots. Click handlers are attached
 * once in the view holder constructor and look up the row with getAdapterPosition() at tap time,
 * so they need no rebinding. Tapping the image opens an AlertDialog with the image loaded into a
 * zoom layout. Binding marks each holder as not recyclable, so RecyclerView creates new holders
 * rather than reusing ones that scrolled away.
 */
package com.ixtetra.level1.adapter;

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
import com.ixtetra.level1.model.PastEventList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PastEvent_AdapterL1 extends RecyclerView.Adapter<PastEvent_AdapterL1.MyViewHolder> {
    Activity activity;
    /**
     * adapterItemListener serves the delete icon and adapterItemListener2 serves the edit icon.
     * Either may stay null, which makes that icon do nothing.
     */
    private AdapterItemListener adapterItemListener, adapterItemListener2;

    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }

    public void clickOnEditIcon(AdapterItemListener adapterItemListener2) {
        this.adapterItemListener2 = adapterItemListener2;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_studentName, txtEventDate, adapter_event_place, adapter_event_from, adapter_event_discription;
        private ImageView mEvent_image, edit, delete;

        public MyViewHolder(View view) {
            super(view);
            adapter_event_from = view.findViewById(R.id.adapter_event_from);
            txt_studentName = view.findViewById(R.id.event_name);
            adapter_event_place = view.findViewById(R.id.adapter_event_place);
            adapter_event_discription = view.findViewById(R.id.adapter_event_discription);
            txtEventDate = view.findViewById(R.id.event_date);
            mEvent_image = view.findViewById(R.id.adapter_event_image);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);

            // Set in the constructor, so one listener serves every row this holder is bound to,
            // and the position is resolved per tap.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Show the event image enlarged in a dialog
            mEvent_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the event from the adapter's list at the current position.
                    // getEventfile() must be non-null, because trim() is called on it.
                    String imageurl = mEventDetails.get(getAdapterPosition()).getEventfile();
                    // A blank or whitespace-only URL opens no dialog at all.
                    if (imageurl.trim().length() != 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        // Inflated with a null parent because the dialog supplies the container
                        // once setView attaches it.
                        View v = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v);
                        ImageView imageView = v.findViewById(R.id.mImagId);
                        if (!imageurl.equalsIgnoreCase("")) {
                            Picasso.with(activity).load(imageurl).placeholder(R.drawable.ic_loading).error(R.drawable.place_holder).into(imageView);
                        }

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

    List<PastEventList> mEventDetails;


    /**
     * The list is stored as given, and both the binding code and the image dialog read from it.
     */
    public PastEvent_AdapterL1(List<com.ixtetra.level1.model.PastEventList> eventDetails, Activity activity) {
        mEventDetails = eventDetails;
        this.activity = activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_eventdetails, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final PastEventList mData = mEventDetails.get(position);
        // Keeps this holder out of the recycle pool, so its views are not handed to another row.
        holder.setIsRecyclable(false);
        holder.txt_studentName.setText(mData.getEventTitle());
        holder.adapter_event_place.setText("Place : " + mData.getEventPlace());
        holder.adapter_event_discription.setText(mData.getEventDescription());
        holder.txtEventDate.setText(mData.getEventDate());
        holder.adapter_event_from.setText("From : " + mData.getEvent_from());

        String imageurl = mData.getEventfile();
        // getEventfile() must be non-null here too. An empty string takes the no-image branch.
        if (!imageurl.equalsIgnoreCase("")) {
            Picasso.with(activity).load(imageurl).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.mEvent_image);
        } else {
            // A missing image shows a bundled drawable through Picasso, which also replaces any
            // earlier request still pending on that view.
            Picasso.with(activity).load(R.drawable.no_image_available).into(holder.mEvent_image);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the event list passed to the constructor.
        return mEventDetails.size();
    }
}
