/*
 * Fixtures and tests for a teacher's view of one group's students. The helpers seed a teacher
 * assigned to group "31" and log in, insert students into that group, open the group from the home
 * tab, and lay out a list so its rows can be read. AttendanceAndChatTest reuses all of these
 * helpers. The tests cover opening the group, surviving recreation on every tab, the student list
 * and its chat state, adding a student and checking the form, editing, deleting, and the student
 * profile, in each case checking both the screen and the stored rows.
 */
package com.ixtetra.level2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level2.activity.AddStudent;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.EditStudent;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level2.activity.StudentProfile;
import com.ixtetra.level2.fragment.AddAttendenceFragment;
import com.ixtetra.stub.Store;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's students, adding, editing, deleting them and a student's profile. */
public class StudentsTest extends BackendTest {
    /**
     * The shared group id, used by every seeded student and attendance row.
     */
    static final String GROUP = "31";

    /** Teacher 21 of school 1, assigned to group 31 ("Class 5", Maths), logged in on its dashboard. */
    static Dashboard_Level2 teacher(boolean classTeacher) {
        // Fixed ids are added directly, not inserted, because other tests check "21" as the
        // teacher's id on chat rows. The email and password are what logIn types.
        store().table("level2").add(Store.row("level2_id", "21", "name", "Tina Teacher", "email", "tina@example.com",
                "password", "secret1", "phone", "5550101", "photo", "", "address", "1 Main St", "level1_id", "1"));
        store().table("groups").add(Store.row("group_id", GROUP, "name", "Class 5", "name_numeric", "5",
                "description", "", "level1_id", "1"));
        store().table("subjects").add(Store.row("subject_id", "41", "subject_name", "Maths", "level1_id", "1"));
        // class_teacher "1" makes this teacher the class teacher. "" does not, which hides the add
        // icon and the attendance tab.
        store().table("assigned").add(Store.row("groupsubject_id", "61", "group_id", GROUP, "subject_id", "41",
                "level2_id", "21", "level1_id", "1", "class_teacher", classTeacher ? "1" : ""));
        // logIn types the credentials on the login screen and returns the dashboard once it opens.
        return logIn(Login_Level2.class, "tina@example.com", "secret1", Dashboard_Level2.class);
    }

    /** A student of group 31 whose parent (level3_id, or "") has linked it. */
    static Map<String, String> student(String name, String parent) {
        // insert assigns a fresh student_id and returns the stored row. The parent value fills
        // both parent_id and level_three, so "" leaves the student without a parent.
        return store().insert("students", "student_id", Store.row("name", name, "group_id", GROUP, "level1_id", "1",
                "photo", "", "status", "", "parent_id", parent, "c_id", "", "level_three", parent,
                "birthday", "2015-04-02", "address", "2 Elm St", "phone", "5550102", "email", "kid@example.com",
                "sex", "Female"));
    }

    /** Taps the group on the home tab and waits for its students tab. */
    static GroupDetails openGroup(Dashboard_Level2 home) {
        RecyclerView groups = home.findViewById(R.id.recyclerview_home);
        // The home list loads asynchronously, so the test waits for at least one group row before
        // tapping the first.
        waitFor(() -> groups.getChildCount() > 0);
        groups.getChildAt(0).performClick();
        return loaded(next(home, GroupDetails.class));
    }

    /** The views of row i of the list. */
    static View row(Activity screen, int list, int i) {
        RecyclerView rows = screen.findViewById(list);
        // The list is measured and laid out at a fixed 1080x1920 so it creates its child rows.
        // getChildAt returns null when fewer than i + 1 rows are attached, which the waitFor
        // callers rely on. i is a child index, so it matches the adapter position only while the
        // list is unscrolled.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(i);
    }

    @Test
    public void opensGroupFromHomeTab() {
        GroupDetails group = openGroup(teacher(true));
        BottomBar tabs = group.findViewById(R.id.bottomBar);
        // The toolbar title shows the group's name.
        assertEquals("Class 5", text(group.findViewById(R.id.toolbar), R.id.toolbar_title));
        // As class teacher the add icon and the attendance tab (position 3) are visible, and
        // tapping that tab shows the attendance fragment.
        assertEquals(View.VISIBLE, group.findViewById(R.id.add_icon).getVisibility());
        assertEquals(View.VISIBLE, tabs.getTabAtPosition(3).getVisibility());
        tabs.getTabAtPosition(3).performClick();
        waitFor(() -> group.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof AddAttendenceFragment);
    }

