/*
 * Robolectric tests that drive a teacher's screens against the stubbed backend store and then
 * check both the views and the stored rows. Each test seeds rows with store(), logs in and opens
 * the group through the StudentsTest helpers, and walks screen by screen with the inherited next
 * and waitFor helpers. The paths covered are group to student profile to attendance calendar, the
 * group's attendance tab, and the chat switch on a student row. The static helpers here seed
 * attendance, read a calendar cell's colour, open the attendance tab and press the chat switch,
 * and later tests reuse them.
 */
package com.ixtetra.level2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level2.activity.Chat_Level2;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.activity.StudentAttendence;
import com.ixtetra.level2.activity.StudentProfile;
import com.ixtetra.level2.fragment.AddAttendenceFragment;
import com.ixtetra.stub.Store;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayView;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static com.ixtetra.level2.StudentsTest.openGroup;
import static com.ixtetra.level2.StudentsTest.row;
import static com.ixtetra.level2.StudentsTest.student;
import static com.ixtetra.level2.StudentsTest.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A student's attendance calendar, taking attendance, chat with a student's parent. */
public class AttendanceAndChatTest extends BackendTest {

    @Test
    public void showsAttendanceCalendarByMonth() {
        // An empty parent id is enough here, because the calendar needs no parent link.
        String id = student("Ann Lee", "").get("student_id");
        LocalDate today = LocalDate.now();
        // today.toString() is ISO yyyy-MM-dd, so substring(0, 8) keeps "yyyy-MM-" and each pair
        // adds a day of this month. Status "1" is shown green and counted present, and "2" is
        // shown red, as the assertions below check.
        for (String[] day : new String[][]{{"03", "1"}, {"04", "2"}, {"05", "1"}}) {
            attendance(id, today.toString().substring(0, 8) + day[0], day[1]);
        }
        // One absence on the 10th of last month, which must not colour this month's 10th and only
        // counts once the calendar moves back.
        attendance(id, today.minusMonths(1).toString().substring(0, 8) + "10", "2");
        // Any assigned teacher can open the profile, so this test does not need a class teacher.
        GroupDetails group = openGroup(teacher(false));
        // a group name narrower than half the toolbar keeps its title's own width
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, group.findViewById(R.id.toolbar_title).getLayoutParams().width);
        // Row 0 is Ann, the only student in the group.
        row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.studentProfile).performClick();
        StudentProfile profile = next(group, StudentProfile.class);
        profile.findViewById(R.id.btn_attendence).performClick();
        StudentAttendence calendar = next(profile, StudentAttendence.class);
        // The calendar loads asynchronously, so the test waits for the totals. Two present days
        // out of three gives 2/3 = 66.7%, shown as "67%", and the one absence gives "33%".
        waitFor(() -> text(calendar, R.id.present).equals("67%"));
        assertEquals("33%", text(calendar, R.id.absent));
        assertEquals(Color.GREEN, colour(calendar, "3"));
        assertEquals(Color.RED, colour(calendar, "4"));
        assertEquals(Color.TRANSPARENT, colour(calendar, "10"));

        // Clicking the first child of the calendar's first row shows the previous month, as the
        // totals that follow prove.
        CustomCalendarView month = calendar.findViewById(R.id.calendar_view);
        ((ViewGroup) month.getChildAt(0)).getChildAt(0).performClick();
        // Last month holds only the one absence, so present falls to 0% and absent rises to 100%.
        // Its 10th turns red and its 3rd has no record.
        waitFor(() -> text(calendar, R.id.present).equals("0%"));
        assertEquals("100%", text(calendar, R.id.absent));
        assertEquals(Color.RED, colour(calendar, "10"));
        assertEquals(Color.TRANSPARENT, colour(calendar, "3"));
    }

    /**
     * Inserts one attendance row for the shared group and lets the store assign attendance_id. The
     * date is an ISO string and the status is "1" or "2".
     */
    static void attendance(String student, String date, String status) {
        store().insert("attendance", "attendance_id", Store.row("student_id", student, "group_id", StudentsTest.GROUP,
                "date", date, "status", status));
    }

    /** The background of the shown day cell with that text. */
    static int colour(StudentAttendence screen, String day) {
        // The calendar's children are scanned as rows of day cells, starting at index 2, so its
        // first two children are never read as weeks.
        ViewGroup month = screen.findViewById(R.id.calendar_view);
        for (int w = 2; w < month.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) month.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                DayView cell = (DayView) week.getChildAt(d);
                // Only visible cells match, so a hidden cell that carries the same number is never
                // picked.
                if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(day)) {
                    // The cast assumes the cell's background is a plain ColorDrawable and fails
                    // with ClassCastException otherwise.
                    return ((ColorDrawable) cell.getBackground()).getColor();
                }
            }
        }
        // Reached when no visible cell shows that number, which fails the calling test.
        throw new AssertionError("no day " + day);
    }

    /** Opens the group's attendance tab (the students tab left the list there). */
    static AddAttendenceFragment attendanceTab(GroupDetails group) {
        ((BottomBar) group.findViewById(R.id.bottomBar)).getTabAtPosition(3).performClick();
        // Tab position 3 is the attendance tab. The fragment swap is not immediate, so the test
        // waits until frame_container holds the attendance fragment.
        waitFor(() -> group.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof AddAttendenceFragment);
        // Looks the fragment up again instead of caching it, so the instance returned is the one
        // the wait confirmed.
        return (AddAttendenceFragment) group.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * The "all" box marks every row present, and one row is then turned absent before saving.
     */
    @Test
    public void takesAttendance() {
        // Ann's id lets the loop below tell her stored row from Ben's.
        String ann = student("Ann Lee", "").get("student_id");
        student("Ben Roy", "");
        // The attendance tab is only offered to the class teacher, so this test logs in with
        // teacher(true).
        GroupDetails group = openGroup(teacher(true));
        AddAttendenceFragment tab = attendanceTab(group);
        ((CheckBox) group.findViewById(R.id.checkbox_All)).performClick();
        // Ann, row 0, is switched to absent after the "all" box. Ben keeps the present mark it
        // set.
        row(group, R.id.recyclerview_addattendence, 0).findViewById(R.id.absent).performClick();
        // Calling onOptionsItemSelected with a fake menu item stands in for tapping the toolbar's
        // add action.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // The review dialog lists names and statuses in two columns whose lines match up, with a
        // blank line between students.
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals(" Ann Lee\n \n Ben Roy", text(review.getWindow().getDecorView(), R.id.tv_student_name));
        assertEquals("Absent\n\nPresent", text(review.getWindow().getDecorView(), R.id.tv_attendence_status));
        review.findViewById(R.id.btn_ok).performClick();
        // The save is asynchronous, so the test waits for the success dialog text.
        waitFor(() -> "Attendence Added Successfully !".equals(dialogText()));

        String today = LocalDate.now().toString();
        // One row per student, both dated today. Ann is stored as "2" (absent) and Ben as "1"
        // (present).
        assertEquals(2, store().table("attendance").size());
        for (Map<String, String> day : store().table("attendance")) {
            assertEquals(today, day.get("date"));
            assertEquals(day.get("student_id").equals(ann) ? "2" : "1", day.get("status"));
        }
        // Confirming the success dialog leaves the group for the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        next(group, Dashboard_Level2.class);
    }

    /**
     * Existing records for today preselect their choices. A student with no record blocks saving
     * until one is picked, and saving updates existing rows in place.
     */
    @Test
    public void attendanceNeedsAChoiceAndShowsTodaysTaking() {
        String ann = student("Ann Lee", "").get("student_id");
        student("Ben Roy", "");
        String cal = student("Cal Dee", "").get("student_id");
        // Ann is recorded absent and Cal present for today, while Ben has no record.
        attendance(ann, LocalDate.now().toString(), "2");
        attendance(cal, LocalDate.now().toString(), "1");
        GroupDetails group = openGroup(teacher(true));
        AddAttendenceFragment tab = attendanceTab(group);
        View annRow = row(group, R.id.recyclerview_addattendence, 0);
        View benRow = row(group, R.id.recyclerview_addattendence, 1);
        View calRow = row(group, R.id.recyclerview_addattendence, 2);
        // Ann's stored "2" shows as a checked absent button. Ben shows no choice.
        assertTrue(((RadioButton) annRow.findViewById(R.id.absent)).isChecked());
        assertEquals(false, ((RadioButton) benRow.findViewById(R.id.present)).isChecked());
        // Ben still has no choice, so saving is refused with a toast and no dialog.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        assertEquals("Please Select Attendence..", ShadowToast.getTextOfLatestToast());

        // Every row is flipped: Ben present, Ann from absent to present, Cal from present to
        // absent.
        benRow.findViewById(R.id.present).performClick();
        annRow.findViewById(R.id.present).performClick();
        calRow.findViewById(R.id.absent).performClick();
        // the rows bound again (as scrolling does) keep the choices
        RecyclerView rows = group.findViewById(R.id.recyclerview_addattendence);
        // Rebinding each holder at its own position reuses the same row views. The choices must
        // survive it, so they cannot live only in the buttons' state.
        for (int i = 0; i < 3; i++) {
            rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(i), i);
        }
        assertTrue(((RadioButton) calRow.findViewById(R.id.absent)).isChecked());
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // Cancelling the review dialog must not write anything, so Ann keeps "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("2", store().find("attendance", "student_id", ann).get("status"));
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // Confirming saves all three rows. Ann and Cal already have rows that are updated, and Ben
        // gets a new one, so the table holds 2 + 1 = 3 rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Attendence Added Successfully !".equals(dialogText()));
        assertEquals(3, store().table("attendance").size());
        assertEquals("1", store().find("attendance", "student_id", ann).get("status"));
        assertEquals("2", store().find("attendance", "student_id", cal).get("status"));
    }

    /**
     * Saving and then leaving the tab at once must still store the record and must not pop the
     * success dialog on the screen that was left.
     */
    @Test
    public void attendanceSavedAfterLeavingTheTabIsKept() {
        String ann = student("Ann Lee", "").get("student_id");
        GroupDetails group = openGroup(teacher(true));
        AddAttendenceFragment tab = attendanceTab(group);
        row(group, R.id.recyclerview_addattendence, 0).findViewById(R.id.present).performClick();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // The tab is switched straight after the OK tap, before the save's reply has been handled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ((BottomBar) group.findViewById(R.id.bottomBar)).getTabAtPosition(0).performClick();
        // Runs the fragment swap now, so the attendance fragment has gone before the reply comes.
        group.getSupportFragmentManager().executePendingTransactions();
        // Waits for the stored record first, and then waits half a second of wall time so any late
        // handling of the reply has had a chance to run.
        waitFor(() -> store().find("attendance", "student_id", ann) != null);
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("1", store().find("attendance", "student_id", ann).get("status"));
        // No dialog text remains, so the detached tab showed no success dialog.
        assertEquals(null, dialogText());
    }

    /** Turns the chat switch of the first student row on or off, as the user's press does. */
    static void pressChat(GroupDetails group) {
        SwitchCompat chat = row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.chat_holder);
        // The switch is held pressed only for the duration of the click and released afterwards,
        // so the click happens while the switch is pressed.
        chat.setPressed(true);
        chat.performClick();
        chat.setPressed(false);
        // The row's progress view stays up while the backend call runs. Waiting for it to be GONE
        // means the toggle has finished.
        View progress = row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.progress);
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void turnsChatWithParentOnAndOff() {
        // Parent "51" is what gives the row a chat switch at all. A student with no parent gets an
        // invisible switch.
        String ann = student("Ann Lee", "51").get("student_id");
        GroupDetails group = openGroup(teacher(false));
        View icon = row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.chat_icon);
        // With no chat row yet, the icon is GONE rather than hidden.
        assertEquals(View.GONE, icon.getVisibility());
        pressChat(group);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Turning chat on creates a chat row linking the student, the parent "51" and teacher "21"
        // from teacher(), with status "1".
        Map<String, String> chat = store().find("chats", "student_id", ann);
        assertEquals("1", chat.get("status"));
        assertEquals("51", chat.get("level3_id"));
        assertEquals("21", chat.get("level2_id"));
        pressChat(group);
        // Turning chat off hides the icon as INVISIBLE, unlike the GONE shown when no chat has
        // existed.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // The map fetched earlier now reads "0", so the store updated that same row in place.
        assertEquals("0", chat.get("status"));
        // Toggling reuses the one chat row and never adds a second.
        assertEquals(1, store().table("chats").size());
    }

    @Test
    public void chatsWithParentRightAfterTurningChatOn() {
        student("Ann Lee", "51");
        GroupDetails group = openGroup(teacher(false));
        pressChat(group);
        // The chat id is taken from the only chat row, created by the press above.
        String chatId = store().table("chats").get(0).get("c_id");
        // A parent-side message, sender_type "level3", is seeded before the chat screen opens.
        store().insert("chat_messages", "message_id", Store.row("c_id", chatId, "sender_type", "level3",
                "reply", "Hello teacher"));
        // The chat icon is visible now, and tapping it opens the chat screen.
        row(group, R.id.recyclerview_broadcast, 0).findViewById(R.id.chat_icon).performClick();
        Chat_Level2 chat = next(group, Chat_Level2.class);
        // Messages load asynchronously, and row returns null until the first message row exists.
        waitFor(() -> row(chat, R.id.RV_chatlist, 0) != null);
        assertEquals("Ann Lee", text(chat, R.id.toolbar_title));
        // Messages from the other side fill tv_message_other.
        assertEquals("Hello teacher", text(row(chat, R.id.RV_chatlist, 0), R.id.tv_message_other));

        // An empty message is refused with a toast and nothing is stored.
        chat.findViewById(R.id.iv_send_message).performClick();
        assertEquals("Please Enter Your Message", ShadowToast.getTextOfLatestToast());
        type(chat, R.id.type_message, "Hi, see you at 5");
        chat.findViewById(R.id.iv_send_message).performClick();
        // The sent message shows up as a second row once the send completes.
        waitFor(() -> row(chat, R.id.RV_chatlist, 1) != null);
        View mine = row(chat, R.id.RV_chatlist, 1);
        assertEquals("Hi, see you at 5", text(mine, R.id.tv_message_mine));
        // Own messages hide the other side's layout in their row.
        assertEquals(View.GONE, mine.findViewById(R.id.layout_chat_others).getVisibility());
        // The input box is cleared after a successful send.
        assertEquals("", text(chat, R.id.type_message));
        // Index 1 is the message just sent, after the seeded one. It is stored under the same chat
        // with sender_type "level2".
        Map<String, String> sent = store().table("chat_messages").get(1);
        assertEquals(chatId, sent.get("c_id"));
        assertEquals("level2", sent.get("sender_type"));
        assertEquals("Hi, see you at 5", sent.get("reply"));
    }
}
