/*
 * Carries one notice record mapped by Gson from JSON keys to private String fields through
 * @SerializedName. Each field has a getter and setter that simply read or replace it. The
 * annotation value, not the field name, decides which key is read or written. Nothing here
 * converts or validates values, and keys absent from the JSON leave their fields null.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTimelineDetails {
    @Expose
    @SerializedName("noticefile")
    private String noticefile;
    @Expose
    @SerializedName("filetype")
    private String filetype;
    @Expose
    @SerializedName("notice_id")
    private String notice_id;
    @Expose
    @SerializedName("notice_title")
    private String notice_title;
    @Expose
    @SerializedName("notice_to")
    private String notice_to;
    @Expose
    @SerializedName("notice_group_id")
    private String notice_group_id;
    @Expose
    @SerializedName("notice")
    private String notice;
    /**
     * notice_sender and notice_sender_type are independent strings, and nothing here checks that
     * the type agrees with the sender value.
     */
    @Expose
    @SerializedName("notice_sender")
    private String notice_sender;
    @Expose
    @SerializedName("notice_sender_type")
    private String notice_sender_type;
    /**
     * The date is held exactly as the JSON string with no format enforced, so a caller that needs
     * a real date must parse it.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("thumb_nail")
    private String thumb_nail;

    /**
     * A null read from the JSON is returned as null, and no trimming or defaulting happens in
     * these accessors.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNoticefile() {
        return noticefile;
    }

    public void setNoticefile(String noticefile) {
        this.noticefile = noticefile;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_to() {
        return notice_to;
    }

    public void setNotice_to(String notice_to) {
        this.notice_to = notice_to;
    }

    public String getNotice_group_id() {
        return notice_group_id;
    }

    public void setNotice_group_id(String notice_group_id) {
        this.notice_group_id = notice_group_id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_sender() {
        return notice_sender;
    }

    public void setNotice_sender(String notice_sender) {
        this.notice_sender = notice_sender;
    }

    public String getNotice_sender_type() {
        return notice_sender_type;
    }

    public void setNotice_sender_type(String notice_sender_type) {
        this.notice_sender_type = notice_sender_type;
    }

    public String getThumb_nail() {
        return thumb_nail;
    }

    public void setThumb_nail(String thumb_nail) {
        this.thumb_nail = thumb_nail;
    }
}
