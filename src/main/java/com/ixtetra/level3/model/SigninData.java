/*
 * Gson target for the "SigninData" object in level3's SigninResponse, which UpdateProfileResponse
 * inherits, so login and profile update fill the same fields. Each JSON key maps to a same-named
 * String field with a getter and no setter. A key the answer leaves out stays null.
 */
package com.ixtetra.level3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parent (level3 user); api_key is the access_token of later calls.
 */
public class SigninData {
    @Expose
    @SerializedName("level3_id")
    private String level3_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Status is kept as the server's raw string; nothing here checks or converts its value.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("sex")
    private String sex;
    @Expose
    @SerializedName("photo")
    private String photo;
    /**
     * added_date and birthday stay unparsed text, so any date arithmetic needs the format the
     * server sends.
     */
    @Expose
    @SerializedName("added_date")
    private String added_date;
    @Expose
    @SerializedName("api_key")
    private String api_key;
    /**
     * device_token is only read back here; this class cannot change it after deserialization.
     */
    @Expose
    @SerializedName("device_token")
    private String device_token;
    @Expose
    @SerializedName("blood_group")
    private String blood_group;
    @Expose
    @SerializedName("religion")
    private String religion;
    @Expose
    @SerializedName("birthday")
    private String birthday;

    public String getLevel3_id() {
        return level3_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getSex() {
        return sex;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAdded_date() {
        return added_date;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getReligion() {
        return religion;
    }

    public String getBirthday() {
        return birthday;
    }
}
