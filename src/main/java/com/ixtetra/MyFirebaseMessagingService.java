/*
 * Turns incoming Firebase data messages into status-bar notifications whose tap target depends on
 * the app level the logged-in user works at. onMessageReceived needs a non-empty payload and a
 * logged-in session. It reads the stored APP_STATUS level and passes the payload as JSON to one of
 * three per-level builders. Each builder parses it with Gson into the notificationResponser field,
 * matches the type string to choose an activity and extras, and calls MyNotificationManager.
 * teacherList reads that same field, so it only works after a builder has set it.
 */
package com.ixtetra;

import android.content.Intent;
import android.util.Log;

import com.ixtetra.common.Mdesc_;
import com.ixtetra.common.NotificationResponser;
import com.ixtetra.common.SessionManager;
import com.ixtetra.level1.activity.Broadcastss;
import com.ixtetra.level1.activity.EventDetails;
import com.ixtetra.level1.activity.Timeline;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.activity.Chat_Level2;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level3.activity.Chat_Level3;
import com.ixtetra.level3.activity.TeacherList;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Overwritten by each sendNotificationLevel method before any intent is built, and read
     * afterwards by teacherList.
     */
    private NotificationResponser notificationResponser = null;
    String LevelStatus;
    SessionManager sessionManager;
    public static final String APP_STATUS = "APP_STATUS";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("REMOTE_MESSAGE", "-------------------------------------" + remoteMessage.getData());
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        sessionManager = new SessionManager(getApplicationContext());
        // A message whose data map is empty is dropped without a notification.
        if (remoteMessage.getData().size() > 0) {
            try {
                if (sessionManager.isLoggedIn()) {
                    // With no APP_STATUS stored, the default is null and switching on it throws a
                    // NullPointerException, which the catch below logs. Any level other than the
                    // three cases also shows nothing.
                    LevelStatus = sessionManager.pref.getString("APP_STATUS", null);
                    JSONObject json = new JSONObject(remoteMessage.getData().toString());
                    switch (LevelStatus) {
                        case "Level1":
                            sendNotificationLevel1(json);
                            break;
                        case "Level2":
                            sendNotificationLevel2(json);
                            break;
                        case "Level3":
                            sendNotificationLevel3(json);
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure in parsing or lookup ends here as a single log line, and no
                // notification is shown for that message.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
    /**
     * Level1 opens a separate activity for each recognised type and adds no extras. Chat and any
     * other type produce no notification.
     */
    private void sendNotificationLevel1(JSONObject jsonObject) {
        MyNotificationManager mNotificationManager;
        Log.e(TAG, "Notification JSON " + jsonObject.toString());
        Gson gson = new Gson();
        notificationResponser = gson.fromJson(String.valueOf(jsonObject), NotificationResponser.class);
        // The type is read through two nested mdesc objects. Gson leaves absent fields null, so a
        // payload missing either level throws here. A null type throws at the first equals, and
        // onMessageReceived catches both.
        String type = notificationResponser.getMdesc().getMdesc().getType();
        String message = notificationResponser.getMdesc().getMdesc().getMsg();
        String imgUrl = notificationResponser.getMdesc().getMdesc().getImg();
        Intent intent;
        mNotificationManager = new MyNotificationManager(getApplicationContext());
        // The checks are independent ifs, but the type strings differ, so at most one branch posts
        // a notification.
        if (type.equals("New broadcast")) {
            intent = new Intent(getApplicationContext(), Broadcastss.class);
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New timeline")) {
            intent = new Intent(getApplicationContext(), Timeline.class);
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New event")) {
            intent = new Intent(getApplicationContext(), EventDetails.class);
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
    }
    /**
     * Level2 sends broadcast, timeline and event taps to Dashboard_Level2 and names the section in
     * an extra whose key and value are the same string. Chat opens Chat_Level2, and assigngroup
     * opens the dashboard without an extra.
     */
    private void sendNotificationLevel2(JSONObject jsonObject) {
        MyNotificationManager mNotificationManager;
        Log.e(TAG, "Notification JSON " + jsonObject.toString());
        Gson gson = new Gson();
        notificationResponser = gson.fromJson(String.valueOf(jsonObject), NotificationResponser.class);
        String type = notificationResponser.getMdesc().getMdesc().getType();
        String message = notificationResponser.getMdesc().getMdesc().getMsg();
        String imgUrl = notificationResponser.getMdesc().getMdesc().getImg();
        Intent intent;
        mNotificationManager = new MyNotificationManager(getApplicationContext());
        if (type.equals("New broadcast")) {
            intent = new Intent(getApplicationContext(), Dashboard_Level2.class);
            intent.putExtra("AddBroadcast","AddBroadcast");
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New timeline")) {
            intent = new Intent(getApplicationContext(), Dashboard_Level2.class);
            intent.putExtra("Timeline","Timeline");
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New event")) {
            intent = new Intent(getApplicationContext(), Dashboard_Level2.class);
            intent.putExtra("AddEvent","AddEvent");
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        // Chat identifiers travel as intent extras, so each notification keeps its own values.
        if (type.equals("New chat")) {
            intent = new Intent(getApplicationContext(), Chat_Level2.class);
            // The sender is passed under the key "level3Id", which the Level2 chat screen receives
            // as its counterpart's id.
            intent.putExtra("level3Id", notificationResponser.getMdesc().getMdesc().getSender());
            intent.putExtra("C_id", notificationResponser.getMdesc().getMdesc().getC_id());
            intent.putExtra("student_id", notificationResponser.getMdesc().getMdesc().getStudent_id());
            // The AppData singleton is marked when the notification is posted, not when it is
            // tapped, so the flag is set even if the user never opens it.
            AppData.getSingletonObject().setChatstatus("FromNotification");
            intent.putExtra("name", notificationResponser.getMdesc().getMdesc().getSender_name());
            // Chat and group-assignment notices use the small style and carry no image URL.
            mNotificationManager.showSmallNotification(type, message, intent);
        }
        if (type.equals("New assigngroup")) {
            intent = new Intent(getApplicationContext(), Dashboard_Level2.class);
            mNotificationManager.showSmallNotification(type, message, intent);
        }
    }
    /**
     * Level3 sends broadcast, timeline and event taps to TeacherList through teacherList, and
     * opens Chat_Level3 for chat with the sender stored as level2Id.
     */
    private void sendNotificationLevel3(JSONObject jsonObject) {
        MyNotificationManager mNotificationManager;
        Log.e(TAG, "Notification JSON " + jsonObject.toString());
        Gson gson = new Gson();
        notificationResponser = gson.fromJson(String.valueOf(jsonObject), NotificationResponser.class);
        String type = notificationResponser.getMdesc().getMdesc().getType();
        String message = notificationResponser.getMdesc().getMdesc().getMsg();
        String imgUrl = notificationResponser.getMdesc().getMdesc().getImg();
        Intent intent;
        mNotificationManager = new MyNotificationManager(getApplicationContext());
        if (type.equals("New broadcast")) {
            intent = teacherList("AddBroadcast");
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New timeline")) {
            intent = teacherList("Timeline");
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New event")) {
            intent = teacherList("AddEvent");
            mNotificationManager.showBigNotification(type, message, imgUrl, intent);
        }
        if (type.equals("New chat")) {
            // As for Level2, chat identifiers travel as intent extras.
            intent = new Intent(getApplicationContext(), Chat_Level3.class);
            intent.putExtra("name",notificationResponser.getMdesc().getMdesc().getSender_name());
            intent.putExtra("level2Id",notificationResponser.getMdesc().getMdesc().getSender());
            intent.putExtra("C_id",notificationResponser.getMdesc().getMdesc().getC_id());
            intent.putExtra("student_id",notificationResponser.getMdesc().getMdesc().getStudent_id());
            // Only this branch catches its own failures. An exception while posting or logging is
            // printed here and does not reach onMessageReceived's catch.
            try {
                mNotificationManager.showSmallNotification(type, message, intent);
                Log.e("student_id------->", notificationResponser.getMdesc().getMdesc().getStudent_id());
                Log.e("C_id------->", notificationResponser.getMdesc().getMdesc().getC_id());
                Log.e("level2Id------->", notificationResponser.getMdesc().getMdesc().getSender());

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /** TeacherList opened on that section (the extra's key and value), for the child's group, school and student. */
    private Intent teacherList(String section) {
        // Reads the shared field, so sendNotificationLevel3 must have parsed the payload before
        // this runs.
        Mdesc_ mdesc = notificationResponser.getMdesc().getMdesc();
        Intent intent = new Intent(getApplicationContext(), TeacherList.class);
        // For example, teacherList("Timeline") yields extras Timeline=Timeline, GroupID, level1_id
        // and student_id, the last three taken from the payload.
        intent.putExtra(section, section);
        intent.putExtra("GroupID", mdesc.getGroup_id());
        intent.putExtra("level1_id", mdesc.getLevel1_id());
        intent.putExtra("student_id", mdesc.getStudent_id());
        return intent;
    }

}
