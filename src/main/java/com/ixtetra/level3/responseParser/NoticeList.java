/*
 * Holds one notice decoded by Gson from twelve JSON keys into String fields. Snake-case keys such
 * as notice_sender_type become camel-case fields, but thumb_nail keeps its original spelling.
 * Besides the keys GetTimelineDetails reads, it also binds notice_to_type, date and thumb_nail. It
 * declares no constructor, so Gson uses the default one, and any field missing from the JSON stays
 * null.
 */
package com.ixtetra.level3.responseParser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeList {

    @SerializedName("notice_id")
    @Expose
    private String noticeId;
    @SerializedName("notice_title")
    @Expose
    private String noticeTitle;
    @SerializedName("notice_to")
    @Expose
    private String noticeTo;
    /**
     * Stored next to notice_to as a separate string; nothing here checks that the two values
     * agree.
     */
    @SerializedName("notice_to_type")
    @Expose
    private String noticeToType;
    @SerializedName("notice_group_id")
    @Expose
    private String noticeGroupId;
    @SerializedName("notice")
    @Expose
    private String notice;
    /**
     * The JSON key is just date, and the value is kept as an unparsed String, so ordering notices
     * by it compares text unless the caller parses it.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("noticefile")
    @Expose
    private String noticefile;
    /**
     * Set independently of noticefile, so a notice can carry a file type without a file, or a file
     * without a type.
     */
    @SerializedName("filetype")
    @Expose
    private String filetype;
    @SerializedName("notice_sender")
    @Expose
    private String noticeSender;
    @SerializedName("notice_sender_type")
    @Expose
    private String noticeSenderType;

    /**
     * The field and its accessors keep the snake-case name thumb_nail, unlike the camel-case names
     * used elsewhere in this class.
     */
    @SerializedName("thumb_nail")
    @Expose
    private String thumb_nail;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeTo() {
        return noticeTo;
    }

    public void setNoticeTo(String noticeTo) {
        this.noticeTo = noticeTo;
    }

    public String getNoticeToType() {
        return noticeToType;
    }

    public void setNoticeToType(String noticeToType) {
        this.noticeToType = noticeToType;
    }

    public String getNoticeGroupId() {
        return noticeGroupId;
    }

    public void setNoticeGroupId(String noticeGroupId) {
        this.noticeGroupId = noticeGroupId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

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

    public String getNoticeSender() {
        return noticeSender;
    }

    public void setNoticeSender(String noticeSender) {
        this.noticeSender = noticeSender;
    }

    public String getNoticeSenderType() {
        return noticeSenderType;
    }

    public void setNoticeSenderType(String noticeSenderType) {
        this.noticeSenderType = noticeSenderType;
    }

    public String getThumb_nail() {
        return thumb_nail;
    }

    public void setThumb_nail(String thumb_nail) {
        this.thumb_nail = thumb_nail;
    }

}
