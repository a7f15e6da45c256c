/*
 * Reads a group's students from the StudentData key as Level2Student rows, besides the common code
 * and message.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupStudentResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("StudentData")
    private List<Level2Student> level2Student;

    public List<Level2Student> getLevel2Student() {
        return level2Student;
    }
}
