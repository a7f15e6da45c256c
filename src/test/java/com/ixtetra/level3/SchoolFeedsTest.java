/*
 * Checks what a parent sees in a school's feeds (timeline notices, broadcasts, events with
 * Upcoming and Past pages, and holidays), and that reading a tab records seen rows and clears its
 * badge. family seeds one parent with a school link, a group, a teacher and a child, while
 * broadcast, event and notice add feed rows. open logs in and taps a home row to reach
 * SchoolDashBoard or TeacherList. shown lays a view tree out at a fixed size and collects the
 * visible texts, which is how every test reads the screen, and seen counts the parent's read marks
 * by type.
 */
package com.ixtetra.level3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level3.activity.Login_Level3;
import com.ixtetra.level3.activity.NewDashboard;
import com.ixtetra.level3.activity.SchoolDashBoard;
import com.ixtetra.level3.activity.TeacherList;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A school's timeline, broadcasts, events and holidays, and the unread counts falling once a tab is read. */
public class SchoolFeedsTest extends BackendTest {
    static final String EMAIL = "pat@example.com";
    static final String PASSWORD = "secret1";
    /**
     * These dates are relative to today, so SOON always lands in Upcoming and GONE_BY in Past,
     * whatever day the test runs.
     */
    static final String SOON = LocalDate.now().plusDays(3).toString();
    static final String GONE_BY = LocalDate.now().minusDays(3).toString();

    /** A parent linked to school 1, its child in a group there and the group's teacher: {parent, group, teacher, child}. */
    static String[] family() {
        // The row holds what login needs: email, password, status "1" and an empty api_key.
        String parent = store().insert("level3", "level3_id", Store.row("name", "Pat Parent", "email", EMAIL,
                "password", PASSWORD, "phone", "5550100", "status", "1", "sex", "Male", "photo", "", "api_key", "")).get("level3_id");
        // Links the parent to school 1, which makes the school row 0 of the home list and the
        // child row 1.
        store().table("parent_schools").add(Store.row("level3_id", parent, "school_id", "1"));
        String group = store().insert("groups", "group_id", Store.row("name", "Class 5", "level1_id", "1")).get("group_id");
        String teacher = teacher("Tina Teacher", group, "Maths");
        String child = store().insert("students", "student_id", Store.row("name", "Kim Kid", "group_id", group,
                "level1_id", "1", "level_three", parent, "parent_id", parent, "status", "", "c_id", "")).get("student_id");
        return new String[]{parent, group, teacher, child};
    }

    static String teacher(String name, String group, String subject) {
        // The teacher belongs to school 1, and a subject row plus an assigned row tie it to the
        // group.
        String id = store().insert("level2", "level2_id", Store.row("name", name, "phone", "5550199", "photo", "",
                "sex", "Female", "qualification", "M.Ed", "birthday", "1990-01-01", "level1_id", "1")).get("level2_id");
        String subjectId = store().insert("subjects", "subject_id", Store.row("subject_name", subject, "level1_id", "1")).get("subject_id");
        store().insert("assigned", "groupsubject_id", Store.row("group_id", group, "subject_id", subjectId,
                "level2_id", id, "level1_id", "1", "class_teacher", ""));
        return id;
    }

    static String broadcast(String title, String addressee, String teacher, String group) {
        // An addressee of "Level2" marks a broadcast for teachers, and the tests use " " for one
        // that parents should see; broadcast_from is the school's name when no teacher is given,
        // else the teacher's stored name, which the list shows after "From : ".
        return store().insert("broadcasts", "timeline_id", Store.row("timeline_title", title, "timeline_description", "",
                "timeline_for", addressee, "timeline_date", "01-05-2024", "newsfile", "", "newsfiletype", "",
                "broadcast_from", teacher.isEmpty() ? "Greenfield Public School"
                : store().find("level2", "level2_id", teacher).get("name"), "level1_id", "1",
                "level2_id", teacher, "group_id", group)).get("timeline_id");
    }

    static void event(String title, String date, String addressee, String teacher, String group) {
        // event_from is "level1" for a school event and "level2" when a teacher is given; an
        // eventfor of "Level2" keeps the event from parents.
        store().insert("events", "event_id", Store.row("eventTitle", title, "eventDescription", "", "eventDate", date,
                "eventPlace", "Hall", "eventfile", "", "event_from", teacher.isEmpty() ? "level1" : "level2",
                "level1_id", "1", "level2_id", teacher, "group_id", group, "eventfor", addressee));
    }

    static void notice(String title, String school) {
        // school becomes the level1_id, so a notice for "2" belongs to another school.
        store().insert("notices", "notice_id", Store.row("notice_title", title, "notice", "", "date", "2024-05-01",
                "noticefile", "", "filetype", "", "level1_id", school, "level2_id", ""));
    }

