/*
 * Reads a group's instructors from the JSON key Level2Data as GroupStudentDetails, which adds
 * class_teacher and group_name to each level2 row.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.GroupStudentDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupStudentResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("Level2Data")
    private List<GroupStudentDetails> mGroupStudentDetailsList;

    public List<GroupStudentDetails> getmGroupStudentDetailsList() {
        return mGroupStudentDetailsList;
    }
}
