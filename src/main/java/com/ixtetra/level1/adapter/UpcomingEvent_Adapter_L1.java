/*
 * Shows upcoming events as rows of adapter_eventdetails with title, date, description, a "Place"
 * line, a "From" line and an event picture loaded through Picasso. Tapping a picture with a
 * non-blank URL opens a dialog with a larger copy. Edit and delete taps are passed with the row
 * position to listeners registered through clickOnEditIcon and clickOnDeleteIcon. Each holder is
 * marked non-recyclable when bound.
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
import com.ixtetra.level1.model.UpcomingEventList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UpcomingEvent_Adapter_L1 extends RecyclerView.Adapter<UpcomingEvent_Adapter_L1.MyViewHolder> {
    Activity activity;
    /**
     * adapterItemListener takes delete taps and adapterItemListener2 edit taps; either may be
     * null, which turns that tap off.
     */
    AdapterItemListener adapterItemListener,adapterItemListener2;
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener){
        this.adapterItemListener = adapterItemListener;

    }
    public void clickOnEditIcon(AdapterItemListener adapterItemListener2){
        this.adapterItemListener2 = adapterItemListener2;

    }
    /**
     * The list is kept by reference, and getItemCount, each bind and each picture tap read it
     * directly.
     */
    List<UpcomingEventList> mEventDetails;
    public UpcomingEvent_Adapter_L1(List<UpcomingEventList> mEventDetails, Activity activity) {
        this.mEventDetails = mEventDetails;
        this.activity =activity;
    }

    @Override
    public UpcomingEvent_Adapter_L1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_eventdetails, parent, false);
        // The row gets an empty click listener, which makes it clickable while a tap on it does
        // nothing.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return new UpcomingEvent_Adapter_L1.MyViewHolder(vi);
    }

    @Override
    public void onBindViewHolder(UpcomingEvent_Adapter_L1.MyViewHolder holder, int position) {
        final UpcomingEventList mData=mEventDetails.get(position);
        // A non-recyclable holder is never handed to another position, at the cost of creating new
        // holders as the list scrolls.
        holder.setIsRecyclable(false);
        holder.txt_studentName.setText(mData.getEventTitle());
         // Labels are built by concatenation, so a place of Hall A shows as "Place : Hall A".
         holder.adapter_event_place.setText( "Place : " + mData.getEventPlace());
         holder.txtEventDate.setText(mData.getEventDate());
         holder.adapter_event_discription.setText(mData.getEventDescription());
         holder.adapter_event_from.setText("From : "+mData.getEvent_from());
        String imageurl = mData.getEventfile();

        // With an empty URL the bundled no-image picture is loaded; otherwise a loading drawable
        // shows until the remote image arrives, and place_holder replaces it on failure.
        if(!imageurl.equalsIgnoreCase("")){
            Picasso.with(activity).load(imageurl).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.mEvent_image);}

            else{
            Picasso.with(activity).load(R.drawable.no_image_available).into(holder.mEvent_image);

        }
       }


    @Override
    public int getItemCount() {
        return mEventDetails.size();
    }


    /**
     * Click handlers are wired once per holder in this constructor, so they find their item by
     * position at tap time rather than keeping a bound value.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_studentName,adapter_event_place,adapter_event_discription,txtEventDate;
      public TextView adapter_event_from;
         private ImageView mEvent_image;
        private final ImageView edit, delete;
        public MyViewHolder(View view) {
            super(view);
            txt_studentName=view.findViewById(R.id.event_name);
            adapter_event_place=view.findViewById(R.id.adapter_event_place);
            adapter_event_discription=view.findViewById(R.id.adapter_event_discription);
            txtEventDate=view.findViewById(R.id.event_date);
            mEvent_image=view.findViewById(R.id.adapter_event_image);
            edit=view.findViewById(R.id.edit);
            delete=view.findViewById(R.id.delete);
            adapter_event_from=view.findViewById(R.id.adapter_event_from);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects the item's present
                    // index.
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
            mEvent_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is looked up again by current position because this listener is
                    // created once per holder.
                    String imageurl=mEventDetails.get(getAdapterPosition()).getEventfile();
                    // A space-only URL fails this trim test, so no dialog opens; the dialog shows
                    // ic_loading while the image loads, unlike the row's loading drawable.
                    if(imageurl.trim().length()!=0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        LayoutInflater inflater1 = LayoutInflater.from(activity);
                        View v = inflater1.inflate(R.layout.zoom_image, null);
                        alert.setView(v);

                        ImageView imageView = v.findViewById(R.id.mImagId);
                        if (!imageurl.equalsIgnoreCase("")) {
                            Picasso.with(activity).load(imageurl).placeholder(R.drawable.ic_loading).error(R.drawable.place_holder).into(imageView);
                        }

                        // The OK button only closes the dialog.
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
