/*
 * Gson model for one holiday entry. Each @SerializedName key maps to its field, and every value,
 * including the id and the date, stays the string the server sent. A key missing from the JSON
 * leaves its getter returning null.
 */
package com.ixtetra.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One holiday row; the keys are the form fields of addHolidays/editHolidays.
 */
public class HolidayList {
    @Expose
    @SerializedName("holiday_id")
    private String holidayId;
    @Expose
    @SerializedName("name")
    private String holidayName;
    @Expose
    @SerializedName("description")
    private String holidayDescription;
    @Expose
    @SerializedName("date")
    private String holidayDate;

    public String getHolidayId() {
        return holidayId;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public String getHolidayDescription() {
        return holidayDescription;
    }

    public String getHolidayDate() {
        return holidayDate;
    }
}
