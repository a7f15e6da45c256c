/*
 * Carries five String fields that Gson binds to group_id, name, name_numeric, level2_id and
 * level1_id, each with a getter and setter and no other logic. A field left unset stays null. Gson
 * omits null fields when writing unless it is configured to serialize nulls.
 */
package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentByGroupRequest {

    @SerializedName("group_id")
    @Expose
    private String group_id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The value is held as a String even though the key says numeric, so no number conversion or
     * range check happens here.
     */
    @SerializedName("name_numeric")
    @Expose
    private String name_numeric;


    @SerializedName("level2_id")
    @Expose
    private String level2_id;

    @SerializedName("level1_id")
    @Expose
    private String level1_id;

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

    public String getLevel2_id() {
        return level2_id;
    }

    public void setLevel2_id(String level2_id) {
        this.level2_id = level2_id;
    }

    public String getLevel1_id() {
        return level1_id;
    }

    public void setLevel1_id(String level1_id) {
        this.level1_id = level1_id;
    }
}
