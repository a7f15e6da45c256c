/*
 * Reads timeline entries from the JSON key NoticeList, not a key named for timelines, on top of
 * the common code and message.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.GetTimelineDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTimelineResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("NoticeList")
    private List<GetTimelineDetails> mGetTimelineDetailsList;

    public List<GetTimelineDetails> getmGetTimelineDetailsList() {
        return mGetTimelineDetailsList;
    }
}
