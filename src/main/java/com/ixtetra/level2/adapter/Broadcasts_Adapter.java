/*
 * Lists broadcast posts with their title, date, description and sender. The file type picks how
 * each row's attachment is shown: a video thumbnail with a play button, a zoomable image, an
 * "empty" placeholder, or a file icon that opens the file URL. Edit and delete icons forward
 * clicks with the row position to listeners the owner sets through clickOnEditIcon and
 * clickOnDeleteIcon. These icons are hidden when no group id is given. Holder click handlers look
 * up the current item through getAdapterPosition, while the play button captures the item at bind
 * time.
 */
package com.ixtetra.level2.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.VideoPlayActivity;
import com.ixtetra.level2.response.BroadcastList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Broadcasts_Adapter extends RecyclerView.Adapter<Broadcasts_Adapter.MyViewHolder> {

    List<BroadcastList> mBroadcastMoels;
    Activity activity;
    /**
     * Holders are created only after the constructor runs, so the holder check below always sees
     * the constructor's argument.
     */
    String group_id = null;
    /**
     * adapterItemListener handles delete and adapterItemListener2 handles edit; while either is
     * null, tapping its icon does nothing.
     */
    AdapterItemListener adapterItemListener, adapterItemListener2;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, txt_date, txt_desc, broadcast_from;
        ImageView edit, delete;
        ImageView image_file, image_file2, video_imageview;
        ImageButton play_button;
        RelativeLayout video_layout;
        LinearLayout edit_delete_layout;

        public MyViewHolder(View view) {
            super(view);
            play_button = view.findViewById(R.id.play_button);
            video_imageview = view.findViewById(R.id.video_imageview);
            tv_title = view.findViewById(R.id.tv_title);
            broadcast_from = view.findViewById(R.id.broadcast_from);
            txt_desc = view.findViewById(R.id.desc);
            txt_date = view.findViewById(R.id.date);
            image_file = view.findViewById(R.id.file_image);
            image_file2 = view.findViewById(R.id.file_image2);
            video_layout = view.findViewById(R.id.video_layout);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
            edit_delete_layout = view.findViewById(R.id.edit_delete_layout);

            // Edit and delete are only offered when a group is given
            if (group_id == null) {
                edit_delete_layout.setVisibility(View.GONE);

            }


            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterItemListener2 != null) {
                        // The position comes from getAdapterPosition at tap time, so it follows
                        // the row after inserts or removals.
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


            image_file2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getNewsfile must not be null; a URL that is blank or only spaces opens no
                    // dialog.
                    String imageurl = mBroadcastMoels.get(getAdapterPosition()).getNewsfile();
                    if (imageurl.trim().length() != 0) {

                        // Shows the full image in a zoom_image dialog whose OK button only
                        // dismisses it.
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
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
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();

                    }
                }
            });

            image_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the newsfile URL to any app that handles ACTION_VIEW; a blank URL
                    // starts nothing.
                    String pdf_url = mBroadcastMoels.get(getAdapterPosition()).getNewsfile();
                    if (pdf_url.trim().length() != 0) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_url));
                        activity.startActivity(browserIntent);
                    }
                }
            });
        }


    }


    public Broadcasts_Adapter(List<BroadcastList> mBroadcastMoels, Activity activity, String Group_id) {
        this.mBroadcastMoels = mBroadcastMoels;
        this.activity = activity;
        this.group_id = Group_id;

    }

    /**
     * Sets the delete callback, replacing any earlier one.
     */
    public void clickOnDeleteIcon(AdapterItemListener adapterItemListener) {
        this.adapterItemListener = adapterItemListener;
    }


    /**
     * Sets the edit callback, replacing any earlier one.
     */
    public void clickOnEditIcon(AdapterItemListener adapterItemListener2) {
        this.adapterItemListener2 = adapterItemListener2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_broadcast_level2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BroadcastList mData = mBroadcastMoels.get(position);
        holder.tv_title.setText(mData.getTimelineTitle());
        holder.txt_date.setText(mData.getTimelineDate());
        holder.txt_desc.setText(mData.getTimelineDescription());
        holder.broadcast_from.setText("From : " + mData.getBroadcast_from());

        String filetype = mData.getNewsfiletype();
        // Matches ignore case and run in order: "video", then "image", then an empty type, and
        // anything else, such as "pdf", falls to the file-icon branch. filetype must not be null.
        if (filetype.equalsIgnoreCase("video")) {
            // Every branch sets all three visibilities because holders are recycled; a row once
            // bound as video would otherwise keep video_layout visible as an image row.
            holder.image_file.setVisibility(View.GONE);
            holder.image_file2.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.VISIBLE);
            String thumbnail = mData.getThumb_nail();
            // With no thumbnail the image view is left as it is.
            if(!TextUtils.isEmpty(thumbnail))
            {
                Picasso.with(activity)
                        .load(mData.getThumb_nail())
                        .placeholder(R.drawable.loading_text)
                        .error(R.drawable.place_holder)
                        .into(holder.video_imageview);
            }

            // Reattached on each bind so it captures this row's mData; the button sits inside
            // video_layout, which only video rows show.
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String VideoUrl = mData.getNewsfile();

                    // The URL reaches VideoPlayActivity under the extra key "VideoUrl".
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("VideoUrl", VideoUrl);
                    activity.startActivity(intent);

                }
            });


        } else if (filetype.equalsIgnoreCase("Image")) {
            String imageurl = mData.getNewsfile();
            holder.image_file.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.GONE);
            holder.image_file2.setVisibility(View.VISIBLE);

            // An empty URL leaves image_file2 unchanged.
            if (!imageurl.equalsIgnoreCase("")) {
                Picasso.with(activity)
                        .load(imageurl)
                        .placeholder(R.drawable.loading_text)
                        .error(R.drawable.place_holder)
                        .into(holder.image_file2);
            }

        } else if (TextUtils.isEmpty(filetype)) {
            holder.video_layout.setVisibility(View.GONE);
            holder.image_file2.setVisibility(View.GONE);
            holder.image_file.setVisibility(View.VISIBLE);
            // A row with no file type shows the bundled empty drawable in the file slot.
            Picasso.with(activity)
                    .load(R.drawable.empty)
                    .into(holder.image_file);

        } else {
            holder.video_layout.setVisibility(View.GONE);
            holder.image_file2.setVisibility(View.GONE);
            holder.image_file.setVisibility(View.VISIBLE);
            // The icon comes from getFileicon, while tapping still opens getNewsfile.
            String fileUrl = mData.getFileicon();
            if (!fileUrl.equalsIgnoreCase("")) {
                Picasso.with(activity)
                        .load(fileUrl)
                        .into(holder.image_file);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mBroadcastMoels.size();
    }

}
