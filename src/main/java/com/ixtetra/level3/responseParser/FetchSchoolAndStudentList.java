/*
 * One row of SchoolAndStudentResponser's list, extending GroupDatum with a numeric type and the
 * keys of a child entry. Consumers branch on getType before reading fields, since a school row and
 * a child row fill different keys.
 */
package com.ixtetra.level3.responseParser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home row: type 1 is a school (school_id, level1_name), type 0 a child.
 */
public class FetchSchoolAndStudentList extends GroupDatum {
    /**
     * An int, so a missing "type" key decodes as 0, the same value as an explicit 0 child row.
     */
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("group_name")
    private String groupName;
    @Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("level1_id")
    private String level1Id;
    @Expose
    @SerializedName("student_id")
    private String studentId;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLevel1Id() {
        return level1Id;
    }

    public String getStudentId() {
        return studentId;
    }
}
