package com.ixtetra.level3.model;

import com.ixtetra.level2.response.Chatstatus;

/**
 * A chat message, the same row as level2's Chatstatus.
 */
public class GetChatData extends Chatstatus {
    public String getSender_type() {
        return getSenderType();
    }
}
