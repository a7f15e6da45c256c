/*
 * Maps "Level2Data" to a list of StudentByGroupData, so here that key must hold an array, unlike
 * level2's SigninResponse, where the same key holds one object.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.ixtetra.level3.model.StudentByGroupData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLevelByGroup extends Make_Teacher_Response {
    @Expose
    @SerializedName("Level2Data")
    private List<StudentByGroupData> mStudentByGroupData;

    public List<StudentByGroupData> getmStudentByGroupData() {
        return mStudentByGroupData;
    }
}
