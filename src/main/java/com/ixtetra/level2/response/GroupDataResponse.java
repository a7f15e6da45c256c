/*
 * Reads the Groupbylevel2 array into the level1 Groupbylevel2 type, besides the common code and
 * message; a missing key leaves the list null.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Groupbylevel2;
import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupDataResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("Groupbylevel2")
    private List<Groupbylevel2> groupbylevel2;

    public List<Groupbylevel2> getGroupbylevel2() {
        return groupbylevel2;
    }
}
