/*
 * Exercises the Level1 screens that tie instructors to groups. These are an instructor's
 * assignment list, assigning or removing a group and subject, a group's instructor list, and the
 * class-teacher switch with call and message actions. Each test seeds the store with teachers,
 * groups, subjects and assigned rows using helpers imported from InstructorsTest, then clicks
 * through from the instructor list or the dashboard. Results are checked on screen (row texts,
 * colours, switch states) and in the store's assigned table. There, owned counts a teacher's rows
 * and leaderOf finds the row marked class_teacher 1. One test points ixtetra.server elsewhere to
 * make requests fail, then restores it.
 */
package com.ixtetra.level1;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level1.activity.GroupDetails;
import com.ixtetra.level1.activity.Groups;
import com.ixtetra.level1.activity.Instructor;
import com.ixtetra.level1.activity.InstructorGroup;
import com.ixtetra.level1.activity.NewAssignInstructor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixtetra.level1.InstructorsTest.assign;
import static com.ixtetra.level1.InstructorsTest.group;
import static com.ixtetra.level1.InstructorsTest.openInstructors;
import static com.ixtetra.level1.InstructorsTest.photo;
import static com.ixtetra.level1.InstructorsTest.subject;
import static com.ixtetra.level1.InstructorsTest.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An instructor's groups and subjects, and a group's instructors and class teacher. */
public class GroupInstructorsTest extends BackendTest {

    @Test
    public void listAnInstructorsAssignments() {
        // Asha gets a class-teacher assignment (last assign argument "1") and a plain one. Ravi
        // gets none and is opened from row 1 near the end.
        Map<String, String> asha = teacher("Asha", "asha@example.com", "1");
        teacher("Ravi", "ravi@example.com", "1");
        assign(group("Class 1"), subject("Maths"), asha, "1");
        assign(group("Class 2"), subject("Science"), asha, "");
        InstructorGroup groups = openAssignments(openInstructors(), 0);
        assertEquals("Asha", text(groups, R.id.toolbar_title));
        List<View> rows = rowsOf(groups, R.id.recyclerview_instruct_group);
        assertEquals("Class 1|Maths Class 2|Science", texts(rows.get(0), R.id.group_name, R.id.group_subject) + " "
                + texts(rows.get(1), R.id.group_name, R.id.group_subject));
        // The class-teacher row is painted colorPrimaryDark.
        assertEquals(color(R.color.colorPrimaryDark), ((ColorDrawable) rows.get(0).findViewById(R.id.layout)
                .getBackground()).getColor());
        // A view first bound to row 0 and then rebound to row 1 must lose that background and take
        // row 1's text colour, so a recycled view keeps nothing of its earlier row.
        View reused = rebind(groups.findViewById(R.id.recyclerview_instruct_group), 0, 1);
        assertNull(reused.getBackground());
        assertEquals(((TextView) rows.get(1).findViewById(R.id.group_name)).getCurrentTextColor(),
                ((TextView) reused.findViewById(R.id.group_name)).getCurrentTextColor());

        groups.onBackPressed();
        assertTrue(groups.isFinishing());
        // Back leads to Instructor. Ravi, on row 1, has no assignments, so the second header is
        // gone and the list is hidden.
        InstructorGroup none = openAssignments(loaded(next(groups, Instructor.class)), 1);
        assertEquals(View.GONE, none.findViewById(R.id.second_header).getVisibility());
        assertFalse(none.findViewById(R.id.recyclerview_instruct_group).isShown());
    }

