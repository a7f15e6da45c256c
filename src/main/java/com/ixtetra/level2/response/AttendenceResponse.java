/*
 * Maps an attendance reply: two percentage strings, a list of per-record entries and a response
 * code and message. Gson fills the fields by the exact, case-sensitive key names in
 * @SerializedName, and each getter returns the stored value unchanged.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level3.model.studentAttendence;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendenceResponse {

    /**
     * Percentages are kept as strings, so callers must parse them before doing arithmetic, and a
     * missing key leaves null rather than zero.
     */
    @SerializedName("PresentPercent")
    @Expose
    private String PresentPercent;

    @SerializedName("AbsentPercent")
    @Expose
    private String AbsentPercent;

    /**
     * Unlike its neighbours this field has package access, so code in the same package can reach
     * it without the accessors; Gson builds its elements as studentAttendence from the field's
     * generic type.
     */
    @SerializedName("studentAttendence")
    @Expose
    List<studentAttendence> mStudentAttendenceList;

    /**
     * Both status fields are plain text, and nothing in this class decides what a given code
     * means.
     */
    @SerializedName("ResponseCode")
    @Expose
    private String ResponseCode;

    @SerializedName("ResponseMessage")
    @Expose
    private String ResponseMessage;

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
}
