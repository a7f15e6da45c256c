/*
 * Holds one instructor record as Gson builds it from JSON. Each field takes the value under the
 * key in its SerializedName, and Expose keeps the field in for a Gson set to use only exposed
 * fields. There are getters but no setters or constructors beyond the default, so values come only
 * from parsing, and a key absent from the JSON leaves its field null. GroupStudentDetails extends
 * it with class_teacher and group_name.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One level2 user (instructor) row of "Level2Data"; the keys are the form fields of
 * addLevel2/editLevel2.
 */
public class GetInstructorModel {
    @Expose
    @SerializedName("level2_id")
    private String level2_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("sex")
    private String sex;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Dates such as this and birthday stay as the raw strings the server sends; no format is
     * checked here.
     */
    @Expose
    @SerializedName("marriage_anniversary")
    private String marriage_anniversary;
    @Expose
    @SerializedName("qualification")
    private String qualification;
    @Expose
    @SerializedName("blood_group")
    private String blood_group;
    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("password")
    private String password;

    public String getLevel2_id() {
        return level2_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getMarriage_anniversary() {
        return marriage_anniversary;
    }

    public String getQualification() {
        return qualification;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPassword() {
        return password;
    }
}
