/*
 * Adds the BroadcastList array to the common code and message; the list is null when the JSON
 * lacks that key.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.BroadcastMoel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastsResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("BroadcastList")
    private List<BroadcastMoel> mBroadcastMoelList;

    public List<BroadcastMoel> getmBroadcastMoelList() {
        return mBroadcastMoelList;
    }
}
