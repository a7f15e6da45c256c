package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.ixtetra.level3.model.SigninData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of loginLevel3: the parent's details as one "SigninData" object.
 */
public class SigninResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("SigninData")
    private SigninData mSigninData;

    public SigninData getmSigninData() {
        return mSigninData;
    }
}
