/*
 * Robolectric tests cover a teacher's assignments on a group's Assignment tab, run against the
 * backend test store. logInTeacher seeds a teacher, a group and the assigned row that makes the
 * teacher its class teacher, then logs in. A test then reaches the tab by setting the group in the
 * AppData singleton and building GroupDetails. The package-visible static helpers open a tab, lay
 * out its recycler view to reach a row, open add or edit screens and delete a row, and tests
 * elsewhere in the package can reuse them. Each result is checked on screen and in the store's
 * assignments table.
 */
package com.ixtetra.level2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level2.fragment.AddAssignment;
import com.ixtetra.stub.Store;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's assignments of a group, on the group's Assignment tab (position 4). */
public class AssignmentsTest extends BackendTest {

    /** Logs in a teacher who is class teacher of a new group "Class 5"; returns the group id. */
    static String logInTeacher() {
        // The teacher and the group both belong to school 1.
        String teacher = store().insert("level2", "level2_id", Store.row("name", "Tina Rao", "email", "tina@example.com",
                "password", "tina123", "phone", "9000000001", "photo", "", "address", "2 Hill Road", "level1_id", "1"))
                .get("level2_id");
        String group = store().insert("groups", "group_id", Store.row("name", "Class 5", "name_numeric", "5",
                "description", "", "level1_id", "1")).get("group_id");
        // This row, with class_teacher 1 and no subject, links the teacher to the group;
        // aListLoadedAfterAnEmptyAnswerIsShown removes it to make the first load empty.
        store().insert("assigned", "groupsubject_id", Store.row("group_id", group, "subject_id", "", "level2_id", teacher,
                "level1_id", "1", "class_teacher", "1"));
        // The login must land on the level-2 dashboard.
        logIn(Login_Level2.class, "tina@example.com", "tina123", Dashboard_Level2.class);
        return group;
    }

    static String teacherId() {
        return store().find("level2", "email", "tina@example.com").get("level2_id");
    }

    static String token() {
        // Reads the api_key column of the teacher's row, which assignmentInputChecks passes to the
        // add screen as access_token.
        return store().find("level2", "email", "tina@example.com").get("api_key");
    }

    /** The group screen as a tap on the home list opens it (through AppData), moved to that tab. */
    static GroupDetails openGroup(String group, int tab) {
        // These are set before the screen is built, because it is built with no extras; class
        // teacher status 1 matches the assigned row.
        AppData.getSingletonObject().setGroup_id(group);
        AppData.getSingletonObject().setGroup_name("Class 5");
        AppData.getSingletonObject().setClass_teacher_status("1");
        GroupDetails screen = build(GroupDetails.class);
        ((BottomBar) screen.findViewById(R.id.bottomBar)).selectTabAtPosition(tab);
        return screen;
    }

    /** The add screen that the group tab's toolbar button opens. */
    static <T extends Activity> T openAdd(String group, int tab, Class<T> add) {
        GroupDetails screen = openGroup(group, tab);
        // The toolbar's add icon starts the add screen, which next() then returns.
        screen.findViewById(R.id.add_icon).performClick();
        return next(screen, add);
    }

    /** The edit screen that the edit icon of the only row of the group tab's list opens. */
    static <T extends Activity> T openEdit(String group, int tab, int list, Class<T> edit) {
        GroupDetails screen = openGroup(group, tab);
        // The tab's list must hold exactly one row, and the edit icon of row 0 is tapped.
        row(list(tab(screen).getView(), list, 1), 0).findViewById(R.id.edit).performClick();
        return next(screen, edit);
    }

