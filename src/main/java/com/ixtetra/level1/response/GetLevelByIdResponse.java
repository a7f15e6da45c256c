/*
 * Holds a JSON reply with a code and a message, a GetInstructorModel list under Level2Detail, and
 * a single Level2groupData object under Level2groupdata, each bound by Gson via @SerializedName.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.GetInstructorModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLevelByIdResponse {
    @Expose
    @SerializedName("ResponseCode")
    private String ResponseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String ResponseMessage;

    @Expose
    @SerializedName("Level2Detail")
    private List<GetInstructorModel> mGetInstructorModel;


    /**
     * This key maps to one object, not an array, so Gson rejects a reply that carries an array
     * here. JSON keys are case-sensitive, so this capitalised Level2groupdata is a different key
     * from the lowercase one in GetInstructorResponse.
     */
    @Expose
    @SerializedName("Level2groupdata")
    private Level2groupData mLevel2groupdata;

    public List<GetInstructorModel> getmGetInstructorModel() {
        return mGetInstructorModel;
    }

    public void setmGetInstructorModel(List<GetInstructorModel> mGetInstructorModel) {
        this.mGetInstructorModel = mGetInstructorModel;
    }

    public Level2groupData getmLevel2groupdata() {
        return mLevel2groupdata;
    }

    public void setmLevel2groupdata(Level2groupData mLevel2groupdata) {
        this.mLevel2groupdata = mLevel2groupdata;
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
