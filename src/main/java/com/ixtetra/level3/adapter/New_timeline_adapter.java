/*
 * Feeds a RecyclerView with notices, one NoticeList per row from new_timeline_adapter_level3.
 * Binding fills title, date and notice text, then uses the file type to show either the video
 * block, whose play button opens VideoPlayActivity with the notice file, or the single image view
 * mImageFile. That image view shows the notice file or, when the type is empty, a fixed drawable.
 * Its click listener, attached once per holder, finds the current row through getAdapterPosition
 * and shows the file in a zoom dialog with an OK button.
 */
package com.ixtetra.level3.adapter;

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
import com.ixtetra.level3.responseParser.NoticeList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class New_timeline_adapter extends RecyclerView.Adapter<New_timeline_adapter.MyViewHolder> {
    /**
     * Rows in display order; both binding and the image click listener index this list.
     */
    List<NoticeList> mGetTimelineDetailses;
    Activity activity;


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_timeline_adapter_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    public New_timeline_adapter(List<NoticeList> mGetTimelineDetailses, Activity activity) {
        this.mGetTimelineDetailses = mGetTimelineDetailses;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the play listener can capture this row's item.
        final NoticeList mData = mGetTimelineDetailses.get(position);
        holder.txt_Timelinetitle.setText(mData.getNoticeTitle());
        holder.txt_Timelinedate.setText(mData.getDate());
        holder.txt_Timelinenotice.setText(mData.getNotice());
        String filetype = mData.getFiletype();
        String file = mData.getNoticefile();
        // Logs the notice file URL at error level under the tag noticeFile on each bind.
        Log.e("noticeFile", mData.getNoticefile());
        // Type matching ignores case; a video row hides mImageFile and shows the thumbnail and
        // play button.
        if (filetype.equalsIgnoreCase("video")) {

            holder.mImageFile.setVisibility(View.GONE);//fiLE_IMAGE

            holder.video_layout.setVisibility(View.VISIBLE);



            // A missing thumbnail skips the load, leaving the video image as it was.
            String thumbnail = mData.getThumb_nail();
            if(!TextUtils.isEmpty(thumbnail)) {
                Picasso.with(activity).load(mData.getThumb_nail()).placeholder(R.drawable.loading_text)
                        .error(R.drawable.place_holder)
                        .into(holder.video_imageview);
            }
            // Replaced on each video bind, so a recycled holder plays the current row's file.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String VideoUrl = mData.getNoticefile();
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("VideoUrl", VideoUrl);
                    activity.startActivity(intent);
                }
            });

        }
        // A separate if rather than else-if: a "video" row runs this test too, matches neither it
        // nor the empty check, and keeps the visibility set above.
        if (filetype.equalsIgnoreCase("Image")) {
            holder.mImageFile.setVisibility(View.VISIBLE);//fiLE_IMAGE
            holder.video_layout.setVisibility(View.GONE);//RelativeLayout  for  play_button and video_imageview
            // An empty file URL skips the load and leaves mImageFile unchanged.
            if (!file.equalsIgnoreCase("")) {
                Picasso.with(activity)
                        .load(file)
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(holder.mImageFile);
            }
        } else if (filetype.equalsIgnoreCase("")) {

            holder.mImageFile.setVisibility(View.VISIBLE);//fiLE_IMAGE
            holder.video_layout.setVisibility(View.GONE);//RelativeLayout  for  play_button and video_imageview

            Picasso.with(activity)
                    .load(R.drawable.no_image_available)
                    .into(holder.mImageFile);

        }
    }
    @Override
    public int getItemCount() {
        return mGetTimelineDetailses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageButton play_button;

        ImageView video_imageview;

        private TextView txt_Timelinetitle, txt_Timelinedate, txt_Timelinenotice;
        private ImageView mImageFile;
        RelativeLayout video_layout;

        public MyViewHolder(View view) {
            super(view);
            play_button = view.findViewById(R.id.play_button);

            video_imageview = view.findViewById(R.id.video_imageview);

            txt_Timelinetitle = view.findViewById(R.id.timeline_title);
            txt_Timelinedate = view.findViewById(R.id.timeline_date);
            txt_Timelinenotice = view.findViewById(R.id.timeline_notice);
            mImageFile = view.findViewById(R.id.image_file);

            video_layout = view.findViewById(R.id.video_layout);


            mImageFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Looked up at click time because this listener is attached once per holder,
                    // not on each bind.
                    String imageurl = mGetTimelineDetailses.get(getAdapterPosition()).getNoticefile();
                    // A blank URL ignores the tap; otherwise the file is shown in a dialog.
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
                                    .placeholder(R.drawable.place_holder)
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
