/*
 * Maps one JSON object of group and subject data onto String fields via Gson's @SerializedName,
 * exposing each field through a plain getter and setter.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Used as the element type of the list held under Groupbylevel2 in Level2groupData.
 */
public class GetlevelDatabyId {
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
    @SerializedName("timeline_description")
    private String timeline_description;

    @Expose
    @SerializedName("subject_id")
    private String subject_id;

    /**
     * The JSON key subject_name is bound to the field ubject_name, reached through getUbject_name
     * and setUbject_name. Gson goes by the annotation value, so the field's own name does not
     * affect which key is read.
     */
    @Expose
    @SerializedName("subject_name")
    private String ubject_name;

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

    public String getTimeline_description() {
        return timeline_description;
    }

    public void setTimeline_description(String timeline_description) {
        this.timeline_description = timeline_description;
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

    public String getUbject_name() {
        return ubject_name;
    }

    public void setUbject_name(String ubject_name) {
        this.ubject_name = ubject_name;
    }
}
