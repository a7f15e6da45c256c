/*
 * Reads the "BroadcastList" array into Level3BroadcastList rows on top of the inherited
 * Make_Teacher_Response fields; the getter returns null if the answer lacks that key.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("BroadcastList")
    private List<Level3BroadcastList> level3BroadcastList;

    public List<Level3BroadcastList> getLevel3BroadcastList() {
        return level3BroadcastList;
    }
}