    @Test
    public void everyTabOfTheDashboardAndTheGroupOutlivesARecreation() {
        student("Ann Lee", "");
        teacher(true);
        // The dashboard is built directly here, not through logIn. It relies on teacher() having
        // logged in already.
        ActivityController<Dashboard_Level2> home = Robolectric.buildActivity(Dashboard_Level2.class).setup();
        for (int tab = 0; tab < 5; tab++) {
            ((BottomBar) home.get().findViewById(R.id.bottomBar)).selectTabAtPosition(tab);
            // Idling the main looper lets the tab switch run before the activity is recreated.
            shadowOf(Looper.getMainLooper()).idle();
            home.recreate();
            // After each recreation the home list is checked again with the inherited list helper.
            list(home.get().getWindow().getDecorView(), R.id.recyclerview_home, 1);
        }
        openGroup(home.get());
        // The group screen is built with no intent extras, after openGroup has run on the
        // recreated dashboard.
        ActivityController<GroupDetails> group = Robolectric.buildActivity(GroupDetails.class).setup();
        for (int tab = 0; tab < 5; tab++) {
            ((BottomBar) group.get().findViewById(R.id.bottomBar)).selectTabAtPosition(tab);
            shadowOf(Looper.getMainLooper()).idle();
            group.recreate();
            list(group.get().getWindow().getDecorView(), R.id.recyclerview_broadcast, 1);
        }
    }

    @Test
    public void listsStudentsWithChatStateAndNoEditingForOtherTeachers() {
        Dashboard_Level2 home = teacher(false);
        GroupDetails group = openGroup(home);
        View empty = group.findViewById(R.id.recyclerview_broadcast);
        // No students are seeded yet, so the list is not shown.
        assertFalse(empty.isShown());
        // A teacher who is not the class teacher gets no add icon and no attendance tab.
        assertEquals(View.GONE, group.findViewById(R.id.add_icon).getVisibility());
        assertEquals(View.GONE, ((BottomBar) group.findViewById(R.id.bottomBar)).getTabAtPosition(3).getVisibility());

        // Students and a live chat are added after the screen has loaded. The refresh callback on
        // the tab's fragment reloads them, the way a pull to refresh would.
        student("Ann Lee", "");
        Map<String, String> ben = student("Ben Roy", "51");
        store().table("chats").add(Store.row("c_id", "71", "student_id", ben.get("student_id"), "level2_id", "21",
                "level3_id", "51", "status", "1"));
        ((SwipeRefreshLayout.OnRefreshListener) group.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
        waitFor(() -> empty.isShown());
        View ann = row(group, R.id.recyclerview_broadcast, 0);
        View benRow = row(group, R.id.recyclerview_broadcast, 1);
        assertEquals("Ann Lee", text(ann, R.id.student_name));
        assertEquals("Class 5", text(ann, R.id.student_school_name));
        // Ann has no parent, so her chat switch is INVISIBLE and her chat icon GONE. Ben has a
        // parent and an active chat row, so both are visible.
        assertEquals(View.INVISIBLE, ann.findViewById(R.id.chat_holder).getVisibility());
        assertEquals(View.GONE, ann.findViewById(R.id.chat_icon).getVisibility());
        assertEquals(View.VISIBLE, benRow.findViewById(R.id.chat_holder).getVisibility());
        assertEquals(View.VISIBLE, benRow.findViewById(R.id.chat_icon).getVisibility());
        // Edit and delete are hidden for a teacher who is not the class teacher.
        assertEquals(View.GONE, benRow.findViewById(R.id.edit_delete_layout).getVisibility());
    }

    @Test
    public void addsStudentWithPhoto() {
        // Granting the storage and camera permissions up front lets the photo pick go ahead
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupDetails group = openGroup(teacher(true));
        group.findViewById(R.id.add_icon).performClick();
        AddStudent add = next(group, AddStudent.class);
        type(add, R.id.edt_first_name, "Amy");
        type(add, R.id.edt_lastname, "Lee");
        type(add, R.id.edt_email, "amy@example.com");
        type(add, R.id.edt_mobile, "5550103");
        type(add, R.id.edt_address, "3 Oak St");
        // The inherited pickDate helper sets the date through the dialog opened from dob_layout.
        pickDate(add, R.id.dob_layout, LocalDate.of(2015, 4, 2));
        add.findViewById(R.id.iv_photo).performClick();
        pickImage(add);
        add.findViewById(R.id.btn_register).performClick();
        // Registering is asynchronous, so the test waits for the success dialog.
        waitFor(() -> "Student Added Successfully !".equals(dialogText()));

        // The stored name joins first and last name with one space.
        Map<String, String> amy = store().find("students", "name", "Amy Lee");
        assertEquals(GROUP, amy.get("group_id"));
        assertEquals("2015-04-02", amy.get("birthday"));
        // No sex was chosen, so the stored value is the form's default, "Male".
        assertEquals("Male", amy.get("sex"));
        assertEquals("5550103", amy.get("phone"));
        // The photo is stored as the URL the upload returned, on the local test server.
        assertTrue(amy.get("photo").startsWith("https://127.0.0.1:"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        // Confirming returns to the group, which now lists the new student.
        GroupDetails again = loaded(next(add, GroupDetails.class));
        assertEquals("Amy Lee", text(row(again, R.id.recyclerview_broadcast, 0), R.id.student_name));
    }

    @Test
    public void addStudentChecks() {
        // Built directly with only a group id, so the form is checked without any navigation.
        AddStudent add = Robolectric.buildActivity(AddStudent.class,
                new Intent().putExtra("group_id", GROUP)).setup().get();
        View save = add.findViewById(R.id.btn_register);
        // Fields are checked in order: first name, then email, then email format. Each failure
        // shows a snackbar.
        save.performClick();
        assertEquals("First Name in required !", snackbar(add));
        type(add, R.id.edt_first_name, "Amy");
        save.performClick();
        assertEquals("Email Address in required !", snackbar(add));
        type(add, R.id.edt_email, "amy@example");
        save.performClick();
        assertEquals("Valid Email Address in required !", snackbar(add));
        // A leading space is rejected while typing. The field shows an error and the save button
        // stops being clickable until the name is valid again.
        type(add, R.id.edt_first_name, " Amy");
        assertEquals("Please Enter Valid Name", ((TextView) add.findViewById(R.id.edt_first_name)).getError().toString());
        assertFalse(save.isClickable());
        type(add, R.id.edt_first_name, "Amy");
        assertTrue(save.isClickable());
        // None of the failed attempts stored a student.
        assertTrue(store().table("students").isEmpty());
    }

    @Test
    public void editsStudent() {
        String id = student("Ann Lee", "").get("student_id");
        GroupDetails group = openGroup(teacher(true));
        row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.edit_student).performClick();
        EditStudent edit = next(group, EditStudent.class);
        // The form is prefilled from the student's row, including the female radio button.
        assertEquals("Ann Lee", text(edit, R.id.edt_first_name));
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.btn_female)).isChecked());
        type(edit, R.id.edt_first_name, "Ann Lee-Roy");
        type(edit, R.id.edt_address, "9 Pine St");
        edit.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Student Edit Successfully !".equals(dialogText()));

