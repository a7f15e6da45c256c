/*
 * Reads the "GroupData" array as plain GroupDatum rows, without the type and child keys that
 * FetchSchoolAndStudentList adds; null if absent.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolListResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("GroupData")
    private List<GroupDatum> groupData;

    public List<GroupDatum> getGroupData() {
        return groupData;
    }
}
