/*
 * Holds one broadcast item read from or written to JSON by Gson. Each private String field is
 * bound to the JSON key named in its @SerializedName, and the getters and setters only read or
 * replace that field. No field is parsed or validated, so ids, dates and file references stay in
 * the text form the JSON carries. Any key absent from the JSON leaves its field null.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until Gson
 * or a setter assigns it.
 */
public class BroadcastMoel {
    @Expose
    @SerializedName("fileicon")
    private String fileicon;
    @Expose
    @SerializedName("newsfile")
    private String newsfile;
    @Expose
    @SerializedName("newsfiletype")
    private String newsfiletype;
    @Expose
    @SerializedName("timeline_id")
    private String timeline_id;
    @Expose
    @SerializedName("timeline_title")
    private String timeline_title;
    @Expose
    @SerializedName("timeline_description")
    private String timeline_description;
    @Expose
    @SerializedName("timeline_for")
    private String timeline_for;
    /**
     * Kept as raw text, so any ordering by this value is string ordering unless a caller parses it
     * first.
     */
    @Expose
    @SerializedName("timeline_date")
    private String timeline_date;
    @Expose
    @SerializedName("broadcast_from")
    private String broadcast_from;
    @Expose
    @SerializedName("thumb_nail")
    private String thumb_nail;

    public String getBroadcast_from() {
        return broadcast_from;
    }

    public void setBroadcast_from(String broadcast_from) {
        this.broadcast_from = broadcast_from;
    }

    public String getFileicon() {
        return fileicon;
    }

    public void setFileicon(String fileicon) {
        this.fileicon = fileicon;
    }

    public String getNewsfile() {
        return newsfile;
    }

    public void setNewsfile(String newsfile) {
        this.newsfile = newsfile;
    }

    public String getNewsfiletype() {
        return newsfiletype;
    }

    public void setNewsfiletype(String newsfiletype) {
        this.newsfiletype = newsfiletype;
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

    public String getThumb_nail() {
        return thumb_nail;
    }

    public void setThumb_nail(String thumb_nail) {
        this.thumb_nail = thumb_nail;
    }
}
