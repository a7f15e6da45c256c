/*
 * Reads BroadcastList into level2 BroadcastList items next to the common code and message; without
 * that key the list is null.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("BroadcastList")
    private List<BroadcastList> broadcastList;

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }
}
