/*
 * Holds one teacher record as Gson fills it. Field names here are camelCase, while SerializedName
 * keeps the server's snake_case keys, for example level2_id to level2Id and blood_group to
 * bloodGroup. Renaming a field therefore leaves parsing intact, but changing a key string breaks
 * it. Values come only from parsing, since there are getters and no setters, and any key missing
 * from the JSON leaves its field null.
 */
package com.ixtetra.level2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One teacher (level2 user), as loginLevel2 and GetLevel2Data answer it; api_key is the
 * access_token of later calls.
 */
public class Level2Data {
    @Expose
    @SerializedName("level2_id")
    private String level2Id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("api_key")
    private String apiKey;
    /**
     * photo holds whatever string the server sends; nothing here builds a path or address from it.
     */
    @Expose
    @SerializedName("photo")
    private String photo;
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
     * birthday and marriageAnniversary stay as raw strings; no date format is parsed or checked.
     */
    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("sex")
    private String sex;
    @Expose
    @SerializedName("qualification")
    private String qualification;
    @Expose
    @SerializedName("marriage_anniversary")
    private String marriageAnniversary;
    @Expose
    @SerializedName("blood_group")
    private String bloodGroup;
    @Expose
    @SerializedName("password")
    private String password;

    public String getLevel2Id() {
        return level2Id;
    }

    public String getName() {
        return name;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPhoto() {
        return photo;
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

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getQualification() {
        return qualification;
    }

    public String getMarriageAnniversary() {
        return marriageAnniversary;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getPassword() {
        return password;
    }
}
