/*
 * Package-private holder for one list of GroupData, read and written only through its getter and
 * setter; the list stays null until it is set.
 */
package com.ixtetra.level1.activity;

import com.ixtetra.level1.model.GroupData;

import java.util.List;

class MYSpinnerData {
    private List<GroupData> groupResponse;

    public MYSpinnerData() {
    }

    public void setGroupResponse(List<GroupData> groupResponse) {
        this.groupResponse = groupResponse;
    }

    public List<GroupData> getGroupResponse() {
        return groupResponse;
    }
}
