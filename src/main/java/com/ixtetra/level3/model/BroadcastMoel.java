/*
 * Holds one timeline entry that Gson reads from or writes to JSON, in seven String fields. Each
 * field is bound by @SerializedName to a key spelled the same as the field, so renaming a key on
 * the wire means changing the annotation. The getters and setters only read and write those
 * fields. A key missing from the JSON leaves its field null, and ids and dates stay raw strings.
 */
package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastMoel {

    @SerializedName("timeline_id")
    @Expose
    private String timeline_id;
    @SerializedName("timeline_title")
    @Expose
    private String timeline_title;
    @SerializedName("timeline_description")
    @Expose
    private String timeline_description;
    @SerializedName("timeline_for")
    @Expose
    private String timeline_for;
    @SerializedName("timeline_date")
    @Expose
    private String timeline_date;
    @SerializedName("newsfile")
    @Expose
    private String newsfile;

    public String getNewsfiletype() {
        return newsfiletype;
    }

    public void setNewsfiletype(String newsfiletype) {
        this.newsfiletype = newsfiletype;
    }

    /**
     * This field is declared after its accessors; Gson matches fields by serialized name, so where
     * the field sits changes nothing.
     */
    @SerializedName("newsfiletype")
    @Expose
    private String newsfiletype;

    public String getNewsfile() {
        return newsfile;
    }

    public void setNewsfile(String newsfile) {
        this.newsfile = newsfile;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    public String getTimeline_title() {
        return timeline_title;
    }

    public void setTimeline_title(String timeline_title) {
        this.timeline_title = timeline_title;
    }

    public String getTimeline_description() {
        return timeline_description;
    }

    public void setTimeline_description(String timeline_description) {
        this.timeline_description = timeline_description;
    }

    public String getTimeline_for() {
        return timeline_for;
    }

    public void setTimeline_for(String timeline_for) {
        this.timeline_for = timeline_for;
    }

    public String getTimeline_date() {
        return timeline_date;
    }

    public void setTimeline_date(String timeline_date) {
        this.timeline_date = timeline_date;
    }

}
