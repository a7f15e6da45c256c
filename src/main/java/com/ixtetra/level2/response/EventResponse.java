/*
 * Reads both event lists from one answer. The UpcomingEventList and PastEventList keys map to
 * separate lists, and either is null if its key is missing, so an answer may carry just one of
 * them.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("UpcomingEventList")
    private List<Level2UpcomingEventList> level2UpcomingEventList;
    @Expose
    @SerializedName("PastEventList")
    private List<Level2PastEventList> level2PastEventList;

    public List<Level2UpcomingEventList> getLevel2UpcomingEventList() {
        return level2UpcomingEventList;
    }

    public List<Level2PastEventList> getLevel2PastEventList() {
        return level2PastEventList;
    }
}
