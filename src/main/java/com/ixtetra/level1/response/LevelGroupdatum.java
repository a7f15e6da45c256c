/*
 * Decodes the JSON array under Groupbylevel2 into a list of Groupbylevel2 rows, with the same key,
 * type and accessors as Level2groupdatum. An absent key leaves the list null.
 */
package com.ixtetra.level1.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelGroupdatum {
    @Expose
    @SerializedName("Groupbylevel2")
    private List<Groupbylevel2> groupbylevel2 = null;

    public List<Groupbylevel2> getGroupbylevel2() {
        return groupbylevel2;
    }

    public void setGroupbylevel2(List<Groupbylevel2> groupbylevel2) {
        this.groupbylevel2 = groupbylevel2;
    }

}
