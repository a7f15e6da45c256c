/*
 * Binds each notice in the list to a row of the adapter_timeline layout, filling its title, date
 * and text and then picking a media display from the notice's file type. A "video" type shows a
 * thumbnail with a play button that starts VideoPlayActivity with the notice file as the
 * "VideoUrl" extra. An "Image" type or an empty type shows the image view instead. The list and
 * the Activity given to the constructor are shared by binding and by the click handlers. Tapping
 * the image opens a dialog with a larger copy of the notice file.
 */
package com.ixtetra.level2.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.VideoPlayActivity;
import com.ixtetra.level2.response.NoticeList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Timeline_Adapter extends RecyclerView.Adapter<Timeline_Adapter.MyViewHolder> {
    /**
     * Read by position in onBindViewHolder and again at tap time by the image click handler, and
     * its size is the row count.
     */
    List<NoticeList> mGetTimelineDetailses;
    /**
     * Context for every Picasso load, for the zoom dialog and for starting VideoPlayActivity.
     */
    Activity activity;

    public Timeline_Adapter(List<NoticeList> mGetTimelineDetailses, Activity activity) {
        this.mGetTimelineDetailses = mGetTimelineDetailses;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_timeline, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the play-button listener below can capture this bound item.
        final NoticeList mData = mGetTimelineDetailses.get(position);
        holder.txt_Timelinetitle.setText(mData.getNoticeTitle());
        holder.txt_Timelinedate.setText(mData.getDate());
        holder.txt_Timelinenotice.setText(mData.getNotice());
        // filetype must be non-null because equalsIgnoreCase is called on it, and file must be
        // non-null whenever filetype is "Image".
        final String filetype = mData.getFiletype();
        final String file = mData.getNoticefile();

        Log.e("noticeFile", mData.getNoticefile());

        // The comparison ignores case, so "Video" and "VIDEO" also take this branch, which swaps
        // the image view out for video_layout.
        if (filetype.equalsIgnoreCase("video")) {
            holder.mImageFile.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.VISIBLE);
            final String thumbnail = mData.getThumb_nail();
            // TextUtils.isEmpty is true for both null and "", so a missing thumbnail skips the
            // load.
            if (!TextUtils.isEmpty(thumbnail)) {
                Picasso.with(activity).load(mData.getThumb_nail()).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.video_imageview);
            }
            // A new listener replaces the old one on each bind, and the captured mData fixes the
            // URL to the item bound here.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String VideoUrl = mData.getNoticefile();
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("VideoUrl", VideoUrl);
                    activity.startActivity(intent);
                }
            });
        }

        // These tests are separate from the video test, but a "video" value fails both of them, so
        // at most one media branch runs per bind.
        if (filetype.equalsIgnoreCase("Image")) {
            holder.mImageFile.setVisibility(View.VISIBLE);
            holder.video_layout.setVisibility(View.GONE);
            // An empty file string skips loading. Otherwise loading_text shows while the image
            // loads and place_holder shows if the load fails.
            if (!file.equalsIgnoreCase("")) {
                Picasso.with(activity).load(file).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(holder.mImageFile);

            }
        } else if (filetype.equalsIgnoreCase("")) {
            holder.mImageFile.setVisibility(View.VISIBLE);
            holder.video_layout.setVisibility(View.GONE);
            Picasso.with(activity).load(R.drawable.no_image_available).into(holder.mImageFile);
        }


    }

    @Override
    public int getItemCount() {
        return mGetTimelineDetailses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hidden in the constructor and never shown again, so rows in this list have no edit or
         * delete controls.
         */
        LinearLayout edit_delete_layout;
        private TextView txt_Timelinetitle, txt_Timelinedate, txt_Timelinenotice;
        private ImageView mImageFile;
        RelativeLayout video_layout;
        ImageButton play_button;
        ImageView video_imageview;

        public MyViewHolder(View itemView) {
            super(itemView);
            play_button = itemView.findViewById(R.id.play_button);
            video_imageview = itemView.findViewById(R.id.video_imageview);
            txt_Timelinetitle = itemView.findViewById(R.id.timeline_title);
            txt_Timelinedate = itemView.findViewById(R.id.timeline_date);
            txt_Timelinenotice = itemView.findViewById(R.id.timeline_notice);
            mImageFile = itemView.findViewById(R.id.image_file);
            video_layout = itemView.findViewById(R.id.video_layout);
            edit_delete_layout = itemView.findViewById(R.id.edit_delete_layout);
            edit_delete_layout.setVisibility(View.GONE);

            // Set once per holder, this handler looks up the item by getAdapterPosition at tap
            // time, so it follows whatever item the holder currently shows.
            mImageFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageurl = mGetTimelineDetailses.get(getAdapterPosition()).getNoticefile();
                    // A blank URL opens no dialog: for example "  " trims to length 0.
                    if (imageurl.trim().length() != 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        // A null root is passed because the dialog supplies the parent once
                        // setView attaches this view.
                        View v1 = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v1);
                        ImageView imageView = v1.findViewById(R.id.mImagId);
                        if (!imageurl.equalsIgnoreCase("")) {
                            Picasso.with(activity).load(imageurl).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(imageView);
                        }
                        // The only button just dismisses the dialog.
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
