/*
 * Gson model of the inner object of a push payload. It carries the message type, the text, an
 * image URL, the sender and sender name, and the c_id, student_id, group_id and level1_id values.
 * Every field is a string that stays null when its key is absent, so each getter may return null.
 * The class only holds parsed values and has no setters.
 */
package com.ixtetra.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The push payload under "mdesc"."mdesc".
 */
public class Mdesc_ {
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("sender")
    private String sender;
    @Expose
    @SerializedName("c_id")
    private String c_id;
    @Expose
    @SerializedName("student_id")
    private String student_id;
    @Expose
    @SerializedName("group_id")
    private String group_id;
    @Expose
    @SerializedName("level1_id")
    private String level1_id;
    @Expose
    @SerializedName("sender_name")
    private String sender_name;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }

    public String getSender() {
        return sender;
    }

    public String getC_id() {
        return c_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getLevel1_id() {
        return level1_id;
    }

    public String getSender_name() {
        return sender_name;
    }
}
