/*
 * Reads the messages of a chat from the ChatStatus key as Chatstatus items, besides the common
 * code and message.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetChatResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("ChatStatus")
    private List<Chatstatus> chatStatus;

    public List<Chatstatus> getChatStatus() {
        return chatStatus;
    }
}
