/*
 * Gson reads each array into its own level3 subclass of PastEventList, so both lists carry the
 * same fields and differ only in type. EventListFragment picks one list by its page's flag. Either
 * getter returns null when its key is missing.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The event lists, under the same keys as level1's EventDetailsResponse, typed for level3's
 * adapters.
 */
public class EventDetailsResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("UpcomingEventList")
    private List<Level3UpcomingEventList> level3UpcomingEventList;
    @Expose
    @SerializedName("PastEventList")
    private List<Level3PastEventList> level3PastEventList;

    public List<Level3UpcomingEventList> getLevel3UpcomingEventList() {
        return level3UpcomingEventList;
    }

    public List<Level3PastEventList> getLevel3PastEventList() {
        return level3PastEventList;
    }
}
