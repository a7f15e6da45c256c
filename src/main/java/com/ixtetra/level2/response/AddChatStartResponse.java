package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer that carries ResponseCode and ResponseMessage, read through Make_Teacher_Response, and the
 * chat's c_id.
 */
public class AddChatStartResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("c_id")
    private String c_id;

    public String getC_id() {
        return c_id;
    }
}
