package com.ixtetra.level3.responseParser;

import com.ixtetra.level3.model.SigninData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of loginLevel3: the parent's details as one "SigninData" object.
 */
public class SigninResponse {
    @Expose
    @SerializedName("ResponseCode")
    private String ResponseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String ResponseMessage;
    @Expose
    @SerializedName("SigninData")
    private SigninData mSigninData;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public SigninData getmSigninData() {
        return mSigninData;
    }
}
