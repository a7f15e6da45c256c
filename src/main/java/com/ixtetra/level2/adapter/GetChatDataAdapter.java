/*
 * Shows a chat thread in a RecyclerView. Every row inflates one layout that holds both an own-side
 * and an other-side bubble. Binding shows one bubble and hides the other based on the message's
 * sender type, and puts the reply text into the visible one.
 */
package com.ixtetra.level2.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level2.activity.Chat_Level2;
import com.ixtetra.level2.response.Chatstatus;

import java.util.List;

public class GetChatDataAdapter extends RecyclerView.Adapter<GetChatDataAdapter.MyViewHolder> {

    List<Chatstatus> mGroupDataList;
    Activity activity;

    /**
     * The Chat_Level2 activity is stored as the adapter's activity.
     */
    public GetChatDataAdapter(Chat_Level2 chat_level2, List<Chatstatus> chatStatus) {
        this.activity = chat_level2;
        this.mGroupDataList = chatStatus;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_message_other, tv_message_mine;
        ImageView iv_image_other, iv_image_mine;
        LinearLayout layout_chat_others, layout_chat_mine;

        public MyViewHolder(View view) {
            super(view);
            tv_message_other = view.findViewById(R.id.tv_message_other);
            tv_message_mine = view.findViewById(R.id.tv_message_mine);
            iv_image_other = view.findViewById(R.id.iv_image_other);
            iv_image_mine = view.findViewById(R.id.iv_image_mine);
            layout_chat_others = view.findViewById(R.id.layout_chat_others);
            layout_chat_mine = view.findViewById(R.id.layout_chat_mine);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatmessage_level2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GetChatDataAdapter.MyViewHolder holder, int position) {
        Chatstatus Data = mGroupDataList.get(position);
        // Messages sent by level2 appear on the own side
        if (Data.getSenderType().equalsIgnoreCase("level2")) {
            // Both layouts are set on each bind because a recycled holder may still show the other
            // side from its previous message.
            holder.layout_chat_mine.setVisibility(View.VISIBLE);
            holder.layout_chat_others.setVisibility(View.GONE);
            holder.tv_message_mine.setText(Data.getReply());
        } else {
            holder.layout_chat_mine.setVisibility(View.GONE);
            holder.layout_chat_others.setVisibility(View.VISIBLE);
            holder.tv_message_other.setText(Data.getReply());
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return mGroupDataList.size();
    }

}
