package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of loginLevel2: the teacher's details as one "Level2Data" object.
 */
public class SigninResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("Level2Data")
    private Level2Data level2Data;

    public Level2Data getLevel2Data() {
        return level2Data;
    }
}
