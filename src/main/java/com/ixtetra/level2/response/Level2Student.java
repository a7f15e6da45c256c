/*
 * Holds one student as Gson reads it from StudentData, plus two fields for screen state. Fields
 * marked Expose come from the JSON keys in their SerializedName. selected and attendeceStatus are
 * transient, so Gson neither reads nor writes them, and they start as false and null on each
 * parsed object. Some fields, namely studentId, name, photo, c_id and attandance_status, have
 * setters, so screens can change them after parsing.
 */
package com.ixtetra.level2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student of a group. selected and attendeceStatus are not sent by the server; the attendance
 * screen keeps its choices in them.
 */
public class Level2Student {
    @Expose
    @SerializedName("student_id")
    private String studentId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("group_name")
    private String group_name;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("parent_id")
    private String parent_id;
    @Expose
    @SerializedName("c_id")
    private String c_id;
    @Expose
    @SerializedName("level_three")
    private String level_three;
    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("sex")
    private String sex;
    @Expose
    @SerializedName("school_id")
    private String school_id;
    /**
     * attandance_status is the server's value under that spelled key. It is a separate field from
     * the transient attendeceStatus below, and changing one does not change the other.
     */
    @Expose
    @SerializedName("attandance_status")
    private String attandance_status;
    /**
     * If Gson serializes this object, these two fields are left out as well.
     */
    private transient boolean selected;
    private transient String attendeceStatus;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getLevel_three() {
        return level_three;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getAttandance_status() {
        return attandance_status;
    }

    public void setAttandance_status(String attandance_status) {
        this.attandance_status = attandance_status;
    }

    /**
     * Returns false until setSelected is called, since a parsed object never gets this value from
     * JSON.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAttendeceStatus() {
        return attendeceStatus;
    }

    public void setAttendeceStatus(String attendeceStatus) {
        this.attendeceStatus = attendeceStatus;
    }
}