    static Fragment tab(FragmentActivity screen) {
        // Idling the main looper lets pending fragment transactions commit, so the tab's fragment
        // is in the container before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only when laid out, so it is measured and laid out
        // at a fixed 1080 by 6000 pixels; without this, findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's values of those keys, joined by "|". */
    static String values(Map<String, String> row, String... keys) {
        // A missing key adds null, which the join writes as the text null; for example, keys
        // groupid and level2_id give the two ids joined as group|teacher.
        List<String> out = new ArrayList<>();
        for (String key : keys) {
            out.add(row.get(key));
        }
        return String.join("|", out);
    }

    /** Deletes the row through its icon and the SweetAlert, waits for the success text and taps OK. */
    static void delete(View row, String said) {
        // The delete icon opens a confirmation, and its confirm button sends the delete. The
        // success alert's content text must then match before its confirm button is tapped.
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        dialogSaying(R.id.content_text, said).findViewById(R.id.confirm_button).performClick();
    }

    private Map<String, String> assignment(String group, String title) {
        return store().insert("assignments", "id", Store.row("groupid", group, "assignTitle", title,
                "assignDescription", "Pages 10-12", "assignDeadLine", "01-01-2031", "assignFile", "",
                "level2_id", teacherId(), "level1_id", "1"));
    }

    @Test
    public void seeAGroupsAssignments() {
        String group = logInTeacher();
        assignment(group, "Fractions");
        // nextId gives an id that no group has, so this assignment belongs to no listed group and
        // must not be shown.
        assignment(store().nextId(), "Other group's work");
        // The tab at position 4 must list exactly one row.
        RecyclerView list = list(tab(openGroup(group, 4)).getView(), R.id.recyclerview_assignment, 1);
        View row = row(list, 0);
        assertEquals("Fractions", text(row, R.id.event_name));
        assertEquals("01-01-2031", text(row, R.id.event_date));
        assertEquals("Pages 10-12", text(row, R.id.event_description));
    }

    @Test
    public void aListLoadedAfterAnEmptyAnswerIsShown() {
        String group = logInTeacher();
        List<Map<String, String>> assigned = store().table("assigned");
        // With the link removed the teacher is no longer tied to the group, so the tab's first
        // load comes back empty.
        Map<String, String> link = assigned.remove(0);
        assignment(group, "Fractions");
        Fragment fragment = tab(openGroup(group, 4));
        View swipe = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        // The empty answer hides the swipe layout, and the test waits for that.
        waitFor(() -> swipe.getVisibility() == View.INVISIBLE);
        assigned.add(link);
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        list(fragment.getView(), R.id.recyclerview_assignment, 1);
        // Once the one row arrives, the swipe layout is visible again.
        assertEquals(View.VISIBLE, swipe.getVisibility());
    }

    @Test
    public void addAnAssignmentWithAnImage() {
        String group = logInTeacher();
        AddAssignment add = openAdd(group, 4, AddAssignment.class);
        type(add, R.id.edt_title, "Poem");
        // The deadline is set three days ahead of today.
        pickDate(add, R.id.edt_deadlinedate, LocalDate.now().plusDays(3));
        add.findViewById(R.id.image_addAssignment).performClick();
        pickImage(add);
        add.findViewById(R.id.btn_submit_assignment).performClick();
        Dialog done = dialogSaying(R.id.text, "Assignment Added Successfully !");

        Map<String, String> row = store().find("assignments", "assignTitle", "Poem");
        assertEquals(group + "|" + teacherId(), values(row, "groupid", "level2_id"));
        assertEquals(text(add, R.id.edt_deadlinedate), row.get("assignDeadLine"));
        assertTrue(row.get("assignDeadLine").matches("\\d\\d-\\d\\d-\\d{4}"));
        // The picked image was uploaded, and the link the store keeps points at the local test
        // server.
        assertTrue(row.get("assignFile").startsWith("https://127.0.0.1:"));

        done.findViewById(R.id.dialogButtonOK).performClick();
        // OK closes the dialog and finishes the add screen, which returns to GroupDetails; its
        // list then shows the new assignment.
        assertTrue(add.isFinishing() && !done.isShowing());
        GroupDetails back = next(add, GroupDetails.class);
        assertEquals("Poem", text(row(list(tab(back).getView(), R.id.recyclerview_assignment, 1), 0), R.id.event_name));
    }

    @Test
    public void assignmentInputChecks() {
        String group = logInTeacher();
        Intent open = new Intent().putExtra("group_id", group).putExtra("access_token", token());
        // The add screen is built directly from the group id and access token extras, without
        // going through GroupDetails.
        AddAssignment add = Robolectric.buildActivity(AddAssignment.class, open).setup().get();
        // With an empty form the title check comes first, then the date check.
        add.findViewById(R.id.btn_submit_assignment).performClick();
        assertEquals("Assignment title is required..", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_title, "Poem");
        add.findViewById(R.id.btn_submit_assignment).performClick();
        assertEquals("Assignment date is required..", ShadowToast.getTextOfLatestToast());
        assertTrue(store().table("assignments").isEmpty());

        // a group the teacher does not teach: the refusal is shown
        open.putExtra("group_id", store().nextId());
        // The same intent is reused with an id that no group has, and the server's refusal leaves
        // nothing stored.
        add = Robolectric.buildActivity(AddAssignment.class, open).setup().get();
        type(add, R.id.edt_title, "Poem");
        pickDate(add, R.id.edt_deadlinedate, LocalDate.now().plusDays(1));
        add.findViewById(R.id.btn_submit_assignment).performClick();
        dialogSaying(R.id.text, "You are not a teacher of this group.");
        assertTrue(store().table("assignments").isEmpty());
    }

    @Test
    public void editAnAssignment() {
        String group = logInTeacher();
        Map<String, String> row = assignment(group, "Fractions");
        AddAssignment edit = openEdit(group, 4, R.id.recyclerview_assignment, AddAssignment.class);
        // The add screen class also serves as the edit screen, filled from the row: the toolbar
        // reads Edit Assignment and the title field holds Fractions.
        assertEquals("Edit Assignment Fractions", text(edit, R.id.toolbar_title) + " " + text(edit, R.id.edt_title));
        type(edit, R.id.edt_title, "Decimals");
        edit.findViewById(R.id.btn_submit_assignment).performClick();
        dialogSaying(R.id.text, "Assignment Edit Successfully !");
        // Only the title changed, the deadline was kept, and no second row was added.
        assertEquals("Decimals|01-01-2031", values(row, "assignTitle", "assignDeadLine"));
        assertEquals(1, store().table("assignments").size());
    }

    @Test
    public void deleteAnAssignment() {
        String group = logInTeacher();
        assignment(group, "Fractions");
        deleteTheOnlyRow(group, 4, R.id.recyclerview_assignment, "Assignment Deleted Succesfully !", "assignments");
    }

    /** Deletes the only row of the group tab's list: gone from the table, and the list reloads empty. */
    static void deleteTheOnlyRow(String group, int tab, int listId, String said, String table) {
        Fragment fragment = tab(openGroup(group, tab));
        delete(row(list(fragment.getView(), listId, 1), 0), said);
        assertTrue(store().table(table).isEmpty());
        // After the delete the list must reload with zero rows.
        list(fragment.getView(), listId, 0);
    }
}
