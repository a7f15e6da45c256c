/*
 * Holds one chat message from the ChatStatus list of GetChatResponse: who sent it, under
 * sender_type, and its text, under reply.
 */
package com.ixtetra.level2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message; sender_type is "level2" or "level3".
 */
public class Chatstatus {
    @Expose
    @SerializedName("sender_type")
    private String senderType;
    @Expose
    @SerializedName("reply")
    private String reply;

    public String getSenderType() {
        return senderType;
    }

    public String getReply() {
        return reply;
    }
}
