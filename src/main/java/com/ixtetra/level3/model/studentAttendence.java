package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a student's attendance: status "1" present, "2" absent; day of the month
 * without a leading zero.
 */
public class studentAttendence {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("day")
    private String day;

    public String getStatus() {
        return status;
    }

    public String getDay() {
        return day;
    }
}
