/*
 * Covers the parent's home list, the tabbed home, adding a school or a child, and the attendance
 * screen, all against seeded store rows. student seeds a group of school "1" and one student in
 * it. row binds a list row directly through the adapter, and waitForRows waits until the adapter
 * holds the expected count. The tests log in through ParentAccountTest's helpers, then read views,
 * tap rows and inspect the intents that the taps start. The attendance test seeds days in this
 * month and the previous one and checks the percentages and calendar colours as the month changes.
 */
package com.ixtetra.level3;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.imanoweb.calendarview.DayView;
import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level3.activity.Add_School_Student;
import com.ixtetra.level3.activity.Attendence;
import com.ixtetra.level3.activity.DashboardLevel3;
import com.ixtetra.level3.activity.NewDashboard;
import com.ixtetra.level3.activity.SchoolDashBoard;
import com.ixtetra.level3.activity.TeacherList;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.LocalDate;
import java.util.Map;

import static com.ixtetra.level3.ParentAccountTest.EMAIL;
import static com.ixtetra.level3.ParentAccountTest.drawerItem;
import static com.ixtetra.level3.ParentAccountTest.logInParent;
import static com.ixtetra.level3.ParentAccountTest.parent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The parent's home, adding a school or a child and a child's attendance. */
public class ParentHomeTest extends BackendTest {

    /** A student the teacher added to a group "Class 5" of the seeded school "1", linked to the parent (or ""). */
    private static Map<String, String> student(String parentId) {
        // The group belongs to school "1", whose name the home rows show as "Greenfield Public
        // School".
        Map<String, String> group = store().insert("groups", "group_id", Store.row("name", "Class 5",
                "name_numeric", "5", "description", "", "level1_id", "1"));
        // parent_id and level_three both carry parentId; an empty id leaves the child unlinked
        // until the add screen links it.
        return store().insert("students", "student_id", Store.row("name", "Ravi Rao", "group_id",
                group.get("group_id"), "level1_id", "1", "photo", "", "status", "", "parent_id", parentId, "c_id", "",
                "level_three", parentId));
    }

    /** The bound view of the home list's row. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder by hand yields a row view for any position without laying
        // the list out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void waitForRows(NewDashboard dashboard, int count) {
        RecyclerView list = dashboard.findViewById(R.id.mRecyclerView);
        // The adapter may not exist before the first load, hence the null check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void home() throws Exception {
        Map<String, String> parent = parent(EMAIL);
        String id = parent.get("level3_id");
        // Links the parent to school 1 directly, so the home list starts with the school row,
        // followed by the child row.
        store().table("parent_schools").add(Store.row("level3_id", id, "school_id", "1"));
        Map<String, String> child = student(id);
        // unread: one notice of two, none of the broadcasts (one is for teachers only), the event to the child's group
        store().insert("notices", "notice_id", Store.row("notice_title", "Sports day", "level1_id", "1"));
        Map<String, String> read = store().insert("notices", "notice_id", Store.row("notice_title", "Fees", "level1_id", "1"));
        // A seen row of type "Timeline" marks the "Fees" notice as read for this parent.
        store().table("seen").add(Store.row("user_id", id, "type", "Timeline", "group_id", "", "item_id", read.get("notice_id")));
        store().insert("broadcasts", "timeline_id", Store.row("timeline_for", "Level2", "level1_id", "1", "group_id", ""));
        store().insert("events", "event_id", Store.row("level1_id", "1", "group_id", child.get("group_id")));

        NewDashboard dashboard = logInParent();
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", text(header, R.id.name));
        assertEquals(EMAIL, text(header, R.id.website));
        // Two rows: the linked school at 0 and the child at 1.
        waitForRows(dashboard, 2);
        RecyclerView list = dashboard.findViewById(R.id.mRecyclerView);
        View school = row(list, 0);
        assertEquals("Greenfield Public School", text(school, R.id.school_name));
        View student = row(list, 1);
        assertEquals("Ravi Rao", text(student, R.id.student_name));
        assertEquals("School : Greenfield Public School", text(student, R.id.student_school_name));
        // The expected text has two spaces after "Group" and is matched exactly.
        assertEquals("Group  : Class 5", text(student, R.id.student_group_name));

        school.findViewById(R.id.layout_child_data).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        // Tapping a school row opens its SchoolDashBoard, keyed by level1_id.
        assertEquals(SchoolDashBoard.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("level1_id"));
        student.findViewById(R.id.layout_child_data).performClick();
        opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TeacherList.class.getName(), opened.getComponent().getClassName());
        assertEquals(child.get("group_id"), opened.getStringExtra("GroupID"));
        assertEquals("1", opened.getStringExtra("level1_id"));
        // Tapping a child row passes the group, school and student ids to TeacherList.
        assertEquals(child.get("student_id"), opened.getStringExtra("student_id"));

        // the launcher badge: the sum of the unread counts
        java.lang.reflect.Field badge = NewDashboard.class.getDeclaredField("mNotificationCount");
        // The field is private, hence the reflection; 1 unread notice plus 0 broadcasts plus 1
        // event gives 2.
        badge.setAccessible(true);
        waitFor(() -> badge.getInt(dashboard) == 2);
    }

    /** The tabbed home, turned (recreated), lists the parent's children again. */
    @Test
    public void tabbedHomeListsAgainWhenRecreated() {
        student(parent(EMAIL).get("level3_id"));
        logInParent();
        // Built directly after login, so it reads the session that the login saved.
        ActivityController<DashboardLevel3> home = Robolectric.buildActivity(DashboardLevel3.class).setup();
        // Recreation destroys and rebuilds the activity, so the child must appear again from a
        // fresh load.
        home.recreate();
        waitFor(() -> SchoolFeedsTest.shown(home.get()).contains("Ravi Rao"));
    }

