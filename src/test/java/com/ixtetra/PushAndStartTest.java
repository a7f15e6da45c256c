/*
 * Checks three things about the logged-in level. First, how a push message becomes a tap action.
 * Second, that login sends the token produced by a refresh. Third, that the launch screen forwards
 * to the dashboard only when a session is saved. Each push case first writes a SessionManager
 * session to pick the level, then builds a fixed message with push(type) and inspects the
 * PendingIntent's saved Intent for its target screen and extras. Chat intents are then used to
 * start the chat screens themselves, so their toolbar title can be checked. Helpers such as build,
 * type, text, waitFor and store are inherited from BackendTest.
 */
package com.ixtetra;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.ixtetra.common.SessionManager;
import com.ixtetra.level1.activity.Broadcastss;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level1.activity.Login;
import com.ixtetra.level2.activity.Chat_Level2;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level3.activity.Chat_Level3;
import com.ixtetra.level3.activity.TeacherList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages per level, the refreshed token at login, and launching logged in or out. */
public class PushAndStartTest extends BackendTest {

    /**
     * Application context shared by the session writes, the Firebase preference clearing and the
     * service setup below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a login session for the named level. Any string other than Level1 or Level2 falls
     * through to a Level3 session. The API key is "key" in every branch, and the level string is
     * also passed as the last argument.
     */
    private void session(String level) {
        SessionManager session = new SessionManager(app);
        if (level.equals("Level1")) {
            session.createLoginSessionLevel1("1", "School", "", "", "a@b.c", "", "1", "key", "", level);
        } else if (level.equals("Level2")) {
            session.createLoginSessionLevel2("Teacher", "", "t@b.c", "", "key", level);
        } else {
            session.createLoginSessionLEVEL3("7", "Parent", "", "p@b.c", "", "1", "", "", "", "key", "", "", "", "", level);
        }
    }

    /** A message from sender 21 (Asha Rao) about student 41 of group 51 at school 1. */
    private static PendingIntent push(String type) {
        // Delegates to the inherited push overload as alternating keys and values, so only the
        // type differs between calls made through this method.
        return push("type", type, "msg", "Hello", "img", "", "sender", "21", "sender_name", "Asha Rao", "c_id", "31",
                "student_id", "41", "group_id", "51", "level1_id", "1");
    }

    /**
     * Reads the Intent the PendingIntent would fire, through its Robolectric shadow, and checks
     * its target class. When extra is not null, the extra named extra must also hold that same
     * string, e.g. extra "AddEvent" must have the value "AddEvent". Returns the intent so callers
     * can check further extras.
     */
    private static Intent assertOpens(PendingIntent tap, Class<?> screen, String extra) {
        Intent intent = shadowOf(tap).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(extra, intent.getStringExtra(extra));
        }
        return intent;
    }

    @Test
    public void pushMessageOpensTheLoggedInLevelsScreen() {
        // With no session saved yet, a push yields no tap action at all.
        assertEquals(null, push("New broadcast"));

        session("Level1");
        assertOpens(push("New broadcast"), Broadcastss.class, null);
        // Under a Level1 session only the broadcast type opened a screen; a chat push yields null.
        assertEquals(null, push("New chat"));

        session("Level2");
        PendingIntent event = push("New event");
        PendingIntent assigned = push("New assigngroup");
        // The two types must give distinct PendingIntents. The event's AddEvent extra is checked
        // after the assigngroup push, so that check would fail if the later push had reused or
        // changed the earlier one.
        assertNotEquals(event, assigned);
        assertOpens(event, Dashboard_Level2.class, "AddEvent");
        assertOpens(assigned, Dashboard_Level2.class, null);
        Intent chat = assertOpens(push("New chat"), Chat_Level2.class, null);
        // a second chat message before the first is tapped: the first still opens its own chat
        push("type", "New chat", "msg", "Hi", "img", "", "sender", "22", "sender_name", "Ben Roy", "c_id", "32",
                "student_id", "42");
        // The chat extras rename sender to level3Id and c_id to C_id and keep student_id, so
        // joining them with | gives 21|31|41.
        assertEquals("21|31|41", chat.getStringExtra("level3Id") + "|" + chat.getStringExtra("C_id") + "|"
                + chat.getStringExtra("student_id"));
        // Starting Chat_Level2 from that intent shows sender_name in its toolbar.
        assertEquals("Asha Rao", text(Robolectric.buildActivity(Chat_Level2.class, chat).setup().get(), R.id.toolbar_title));

        session("Level3");
        // Under Level3, a timeline push carries group_id as GroupID and passes level1_id and
        // student_id unchanged, giving 51|1|41.
        Intent timeline = assertOpens(push("New timeline"), TeacherList.class, "Timeline");
        assertEquals("51|1|41", timeline.getStringExtra("GroupID") + "|" + timeline.getStringExtra("level1_id") + "|"
                + timeline.getStringExtra("student_id"));
        chat = assertOpens(push("New chat"), Chat_Level3.class, null);
        // For Level3 the sender id arrives as level2Id rather than level3Id.
        assertEquals("21", chat.getStringExtra("level2Id"));
        assertEquals("41", chat.getStringExtra("student_id"));
        assertEquals("Asha Rao", text(Robolectric.buildActivity(Chat_Level3.class, chat).setup().get(), R.id.toolbar_title));
    }

    @Test
    public void refreshedTokenIsWhatLoginSends() {
        // Token before any refresh, compared below with what login sends.
        String first = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        Activity login = build(Login.class);
        // The Firebase instance-id preferences are cleared before onTokenRefresh, and the test
        // then expects the token after the refresh to differ from first.
        app.getSharedPreferences("firebase_instance_id", 0).edit().clear().commit();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        waitFor(() -> true);

        type(login, R.id.edt_username1, ADMIN_EMAIL);
        type(login, R.id.edt_password1, ADMIN_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The next screen only starts once login has handled the backend's reply, so the stored
        // row is read after this.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The device_token on the admin's level1 row is the value that login posted.
        String sent = store().find("level1", "email", ADMIN_EMAIL).get("device_token");
        assertNotEquals(first, sent);
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), sent);
    }

    @Test
    public void launchingOpensTheDashboardOnlyWhenLoggedIn() {
        // Without a session, the launch screen stays open and starts nothing.
        SelectActivity loggedOut = build(SelectActivity.class);
        assertFalse(loggedOut.isFinishing());
        assertEquals(null, shadowOf(loggedOut).getNextStartedActivity());

        // With a Level1 session, the same screen finishes itself and starts Dashboard.
        session("Level1");
        SelectActivity loggedIn = build(SelectActivity.class);
        assertTrue(loggedIn.isFinishing());
        assertEquals(Dashboard.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