    @Test
    public void assignAGroupAndSubjectAndTakeOneOver() {
        Map<String, String> asha = teacher("Asha", "asha@example.com", "1");
        Map<String, String> ravi = teacher("Ravi", "ravi@example.com", "1");
        // Maths of Class 1 already belongs to Ravi, and Science has no owner.
        assign(group("Class 1"), subject("Maths"), ravi, "");
        subject("Science");
        InstructorGroup groups = openAssignments(openInstructors(), 0);
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        NewAssignInstructor screen = next(groups, NewAssignInstructor.class);
        screen.findViewById(R.id.btn_assign).performClick();
        // With nothing picked, the group check is the one that stops the assignment.
        assertEquals("Group address is required..", snackbar(screen));

        pick(screen, R.id.spnr_group_layout, R.id.group_listview, 0);
        // Index 0 of the groups is Class 1 and index 1 of the subjects is Science, as the next
        // assertion confirms.
        pick(screen, R.id.spnr_subject_layout, R.id.subject_listview, 1);
        assertEquals("Class 1 Science", text(screen, R.id.group_sp) + " " + text(screen, R.id.subject_bind));
        screen.findViewById(R.id.btn_assign).performClick();
        Dialog done = dialogAfter(null);
        assertEquals("Group and subject assigned successfully.", alertText(done));
        // Each teacher now owns one assigned row: Asha the new Science one, Ravi his Maths.
        assertEquals("1 1", owned(asha) + " " + owned(ravi));
        done.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(!done.isShowing() && screen.isFinishing());
        // Closing the dialog finishes the form and reopens InstructorGroup with the new Science
        // row on top.
        groups = loaded(next(screen, InstructorGroup.class));
        assertEquals("Science", texts(rowsOf(groups, R.id.recyclerview_instruct_group).get(0), R.id.group_subject));

        groups.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        NewAssignInstructor again = next(groups, NewAssignInstructor.class);
        pick(again, R.id.spnr_group_layout, R.id.group_listview, 0);
        // Maths of Class 1 is Ravi's, so assigning it to Asha asks before taking it over.
        pick(again, R.id.spnr_subject_layout, R.id.subject_listview, 0);
        again.findViewById(R.id.btn_assign).performClick();
        AlertDialog ask = (AlertDialog) dialogAfter(done);
        assertEquals("Maths of Class 1 is already assigned to Ravi.\n\nDo you want to continue ?", dialogText());
        ask.getButton(BUTTON_POSITIVE).performClick();
        Dialog confirmed = dialogAfter(ask);
        assertEquals("Group and subject assigned successfully.", alertText(confirmed));
        // Confirming moves the row across: Asha now owns 2 and Ravi 0.
        assertEquals("2 0", owned(asha) + " " + owned(ravi));
        confirmed.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(!confirmed.isShowing() && again.isFinishing());
    }

    @Test
    public void removeAnAssignment() {
        Map<String, String> asha = teacher("Asha", "asha@example.com", "1");
        assign(group("Class 1"), subject("Maths"), asha, "");
        assign(group("Class 2"), subject("Science"), asha, "");
        InstructorGroup groups = openAssignments(openInstructors(), 0);
        rowsOf(groups, R.id.recyclerview_instruct_group).get(0).findViewById(R.id.Delete_layout).performClick();
        SweetAlertDialog ask = (SweetAlertDialog) dialogAfter(null);
        // The delete prompt names the row's subject.
        assertEquals("Skill : Maths", ask.getContentText());
        ask.findViewById(R.id.confirm_button).performClick();
        // The same dialog changes into a Removed! notice once the removal is done; its confirm
        // button then closes it.
        waitFor(() -> "Removed!".equals(ask.getTitleText()));
        assertEquals(1, owned(asha));
        ask.findViewById(R.id.confirm_button).performClick();
        // After the reload only the Class 2 row is left.
        List<View> rows = rowsOf(loaded(groups), R.id.recyclerview_instruct_group);
        assertEquals("1 Class 2", rows.size() + " " + texts(rows.get(0), R.id.group_name));
    }

