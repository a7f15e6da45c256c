/*
 * One assignment row from AssignmentResponse's "AssignList" array, holding id, group, title,
 * description, deadline and file as raw strings from Gson, read through getters only.
 */
package com.ixtetra.level3.responseParser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignList {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("groupid")
    private String groupid;
    @Expose
    @SerializedName("assignTitle")
    private String assignTitle;
    @Expose
    @SerializedName("assignDescription")
    private String assignDescription;
    /**
     * The deadline stays text and nothing here parses it, so ordering or overdue checks must parse
     * it first.
     */
    @Expose
    @SerializedName("assignDeadLine")
    private String assignDeadLine;
    /**
     * assignFile holds whatever string the server sends; this class builds no URL from it.
     */
    @Expose
    @SerializedName("assignFile")
    private String assignFile;

    public String getId() {
        return id;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getAssignTitle() {
        return assignTitle;
    }

    public String getAssignDescription() {
        return assignDescription;
    }

    public String getAssignDeadLine() {
        return assignDeadLine;
    }

    public String getAssignFile() {
        return assignFile;
    }
}
