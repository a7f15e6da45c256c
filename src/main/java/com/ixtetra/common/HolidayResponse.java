/*
 * Gson model that adds the "HolidayList" array to the fields inherited from Make_Teacher_Response.
 * getHolidayList returns null when the reply has no such key, so callers must check it before
 * iterating.
 */
package com.ixtetra.common;

import com.ixtetra.level1.response.Make_Teacher_Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holiday list answer, shared by the three levels.
 */
public class HolidayResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("HolidayList")
    private List<HolidayList> holidayList;

    public List<HolidayList> getHolidayList() {
        return holidayList;
    }
}
