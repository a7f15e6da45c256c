/*
 * Maps the "StudentData" array to GetStudentData rows beside the inherited response fields; the
 * list is null, not empty, when the answer omits the key.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.ixtetra.level3.model.GetStudentData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("StudentData")
    private List<GetStudentData> mGetStudentData;

    public List<GetStudentData> getmGetStudentData() {
        return mGetStudentData;
    }
}
