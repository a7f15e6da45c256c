/*
 * Holds one subject as Gson reads it from the SubjectList of IsSkilledResponse; SubjectListAdapter
 * shows subject_name and returns the whole object from getItem.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectDataModel {
    @Expose
    @SerializedName("subject_id")
    private String subject_id;
    @Expose
    @SerializedName("subject_name")
    private String subject_name;
    @Expose
    @SerializedName("level1_id")
    private String level1_id;

    public SubjectDataModel() {
    }

    /**
     * Builds a subject by hand with all three fields, without Gson.
     */
    public SubjectDataModel(String subject_id, String subject_name, String level1_id) {
        this.subject_id = subject_id;
        this.subject_name = subject_name;
        this.level1_id = level1_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getLevel1_id() {
        return level1_id;
    }
}
