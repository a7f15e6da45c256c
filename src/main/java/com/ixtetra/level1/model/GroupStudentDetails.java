package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An instructor of a group: the level2 user row plus class_teacher ("1" or "") and the
 * group led elsewhere.
 */
public class GroupStudentDetails extends GetInstructorModel {
    @Expose
    @SerializedName("class_teacher")
    private String class_teacher;
    @Expose
    @SerializedName("group_name")
    private String group_name;

    public String getClass_teacher() {
        return class_teacher;
    }

    public String getGroup_name() {
        return group_name;
    }
}
