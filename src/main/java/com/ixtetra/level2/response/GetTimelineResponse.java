/*
 * Reads timeline entries from the NoticeList key as level2 NoticeList items, besides the common
 * code and message.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTimelineResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("NoticeList")
    private List<NoticeList> noticeList;

    public List<NoticeList> getNoticeList() {
        return noticeList;
    }
}
