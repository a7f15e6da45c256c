/*
 * Models one notice for Gson in nine String fields bound to JSON keys. The constructor fills seven
 * of them; noticefile and filetype are filled only by their setters or by deserialization. There
 * is no no-argument constructor, but Gson can still create instances when decoding, and then the
 * constructor body does not run. In that case the fields come only from the keys present in the
 * JSON.
 */
package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTimelineDetails {

    @SerializedName("notice_id")
    @Expose
    private String notice_id;
    @SerializedName("notice_title")
    @Expose
    private String notice_title;
    @SerializedName("notice_to")
    @Expose
    private String notice_to;
    @SerializedName("notice_group_id")
    @Expose
    private String notice_group_id;
    @SerializedName("notice")
    @Expose
    private String notice;
    @SerializedName("notice_sender")
    @Expose
    private String notice_sender;
    @SerializedName("notice_sender_type")
    @Expose
    private String notice_sender_type;

    /**
     * This field is not a constructor parameter, so an instance built by hand keeps it null until
     * setNoticefile is called.
     */
    @SerializedName("noticefile")
    @Expose
    private String noticefile;
    @SerializedName("filetype")
    @Expose
    private String filetype;

    /**
     * Assigns the seven arguments to their matching fields. Every parameter is a String, so the
     * compiler cannot catch two arguments passed in the wrong order.
     */
    public GetTimelineDetails(String notice_id, String notice_title, String notice_to, String notice_group_id, String notice, String notice_sender, String notice_sender_type) {
        this.notice_id = notice_id;
        this.notice_title = notice_title;
        this.notice_to = notice_to;
        this.notice_group_id = notice_group_id;
        this.notice = notice;
        this.notice_sender = notice_sender;
        this.notice_sender_type = notice_sender_type;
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

}
