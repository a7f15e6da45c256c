/*
 * Holds one group-and-subject row decoded by Gson. Each private String field is bound to a JSON
 * key by @SerializedName and reached through a getter and setter that only read or assign. It
 * carries the same keys as Groupbylevel2 except level2_id, while its Java field names keep the
 * snake_case of the JSON keys.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstructAllGroupData {
    /**
     * class_teacher and groupleader are plain strings, so Gson hands over a JSON number or boolean
     * for these keys as its text, for example 1 arrives as "1".
     */
    @Expose
    @SerializedName("class_teacher")
    private String class_teacher;
    @Expose
    @SerializedName("groupleader")
    private String groupleader;
    @Expose
    @SerializedName("group_id")
    private String group_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("name_numeric")
    private String name_numeric;
    @Expose
    @SerializedName("subject_id")
    private String subject_id;
    @Expose
    @SerializedName("subject_name")
    private String subject_name;
    /**
     * groupsubject_id is a JSON key separate from group_id and subject_id, and nothing here
     * derives one from the others.
     */
    @Expose
    @SerializedName("groupsubject_id")
    private String groupsubject_id;

    public String getGroupsubject_id() {
        return groupsubject_id;
    }

    public void setGroupsubject_id(String groupsubject_id) {
        this.groupsubject_id = groupsubject_id;
    }

    public String getClass_teacher() {
        return class_teacher;
    }

    public void setClass_teacher(String class_teacher) {
        this.class_teacher = class_teacher;
    }

    public String getGroupleader() {
        return groupleader;
    }

    public void setGroupleader(String groupleader) {
        this.groupleader = groupleader;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_numeric() {
        return name_numeric;
    }

    public void setName_numeric(String name_numeric) {
        this.name_numeric = name_numeric;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
