/*
 * Maps the "AssignList" array to AssignList rows next to the inherited Make_Teacher_Response
 * fields; null when the key is absent.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("AssignList")
    private List<AssignList> assignList;

    public List<AssignList> getAssignList() {
        return assignList;
    }
}
