/*
 * Adds the GroupData array of groups to the common code and message; a missing key leaves the list
 * null.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.GroupData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupDataResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("GroupData")
    private List<GroupData> mGroupDataList;

    public List<GroupData> getmGroupDataList() {
        return mGroupDataList;
    }
}