        // Only the edited fields change. Sex and birthday keep their seeded values.
        Map<String, String> ann = store().find("students", "student_id", id);
        assertEquals("Ann Lee-Roy", ann.get("name"));
        assertEquals("9 Pine St", ann.get("address"));
        assertEquals("Female", ann.get("sex"));
        assertEquals("2015-04-02", ann.get("birthday"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        next(edit, GroupDetails.class);
    }

    @Test
    public void editTakesABirthDateTwoYearsAndEightMonthsBack() {
        // Built directly with the extras the edit screen reads for birthday, gender and photo.
        EditStudent edit = Robolectric.buildActivity(EditStudent.class, new Intent().putExtra("group_id", GROUP)
                .putExtra("birthday", "2015-04-02").putExtra("gender", "Female").putExtra("photo", "")).setup().get();
        // A birth date 2 years and 8 months before today must be accepted and shown in the
        // dd-MM-yyyy pattern.
        LocalDate birth = LocalDate.now().minusYears(2).minusMonths(8);
        pickDate(edit, R.id.dob_layout, birth);
        assertEquals(birth.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(edit, R.id.tv_dob));
    }

    @Test
    public void deletesStudent() {
        String ann = student("Ann Lee", "").get("student_id");
        student("Ben Roy", "");
        GroupDetails group = openGroup(teacher(true));
        // The delete button asks first, in a dialog titled with the student's name.
        row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.delete_student).performClick();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ann Lee", ask.getTitleText());
        ask.findViewById(R.id.confirm_button).performClick();
        // Confirming runs the delete asynchronously, and the same dialog's title changes to
        // "Deleted !".
        waitFor(() -> "Deleted !".equals(ask.getTitleText()));

        assertNull(store().find("students", "student_id", ann));
        // A second confirm closes the dialog. The list reloads and only Ben is left.
        ask.findViewById(R.id.confirm_button).performClick();
        loaded(group);
        RecyclerView rows = group.findViewById(R.id.recyclerview_broadcast);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Ben Roy", text(row(group, R.id.recyclerview_broadcast, 0), R.id.student_name));
    }

    @Test
    public void showsStudentProfile() {
        String id = student("Ann Lee", "").get("student_id");
        GroupDetails group = openGroup(teacher(false));
        row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.studentProfile).performClick();
        StudentProfile profile = next(group, StudentProfile.class);
        assertEquals("Ann Lee", text(profile, R.id.tv_student_name));
        assertEquals("Class 5", text(profile, R.id.tv_group_names));
        assertEquals("2015-04-02", text(profile, R.id.tv_dob));
        assertEquals("2 Elm St", text(profile, R.id.tv_address));
        assertEquals(id, text(profile, R.id.studentIDTv));
        assertEquals(GROUP, text(profile, R.id.groupIdTv));
        assertEquals("1", text(profile, R.id.schoolIdTv));
        // Opening the profile also records the student id in the AppData singleton, which is state
        // shared with other screens.
        assertEquals(id, AppData.getSingletonObject().getStudentID());
    }
}
