/*
 * Covers the teacher's login and password reset, back navigation, home tab and unread badges,
 * timeline, broadcasts and holidays. Each test seeds the stub store, then drives the screens in
 * Robolectric. addTeacher and addSchoolDay do the seeding. addSchoolDay's extra rows belong to
 * another school (level1_id 99) or another teacher and group, so one-row expectations prove they
 * are filtered out. readTab ties badges to the store's seen table: a tab's badge is gone only
 * after its items are recorded as seen and the home tab recounts.
 */
package com.ixtetra.level2;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixtetra.BackendTest;
import com.ixtetra.MyFirebaseInstanceIDService;
import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.ForgetPassword_Level2;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level2.fragment.HolidayListFragment;
import com.ixtetra.stub.Store;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher: log in, reset the password, home tab and badges, timeline, broadcasts, holidays. */
public class TeacherHomeTest extends BackendTest {
    /**
     * The credentials the login tests type; addTeacher stores PASSWORD as the row's password and
     * the reset test looks for it in the mail.
     */
    static final String EMAIL = "ravi@example.com";
    static final String PASSWORD = "teach123";

    /** A teacher of the seeded school, as the admin's instructor screen writes one. */
    static Map<String, String> addTeacher() {
        // api_key and device_token start empty; a login fills api_key, and the refused-login test
        // checks it stays empty.
        return store().insert("level2", "level2_id", Store.row("name", "Ravi Kumar", "email", EMAIL,
                "password", PASSWORD, "phone", "9876500001", "photo", "", "sex", "Male", "address", "4 Lake View",
                "qualification", "M.Sc.", "birthday", "12-03-1985", "marriage_anniversary", "", "blood_group", "O+",
                "level1_id", "1", "api_key", "", "device_token", ""));
    }

    /** The teacher, two groups (class teacher of the first), one notice, broadcast and event of the admin each. */
    private Map<String, String> addSchoolDay() {
        Map<String, String> teacher = addTeacher();
        String id = teacher.get("level2_id");
        // One subject for both groups; only Class 5A has class_teacher "1", which the home row
        // shows as "( Group Leader )".
        String maths = store().insert("subjects", "subject_id", Store.row("subject_name", "Mathematics",
                "level1_id", "1")).get("subject_id");
        for (String name : new String[]{"Class 5A", "Class 6B"}) {
            String group = store().insert("groups", "group_id", Store.row("name", name, "name_numeric", "5",
                    "description", "", "level1_id", "1")).get("group_id");
            store().insert("assigned", "groupsubject_id", Store.row("group_id", group, "subject_id", maths,
                    "level2_id", id, "level1_id", "1", "class_teacher", name.equals("Class 5A") ? "1" : ""));
        }
        store().insert("notices", "notice_id", Store.row("notice_title", "Sports day", "notice", "On Friday",
                "date", "2024-05-12", "noticefile", "", "filetype", "", "thumb_nail", "", "notice_to", " ",
                "level1_id", "1"));
        // Another school's notice that the timeline must leave out.
        store().insert("notices", "notice_id", Store.row("notice_title", "Other school", "notice", "", "date", "",
                "noticefile", "", "filetype", "", "level1_id", "99"));
        store().insert("broadcasts", "timeline_id", Store.row("timeline_title", "Staff meeting",
                "timeline_description", "At noon", "timeline_for", "Level2", "timeline_date", "13-05-2024",
                "newsfile", "", "newsfiletype", "", "fileicon", "", "broadcast_from", "Greenfield Public School",
                "level1_id", "1", "level2_id", "", "group_id", ""));
        // Addressed to another teacher and group, so the teacher's broadcast list must leave it
        // out.
        store().insert("broadcasts", "timeline_id", Store.row("timeline_title", "To parents of 9C",
                "newsfiletype", "", "fileicon", "", "level1_id", "1", "level2_id", "555", "group_id", "556"));
        // With the notice and the Level2 broadcast, each seeded item is one unread item: three
        // badges of 1 and a launcher total of 3.
        store().insert("events", "event_id", Store.row("eventTitle", "Annual day", "eventDate", "2030-01-05",
                "event_from", "level1", "level1_id", "1", "level2_id", "", "group_id", ""));
        return teacher;
    }

    private static Dashboard_Level2 logInTeacher() {
        return logIn(Login_Level2.class, EMAIL, PASSWORD, Dashboard_Level2.class);
    }

