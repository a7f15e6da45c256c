/*
 * Covers the admin's instructor screens: the list with each instructor's skills and groups, the
 * create form and its checks, the details view reached from the list or from a group, the editable
 * form, and deletion. Instructors are level2 rows in the store, linked to groups and subjects
 * through assigned rows that assign builds. Tests reach screens through the admin's Dashboard,
 * wait for lists with loaded, and compare several views at once through texts, whose output joins
 * the values with "|". The create test then signs in on the level2 login screen with the new
 * credentials, so the saved row must work there too.
 */
package com.ixtetra.level1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level1.activity.CreateInstructor;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level1.activity.GroupDetails;
import com.ixtetra.level1.activity.Groups;
import com.ixtetra.level1.activity.Instructor;
import com.ixtetra.level1.activity.Instructor_Details;
import com.ixtetra.level1.activity.NewCreateDisplayInstructor;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin lists, creates, views, edits and deletes instructors. */
public class InstructorsTest extends BackendTest {

    @Test
    public void listInstructorsWithTheirSkillsAndGroups() {
        Map<String, String> asha = teacher("Asha", "asha@example.com", "1");
        teacher("Ravi", "ravi@example.com", "1");
        // An instructor of school "2", kept out of the list, so rows holds two.
        teacher("Other", "other@example.com", "2");
        // Only the first instructor gets an assignment, so the second row shows "---" for both
        // skills and groups.
        assign(group("Class 1"), subject("Maths"), asha, "");
        // The first instructor gets a served photo, so that row loads an image before the row is
        // rebound below.
        asha.put("photo", photo());
        Instructor list = openInstructors();
        List<View> rows = rowsOf(list, R.id.recyclerview_instruct);
        assertEquals(2, rows.size());
        assertEquals("Asha|Skills:[Maths]|Groups:[Class 1]|Contact No:9876543210|Email:asha@example.com",
                texts(rows.get(0), R.id.student_name, R.id.tv_class, R.id.tv_group, R.id.contact_number,
                        R.id.instruct_email));
        assertEquals("Skills: --- |Groups: --- ", texts(rows.get(1), R.id.tv_class, R.id.tv_group));
        // a row reused for an instructor without a photo drops the one it showed
        assertEquals(R.drawable.place_holder, drawable(rebind(list.findViewById(R.id.recyclerview_instruct), 0, 1),
                R.id.teacher_image));

        // The second row's edit icon opens the editable form.
        rows.get(1).findViewById(R.id.editIcon).performClick();
        NewCreateDisplayInstructor edit = next(list, NewCreateDisplayInstructor.class);
        // Back on the form, and then on the list, finishes each activity.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void createInstructorWhoThenLogsInAtLevel2() {
        Instructor list = openInstructors();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        CreateInstructor create = next(list, CreateInstructor.class);
        // fill types the name, mobile, email and password in that order.
        fill(create, "Meena", "9123456789", "meena@example.com", "secret1");
        type(create, R.id.edt_inst_qualification, "M.Sc");
        create.findViewById(R.id.gender_female).performClick();
        ((Spinner) create.findViewById(R.id.blood_group)).setSelection(8);
        // Month 4 is zero-based, so the field shows the fifth month, day first.
        assertEquals("17-05-1990", pickDob(create, 1990, 4, 17));
        create.findViewById(R.id.instruc_image).performClick();
        // The crop is cancelled, so no photo is saved and the photo column stays empty.
        pickAndCancelCrop(create);
        create.findViewById(R.id.btn_inst_save).performClick();
        Dialog done = dialogAfter(null);
        assertEquals("Instructor Created Successfully !", alertText(done));
        Map<String, String> row = store().find("level2", "email", "meena@example.com");
        // Position 8 of the blood group spinner is stored as AB-, the birth date is stored year
        // first, and the trailing space is the empty photo.
        assertEquals("Meena 9123456789 secret1 Female AB- 1990-05-17 M.Sc 1 ", String.join(" ", row.get("name"),
                row.get("phone"), row.get("password"), row.get("sex"), row.get("blood_group"), row.get("birthday"),
                row.get("qualification"), row.get("level1_id"), row.get("photo")));
        done.findViewById(R.id.dialogButtonOK).performClick();
        // OK opens a new list in which the created instructor is the first row.
        assertEquals("Meena", texts(rowsOf(loaded(next(create, Instructor.class)), R.id.recyclerview_instruct).get(0),
                R.id.student_name));

        Activity login = build(Login_Level2.class);
        type(login, R.id.edt_username, "meena@example.com");
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The login has succeeded once the next started activity is the level2 dashboard.
        waitFor(() -> String.valueOf(shadowOf(login).peekNextStartedActivity()).contains("Dashboard_Level2"));
        // row is the store's own map, so the api_key set during the login shows up here.
        assertFalse(row.get("api_key").isEmpty());
    }

