/*
 * Parses the unread counts for events, timeline and broadcasts, each kept as a string, along with
 * the common code and message.
 */
package com.ixtetra.level2.model;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unread counts (numbers or strings in the JSON; read as strings).
 */
public class AllBadge extends Make_Teacher_Response {
    /**
     * A count absent from the JSON leaves its field null, and nothing here converts it to a
     * number.
     */
    @Expose
    @SerializedName("EventCount")
    private String EventCount;
    @Expose
    @SerializedName("TimelineCount")
    private String TimelineCount;
    @Expose
    @SerializedName("BroadcastCount")
    private String BroadcastCount;

    public String getEventCount() {
        return EventCount;
    }

    public String getTimelineCount() {
        return TimelineCount;
    }

    public String getBroadcastCount() {
        return BroadcastCount;
    }
}
