/*
 * Wraps the JSON array under the key Groupbylevel2 as a list of Groupbylevel2 rows.
 * GetInstructorResponse holds a list of these, and a missing key leaves the list null.
 */
package com.ixtetra.level1.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Level2groupdatum {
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
