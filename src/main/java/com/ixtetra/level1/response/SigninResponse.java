/*
 * Parses the sign-in answer. The common code and message come from Make_Teacher_Response, and the
 * signed-in user sits under the Level1Data key as a single object, not a list, held in the nested
 * SigninData. When the JSON has no Level1Data, as in an answer that carries only code and message,
 * getmSigninData returns null, so it must be checked before the user is read.
 */
package com.ixtetra.level1.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of loginLevel1; deleteGroup's answer is read through it too (code and message only).
 */
public class SigninResponse extends Make_Teacher_Response {
    @Expose
    @SerializedName("Level1Data")
    private SigninData mSigninData;

    public SigninData getmSigninData() {
        return mSigninData;
    }

    /**
     * The signed-in school admin; api_key is the access_token of later calls.
     */
    public static class SigninData {
        @Expose
        @SerializedName("level1_id")
        private String level1_id;
        @Expose
        @SerializedName("level1_name")
        private String level1_name;
        @Expose
        @SerializedName("phone_no")
        private String phone_no;
        /**
         * phone_no and mobile_no are separate keys and separate fields; nothing here merges one
         * into the other.
         */
        @Expose
        @SerializedName("mobile_no")
        private String mobile_no;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("address")
        private String address;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("api_key")
        private String api_key;
        /**
         * device_token is returned exactly as parsed; this class never writes it.
         */
        @Expose
        @SerializedName("device_token")
        private String device_token;

        public String getLevel1_id() {
            return level1_id;
        }

        public String getLevel1_name() {
            return level1_name;
        }

        public String getPhone_no() {
            return phone_no;
        }

        public String getMobile_no() {
            return mobile_no;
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

        public String getApi_key() {
            return api_key;
        }

        public String getDevice_token() {
            return device_token;
        }
    }
}