    /** The texts of the list's rows, each row's TextViews joined by "|". */
    private static List<String> rows(View screen, int recyclerId) {
        // The adapter arrives with the asynchronous load, so reading before it would see no rows.
        RecyclerView list = screen.findViewById(recyclerId);
        waitFor(() -> list.getAdapter() != null);
        // Robolectric runs no real layout pass, so the list is measured and laid out by hand at
        // 1080×4000 to make it bind child rows; only rows fitting in that height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(list.getChildAt(i), text);
            rows.add(text.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        // Depth-first in child order, only visible TextViews, with "|" between texts but not
        // before the first, e.g. "Class 6B|Mathematics".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void openTab(Dashboard_Level2 dashboard, int position) {
        ((BottomBar) dashboard.findViewById(R.id.bottomBar)).getTabAtPosition(position).performClick();
        // Idling the main looper runs the tab's fragment transaction and posted work before the
        // test reads views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logInOpensDashboardTitledWithTeachersName() {
        Map<String, String> teacher = addTeacher();
        Dashboard_Level2 dashboard = logInTeacher();

        assertEquals("Ravi Kumar", text(dashboard, R.id.toolbar_title));
        assertNotEquals("", teacher.get("api_key"));
        assertEquals(teacher.get("api_key"), CommonMethod.getLoginSavedAccessToken(dashboard));
        assertEquals(teacher.get("level2_id"), CommonMethod.getLoginSavedUSerID(dashboard));
    }

    @Test
    public void loginAndResetChecksRefuseBadInput() {
        Map<String, String> teacher = addTeacher();
        Login_Level2 login = build(Login_Level2.class);
        // Each case is email, password and expected snackbar; the order follows the checks: empty
        // email, malformed email, empty password, then a 5-character password below the minimum of
        // 6.
        String[][] cases = {{"", PASSWORD, "Email address in required..!"},
                {"ravi@", PASSWORD, "Valid Email address in required..!"},
                {EMAIL, "", "Password in required..!"},
                {EMAIL, "teach", "Password length should be minimum 6 characters.."}};
        for (String[] c : cases) {
            type(login, R.id.edt_username, c[0]);
            type(login, R.id.edt_password, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], snackbar(login));
        }
        assertEquals("", teacher.get("api_key"));

        // The email field still holds EMAIL from the last case, so this attempt passes local
        // checks and is refused by the server.
        type(login, R.id.edt_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Entered Email Or Password Is Not Correct !".equals(dialogText()));
        assertEquals("", teacher.get("api_key"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        ForgetPassword_Level2 forget = build(ForgetPassword_Level2.class);
        type(forget, R.id.edt_email, "nobody@example.com");
        forget.findViewById(R.id.btn_forget).performClick();
        waitFor(() -> "This email id is not registered.".equals(dialogText()));
        // An unregistered address sends no mail.
        assertTrue(store().table("mail").isEmpty());
    }

    /** A login screen that has closed takes no more refreshed push tokens. */
    @Test
    public void closedLoginScreenTakesNoRefreshedToken() {
        ActivityController<Login_Level2> login = Robolectric.buildActivity(Login_Level2.class).setup();
        login.pause().stop().destroy();
        // Clearing the stored instance id makes the service produce a new token for the refresh
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", 0).edit().clear().commit();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        waitFor(() -> true);
        assertNotEquals(FirebaseInstanceId.getInstance().getToken(), ReflectionHelpers.getField(login.get(), "DeviceToken"));
    }

    @Test
    public void forgottenPasswordIsMailedAndBackToLogin() {
        addTeacher();
        Login_Level2 login = build(Login_Level2.class);
        login.findViewById(R.id.txt_forget_pwd).performClick();
        ForgetPassword_Level2 forget = next(login, ForgetPassword_Level2.class);
        type(forget, R.id.edt_email, EMAIL);
        forget.findViewById(R.id.btn_forget).performClick();
        // The reply dialog appears only after the server answers.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your password has been sent to your email id.", dialogText());
        Map<String, String> mail = store().table("mail").get(0);
        assertEquals(EMAIL, mail.get("to"));
        assertTrue(mail.get("text").contains(PASSWORD));
        // The positive button returns to Login_Level2 and finishes the reset screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        next(forget, Login_Level2.class);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void backOnHomeTabAsksThenLeavesTheApp() {
        addTeacher();
        Dashboard_Level2 dashboard = logInTeacher();
        BottomBar bar = dashboard.findViewById(R.id.bottomBar);
        // Tab 4 is the holiday list; the first back from any other tab only returns to tab 0.
        openTab(dashboard, 4);
        dashboard.onBackPressed();
        assertEquals(0, bar.getCurrentTabPosition());
        assertFalse(dashboard.isFinishing());

        // On the home tab, back asks first, and only "yes" finishes the dashboard.
        dashboard.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_yes).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void homeTabShowsMyGroupsAndUnreadBadges() {
        addSchoolDay();
        // a launcher that takes badge counts; ShortcutBadger keeps its platform check for the process, so it is redone
        for (String field : new String[]{"sIsBadgeCounterSupported", "sShortcutBadger", "sComponentName"}) {
            ReflectionHelpers.setStaticField(ShortcutBadger.class, field, null);
        }
        // A home launcher is registered for ACTION_MAIN/HOME, and the same component for the
        // BADGE_COUNT_UPDATE broadcast the test waits for.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = launcher.activityInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), receiver);

        Dashboard_Level2 dashboard = logInTeacher();
        View home = dashboard.findViewById(R.id.frame_container);
        List<String> rows = rows(home, R.id.recyclerview_home);
        // One row per assigned group, with the class teacher's group marked.
        assertEquals(2, rows.size());
        assertEquals("Class 5A   ( Group Leader )|Mathematics", rows.get(0));
        assertEquals("Class 6B|Mathematics", rows.get(1));

        // Each of the three tabs shows 1 for its seeded item.
        waitFor(() -> badge(dashboard, R.id.tab_nearby).equals("1"));
        assertEquals("1", badge(dashboard, R.id.tab_friends));
        assertEquals("1", badge(dashboard, R.id.tab_food));
        // The launcher broadcast carries the sum of the three badges, 1 + 1 + 1 = 3.
        waitFor(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (sent.getIntExtra("badge_count", -1) == 3) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Logs the teacher in on a school day and opens the tab (by position) while its badge says 1; once the list is
     * read (its items in seen) the badge is gone at the next count and the other two stay. Gives the list's rows.
     */
    private List<String> readTab(String type, int tabId, int position, int listId) {
        String teacher = addSchoolDay().get("level2_id");
        Dashboard_Level2 dashboard = logInTeacher();
        waitFor(() -> badge(dashboard, tabId).equals("1"));
        openTab(dashboard, position);
        List<String> rows = rows(dashboard.findViewById(R.id.frame_container), listId);

        // Waits until the store records a seen row of this type for this teacher, i.e. the list's
        // items were marked read.
        waitFor(() -> store().where("seen", "user_id", teacher).stream().anyMatch(row -> type.equals(row.get("type"))));
        // Going home recounts, so the opened tab's badge drops to empty.
        openTab(dashboard, 0);
        waitFor(() -> badge(dashboard, tabId).isEmpty());
        for (int other : new int[]{R.id.tab_nearby, R.id.tab_friends, R.id.tab_food}) {
            // For example, reading the Timeline leaves tab_nearby empty while tab_friends and
            // tab_food still show 1.
            assertEquals(other == tabId ? "" : "1", badge(dashboard, other));
        }
        return rows;
    }

    @Test
    public void timelineShowsTheSchoolsNoticesAndClearsItsBadge() {
        // Timeline is tab 1; only school 1's notice appears, the other school's is left out.
        List<String> rows = readTab("Timeline", R.id.tab_nearby, 1, R.id.recyclerview_addAttendence);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Sports day|2024-05-12|On Friday"));
    }

    @Test
    public void broadcastsShowThoseAddressedToMeAndClearItsBadge() {
        // Only the school-wide Level2 broadcast appears; the note to another group's parents does
        // not.
        List<String> rows = readTab("Broadcast", R.id.tab_friends, 2, R.id.recyclerview_broadcast);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Staff meeting|From : Greenfield Public School"));
    }

    @Test
    public void holidaysShowAfterAnEmptyLoad() {
        addTeacher();
        Dashboard_Level2 dashboard = logInTeacher();
        openTab(dashboard, 4);
        HolidayListFragment holidays = (HolidayListFragment) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        RecyclerView list = dashboard.findViewById(R.id.recyclerview_holiday);
        // With no holidays the list stays hidden until a load returns rows.
        waitFor(() -> !list.isShown());

        store().insert("holidays", "holiday_id", Store.row("name", "Diwali", "description", "School closed",
                "date", "2024-11-01", "level1_id", "1"));
        store().insert("holidays", "holiday_id", Store.row("name", "Elsewhere", "description", "", "date", "",
                "level1_id", "99"));
        // onRefresh reloads from the store; only school 1's Diwali appears and the list becomes
        // visible.
        holidays.onRefresh();
        List<String> rows = rows(dashboard.findViewById(R.id.framelayout), R.id.recyclerview_holiday);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Diwali"));
        assertTrue(list.isShown());
    }
}
