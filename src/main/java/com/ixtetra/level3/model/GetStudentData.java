/*
 * Gson target for one entry of StudentResponse's "StudentData" array, mapping each snake_case key
 * to a same-named String field with a getter and no setter. Only the name can be set directly,
 * through the one-argument constructor. The other fields stay null unless deserialization fills
 * them.
 */
package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetStudentData {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("student_id")
    private String student_id;
    @Expose
    @SerializedName("level1_name")
    private String level1_name;
    @Expose
    @SerializedName("group_name")
    private String group_name;
    @Expose
    @SerializedName("group_id")
    private String group_id;
    @Expose
    @SerializedName("level1_id")
    private String level1_id;

    /**
     * Gson uses this no-argument constructor when it creates instances from JSON.
     */
    public GetStudentData() {
    }

    public GetStudentData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getLevel1_name() {
        return level1_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getLevel1_id() {
        return level1_id;
    }
}
