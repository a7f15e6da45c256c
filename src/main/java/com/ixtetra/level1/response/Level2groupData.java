/*
 * Wraps the single JSON array found under the key Groupbylevel2 and decodes each element as a
 * GetlevelDatabyId. The getter returns the stored list without copying, and a missing key leaves
 * it null.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.GetlevelDatabyId;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Level2groupData {
    @Expose
    @SerializedName("Groupbylevel2")
    private List<GetlevelDatabyId> mGroupbylevel2List;

    public List<GetlevelDatabyId> getmGroupbylevel2List() {
        return mGroupbylevel2List;
    }

    public void setmGroupbylevel2List(List<GetlevelDatabyId> mGroupbylevel2List) {
        this.mGroupbylevel2List = mGroupbylevel2List;
    }
}
