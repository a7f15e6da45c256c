/*
 * Maps the "ChatStatus" array to GetChatData messages alongside the inherited fields;
 * getmChatDataList returns null when the array is absent.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.ixtetra.level3.model.GetChatData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetChatResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("ChatStatus")
    private List<GetChatData> mChatDataList;

    public List<GetChatData> getmChatDataList() {
        return mChatDataList;
    }
}
