/*
 * Shows chat replies from GetChatData entries. Each row holds both a "mine" bubble and an "others"
 * bubble, and binding shows one and hides the other according to the sender type. The list is kept
 * as given, so the caller adds messages to it and then notifies the adapter.
 */
package com.ixtetra.level3.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level3.model.GetChatData;

import java.util.List;

public class GetchatAdapter extends RecyclerView.Adapter<GetchatAdapter.MyViewHolder> {

    List<GetChatData> mGetChatDatas;
    Activity activity;


    public GetchatAdapter(List<GetChatData> mGetChatDatas, Activity activity) {
        this.mGetChatDatas = mGetChatDatas;
        this.activity = activity;
        // Runs inside the constructor, before any RecyclerView can have attached, so no view
        // receives this notification.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_level3, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        GetChatData mData = mGetChatDatas.get(position);
        // Only a sender type of "level3" (any case), the parent, is shown as the user's own
        // message. Every other value is shown as from others.
        if (mData.getSender_type().equalsIgnoreCase("level3")) {
            // Both visibilities are set on every bind because a recycled holder may have last
            // shown the other side. Setting only one would leave a stale bubble visible.
            holder.layout_chat_mine.setVisibility(View.VISIBLE);
            holder.layout_chat_others.setVisibility(View.GONE);
            holder.tv_message_mine.setText(mData.getReply());
        } else {
            holder.layout_chat_mine.setVisibility(View.GONE);
            holder.layout_chat_others.setVisibility(View.VISIBLE);
            holder.tv_message_other.setText(mData.getReply());
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list passed to the constructor.
        return mGetChatDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_message_other, tv_message_mine;
        ImageView iv_image_other, iv_image_mine;
        LinearLayout layout_chat_others, layout_chat_mine;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_message_other = itemView.findViewById(R.id.tv_message_other);
            tv_message_mine = itemView.findViewById(R.id.tv_message_mine);

            iv_image_other = itemView.findViewById(R.id.iv_image_other);
            iv_image_mine = itemView.findViewById(R.id.iv_image_mine);

            layout_chat_others = itemView.findViewById(R.id.layout_chat_others);
            layout_chat_mine = itemView.findViewById(R.id.layout_chat_mine);
        }
    }
}