    @Test
    public void addSchoolAndChild() {
        String id = parent(EMAIL).get("level3_id");
        // An unlinked child, which only the add screen can link.
        Map<String, String> child = student("");
        NewDashboard dashboard = logInParent();
        ViewGroup home = (ViewGroup) dashboard.findViewById(R.id.mRecyclerView).getParent();
        // Child 0 of the list's parent is the empty view, visible while the parent has no school
        // and no child.
        waitFor(() -> home.getChildAt(0).getVisibility() == View.VISIBLE); // the empty view: nothing added yet
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Add_School_Student add = next(dashboard, Add_School_Student.class);
        add.findViewById(R.id.btn_request).performClick();
        assertEquals("School ID is required", snackbar(add));
        ConnectivityManager network = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the request is not sent and the screen switches to its offline
        // state.
        shadowOf(network).setActiveNetworkInfo(null);
        typeIn(add, R.id.edt_schoolId, "1");
        add.findViewById(R.id.btn_request).performClick();
        // The offline state is the first child of content_list_ofchild, and its last child is the
        // Retry button.
        ViewGroup state = (ViewGroup) ((ViewGroup) add.findViewById(R.id.content_list_ofchild)).getChildAt(0);
        assertEquals(View.VISIBLE, state.getVisibility());
        // Restoring the saved info brings the device back online before Retry is tapped.
        shadowOf(network).setActiveNetworkInfo(online);
        state.getChildAt(state.getChildCount() - 1).performClick(); // one tap on Retry brings the form back
        assertEquals(View.GONE, state.getVisibility());
        typeIn(add, R.id.edt_schoolId, "99");
        add.findViewById(R.id.btn_request).performClick();
        // School "99" is not seeded, so the server refuses it.
        waitFor(() -> "No school has this School ID.".equals(dialogText()));
        typeIn(add, R.id.edt_schoolId, "1");
        add.findViewById(R.id.btn_request).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        dashboard = next(add, NewDashboard.class);
        // The link row holds exactly the parent and school ids and nothing else.
        assertEquals(Store.row("level3_id", id, "school_id", "1"), store().table("parent_schools").get(0));
        waitForRows(dashboard, 1);

        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Add_School_Student link = next(dashboard, Add_School_Student.class);
        typeIn(link, R.id.edt_schoolId, "1");
        // Group "999" does not match the child, so the server finds no student for the three ids.
        typeIn(link, R.id.edt_groupId, "999");
        typeIn(link, R.id.edt_studentId, child.get("student_id"));
        link.findViewById(R.id.btn_request).performClick();
        waitFor(() -> "No student has this School ID, Group ID and Student ID.".equals(dialogText()));
        typeIn(link, R.id.edt_groupId, child.get("group_id"));
        link.findViewById(R.id.btn_request).performClick();
        waitFor(() -> shadowOf(link).peekNextStartedActivity() != null);
        dashboard = next(link, NewDashboard.class);
        // The child map is the stored row, so the link shows here as both columns set to the
        // parent's id.
        assertEquals(id, child.get("level_three"));
        assertEquals(id, child.get("parent_id"));
        waitForRows(dashboard, 2);
        assertEquals("Ravi Rao", text(row(dashboard.findViewById(R.id.mRecyclerView), 1), R.id.student_name));
    }

