package com.ixtetra.level2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of loginLevel2: the teacher's details as one "Level2Data" object.
 */
public class SigninResponse {
    @Expose
    @SerializedName("ResponseCode")
    private String ResponseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String ResponseMessage;
    @Expose
    @SerializedName("Level2Data")
    private Level2Data level2Data;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public Level2Data getLevel2Data() {
        return level2Data;
    }
}
