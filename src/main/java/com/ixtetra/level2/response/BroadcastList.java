/*
 * Describes one broadcast item in a list reply, with ten text fields bound to JSON keys through
 * @SerializedName and marked @Expose. Most Java names are camelCase forms of snake_case keys, such
 * as timelineId for "timeline_id", while broadcast_from and thumb_nail keep the key's own
 * spelling. A rename of any Java field is therefore safe only while its annotation keeps the key,
 * because Gson matches on the annotation value. Getters and setters store and return values as
 * they are.
 */
package com.ixtetra.level2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastList {

    @SerializedName("broadcast_from")
    @Expose
    private String broadcast_from;

    /**
     * Same key as the timeline id in BroadcastMoel, but read into a differently named field, so
     * the two classes cannot be swapped by field name alone.
     */
    @SerializedName("timeline_id")
    @Expose
    private String timelineId;
    
    @SerializedName("timeline_title")
    @Expose
    private String timelineTitle;
    
    @SerializedName("timeline_description")
    @Expose
    private String timelineDescription;
    
    @SerializedName("timeline_for")
    @Expose
    private String timelineFor;
    
    /**
     * The file, its type and its icon arrive as three separate strings, and nothing here checks
     * that they agree or that any is present.
     */
    @SerializedName("newsfile")
    @Expose
    private String newsfile;
    
    @SerializedName("newsfiletype")
    @Expose
    private String newsfiletype;
    
    @SerializedName("fileicon")
    @Expose
    private String fileicon;
    
    @SerializedName("timeline_date")
    @Expose
    private String timelineDate;

    /**
     * Left null when the reply has no thumbnail key, so display code should expect that case.
     */
    @SerializedName("thumb_nail")
    @Expose
    private String thumb_nail;

    public String getBroadcast_from() {
        return broadcast_from;
    }

    public void setBroadcast_from(String broadcast_from) {
        this.broadcast_from = broadcast_from;
    }

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getTimelineTitle() {
        return timelineTitle;
    }

    public void setTimelineTitle(String timelineTitle) {
        this.timelineTitle = timelineTitle;
    }

    public String getTimelineDescription() {
        return timelineDescription;
    }

    public void setTimelineDescription(String timelineDescription) {
        this.timelineDescription = timelineDescription;
    }

    public String getTimelineFor() {
        return timelineFor;
    }

    public void setTimelineFor(String timelineFor) {
        this.timelineFor = timelineFor;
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

    public String getFileicon() {
        return fileicon;
    }

    public void setFileicon(String fileicon) {
        this.fileicon = fileicon;
    }

    public String getTimelineDate() {
        return timelineDate;
    }

    public void setTimelineDate(String timelineDate) {
        this.timelineDate = timelineDate;
    }

    public String getThumb_nail() {
        return thumb_nail;
    }

    public void setThumb_nail(String thumb_nail) {
        this.thumb_nail = thumb_nail;
    }
}
