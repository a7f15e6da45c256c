/*
 * Holds one group as Gson reads it from the GroupData list of GroupDataResponse, keyed by
 * group_id; GroupListAdapter shows its name.
 */
package com.ixtetra.level1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupData {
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
    @SerializedName("description")
    private String description;

    /**
     * Lets Gson create the object before it sets the fields from JSON.
     */
    public GroupData() {
    }

    /**
     * Builds a group by hand; description stays null, since this constructor takes no value for
     * it.
     */
    public GroupData(String group_id, String name, String name_numeric) {
        this.group_id = group_id;
        this.name = name;
        this.name_numeric = name_numeric;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getName_numeric() {
        return name_numeric;
    }

    public String getDescription() {
        return description;
    }
}
