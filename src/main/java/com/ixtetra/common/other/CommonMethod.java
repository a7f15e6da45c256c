package com.ixtetra.common.other;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;

/**
 * Helpers shared by all three levels: network check, alert dialogs, email check, and the values
 * the screens save between them. The saved values live in SessionManager's preferences file, so
 * logoutUser clears them together with the login session.
 */
public class CommonMethod {

    // Sharedpref file name, the same one SessionManager uses
    private static final String PREF_NAME = "G1lvl1";

    private static final String LOGIN_USER_ID = "LoginUserId";
    private static final String LOGIN_USER_NAME = "LoginUserName";
    private static final String LOGIN_ACCESS_TOKEN = "LoginAccessToken";
    private static final String LOGIN_USER_PIC = "LoginUserPic";
    private static final String POSTION_CODE = "PostionCode";
    private static final String GROUP_POSTION = "GroupPostion";
    private static final String INSTRUCTOR_NAME = "InstructorName";
    private static final String JSON_GROUP = "PreferencesjsonGroup";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Shows the message in the custom_alert dialog; OK closes it.
    public static void showAlert(String message, Context context) {
        alert(message, context, null);
    }

    // Told that the session is no longer valid; OK logs out and goes back to SelectActivity.
    public static void LogoutAlert(final Context context) {
        alert("Another user loggedin with this user id, Please login again", context, new Runnable() {
            @Override
            public void run() {
                new SessionManager(context).logoutUser();
            }
        });
    }

    // A refusal from the backend: the logout alert when the session is no longer valid, else its message.
    public static void showRefusal(String message, Context context) {
        if (message.equals("Another user loggedin with this user id, Please login again")) {
            LogoutAlert(context);
        } else {
            showAlert(message, context);
        }
    }

    // The custom_alert dialog with the message; OK closes it, then runs afterOk when there is one.
    private static void alert(String message, Context context, final Runnable afterOk) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_alert);
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.text);
        text.setText(message);
        Button okButton = dialog.findViewById(R.id.dialogButtonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (afterOk != null) {
                    afterOk.run();
                }
            }
        });
        dialog.show();
    }

    // The level1 login keeps the device token it was given under SessionManager.DEVICE_TOKEN.
    public static String getAccessToken(Context context) {
        return read(context, SessionManager.DEVICE_TOKEN);
    }

    /* ======================= Level2 login values ======================= */

    public static void saveLoginUserid(Context context, String value) {
        save(context, LOGIN_USER_ID, value);
    }

    public static String getLoginSavedUSerID(Context context) {
        return read(context, LOGIN_USER_ID);
    }

    public static void saveLoginUserName(Context context, String value) {
        save(context, LOGIN_USER_NAME, value);
    }

    public static String getLoginSavedUserName(Context context) {
        return read(context, LOGIN_USER_NAME);
    }

    public static void saveLoginAccessToken(Context context, String value) {
        save(context, LOGIN_ACCESS_TOKEN, value);
    }

    public static String getLoginSavedAccessToken(Context context) {
        return read(context, LOGIN_ACCESS_TOKEN);
    }

    public static void saveLoginUserPic(Context context, String value) {
        save(context, LOGIN_USER_PIC, value);
    }

    public static String getLoginUserPic(Context context) {
        return read(context, LOGIN_USER_PIC);
    }

    /* ======================= Level1 hand-offs between screens ======================= */

    public static void setPostionCode(Context context, String value) {
        save(context, POSTION_CODE, value);
    }

    public static String getPostionCode(Context context) {
        return read(context, POSTION_CODE);
    }

    public static void setGroupPostion(Context context, String value) {
        save(context, GROUP_POSTION, value);
    }

    public static String getGroupPostion(Context context) {
        return read(context, GROUP_POSTION);
    }

    public static void setInstructorName(Context context, String value) {
        save(context, INSTRUCTOR_NAME, value);
    }

    public static String getInstructorName(Context context) {
        return read(context, INSTRUCTOR_NAME);
    }

    public static void saveLoginPreferencesjsonGroup(Context context, String value) {
        save(context, JSON_GROUP, value);
    }

    public static String getLoginSavedPreferencesjsonGroup(Context context) {
        return read(context, JSON_GROUP);
    }

    private static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // A value never saved, or cleared by logout, comes back as null.
    private static String read(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
