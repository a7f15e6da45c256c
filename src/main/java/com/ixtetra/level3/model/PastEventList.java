/*
 * Holds one event record for Gson with the same five JSON keys as EventDataModel, all as Strings,
 * through plain accessors. Because it is a separate type, a change to one class's mapping does not
 * carry over to the other.
 */
package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PastEventList {


    @SerializedName("event_id")
    @Expose
    private String event_id;
    @SerializedName("eventTitle")
    @Expose
    private String eventTitle;
    @SerializedName("eventDescription")
    @Expose
    private String eventDescription;

    @SerializedName("eventDate")
    @Expose
    private String eventDate;

    /**
     * Stored as it arrives in the JSON; nothing here checks the file path, link or file type.
     */
    @SerializedName("eventfile")
    @Expose
    private String eventfile;

    public String getEventfile() {
        return eventfile;
    }

    public void setEventfile(String eventfile) {
        this.eventfile = eventfile;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

}
