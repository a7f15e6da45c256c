/*
 * Maps the JSON keys school_id and level1_name onto the camel-case fields schoolId and level1Name.
 * Renaming a Java field leaves the wire format unchanged as long as the annotation stays.
 */
package com.ixtetra.level3.responseParser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupDatum {

    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("level1_name")
    @Expose
    private String level1Name;

    public String getLevel1Name() {
        return level1Name;
    }

    public void setLevel1Name(String level1Name) {
        this.level1Name = level1Name;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

}
