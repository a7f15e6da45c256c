/*
 * Holds one group row decoded by Gson. Each private field is bound to a snake_case JSON key
 * through @SerializedName, while most Java names use camelCase. The getters and setters only read
 * or assign. class_teacher is read-only to other classes: only a getter is declared for it, so
 * only Gson, which sets fields by reflection, fills it.
 */
package com.ixtetra.level1.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Both Level2groupdatum and LevelGroupdatum hold lists of this row under the same Groupbylevel2
 * key.
 */
public class Groupbylevel2 {
    @Expose
    @SerializedName("groupsubject_id")
    private String groupsubjectId;
    @Expose
    @SerializedName("group_id")
    private String groupId;
    /**
     * level2_id is the one key this class has beyond those of InstructAllGroupData.
     */
    @Expose
    @SerializedName("level2_id")
    private String level2Id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("name_numeric")
    private String nameNumeric;
    @Expose
    @SerializedName("subject_id")
    private String subjectId;
    @Expose
    @SerializedName("groupleader")
    private String groupleader;
    @Expose
    @SerializedName("subject_name")
    private String subjectName;
    /**
     * This field keeps its snake_case name, unlike the others here, and its getter name follows
     * it.
     */
    @Expose
    @SerializedName("class_teacher")
    private String class_teacher;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupsubjectId() {
        return groupsubjectId;
    }

    public void setGroupsubjectId(String groupsubjectId) {
        this.groupsubjectId = groupsubjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameNumeric() {
        return nameNumeric;
    }

    public void setNameNumeric(String nameNumeric) {
        this.nameNumeric = nameNumeric;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getGroupleader() {
        return groupleader;
    }

    public void setGroupleader(String groupleader) {
        this.groupleader = groupleader;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getLevel2Id() {
        return level2Id;
    }

    public void setLevel2Id(String level2Id) {
        this.level2Id = level2Id;
    }

    public String getClass_teacher() {
        return class_teacher;
    }
}