    @Test
    public void listAGroupsInstructors() {
        Map<String, String> class1 = group("Class 1");
        Map<String, String> maths = subject("Maths");
        GroupDetails details = openGroup();
        // The group has no instructors yet, so the list is hidden. Rows seeded after opening
        // appear only after onRefresh.
        assertFalse(details.findViewById(R.id.recyclerview_Teacher).isShown());
        Map<String, String> ravi = teacher("Ravi", "ravi@example.com", "1");
        teacher("Vani", "vani@example.com", "1");
        // Asha leads Class 1, and Ravi teaches Art in Class 1 while leading Class 2. Vani has no
        // Class 1 row and is not listed, which leaves 2 rows.
        assign(class1, maths, teacher("Asha", "asha@example.com", "1"), "1");
        assign(class1, subject("Art"), ravi, "");
        assign(group("Class 2"), maths, ravi, "1");
        // A photo is set on Ravi so the rebound view below can show that it does not keep his
        // image.
        ravi.put("photo", photo());
        details.onRefresh();
        assertTrue(loaded(details).findViewById(R.id.recyclerview_Teacher).isShown());
        List<View> rows = rowsOf(details, R.id.recyclerview_Teacher);
        assertEquals(2, rows.size());
        assertEquals("Asha|asha@example.com|9876543210",
                texts(rows.get(0), R.id.student_name, R.id.student_school_name, R.id.mobile));
        assertTrue(leader(rows.get(0)));
        assertTrue(((SwitchCompat) rows.get(0).findViewById(R.id.group_leader_holder)).isChecked());
        // A teacher who leads another group gets a note naming that group and no switch.
        assertEquals("Already Group Leader in : Class 2", texts(rows.get(1), R.id.tv_group_leader));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.group_leader_holder).getVisibility());
        // Row 1's view rebound to row 0 must clear the note, show the switch again and fall back
        // to place_holder instead of Ravi's photo.
        View reused = rebind(details.findViewById(R.id.recyclerview_Teacher), 1, 0);
        assertEquals("|" + View.VISIBLE + "|" + R.drawable.place_holder, texts(reused, R.id.tv_group_leader) + "|"
                + reused.findViewById(R.id.group_leader_holder).getVisibility() + "|" + drawable(reused, R.id.teacher_image));

        backArrow(details);
        assertTrue(details.isFinishing());
    }

    @Test
    public void setClearAndReplaceTheClassTeacher() {
        Map<String, String> class1 = group("Class 1");
        Map<String, String> first = teacher("Asha", "asha@example.com", "1");
        Map<String, String> second = teacher("Ravi", "ravi@example.com", "1");
        assign(class1, subject("Maths"), first, "");
        assign(class1, subject("Art"), second, "");
        String asha = first.get("level2_id");
        String ravi = second.get("level2_id");
        GroupDetails details = openGroup();
        List<View> rows = rowsOf(details, R.id.recyclerview_Teacher);
        // Turning Asha's switch on and then off sets and then clears class_teacher on her assigned
        // row.
        press(rows.get(0), true);
        waitFor(() -> leader(rows.get(0)));
        assertEquals(asha, leaderOf(class1));
        press(rows.get(0), false);
        waitFor(() -> !leader(rows.get(0)));
        assertEquals("", leaderOf(class1));

        press(rows.get(0), true);
        waitFor(() -> asha.equals(leaderOf(class1)));
        // With Asha leading, turning Ravi on asks before replacing her. The negative button keeps
        // Asha and leaves Ravi's switch off.
        press(rows.get(1), true);
        AlertDialog ask = (AlertDialog) dialogAfter(null);
        assertEquals("Asha is already the class teacher of this group. Do you want Ravi to be the class teacher"
                + " instead?", dialogText());
        ask.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchCompat) rows.get(1).findViewById(R.id.group_leader_holder)).isChecked());
        assertEquals(asha, leaderOf(class1));
        // backed out of with Back, or not made as no backend answers, a change leaves the switch as it was
        press(rows.get(1), true);
        dialogAfter(ask).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checked(rows.get(1)));
        // The property is saved so a different address can be set just before confirming and
        // restored afterwards. The confirm then ends in Server Error.. and Ravi's switch stays
        // off.
        String server = System.getProperty("ixtetra.server");
        press(rows.get(1), true);
        ask = (AlertDialog) dialogAfter(ShadowDialog.getLatestDialog());
        System.setProperty("ixtetra.server", "127.0.0.1:1");
        ask.getButton(BUTTON_POSITIVE).performClick();
        Dialog error = dialogSaying(R.id.text, "Server Error..");
        assertFalse(checked(rows.get(1)));
        // Turning Asha off while the address is still changed also ends in the error dialog and
        // leaves her switch on.
        press(rows.get(0), false);
        error = dialogAfter(error);
        assertEquals("Server Error..", alertText(error));
        assertTrue(checked(rows.get(0)));
        // Restored so the steps after this reach the backend again.
        System.setProperty("ixtetra.server", server);

        press(rows.get(1), true);
        ((AlertDialog) dialogAfter(error)).getButton(BUTTON_POSITIVE).performClick();
        // A confirmed replacement restarts GroupDetails. Its reloaded rows show Ravi as leader and
        // Asha not.
        GroupDetails reloaded = next(details, GroupDetails.class);
        assertEquals(ravi, leaderOf(class1));
        List<View> now = rowsOf(loaded(reloaded), R.id.recyclerview_Teacher);
        assertTrue(!leader(now.get(0)) && leader(now.get(1)));
        // nor one the backend refuses: Asha was taken off the group meanwhile
        press(now.get(0), true);
        ask = (AlertDialog) dialogAfter(ShadowDialog.getLatestDialog());
        // Asha's assigned rows are removed between the prompt and the confirmation, so the backend
        // refuses and her switch goes back to off.
        store().table("assigned").removeIf(row -> asha.equals(row.get("level2_id")));
        ask.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("This instructor is not assigned to this group.", alertText(dialogAfter(ask)));
        assertFalse(checked(now.get(0)));
        reloaded.onBackPressed();
        assertTrue(reloaded.isFinishing());
    }

    @Test
    public void callAndMessageAnInstructor() {
        assign(group("Class 1"), subject("Maths"), teacher("Asha", "asha@example.com", "1"), "");
        GroupDetails details = openGroup();
        View row = rowsOf(details, R.id.recyclerview_Teacher).get(0);
        row.findViewById(R.id.call).performClick();
        if (ShadowToast.getLatestToast() == null) { // not asked before in this run: asks now, refused next time
            assertEquals(Manifest.permission.CALL_PHONE,
                    shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
            row.findViewById(R.id.call).performClick();
        }
        assertEquals("Oops Permission Denied..", ShadowToast.getTextOfLatestToast());
        // Once CALL_PHONE is granted, the click asks for confirmation and then dials the seeded
        // teacher's mobile number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        ((AlertDialog) dialogAfter(null)).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9876543210", call.getAction() + " " + call.getData());

        // Registers a messaging app for text/plain sends, giving the chooser a component to hand
        // back as its result.
        ResolveInfo mms = new ResolveInfo();
        mms.activityInfo = new ActivityInfo();
        mms.activityInfo.packageName = "com.android.mms";
        mms.activityInfo.name = "com.android.mms.ui.ConversationComposer";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mms);
        row.findViewById(R.id.mail).performClick();
        // The message action opens a chooser for an ACTION_SEND addressed to the teacher's email.
        // Returning the mms component as the chooser's result makes the screen open an sms: view
        // for the mobile number instead.
        ShadowActivity.IntentForResult chooser = shadowOf(details).getNextStartedActivityForResult();
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.PICK_ACTIVITY asha@example.com", chooser.intent.getAction() + " "
                + share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(details).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent(share).setClassName(mms.activityInfo.packageName, mms.activityInfo.name));
        Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " sms:9876543210", sms.getAction() + " " + sms.getData());
    }

    /**
     * Clicks the assign area of the given row on the instructor list and returns the
     * InstructorGroup screen that opens, once loaded.
     */
    private static InstructorGroup openAssignments(Instructor list, int row) {
        rowsOf(list, R.id.recyclerview_instruct).get(row).findViewById(R.id.layout_assign).performClick();
        return loaded(next(list, InstructorGroup.class));
    }

    /** Opens the first group of the Groups screen. */
    private static GroupDetails openGroup() {
        // Logs in as admin, opens Groups from the dashboard and taps row 0.
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(R.id.layout_group).performClick();
        Groups groups = loaded(next(dashboard, Groups.class));
        rowsOf(groups, R.id.recyclerview_Child).get(0).findViewById(R.id.list_item_layout).performClick();
        return loaded(next(groups, GroupDetails.class));
    }

    /** Opens a picker dialog, waits for its list and taps the item. */
    private static void pick(NewAssignInstructor screen, int layout, int list, int item) {
        screen.findViewById(layout).performClick();
        ListView view = ShadowDialog.getLatestDialog().findViewById(list);
        // The picker's adapter is waited for, because clicking an item before the list has an
        // adapter would have nothing to select.
        waitFor(() -> view.getAdapter() != null);
        // With no view given, item serves as both position and id.
        view.performItemClick(null, item, item);
    }

    /** The user flips the row's class-teacher switch. */
    private static void press(View row, boolean on) {
        SwitchCompat toggle = row.findViewById(R.id.group_leader_holder);
        toggle.setPressed(true);
        toggle.setChecked(on);
        toggle.setPressed(false);
    }

    private static int owned(Map<String, String> teacher) {
        // Counts the assigned rows that carry this teacher's level2_id.
        return store().where("assigned", "level2_id", teacher.get("level2_id")).size();
    }

    /** The level2_id of the group's class teacher, "" for none. */
    private static String leaderOf(Map<String, String> group) {
        // Returns the first row marked class_teacher "1" in table order, so if several rows were
        // marked, only the earliest counts.
        for (Map<String, String> row : store().where("assigned", "group_id", group.get("group_id"))) {
            if ("1".equals(row.get("class_teacher"))) {
                return row.get("level2_id");
            }
        }
        return "";
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static boolean checked(View row) {
        return ((SwitchCompat) row.findViewById(R.id.group_leader_holder)).isChecked();
    }

    /** Whether the group's row shows its instructor as class teacher. */
    private static boolean leader(View row) {
        // The cast expects root_layout's background to be a ColorDrawable.
        int shade = ((ColorDrawable) row.findViewById(R.id.root_layout).getBackground()).getColor();
        return shade == color(R.color.leader_color);
    }
}
