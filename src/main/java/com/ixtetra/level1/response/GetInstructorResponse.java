/*
 * Holds a JSON reply with a code and a message, a list of GetInstructorModel under Level2Data, and
 * a list of Level2groupdatum under level2groupdata, each bound by Gson through @SerializedName.
 */
package com.ixtetra.level1.response;

import com.ixtetra.level1.model.GetInstructorModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetInstructorResponse {
    @Expose
    @SerializedName("ResponseCode")
    private String ResponseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String ResponseMessage;
    @Expose
    @SerializedName("Level2Data")
    private List<GetInstructorModel> mGetInstructorModels;

    /**
     * Unlike the other fields, this list is public, so it can be read or replaced directly as well
     * as through its accessors. The null initializer equals the default and is overwritten when
     * the key is present. Each element wraps its own list of Groupbylevel2 rows, giving a list of
     * lists.
     */
    @Expose
    @SerializedName("level2groupdata")
    public List<Level2groupdatum> level2groupdata = null;

    public List<GetInstructorModel> getmGetInstructorModels() {
        return mGetInstructorModels;
    }

    public void setmGetInstructorModels(List<GetInstructorModel> mGetInstructorModels) {
        this.mGetInstructorModels = mGetInstructorModels;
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

    public List<Level2groupdatum> getLevel2groupdata() {
        return level2groupdata;
    }

    public void setLevel2groupdata(List<Level2groupdatum> level2groupdata) {
        this.level2groupdata = level2groupdata;
    }
}
