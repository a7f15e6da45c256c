/*
 * Wraps an attendance reply decoded by Gson: two percentage strings, a response code and message,
 * and a list of studentAttendence entries. The accessors only read or write the fields. Nothing is
 * computed from the list, and the percentages are never parsed.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level3.model.studentAttendence;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendenceResponse {

    @SerializedName("PresentPercent")
    @Expose
    private String PresentPercent;
    @SerializedName("AbsentPercent")
    @Expose
    private String AbsentPercent;
    /**
     * This field is package-private, so other classes in this package can reach it directly. If
     * the JSON has no studentAttendence key, it stays null rather than an empty list, and callers
     * must check for that.
     */
    @SerializedName("studentAttendence")
    @Expose
    List<studentAttendence> mStudentAttendenceList  ;

    public String getPresentPercent() {
        return PresentPercent;
    }

    public void setPresentPercent(String presentPercent) {
        PresentPercent = presentPercent;
    }

    public String getAbsentPercent() {
        return AbsentPercent;
    }

    public void setAbsentPercent(String absentPercent) {
        AbsentPercent = absentPercent;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned reference
     * change this object's list.
     */
    public List<studentAttendence> getmStudentAttendenceList() {
        return mStudentAttendenceList;
    }

    public void setmStudentAttendenceList(List<studentAttendence> mStudentAttendenceList) {
        this.mStudentAttendenceList = mStudentAttendenceList;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        ResponseMessage = responseMessage;
    }

    @SerializedName("ResponseCode")
    @Expose
    private String ResponseCode;
    @SerializedName("ResponseMessage")
    @Expose
    private String ResponseMessage;


}