    @Test
    public void attendance() {
        String id = parent(EMAIL).get("level3_id");
        Map<String, String> child = student(id);
        LocalDate today = LocalDate.now();
        // Each entry is {date, status}: three days of this month with status "1", "2", "1", and
        // one day of the previous month with "2"; days 1 to 5 exist in every month, so the dates
        // are valid on any run day.
        String[][] days = {{today.withDayOfMonth(1).toString(), "1"}, {today.withDayOfMonth(2).toString(), "2"},
                {today.withDayOfMonth(3).toString(), "1"}, {today.minusMonths(1).withDayOfMonth(5).toString(), "2"}};
        for (String[] day : days) {
            store().table("attendance").add(Store.row("student_id", child.get("student_id"), "group_id",
                    child.get("group_id"), "date", day[0], "status", day[1]));
        }
        NewDashboard dashboard = logInParent();
        dashboard.selectDrawerItem(drawerItem(dashboard, R.id.attendence));
        Attendence attendance = next(dashboard, Attendence.class);
        // This month, 2 of 3 days have status "1", which is 66.7% and is shown as "67%"; the
        // remaining 1 of 3 gives "33%".
        waitFor(() -> "67%".equals(text(attendance, R.id.present)));
        assertEquals("33%", text(attendance, R.id.absent));
        // The spinner lists the parent's one child.
        assertEquals(1, ((Spinner) attendance.findViewById(R.id.spinner_student)).getAdapter().getCount());
        ViewGroup calendar = attendance.findViewById(R.id.calendar_view);
        // Status "1" colours its day green and status "2" red.
        assertEquals(Color.GREEN, cellColour(calendar, "1"));
        assertEquals(Color.RED, cellColour(calendar, "2"));

        // The "<" button moves the calendar to the previous month, which holds only the status "2"
        // day.
        views(calendar, view -> view instanceof Button && "<".equals(((Button) view).getText().toString())).get(0).performClick();
        // 0 of 1 days present gives "0%" present and "100%" absent.
        waitFor(() -> "0%".equals(text(attendance, R.id.present)));
        assertEquals("100%", text(attendance, R.id.absent));
        assertEquals(Color.RED, cellColour(calendar, "5"));
        // Day 1 has no record in that month, so its cell has no colour.
        assertEquals(Color.TRANSPARENT, cellColour(calendar, "1"));
    }

    /** The background colour of the shown day cell of that day of the month. */
    private static int cellColour(View calendar, String day) {
        // Only VISIBLE DayViews are searched and the first whose text equals the day is taken; its
        // background must be a ColorDrawable.
        return ((ColorDrawable) views(calendar, view -> view instanceof DayView && view.getVisibility() == View.VISIBLE
                && day.equals(((DayView) view).getText().toString())).get(0).getBackground()).getColor();
    }
}
