/*
 * Wraps a JSON reply holding a response code and message plus two event lists, one under
 * PastEventList and one under UpcomingEventList, all bound by Gson through @SerializedName. The
 * list getters return the stored list itself, so a caller's changes to it show through this
 * object. A reply without one of the list keys leaves that list null rather than empty.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.PastEventList;
import com.ixtetra.level1.model.UpcomingEventList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventDetailsResponse {
    /**
     * The code is kept as a String, so checks against it compare text rather than numbers.
     */
    @Expose
    @SerializedName("ResponseCode")
    private String ResponseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String ResponseMessage;

    @Expose
    @SerializedName("PastEventList")
    private List<PastEventList> mPastEventDetails;

    @Expose
    @SerializedName("UpcomingEventList")
    private List<UpcomingEventList> mUpcomingEventLists;

    public List<PastEventList> getmPastEventDetails() {
        return mPastEventDetails;
    }

    public void setmPastEventDetails(List<PastEventList> mPastEventDetails) {
        this.mPastEventDetails = mPastEventDetails;
    }

    public List<UpcomingEventList> getmUpcomingEventLists() {
        return mUpcomingEventLists;
    }

    public void setmUpcomingEventLists(List<UpcomingEventList> mUpcomingEventLists) {
        this.mUpcomingEventLists = mUpcomingEventLists;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        ResponseMessage = responseMessage;
    }
}
