/*
 * Binds BroadcastMoel entries to adapter_broadcast rows showing title, date, description, sender
 * and an attachment area. The entry's file type picks the attachment form: a video thumbnail whose
 * play button starts VideoPlayActivity, an inline image that opens a zoom dialog when tapped, or a
 * file icon that hands the file URL to whichever app handles ACTION_VIEW. Edit and delete taps are
 * passed, with the row's position, to listeners registered through clickOnEditIcon and
 * clickOnDeleteIcon.
 */
package com.ixtetra.level1.adapter;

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
import com.ixtetra.level1.model.BroadcastMoel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Broadcasts_Adapter extends RecyclerView.Adapter<Broadcasts_Adapter.MyViewHolder> {
    List<BroadcastMoel> mBroadcastMoels;
    Activity activity;
    AdapterItemListener adapterItemListener;
    AdapterItemListener adapterItemListener2;

    /**
     * Sets the delete callback. The field is read only at tap time, so registering after rows are
     * bound still takes effect; while it is null, delete taps do nothing.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
       this.adapterItemListener = adapterItemListener;
    }
    /**
     * Same as clickOnDeleteIcon but for the edit icon, kept in the separate adapterItemListener2
     * field.
     */
    public void clickOnEditIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener2 = adapterItemListener;
    }

    public Broadcasts_Adapter(List<BroadcastMoel> mBroadcastMoels, Activity activity) {
        this.mBroadcastMoels = mBroadcastMoels;
        this.activity = activity;

    }

    /**
     * All click handlers except the play button are attached once here and find their item through
     * getAdapterPosition when tapped, so a recycled holder acts on the row it currently shows, not
     * the one it was created for.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_studentName, txt_desc, txt_date,broadcast_from;
        private ImageView mFileImage,file_image2;
        ImageView edit,delete;
        ImageButton play_button;
        ImageView video_imageview;
        RelativeLayout video_layout;


        public MyViewHolder(View view) {
            super(view);
            play_button = view.findViewById(R.id.play_button);
            video_imageview = view.findViewById(R.id.video_imageview);
            txt_studentName = view.findViewById(R.id.student_name);
            txt_desc = view.findViewById(R.id.desc);
            txt_date = view.findViewById(R.id.date);
            mFileImage=view.findViewById(R.id.file_image);
            file_image2=view.findViewById(R.id.file_image2);
            video_layout=view.findViewById(R.id.video_layout);
            edit=view.findViewById(R.id.edit);
            delete=view.findViewById(R.id.delete);
            broadcast_from=view.findViewById(R.id.broadcast_from);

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
            file_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The zoom dialog is only built when the file URL has non-whitespace content;
                    // for example a URL of "  " trims to length 0 and the tap is ignored.
                    String imageurl = mBroadcastMoels.get(getAdapterPosition()).getNewsfile();
                    if (imageurl.trim().length() != 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        View v = LayoutInflater.from(activity).inflate(R.layout.zoom_image, null);
                        alert.setView(v);
                        ImageView imageView = v.findViewById(R.id.mImagId);

                        if (!imageurl.equalsIgnoreCase("")) {
                            // Picasso shows ic_loading while fetching and place_holder if the load
                            // fails.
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
            mFileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pdf_url = mBroadcastMoels.get(getAdapterPosition()).getNewsfile();
                    if (pdf_url.trim().length() != 0) {
                        // Any app that can view this URI, such as a browser, receives it; blank
                        // URLs are skipped as in the zoom handler.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_url));
                        activity.startActivity(browserIntent);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_broadcast, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the play button listener below can capture this row's entry.
        final BroadcastMoel mData = mBroadcastMoels.get(position);
        holder.txt_studentName.setText(mData.getTimeline_title());
        holder.txt_date.setText(mData.getTimeline_date());
        holder.txt_desc.setText(mData.getTimeline_description());
        holder.broadcast_from.setText("From : "+mData.getBroadcast_from());
        // The type match ignores case: "video" or "VIDEO" takes the first branch, "image" the
        // second, an empty string the third, and anything else such as "pdf" the last. Each branch
        // sets the visibility of all three attachment views because a recycled holder would
        // otherwise keep the previous row's layout.
        String filetype = mData.getNewsfiletype();
        if (filetype.equalsIgnoreCase("video")){
            holder.mFileImage.setVisibility(View.GONE);
            holder.file_image2.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.VISIBLE);
            String thumbnail=mData.getThumb_nail();
            // With no thumbnail URL, no load is started for the video image view.
            if (!TextUtils.isEmpty(thumbnail)){
                Picasso.with(activity).load(mData.getThumb_nail()).placeholder(R.drawable.place_holder).
                        error(R.drawable.place_holder).into(holder.video_imageview);

            }
            // Set at bind time rather than in the holder because it captures this row's mData; the
            // URL travels under the "VideoUrl" extra key.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String VideoUrl =  mData.getNewsfile();
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("VideoUrl", VideoUrl);
                    activity.startActivity(intent);
                }
            });
        }
        else if (filetype.equalsIgnoreCase("Image")){
            String imageurl = mData.getNewsfile();
            holder.file_image2.setVisibility(View.VISIBLE);
            holder.mFileImage.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.GONE);
            if (!imageurl.equalsIgnoreCase(""))
            {
                Picasso.with(activity).load(imageurl).placeholder(R.drawable.loading_text).
                        error(R.drawable.place_holder).into(holder.file_image2);
            }
        }else if (filetype.isEmpty()) {
            holder.video_layout.setVisibility(View.GONE);
            holder.file_image2.setVisibility(View.GONE);
            holder.mFileImage.setVisibility(View.VISIBLE);
            // An entry with no file type shows the bundled empty drawable in the file icon view.
            Picasso.with(activity).load(R.drawable.empty).into(holder.mFileImage);
        }else {
            holder.video_layout.setVisibility(View.GONE);
            holder.file_image2.setVisibility(View.GONE);
            holder.mFileImage.setVisibility(View.VISIBLE);
            // The icon shown comes from getFileicon, while a tap on it opens getNewsfile through
            // the holder's handler.
            String fileUrl =  mData.getFileicon();
            if (!fileUrl.equalsIgnoreCase(""))
            {
                Picasso.with(activity).load(fileUrl).placeholder(R.drawable.loading_text).
                        error(R.drawable.place_holder).into(holder.mFileImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly.
        return mBroadcastMoels.size();
    }
}
