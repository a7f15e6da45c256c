/*
 * Feeds a RecyclerView with broadcast entries, one Level3BroadcastList per row inflated from
 * new_broadcast_adapter_level3. onBindViewHolder fills the text fields and then uses the item's
 * file type to choose one media area to show: the video block with thumbnail and play button, the
 * image view image_file2, or the file-icon view image_file. The holder's click listeners are set
 * once when the holder is built and look up the row through getAdapterPosition and the shared
 * list, so they act on whichever item is bound when the click happens. Play opens
 * VideoPlayActivity, the image opens a zoom dialog, and the file icon hands the file URL to an
 * ACTION_VIEW intent.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.VideoPlayActivity;
import com.ixtetra.level3.responseParser.Level3BroadcastList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class New_broadcast_Adapter extends RecyclerView.Adapter<New_broadcast_Adapter.MyViewHolder> {
    /**
     * Rows in display order; getItemCount, binding and the holder's click listeners all index this
     * same list.
     */
    List<Level3BroadcastList> mBroadcastMoels;
    /**
     * Serves as the Context for Picasso loads, intents and the zoom dialog.
     */
    Activity activity;

    public New_broadcast_Adapter(List<Level3BroadcastList> mBroadcastMoels, Activity activity) {
        this.mBroadcastMoels = mBroadcastMoels;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_broadcast_adapter_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so the play button's anonymous listener can capture this row's item.
        final Level3BroadcastList mData = mBroadcastMoels.get(position);

        holder.tv_title.setText(mData.getTimelineTitle());//title
        holder.txt_date.setText(mData.getTimelineDate());//date
        holder.txt_desc.setText(mData.getTimelineDescription());
        holder.broadcast_from.setText("From : " + mData.getBroadcast_from());
        String filetype = mData.getNewsfiletype();//broadcast type
        // The type match ignores case, so "VIDEO" and "Video" both land here. Each branch sets all
        // three media views' visibility because holders are recycled and may still show the
        // previous row's area.
        if (filetype.equalsIgnoreCase("video")) {

            holder.image_file.setVisibility(View.GONE);//images set gone
            holder.image_file2.setVisibility(View.GONE);//image_file2
            holder.video_layout.setVisibility(View.VISIBLE);//RelativeLayout  for  play_button and video_imageview



            String thumbnail = mData.getThumb_nail();
            // With no thumbnail the load is skipped and the view keeps whatever drawable it
            // already had.
            if (!TextUtils.isEmpty(thumbnail)) {
                Picasso.with(activity).load(mData.getThumb_nail()).placeholder(R.drawable.loading_text).
                        error(R.drawable.place_holder)
                        .into(holder.video_imageview);
            }
            // Set again on each video bind, replacing the recycled holder's old listener, so the
            // captured mData is this row's item.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String VideoUrl = mData.getNewsfile();
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("VideoUrl", VideoUrl);
                    activity.startActivity(intent);
                }
            });

        } else if (filetype.equalsIgnoreCase("Image")) {

           String imageurl = mData.getNewsfile();

            holder.image_file.setVisibility(View.GONE);//images set gone
            holder.video_layout.setVisibility(View.GONE);//RelativeLayout  for  play_button and video_imageview
            holder.image_file2.setVisibility(View.VISIBLE);//image_file2

            // An empty URL skips the load and leaves image_file2 as it was.
            if (!imageurl.equalsIgnoreCase("")) {
                Picasso.with(activity).load(imageurl)
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.place_holder)
                        .into(holder.image_file2);
            }
        }else if (TextUtils.isEmpty(filetype)) {
            holder.video_layout.setVisibility(View.GONE);//video_layout
            holder.image_file2.setVisibility(View.GONE);//image_file2
            holder.image_file.setVisibility(View.VISIBLE);//Image_file
            Picasso.with(activity).load(R.drawable.empty)
                    .into(holder.image_file);
        }
        else{
             holder.video_layout.setVisibility(View.GONE);//video_layout
             holder.image_file2.setVisibility(View.GONE);//image_file2
             holder.image_file.setVisibility(View.VISIBLE);//Image_file
             String fileUrl = mData.getFileicon();
             if (!fileUrl.equalsIgnoreCase("")) {
                        Picasso.with(activity).load(fileUrl).into(holder.image_file);
             }
        }


    }

    @Override
    public int getItemCount() {
        return mBroadcastMoels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  tv_title, txt_desc, txt_date, broadcast_from;
        ImageView image_file, image_file2, video_imageview;
        RelativeLayout video_layout;
        ImageButton play_button;

        public MyViewHolder(View view) {
            super(view);
            play_button=view.findViewById(R.id.play_button) ;
            video_imageview=view.findViewById(R.id.video_imageview) ;
            tv_title = view.findViewById(R.id.tv_title);
            txt_desc = view.findViewById(R.id.desc);
            txt_date = view.findViewById(R.id.date);
            image_file = view.findViewById(R.id.file_image);
            image_file2 = view.findViewById(R.id.file_image2);
            video_layout= view.findViewById(R.id.video_layout) ;
            broadcast_from = view.findViewById(R.id.broadcast_from);

            //on click file icon: open the file url in a viewer
            image_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolved at click time because the listener is attached once per holder, not
                    // per bind.
                    String pdf_url =mBroadcastMoels.get(getAdapterPosition()).getNewsfile();
                    // A blank or whitespace-only URL does nothing; otherwise the system chooses an
                    // app that can view the URI.
                    if(pdf_url.trim().length()!=0) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_url));
                        activity.startActivity(browserIntent);
                    }
                }
            });

            //on click image: show zoomed image in a dialog
            image_file2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String imageurl = mBroadcastMoels.get(getAdapterPosition()).getNewsfile();
                    if(imageurl.trim().length()!=0) {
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
