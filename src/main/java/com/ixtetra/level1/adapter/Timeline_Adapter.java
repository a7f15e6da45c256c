/*
 * Binds a list of timeline notices to rows of adapter_timeline, showing title, date and notice
 * text plus a media area chosen by each item's file type. A video gets a thumbnail and a play
 * button that opens VideoPlayActivity, an image opens a larger copy in a dialog when tapped, and
 * an empty type shows a bundled no-image picture. The activity given to the constructor is used
 * for Picasso loads, the dialog and the video intent. Edit and delete taps are not handled here;
 * they are passed with the row's position to listeners registered through clickOnEditIcon and
 * clickOnDeleteIcon, and dropped while none is set.
 */
package com.ixtetra.level1.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.VideoPlayActivity;
import com.ixtetra.level1.model.GetTimelineDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Timeline_Adapter extends RecyclerView.Adapter<Timeline_Adapter.MyViewHolder> {

    /**
     * Context for image loading, the zoom dialog and starting the player, so it must be a live
     * activity while rows are shown.
     */
    Activity activity;

    /**
     * Receives delete taps; it stays null until clickOnDeleteIcon is called, and taps are ignored
     * meanwhile.
     */
    AdapterItemListener adapterItemListener;
    /**
     * Receives edit taps once clickOnEditIcon has set it.
     */
    AdapterItemListener adapterItemListener2;

    /**
     * Replaces any earlier delete listener; passing null turns delete taps off because the tap
     * handler checks for null.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener){
    this.adapterItemListener = adapterItemListener;

    }
    public void clickOnEditIcon(AdapterItemListener adapterItemListener2){
        this.adapterItemListener2 = adapterItemListener2;

    }

    /**
     * The list is held by reference, not copied, so callers that change it must notify the adapter
     * before rows reflect the change.
     */
    List<GetTimelineDetails> mGetTimelineDetailses;
    public Timeline_Adapter(List<GetTimelineDetails> mGetTimelineDetailses, Activity activity) {
        this.mGetTimelineDetailses = mGetTimelineDetailses;
        this.activity =activity;
    }

    @Override
    public Timeline_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_timeline, parent, false);

        return new MyViewHolder(vi);
    }

    @Override
    public void onBindViewHolder(Timeline_Adapter.MyViewHolder holder, int position) {
        // The item is final so the play listener created below reads the same item this row was
        // bound with.
        final GetTimelineDetails mData=mGetTimelineDetailses.get(position);
        holder.txt_Timelinetitle.setText(mData.getNotice_title());
        holder.txt_Timelinedate.setText(mData.getDate());
        holder.txt_Timelinenotice.setText(mData.getNotice());

        final String filetype=mData.getFiletype();
      final String file=mData.getNoticefile();
        Log.e("noticeFile",mData.getNoticefile());
        // The type match ignores case, so "VIDEO" and "Video" both choose the video layout.
        if(filetype.equalsIgnoreCase("video")){
            holder.mImageFile.setVisibility(View.GONE);
            // views is shown in every branch; only the image view and the video block swap between
            // GONE and VISIBLE.
            holder.views.setVisibility(View.VISIBLE);
            holder.video_layout.setVisibility(View.VISIBLE);
            String thumbnail=mData.getThumb_nail();
            // The thumbnail is loaded only when a URL is present, and place_holder covers both the
            // wait and a failed load.
            if(!TextUtils.isEmpty(thumbnail)){
                Picasso.with(activity).load(mData.getThumb_nail()).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(holder.video_imageview);

            }

            // The listener is set again on each video bind, so it always opens the URL of the item
            // now bound, passed to the player under the extra key VideoUrl.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String VideoUrl=mData.getNoticefile();

                    Intent intent =new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("VideoUrl",VideoUrl);
                    activity.startActivity(intent);
                }
            });
        }

        else if(filetype.equalsIgnoreCase("Image")){
        holder.views.setVisibility(View.VISIBLE);
            holder.mImageFile.setVisibility(View.VISIBLE);
        holder.video_layout.setVisibility(View.GONE);

            // An empty file name skips the load; while loading, a loading-text drawable is shown,
            // and place_holder replaces it on error.
            if(!file.equalsIgnoreCase("")){
                Picasso.with(activity).load(file).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.mImageFile);
            }
        }
        else if(filetype.equalsIgnoreCase("")){
            holder.mImageFile.setVisibility(View.VISIBLE);
            holder.video_layout.setVisibility(View.GONE);
            holder.views.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.no_image_available).into(holder.mImageFile);

        }

    }




    @Override
    public int getItemCount() {
        return mGetTimelineDetailses.size();
    }


    /**
     * Caches the row's views and installs its click handlers once, when the holder is created, so
     * each handler finds its item by the holder's current position at tap time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageButton play_button;
        ImageView video_imageview;

        RelativeLayout video_layout;
        private ImageView mImageFile;
        private TextView txt_Timelinetitle,txt_Timelinedate,txt_Timelinenotice;
        View views;

      ImageView edit, delete;


        public  MyViewHolder(View view) {
            super(view);
play_button=view.findViewById(R.id.play_button);
            video_imageview=view.findViewById(R.id.video_imageview);
            txt_Timelinetitle=view.findViewById(R.id.timeline_title);
            txt_Timelinedate=view.findViewById(R.id.timeline_date);
            txt_Timelinenotice=view.findViewById(R.id.timeline_notice);
            mImageFile=view.findViewById(R.id.image_file);
            video_layout=view.findViewById(R.id.video_layout);
             views=view.findViewById(R.id.view);
             edit=view.findViewById(R.id.edit);
             delete=view.findViewById(R.id.delete);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so the index sent matches
                    // the item's present place in the list.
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

            mImageFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is fetched again by current position, because this listener is
                    // installed once and outlives every bind.
                    String file=mGetTimelineDetailses.get(getAdapterPosition()).getNoticefile();
                    // A blank or space-only name such as "  " trims to length 0 and opens no
                    // dialog.
                    if(file.trim().length()!=0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        LayoutInflater inflater1 = LayoutInflater.from(activity);
                        // zoom_image is inflated without a parent because the dialog, not a
                        // ViewGroup here, hosts it.
                        View v = inflater1.inflate(R.layout.zoom_image, null);
                        alert.setView(v);

                        ImageView imageView = v.findViewById(R.id.mImagId);
                        if (!file.equalsIgnoreCase("")) {
                            Picasso.with(activity).load(file).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(imageView);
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
