/*
 * Holds a JSON reply carrying a response code and message together with class_teacher and
 * level2_id values. Each is a String bound by Gson through @SerializedName and read or replaced
 * through plain accessors.
 */
package com.ixtetra.level1.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Make_Teacher_Response {
    @Expose
    @SerializedName("ResponseCode")
    private String responseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String responseMessage;
    @Expose
    @SerializedName("class_teacher")
    private String class_teacher;
    @Expose
    @SerializedName("level2_id")
    private String level2_id;

    public String getLevel2_id() {
        return level2_id;
    }

    public void setLevel2_id(String level2_id) {
        this.level2_id = level2_id;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getClass_teacher() {
        return class_teacher;
    }

    public void setClass_teacher(String class_teacher) {
        this.class_teacher = class_teacher;
    }
}
