/*
 * Gson row of GetLevelByGroup's "Level2Data" list, adding subject, chat and group keys to the
 * fields inherited from GroupStudentDetails. The camel-case getters at the end only forward to the
 * inherited snake-case ones, so both spellings return the same value.
 */
package com.ixtetra.level3.model;

import com.ixtetra.level1.model.GroupStudentDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher of a child's group: the level2 user row ("Level2Data") plus the subject and the
 * chat with this parent.
 */
public class StudentByGroupData extends GroupStudentDetails {
    @Expose
    @SerializedName("subject_name")
    private String subjectName;
    /**
     * c_status and c_id are kept as raw strings; this class gives them no meaning.
     */
    @Expose
    @SerializedName("c_status")
    private String cStatus;
    @Expose
    @SerializedName("c_id")
    private String cId;
    @Expose
    @SerializedName("group_id")
    private String groupId;

    public String getSubjectName() {
        return subjectName;
    }

    public String getCStatus() {
        return cStatus;
    }

    public String getCId() {
        return cId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLevel2Id() {
        return getLevel2_id();
    }

    public String getMarriageAnniversary() {
        return getMarriage_anniversary();
    }

    public String getBloodGroup() {
        return getBlood_group();
    }
}
