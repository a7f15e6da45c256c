/*
 * Keeps the signed-in user's session for three user levels in one private SharedPreferences file
 * and routes startup to the matching screen. Each createLoginSession method writes that level's
 * fields, the shared login flag and an APP_STATUS value in one commit. The matching getUserDetails
 * method reads the same keys back into a map, with null for any key never written. checkLogin
 * reads the login flag and APP_STATUS to pick which activity to start, and logoutUser clears the
 * whole file so the flag reads false again. All methods share the single editor made in the
 * constructor.
 */
package com.ixtetra.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixtetra.SelectActivity;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level3.activity.NewDashboard;

import java.util.HashMap;

/**
 * Every instance opens the same named file, so a session written through one instance is read back
 * by any other.
 */
public class SessionManager {
    // Shared Preferences
    public SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "G1lvl1";


    /**
     * This key is private; callers see the flag only through isLoggedIn.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * The public key names double as the keys of the maps returned by the getUserDetails methods,
     * so callers look values up with these constants.
     */
    public static final String LEVEL_ID = "LEVEL_ID";
    public static final String LEVEL_NAME = "LEVEL_NAME";
    public static final String PHONE_NO = "PHONE_NO";
    public static final String MOBILE_NO = "MOBILE_NO";
    public static final String EMAIL = "EMAIL";
    public static final String ADDRESS = "ADDRESS";
    public static final String STATUS = "STATUS";
    public static final String API_KEY = "API_KEY";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    /**
     * All three createLoginSession methods write APP_STATUS, and checkLogin switches on it; the
     * last login of any level overwrites it.
     */
    public static final String APP_STATUS="APP_STATUS";

    /**
     * Level3 keys are separate from the level1 keys, so both sets can sit in the file at once; a
     * later login of another level does not remove them.
     */
    public static final String LEVEL3_ID = "LEVEL3_ID";
    public static final String LEVEL3_NAME = "LEVEL3_NAME";
    public static final String LEVEL3_PHONE_NO = "LEVEL3_PHONE_NO";
    public static final String LEVEL3_EMAIL = "LEVEL3_EMAIL";
    public static final String LEVEL3_ADDRESS = "LEVEL3_ADDRESS";
    public static final String LEVEL3_STATUS = "LEVEL3_STATUS";
    public static final String LEVEL3_SEX = "LEVEL3_SEX";
    public static final String LEVEL3_PHOTO = "LEVEL3_PHOTO";
    public static final String LEVEL3_ADDED_DATE = "LEVEL3_ADDED_DATE";
    public static final String LEVEL3_API_KEY = "LEVEL3_API_KEY";
    public static final String LEVEL3_DEVICE_TOKEN = "LEVEL3_DEVICE_TOKEN";
    public static final String LEVEL3_BLOOD_GROUP = "LEVEL3_BLOOD_GROUP";
    public static final String LEVEL3_RELIGION = "LEVEL3_RELIGION";
    public static final String LEVEL3_DATE_OF_BIRTH = "LEVEL3_DATE_OF_BIRTH";