    @Test
    public void createInstructorChecks() {
        logInAdmin();
        teacher("Asha", "asha@example.com", "1");
        // Each case breaks one field: an empty name, a nine-digit mobile, an email with no dot
        // after the @, an empty password and a five-character password.
        String[][] cases = {{"", "9123456789", "a@b.co", "secret1", "Name is required.."},
                {"Meena", "912345678", "a@b.co", "secret1", "Valid Mobile Number is required.."},
                {"Meena", "9123456789", "a@b", "secret1", "Valid Email Address is required.."},
                {"Meena", "9123456789", "a@b.co", "", "Password is required.."},
                {"Meena", "9123456789", "a@b.co", "12345", "Password length should be minimum 6 characters.."}};
        for (String[] input : cases) {
            // A fresh form for each case, so earlier text does not carry over.
            CreateInstructor create = build(CreateInstructor.class);
            fill(create, input[0], input[1], input[2], input[3]);
            create.findViewById(R.id.btn_inst_save).performClick();
            assertEquals(input[4], snackbar(create));
        }
        CreateInstructor create = build(CreateInstructor.class);
        // The expected field text is built with the same dd-MM-yyyy pattern the field shows.
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // a date ten years back is held at the latest allowed one, 18 years back
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(adult.getTime()),
                pickDob(create, adult.get(Calendar.YEAR) + 8, 0, 1));
        // The same email as the seeded instructor but in upper case, which still counts as already
        // registered.
        fill(create, "Meena", "9123456789", "ASHA@example.com", "secret1");
        create.findViewById(R.id.btn_inst_save).performClick();
        assertEquals("This email id is already registered.", alertText(dialogAfter(null)));
        // The refusal added no second level2 row.
        assertEquals(1, store().table("level2").size());
    }

    @Test
    public void viewInstructorFromTheListAndFromAGroup() {
        teacher("Asha", "asha@example.com", "1");
        Map<String, String> ravi = teacher("Ravi", "ravi@example.com", "1");
        // The second instructor teaches two subjects in two groups; the details join each pair
        // with ", ".
        assign(group("Class 1"), subject("Maths"), ravi, "");
        assign(group("Class 2"), subject("Science"), ravi, "");
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(R.id.layout_instruct).performClick();
        Instructor list = loaded(next(dashboard, Instructor.class));
        // Row 1 is the second instructor; its whole_layout opens the details.
        rowsOf(list, R.id.recyclerview_instruct).get(1).findViewById(R.id.whole_layout).performClick();
        // The name starts empty until the details load, so shown waits for it.
        Instructor_Details details = shown(next(list, Instructor_Details.class));
        assertEquals("Ravi|Maths, Science|Class 1, Class 2|B+|1985-02-03|Male",
                texts(details.getWindow().getDecorView(), R.id.txt_name, R.id.txt_subject, R.id.txt_group,
                        R.id.txt_bloodGroup, R.id.txt_dob, R.id.txt_gender));
        // The call layout starts a dial intent with the instructor's phone as a tel: URI.
        details.findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:9876543210", dial.getAction() + " " + dial.getData());

        // The same dashboard, still open, now leads to Groups.
        dashboard.findViewById(R.id.layout_group).performClick();
        Groups groups = loaded(next(dashboard, Groups.class));
        // The first group's first teacher image opens that teacher's details.
        rowsOf(groups, R.id.recyclerview_Child).get(0).findViewById(R.id.list_item_layout).performClick();
        GroupDetails members = loaded(next(groups, GroupDetails.class));
        rowsOf(members, R.id.recyclerview_Teacher).get(0).findViewById(R.id.teacher_image).performClick();
        assertEquals("Ravi", text(shown(next(members, Instructor_Details.class)), R.id.txt_name));
        // The list opened earlier is finishing after its back arrow.
        backArrow(list);
        assertTrue(list.isFinishing());
    }

    @Test
    public void editInstructorFromTheList() {
        teacher("Asha", "asha@example.com", "1");
        Map<String, String> ravi = teacher("Ravi", "ravi@example.com", "1");
        Instructor list = openInstructors();
        rowsOf(list, R.id.recyclerview_instruct).get(1).findViewById(R.id.editIcon).performClick();
        NewCreateDisplayInstructor edit = next(list, NewCreateDisplayInstructor.class);
        // The form fills in after it opens, so the test waits for the stored name.
        waitFor(() -> "Ravi".equals(text(edit, R.id.edt_inst_name)));
        // The stored password is shown as it is.
        assertEquals("secret1", text(edit, R.id.edt_pwd));
        // Fields stay disabled until the editInstructor menu item enables them.
        assertFalse(edit.findViewById(R.id.edt_inst_name).isEnabled());
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.editInstructor));
        assertTrue(edit.findViewById(R.id.edt_inst_name).isEnabled());
        edit.findViewById(R.id.instruc_image).performClick();
        // The crop is cancelled, so the photo stays empty.
        pickAndCancelCrop(edit);
        type(edit, R.id.edt_inst_name, "Ravi Kumar");
        type(edit, R.id.edt_inst_contact, "9000000001");
        ((Spinner) edit.findViewById(R.id.blood_group)).setSelection(8);
        // Runs the main looper's pending tasks, so work posted by the changes above is done before
        // saving.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_inst_save).performClick();
        Dialog done = dialogAfter(null);
        assertEquals("Instructor updated successfully.", alertText(done));
        // Name, phone and blood group changed; sex, password and the empty photo are kept.
        assertEquals("Ravi Kumar 9000000001 AB- Male secret1 ", String.join(" ", ravi.get("name"), ravi.get("phone"),
                ravi.get("blood_group"), ravi.get("sex"), ravi.get("password"), ravi.get("photo")));
        done.findViewById(R.id.dialogButtonOK).performClick();
        // The order is unchanged, so the edited instructor is still row 1.
        List<View> rows = rowsOf(loaded(next(edit, Instructor.class)), R.id.recyclerview_instruct);
        assertEquals("Ravi Kumar", texts(rows.get(1), R.id.student_name));
    }

    /** The instructor was deleted elsewhere: the details do not load, and Edit still opens the form. */
    @Test
    public void editInstructorWhoseDetailsDidNotLoad() {
        Map<String, String> asha = teacher("Asha", "asha@example.com", "1");
        Instructor list = openInstructors();
        // Removed after the list loaded, so the row is still shown but its details can no longer
        // be found.
        store().table("level2").remove(asha);
        rowsOf(list, R.id.recyclerview_instruct).get(0).findViewById(R.id.editIcon).performClick();
        NewCreateDisplayInstructor edit = next(list, NewCreateDisplayInstructor.class);
        // The form shows a Tap to retry text when the details fail to load; views collects the
        // matching views under the decor view.
        waitFor(() -> !views(edit.getWindow().getDecorView(), view -> view instanceof TextView
                && "Tap to retry".equals(((TextView) view).getText().toString())).isEmpty());
        // Without loaded data, editInstructor still enables the form.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.editInstructor));
        assertTrue(edit.findViewById(R.id.edt_inst_name).isEnabled());
    }

    @Test
    public void deleteInstructorAndTheirAssignments() {
        Map<String, String> asha = teacher("Asha", "asha@example.com", "1");
        teacher("Ravi", "ravi@example.com", "1");
        // The first instructor is made class teacher of this assignment, which the deletion must
        // still remove.
        assign(group("Class 1"), subject("Maths"), asha, "1");
        Instructor list = openInstructors();
        rowsOf(list, R.id.recyclerview_instruct).get(0).findViewById(R.id.deleteIcon).performClick();
        SweetAlertDialog ask = (SweetAlertDialog) dialogAfter(null);
        ask.findViewById(R.id.confirm_button).performClick();
        // Waits for the same dialog's title to change.
        waitFor(() -> "Deleted!".equals(ask.getTitleText()));
        assertNull(store().find("level2", "email", "asha@example.com"));
        assertTrue(store().table("assigned").isEmpty());
        ask.findViewById(R.id.confirm_button).performClick();
        // loaded waits for the reload after the second click.
        List<View> rows = rowsOf(loaded(list), R.id.recyclerview_instruct);
        assertEquals("1 Ravi", rows.size() + " " + texts(rows.get(0), R.id.student_name));
    }

    static Map<String, String> teacher(String name, String email, String school) {
        // Fixed phone, blood group, birth date, sex and password, which other tests here expect to
        // see on the screens.
        return store().insert("level2", "level2_id", Store.row("name", name, "phone", "9876543210", "email", email,
                "photo", "", "sex", "Male", "address", "", "marriage_anniversary", "", "qualification", "",
                "blood_group", "B+", "birthday", "1985-02-03", "password", "secret1", "level1_id", school,
                "api_key", "", "device_token", ""));
    }

    /** The URL of a small photo the stand-in serves. */
    static String photo() {
        // The host comes from the ixtetra.server system property, and saveFile's result becomes
        // the path after /files/.
        return "https://" + System.getProperty("ixtetra.server") + "/files/" + store().saveFile("photo.png", png());
    }

    static Map<String, String> group(String name) {
        // level1_id is always "1", the admin's school.
        return store().insert("groups", "group_id", Store.row("name", name, "name_numeric", " ",
                "description", "", "level1_id", "1"));
    }

    static Map<String, String> subject(String name) {
        return store().insert("subjects", "subject_id", Store.row("subject_name", name, "level1_id", "1"));
    }

    static void assign(Map<String, String> group, Map<String, String> subject, Map<String, String> teacher,
                       String classTeacher) {
        // class_teacher is stored as given, "" or "1" in these tests.
        store().insert("assigned", "groupsubject_id", Store.row("group_id", group.get("group_id"),
                "subject_id", subject.get("subject_id"), "level2_id", teacher.get("level2_id"), "level1_id", "1",
                "class_teacher", classTeacher));
    }

    static Instructor openInstructors() {
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(R.id.layout_instruct).performClick();
        // Returns only once the list has loaded.
        return loaded(next(dashboard, Instructor.class));
    }

    private static Instructor_Details shown(Instructor_Details details) {
        // A non-empty name shows that the details, loaded after start, have arrived.
        waitFor(() -> !text(details, R.id.txt_name).isEmpty());
        return details;
    }

    private static void fill(Activity screen, String name, String mobile, String email, String password) {
        type(screen, R.id.edt_inst_name, name);
        type(screen, R.id.edt_inst_contact, mobile);
        type(screen, R.id.edt_email, email);
        type(screen, R.id.edt_pwd, password);
    }

    /** Answers the image picker the screen opened with a small PNG, then cancels the crop step. */
    private static void pickAndCancelCrop(Activity screen) {
        byte[] png = png();
        Uri image = Uri.parse("content://com.example.gallery/photo/7");
        // Lets the content resolver open the URI, giving a fresh stream over the PNG bytes each
        // time.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png));
        ShadowActivity shadow = shadowOf(screen);
        // Answers the picker's pending request with the image URI.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        // The crop request only exists once the pick result is handled, so it is answered second,
        // cancelled with no data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    /** Picks the date in the birth date dialog and returns what the field then shows. */
    private static String pickDob(Activity screen, int year, int month, int day) {
        // month is zero-based like Calendar's, so it gets +1 for LocalDate: 4 becomes 5.
        pickDate(screen, R.id.edt_inst_dob, LocalDate.of(year, month + 1, day));
        return text(screen, R.id.edt_inst_dob);
    }
}
