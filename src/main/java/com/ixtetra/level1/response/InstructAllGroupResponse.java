/*
 * Reads the Groupbylevel2 array into InstructAllGroupData items alongside the common code and
 * message; an absent key gives a null list.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.InstructAllGroupData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstructAllGroupResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("Groupbylevel2")
    private List<InstructAllGroupData> mInstructAllGroupDatas;

    public List<InstructAllGroupData> getmInstructAllGroupDatas() {
        return mInstructAllGroupDatas;
    }
}