    /**
     * Level2 stores only these five fields plus APP_STATUS, with no id, phone, status or device
     * token.
     */
    public static final String LEVEL2_NAME = "LEVEL2_NAME";
    public static final String LEVEL2_MOBILE_NO = "LEVEL2_MOBILE_NO";
    public static final String LEVEL2_EMAIL = "LEVEL2_EMAIL";
    public static final String LEVEL2_ADDRESS = "LEVEL2_ADDRESS";
    public static final String LEVEL2_API_KEY = "LEVEL2_API_KEY";


    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's whole life; every put is staged in it until the next
        // commit or clear.
        editor = pref.edit();
    }


    /**
     * Create login session
     */

    public void createLoginSessionLevel2(String levelName, String mobileNo, String email, String address,
                                         String appKey,String AppStatus) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // putString with a null value removes the key, so the getter later returns null for it.
        editor.putString(LEVEL2_NAME, levelName);
        editor.putString(LEVEL2_MOBILE_NO, mobileNo);
        editor.putString(LEVEL2_EMAIL, email);
        editor.putString(LEVEL2_ADDRESS, address);
        editor.putString(LEVEL2_API_KEY, appKey);
        // The status string must be exactly "Level2" for checkLogin to open the level2 dashboard
        // later.
        editor.putString(APP_STATUS, AppStatus);

        // commit changes
        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetailsLevel2() {
        // Each call returns a fresh map, and keys absent from the file map to null rather than
        // being left out.
        HashMap<String, String> user = new HashMap<>();
        // user name
        user.put(LEVEL2_NAME, pref.getString(LEVEL2_NAME, null));

        // user mobile_no
        user.put(LEVEL2_MOBILE_NO, pref.getString(LEVEL2_MOBILE_NO, null));

        // user email
        user.put(LEVEL2_EMAIL, pref.getString(LEVEL2_EMAIL, null));

        user.put(LEVEL2_ADDRESS, pref.getString(LEVEL2_ADDRESS, null));


        user.put(LEVEL2_API_KEY, pref.getString(LEVEL2_API_KEY, null));

        // Only the level2 getter returns APP_STATUS; the level1 and level3 getters leave it out.
        user.put(APP_STATUS, pref.getString(APP_STATUS, null));

        return user;
    }


    /**
     * Stores a level1 login, with appKey under API_KEY and accessToken under DEVICE_TOKEN;
     * AppStatus must be "Level1" for checkLogin to route to the level1 dashboard.
     */
    public void createLoginSessionLevel1(String level1ID, String levelName, String phoneNo, String mobileNo, String email,
                                  String address, String status, String appKey, String accessToken,String AppStatus) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        editor.putString(LEVEL_ID, level1ID);
        editor.putString(LEVEL_NAME, levelName);
        editor.putString(PHONE_NO, phoneNo);
        editor.putString(MOBILE_NO, mobileNo);
        editor.putString(EMAIL, email);
        editor.putString(ADDRESS, address);
        editor.putString(STATUS, status);
        editor.putString(API_KEY, appKey);
        editor.putString(DEVICE_TOKEN, accessToken);

        editor.putString(APP_STATUS, AppStatus);


        // commit changes
        editor.commit();
    }

    /**
     * Stores a level3 login across fifteen values in one commit; the dates are kept as plain
     * strings and are never parsed here.
     */
    public void createLoginSessionLEVEL3(String level3ID, String levelName, String phoneNo, String email, String address,
                                  String status, String sex, String photo, String added_date, String appKey,
                                         String accessToken,String Blood_group,String religion,String date_of_birth,String AppStatus) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // The level3ID parameter fills LEVEL3_ID, and appKey and accessToken fill LEVEL3_API_KEY
        // and LEVEL3_DEVICE_TOKEN.
        editor.putString(LEVEL3_ID, level3ID);
        editor.putString(LEVEL3_NAME, levelName);
        editor.putString(LEVEL3_PHONE_NO, phoneNo);
        editor.putString(LEVEL3_EMAIL, email);
        editor.putString(LEVEL3_ADDRESS, address);
        editor.putString(LEVEL3_STATUS, status);
        editor.putString(LEVEL3_SEX, sex);
        editor.putString(LEVEL3_PHOTO, photo);
        editor.putString(LEVEL3_ADDED_DATE, added_date);
        editor.putString(LEVEL3_API_KEY, appKey);
        editor.putString(LEVEL3_DEVICE_TOKEN, accessToken);

        editor.putString(LEVEL3_BLOOD_GROUP, Blood_group);
        editor.putString(LEVEL3_RELIGION, religion);
        editor.putString(LEVEL3_DATE_OF_BIRTH, date_of_birth);

        // AppStatus must be "Level3" for checkLogin to open NewDashboard.
        editor.putString(APP_STATUS, AppStatus);

        // commit changes
        editor.commit();
    }


    /**
     * Check login method will check user login status
     * If false it will redirect user to the select page
     * Else it opens the dashboard matching the stored app status
     */

    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Select Activity


            Intent i = new Intent(_context, SelectActivity.class);
            // NEW_TASK is required because _context may be an application context rather than an
            // activity. The setFlags call below replaces the CLEAR_TOP flag added here, so only
            // NEW_TASK is sent.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            _context.startActivity(i);
        } else {

            Log.e("APP_STATUS---------",pref.getString(APP_STATUS, null));
            // A true login flag does not by itself guarantee a status: a null APP_STATUS makes the
            // switch throw NullPointerException, and any value other than the three cases starts
            // no activity.
            String appStatus=pref.getString(APP_STATUS, null);

            switch (appStatus) {
                // Case labels are compared with equals, so the stored value must match the case
                // and spelling exactly.
                case "Level1":
                    Intent level1Dashboard = new Intent(_context, Dashboard.class);
                    level1Dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    level1Dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Starting Level1 Dashboard
                    _context.startActivity(level1Dashboard);
                    break;
                case "Level2":
                    Intent level2Dashboard = new Intent(_context, Dashboard_Level2.class);
                    level2Dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    level2Dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Starting Level2 Dashboard
                    _context.startActivity(level2Dashboard);
                    break;
                case "Level3":
                    Intent level3Dashboard = new Intent(_context, NewDashboard.class);
                    level3Dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    level3Dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Starting Level3 Dashboard
                    _context.startActivity(level3Dashboard);
                    break;
            }
        }
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetailsLevel1() {
        // Returns level1 keys only; APP_STATUS and the level2 and level3 fields are not included
        // even when they are stored.
        HashMap<String, String> user = new HashMap<>();
        // user level_id
        user.put(LEVEL_ID, pref.getString(LEVEL_ID, null));

        // user name
        user.put(LEVEL_NAME, pref.getString(LEVEL_NAME, null));

        // user phone_no
        user.put(PHONE_NO, pref.getString(PHONE_NO, null));

        // user mobile_no
        user.put(MOBILE_NO, pref.getString(MOBILE_NO, null));

        user.put(EMAIL, pref.getString(EMAIL, null));
        user.put(ADDRESS, pref.getString(ADDRESS, null));
        user.put(STATUS, pref.getString(STATUS, null));
        user.put(API_KEY, pref.getString(API_KEY, null));
        user.put(DEVICE_TOKEN, pref.getString(DEVICE_TOKEN, null));

        return user;
    }

    /**
     * Returns the fourteen level3 fields; the map itself is never null, though its values can be.
     */
    public HashMap<String, String> getUserDetailsLEVEL3() {
        HashMap<String, String> user = new HashMap<>();
        // user id
        user.put(LEVEL3_ID, pref.getString(LEVEL3_ID, null));

        // user name
        user.put(LEVEL3_NAME, pref.getString(LEVEL3_NAME, null));

        // user phone_no
        user.put(LEVEL3_PHONE_NO, pref.getString(LEVEL3_PHONE_NO, null));

        // user email
        user.put(LEVEL3_EMAIL, pref.getString(LEVEL3_EMAIL, null));
        user.put(LEVEL3_ADDRESS, pref.getString(LEVEL3_ADDRESS, null));
        user.put(LEVEL3_STATUS, pref.getString(LEVEL3_STATUS, null));
        user.put(LEVEL3_SEX, pref.getString(LEVEL3_SEX, null));
        user.put(LEVEL3_PHOTO, pref.getString(LEVEL3_PHOTO, null));
        user.put(LEVEL3_ADDED_DATE, pref.getString(LEVEL3_ADDED_DATE, null));
        user.put(LEVEL3_API_KEY, pref.getString(LEVEL3_API_KEY, null));
        user.put(LEVEL3_DEVICE_TOKEN, pref.getString(LEVEL3_DEVICE_TOKEN, null));

        user.put(LEVEL3_BLOOD_GROUP, pref.getString(LEVEL3_BLOOD_GROUP, null));
        user.put(LEVEL3_RELIGION, pref.getString(LEVEL3_RELIGION, null));
        user.put(LEVEL3_DATE_OF_BIRTH, pref.getString(LEVEL3_DATE_OF_BIRTH, null));

        return user;
    }

    /**
     * Clears the whole preferences file, meaning every level's fields and the login flag, before
     * starting SelectActivity, so isLoggedIn returns false afterwards.
     */
    public void logoutUser() {
        // Clearing all user data from Shared Preferences
        editor.clear();
        // The commit runs before the activity starts, so the next screen reads an empty session.
        editor.commit();

        // After logout redirect user to Select Activity
        Intent i = new Intent(_context, SelectActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Closing all the Activities and starting a new task
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _context.startActivity(i);


    }

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install or a cleared file counts as logged out.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
