package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One event row, the same for the three levels: level3's row (event_id, eventTitle,
 * eventDescription, eventDate, eventfile) plus eventPlace and event_from.
 */
public class PastEventList extends com.ixtetra.level3.model.PastEventList {
    @Expose
    @SerializedName("eventPlace")
    private String eventPlace;
    @Expose
    @SerializedName("event_from")
    private String event_from;

    public String getEventPlace() {
        return eventPlace;
    }

    public String getEvent_from() {
        return event_from;
    }

    public String getEventId() {
        return getEvent_id();
    }
}
