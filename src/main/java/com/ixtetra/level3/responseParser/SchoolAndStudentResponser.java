/*
 * Carries the "FetchSchoolAndStudentList" array, whose elements are school or child rows told
 * apart by their type, plus the inherited fields; null when the key is missing.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolAndStudentResponser extends Make_Teacher_Response {
    @Expose
    @SerializedName("FetchSchoolAndStudentList")
    private List<FetchSchoolAndStudentList> fetchSchoolAndStudentList;

    public List<FetchSchoolAndStudentList> getFetchSchoolAndStudentList() {
        return fetchSchoolAndStudentList;
    }
}