    /** Logs the parent in and taps row i of the home screen's list (schools, then children). */
    static <T extends Activity> T open(int i, Class<T> screen) {
        // Fails unless family() has seeded the parent with EMAIL and PASSWORD.
        NewDashboard home = logIn(Login_Level3.class, EMAIL, PASSWORD, NewDashboard.class);
        RecyclerView list = home.findViewById(R.id.mRecyclerView);
        // shown never returns null; it is called for its layout, which gives the list the child
        // views that getChildAt(i) needs.
        waitFor(() -> shown(list) != null && list.getChildCount() > i);
        ((ViewGroup) list.getChildAt(i)).findViewById(R.id.layout_child_data).performClick();
        return next(home, screen);
    }

    /** The texts of the TextViews shown under the view, laid out first so that lists have their rows. */
    static List<String> shown(View root) {
        // An exact 1080 by 1920 measure and layout make lists and pagers create their rows even
        // though nothing is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts under
        // GONE or INVISIBLE parents are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so tab labels and button texts are collected.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first in child order, so the texts follow the order of the view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static List<String> shown(Activity activity) {
        // The decor view holds the whole window, toolbar and tabs included.
        return shown(activity.getWindow().getDecorView());
    }

    /** The page at that position of the screen's Upcoming/Past pager, once it has one. */
    static View page(Activity activity, int position) {
        waitFor(() -> activity.findViewById(R.id.pager) != null
                && ((ViewPager) activity.findViewById(R.id.pager)).getChildCount() == 2);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The adapter is asked for the fragment at that position, and that fragment's view is
        // returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static void tab(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int seen(String userId, String type) {
        int n = 0;
        // Only the type is compared, among the seen rows of this user.
        for (Map<String, String> row : store().where("seen", "user_id", userId)) {
            n += type.equals(row.get("type")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void timelineShowsTheSchoolsNoticesAndMarksThemRead() {
        String parent = family()[0];
        notice("Sports day", "1");
        // School "2" is not the parent's school, so its notice must not appear.
        notice("Another school's notice", "2");
        SchoolDashBoard school = open(0, SchoolDashBoard.class);
        tab(school, R.id.tab_nearby);
        waitFor(() -> shown(school).contains("Sports day"));
        assertEquals("Timeline", text(school, R.id.toolbar_title));
        assertFalse(shown(school).contains("Another school's notice"));
        // Opening the timeline marks its one school notice as read.
        waitFor(() -> seen(parent, "Timeline") == 1);
    }

    @Test
    public void broadcastsLeaveOutTeachersOnlyAndOtherGroups() {
        String[] f = family();
        broadcast("Assembly moved", " ", "", "");
        broadcast("Staff meeting", "Level2", "", "");
        broadcast("Bring crayons", " ", f[2], f[1]);
        // Of these four, the school's general broadcast and the teacher's one to the child's group
        // are shown, while "Level2" and group "999" are left out.
        broadcast("Another class's trip", " ", f[2], "999");
        SchoolDashBoard school = open(0, SchoolDashBoard.class);
        tab(school, R.id.tab_friends);
        waitFor(() -> shown(school).contains("Assembly moved"));
        List<String> texts = shown(school);
        assertTrue(texts.contains("Bring crayons"));
        assertTrue(texts.contains("From : Greenfield Public School"));
        assertFalse(texts.contains("Staff meeting"));
        assertFalse(texts.contains("Another class's trip"));
        // The expected count, 4, equals all the broadcasts inserted above, not only the two shown.
        waitFor(() -> seen(f[0], "Broadcast") == 4);

        // a teacher's "New broadcast" push about the child opens its TeacherList on the Broadcast tab
        PendingIntent tap = push("type", "New broadcast", "msg", "Bring crayons", "img", "", "sender", f[2],
                "student_id", f[3], "group_id", f[1], "level1_id", "1");
        // The PendingIntent's saved intent is what a tap on the notification would start.
        TeacherList list = Robolectric.buildActivity(TeacherList.class, shadowOf(tap).getSavedIntent()).setup().get();
        waitFor(() -> shown(list).contains("Bring crayons"));
        assertEquals("Broadcast", text(list, R.id.toolbar_title));
        assertTrue(shown(list).contains("From : Tina Teacher"));
    }

    @Test
    public void eventsShowUpcomingAndPastPagesAgainAfterAnotherTab() {
        String parent = family()[0];
        event("Science fair", SOON, " ", "", "");
        event("Book week", GONE_BY, " ", "", "");
        event("Staff training", SOON, "Level2", "", "");
        SchoolDashBoard school = open(0, SchoolDashBoard.class);
        // Two rounds check that the pages are built again after leaving for the Holidays tab and
        // coming back.
        for (int round = 0; round < 2; round++) {
            tab(school, R.id.tab_food);
            // Page 0 is Upcoming and page 1 is Past.
            assertTrue(shown(page(school, 0)).contains("Science fair"));
            assertTrue(shown(page(school, 1)).contains("Book week"));
            assertFalse(shown(page(school, 0)).contains("Book week"));
            assertTrue(shown(school).containsAll(Arrays.asList("Upcoming", "Past")));
            // The "Level2" event is left out of both pages.
            assertFalse(shown(school).contains("Staff training"));
            tab(school, R.id.tab_recents);
            // the pages leave with the Event tab: only the Holidays tab is left in the screen
            waitFor(() -> school.getSupportFragmentManager().getFragments().size() == 1);
        }
        // Three events were inserted, and three Event seen rows are expected.
        waitFor(() -> seen(parent, "Event") == 3);
    }

    /** A turned screen (recreated) comes back on its tab, which loads the school's list again. */
    @Test
    public void tabsLoadAgainWhenTheScreenIsRecreated() {
        family();
        event("Science fair", SOON, " ", "", "");
        // Holidays is the tab the screen opens on, so Diwali shows without a tap.
        store().insert("holidays", "holiday_id", Store.row("name", "Diwali", "date", SOON, "level1_id", "1"));
        logIn(Login_Level3.class, EMAIL, PASSWORD, NewDashboard.class);
        // Started with the level1_id extra that a tapped school row gives, after a login that
        // saved the session.
        ActivityController<SchoolDashBoard> school = Robolectric.buildActivity(SchoolDashBoard.class,
                new Intent().putExtra("level1_id", "1")).setup();
        waitFor(() -> shown(school.get()).contains("Diwali"));
        school.recreate();
        waitFor(() -> shown(school.get()).contains("Diwali"));
        tab(school.get(), R.id.tab_food);
        // Waits until the Event tab's pager has both pages before the second recreate.
        page(school.get(), 0);
        school.recreate();
        waitFor(() -> shown(school.get()).contains("Diwali"));
    }

    @Test
    public void holidaysOfTheSchool() {
        family();
        store().insert("holidays", "holiday_id", Store.row("name", "Diwali", "description", "Festival", "date", SOON, "level1_id", "1"));
        store().insert("holidays", "holiday_id", Store.row("name", "Elsewhere day", "date", SOON, "level1_id", "2"));
        SchoolDashBoard school = open(0, SchoolDashBoard.class);
        tab(school, R.id.tab_recents);
        waitFor(() -> shown(school).contains("Diwali"));
        assertEquals("Holidays", text(school, R.id.toolbar_title));
        assertFalse(shown(school).contains("Elsewhere day"));
    }

    /** A list loaded after the retry view (offline) or the empty view (no holidays) is shown, not left beneath it. */
    @Test
    public void aListLoadedLaterIsNotLeftUnderTheRetryOrEmptyView() {
        family();
        notice("Sports day", "1");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        SchoolDashBoard school = open(0, SchoolDashBoard.class);
        // The network goes off after the screen has opened, so only the timeline request finds no
        // network.
        shadowOf(network).setActiveNetworkInfo(null);
        tab(school, R.id.tab_nearby);
        waitFor(() -> shown(school).contains("Tap to retry"));
        shadowOf(network).setActiveNetworkInfo(online);
        ((View) find(school.getWindow().getDecorView(), "Tap to retry").getParent()).performClick();
        waitFor(() -> shown(school).contains("Sports day"));

        tab(school, R.id.tab_recents);
        // School 1 has no holidays yet, so the empty view shows.
        waitFor(() -> shown(school).contains("Nothing to show yet"));
        store().insert("holidays", "holiday_id", Store.row("name", "Diwali", "date", SOON, "level1_id", "1"));
        ((SwipeRefreshLayout.OnRefreshListener) school.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
        // onRefresh is called on the fragment in frame_container, as a pull-to-refresh would do,
        // so the new holiday loads.
        waitFor(() -> shown(school).contains("Diwali"));
    }

    /** The TextView under the view showing that text, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        TextView found = null;
        // The loop stops at the first match, so the first TextView in depth-first order wins.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void tabBadgesFallOnceTheTabIsRead() {
        String[] f = family();
        notice("Sports day", "1");
        broadcast("Assembly moved", " ", "", "");
        // Row 1 is the child, which opens TeacherList.
        TeacherList list = open(1, TeacherList.class);
        // One unread notice and one unread broadcast give "1" on the Timeline and Broadcast tab
        // badges.
        waitFor(() -> badge(list, R.id.tab_nearby).equals("1") && badge(list, R.id.tab_friends).equals("1"));
        tab(list, R.id.tab_nearby);
        waitFor(() -> seen(f[0], "Timeline") == 1);
        tab(list, R.id.tab_recents);
        // The Timeline badge clears once its seen row exists and another tab has been opened.
        waitFor(() -> badge(list, R.id.tab_nearby).isEmpty());
        // The Broadcast tab was never opened, so its badge stays.
        assertEquals("1", badge(list, R.id.tab_friends));
    }
}
