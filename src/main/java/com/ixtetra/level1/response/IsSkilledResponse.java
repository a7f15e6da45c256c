/*
 * Reads the SubjectList array into SubjectDataModel rows on top of the common code and message; a
 * missing key gives a null list.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.SubjectDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IsSkilledResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("SubjectList")
    private List<SubjectDataModel> mSubjectDataModels;

    public List<SubjectDataModel> getmSubjectDataModels() {
        return mSubjectDataModels;
    }
}
