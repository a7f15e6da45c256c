/*
 * Runs the parent-side teacher screens under Robolectric against a stub backend store. Each test
 * seeds rows with store().insert, opens the teacher list for the child, and moves from it to the
 * details, broadcasts, events, assignments or chat screen. teachers() must run first, since it
 * fills f and other, which chat() and the seeded rows read. Results are read back as visible texts
 * and view states, with waitFor polling until background loads land, and the app's own writes
 * (seen rows, chat messages) are checked in the store afterwards.
 */
package com.ixtetra.level3;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level3.activity.Assignment_Activity_level3;
import com.ixtetra.level3.activity.Broadcastss_Activity_level3;
import com.ixtetra.level3.activity.Chat_Level3;
import com.ixtetra.level3.activity.Events_Activity_Level3;
import com.ixtetra.level3.activity.TeacherDetail;
import com.ixtetra.level3.activity.TeacherList;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ixtetra.level3.SchoolFeedsTest.GONE_BY;
import static com.ixtetra.level3.SchoolFeedsTest.SOON;
import static com.ixtetra.level3.SchoolFeedsTest.broadcast;
import static com.ixtetra.level3.SchoolFeedsTest.event;
import static com.ixtetra.level3.SchoolFeedsTest.family;
import static com.ixtetra.level3.SchoolFeedsTest.find;
import static com.ixtetra.level3.SchoolFeedsTest.open;
import static com.ixtetra.level3.SchoolFeedsTest.page;
import static com.ixtetra.level3.SchoolFeedsTest.shown;
import static com.ixtetra.level3.SchoolFeedsTest.tab;
import static com.ixtetra.level3.SchoolFeedsTest.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A child's teachers, a teacher's details, call, broadcasts, events and assignments, and chat. */
public class TeachersAndChatTest extends BackendTest {
    /**
     * Ids from family(), used here as f[0] for the parent's level3_id, f[1] for the group, f[2]
     * for Tina's teacher id and f[3] for the student_id.
     */
    private String[] f;
    /**
     * Omar's teacher id, a second teacher of the same group, used to seed items that Tina's
     * screens must leave out.
     */
    private String other;

    /** The family of SchoolFeedsTest with a second teacher of the group, Omar, and a teacher of another group. */
    private void teachers() {
        f = family();
        other = teacher("Omar Other", f[1], "Art");
        // A second group whose generated group_id comes back from the store, so Nina belongs to
        // another group and must not be listed.
        String elsewhere = store().insert("groups", "group_id", Store.row("name", "Class 6", "level1_id", "1")).get("group_id");
        teacher("Nina Elsewhere", elsewhere, "Music");
    }

    /** The child's row tapped on the home screen. */
    private static TeacherList list() {
        return open(1, TeacherList.class);
    }

    /** The rows of the teacher list, once loaded. */
    private static List<View> rows(TeacherList list) {
        // Rows load in the background, so this waits for both the recycler view and Omar's row;
        // the tests then take index 0 as Tina's row and index 1 as Omar's.
        waitFor(() -> list.findViewById(R.id.recyclerview_teachers) != null
                && shown(list).contains("Omar Other"));
        RecyclerView rows = list.findViewById(R.id.recyclerview_teachers);
        List<View> out = new ArrayList<>();
        // Collects child views, not adapter items, so only rows currently laid out are returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(rows.getChildAt(i));
        }
        return out;
    }

    /** Chat c_id between the child's parent and the teacher, on ("1") or off ("0"). */
    private String chat(String teacher, String status) {
        // The store returns the inserted row with its generated c_id; status "0" later makes a
        // send fail in chatShowsEachSideAndSends.
        return store().insert("chats", "c_id", Store.row("student_id", f[3], "level2_id", teacher,
                "level3_id", f[0], "status", status)).get("c_id");
    }

    /** Taps Tina's row and returns her details screen, created and resumed. */
    private ActivityController<TeacherDetail> tina(TeacherList list) {
        // The click only queues an intent; getNextStartedActivity consumes it and setup() runs
        // create, start and resume so the screen is ready to read.
        rows(list).get(0).performClick();
        return Robolectric.buildActivity(TeacherDetail.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** The texts of the badges on the bottom navigation item. */
    private static List<String> badges(TeacherDetail detail, int item) {
        List<String> texts = new ArrayList<>();
        ViewGroup view = detail.findViewById(item);
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only children with id count_tv are counted, so an empty list means no badge has been
            // added yet, which is why callers wait for size 1.
            if (view.getChildAt(i).getId() == R.id.count_tv) {
                texts.add(((TextView) view.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void teachersOfTheChildsGroupWithTheirChatIcon() {
        teachers();
        // A chat with Tina only, so the icon must show on row 0 and be gone on Omar's row 1.
        chat(f[2], "1");
        TeacherList list = list();
        List<View> rows = rows(list);
        List<String> texts = shown(list);
        assertTrue(texts.containsAll(Arrays.asList("Tina Teacher", "Subject : Maths", "Subject : Art")));
        assertFalse(texts.contains("Nina Elsewhere"));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.chat_icon).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.chat_icon).getVisibility());

        // Tina's row, bound again to Omar as a scrolled list reuses it, offers no chat
        View reused = rebind(list.findViewById(R.id.recyclerview_teachers), 0, 1);
        assertEquals(View.GONE, reused.findViewById(R.id.chat_icon).getVisibility());
    }

    @Test
    public void teacherDetailsAndCallingTheTeacher() {
        teachers();
        TeacherDetail detail = tina(list()).get();
        assertEquals("Tina Teacher", text(detail, R.id.toolbar_title));
        assertEquals("5550199", text(detail, R.id.txt_mobileno));
        assertEquals("Class 5", text(detail, R.id.txt_group_name));

        // CALL_PHONE is not granted yet, so these clicks end in the denial toast checked below.
        detail.findViewById(R.id.call_layout).performClick();
        detail.findViewById(R.id.call_layout).performClick();
        assertEquals("Permission Denied ..", ShadowToast.getTextOfLatestToast());
        // Drops any starts left from the denied clicks, so the intent read later is the one placed
        // from the dialog.
        shadowOf(detail).clearNextStartedActivities();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.call_layout).performClick();
        // With the permission granted, the click shows a confirm dialog titled with the number;
        // only its positive button starts the call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("5550199", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The call starts asynchronously; peek waits without consuming the intent that is read on
        // the next line.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550199", call.getDataString());
    }

    @Test
    public void teachersBroadcastsToTheGroupAndTheirBadge() {
        teachers();
        // Two broadcasts go to group f[1] (Tina's and Omar's) and one to id "999"; the badge is
        // expected to read 2, matching the group's two, while the list opened below shows only
        // Tina's.
        broadcast("Bring crayons", " ", f[2], f[1]);
        broadcast("Art supplies", " ", other, f[1]);
        broadcast("Other class note", " ", f[2], "999");
        ActivityController<TeacherDetail> controller = tina(list());
        TeacherDetail detail = controller.get();
        waitFor(() -> badges(detail, R.id.tab_broadcast).size() == 1);
        assertEquals("[2]", badges(detail, R.id.tab_broadcast).toString());

        tab(detail, R.id.tab_broadcast);
        Broadcastss_Activity_level3 broadcasts = next(detail, Broadcastss_Activity_level3.class);
        waitFor(() -> shown(broadcasts).contains("Bring crayons"));
        assertFalse(shown(broadcasts).contains("Art supplies"));
        assertFalse(shown(broadcasts).contains("Other class note"));
        // Opening the list writes seen rows; waiting for both before finishing means the resume
        // below already counts them.
        waitFor(() -> store().where("seen", "group_id", f[1]).size() == 2);
        broadcasts.finish();
        // Pausing and resuming the details screen makes it reload its badge, which drops from 2 to
        // 0.
        controller.pause().resume();
        waitFor(() -> badges(detail, R.id.tab_broadcast).contains("0"));
        assertEquals("[0]", badges(detail, R.id.tab_broadcast).toString());
    }

    @Test
    public void teachersEventsForTheGroup() {
        teachers();
        // A SOON event is expected on page 0 and a GONE_BY one on page 1, while Omar's event
        // appears on neither.
        event("Parents' evening", SOON, " ", f[2], f[1]);
        event("Picnic", GONE_BY, " ", f[2], f[1]);
        event("Art show", SOON, " ", other, f[1]);
        TeacherDetail detail = tina(list()).get();
        tab(detail, R.id.tab_event);
        Events_Activity_Level3 events = next(detail, Events_Activity_Level3.class);
        assertTrue(shown(page(events, 0)).contains("Parents' evening"));
        assertTrue(shown(page(events, 1)).contains("Picnic"));
        assertFalse(shown(events).contains("Art show"));
        assertTrue(shown(events).contains("Events"));
        // Three seen rows match the three events stored for the group, Omar's included, although
        // only Tina's are listed.
        waitFor(() -> store().where("seen", "group_id", f[1]).size() == 3);
    }

    @Test
    public void teachersAssignmentsForTheGroup() {
        teachers();
        // Two of Tina's assignments and one of Omar's; the "0" description of the spelling test is
        // used below to check how the rows render.
        store().insert("assignments", "id", Store.row("groupid", f[1], "assignTitle", "Fractions worksheet",
                "assignDescription", "Pages 4-5", "assignDeadLine", SOON, "assignFile", "", "level2_id", f[2], "level1_id", "1"));
        store().insert("assignments", "id", Store.row("groupid", f[1], "assignTitle", "Draw a tree",
                "assignDescription", "", "assignDeadLine", SOON, "assignFile", "", "level2_id", other, "level1_id", "1"));
        store().insert("assignments", "id", Store.row("groupid", f[1], "assignTitle", "Spelling test",
                "assignDescription", "0", "assignDeadLine", SOON, "assignFile", "", "level2_id", f[2], "level1_id", "1"));
        TeacherDetail detail = tina(list()).get();
        tab(detail, R.id.tab_assignment);
        Assignment_Activity_level3 assignments = next(detail, Assignment_Activity_level3.class);
        waitFor(() -> shown(assignments).contains("Fractions worksheet"));
        assertTrue(shown(assignments).contains("Assignment"));
        assertFalse(shown(assignments).contains("Draw a tree"));

        // the worksheet's row, bound again to the test (description "0") as a scrolled list reuses it, shows none
        RecyclerView rows = assignments.findViewById(R.id.recyclerview_broadcast);
        RecyclerView.ViewHolder row = rows.findContainingViewHolder(find(rows, "Fractions worksheet"));
        assertEquals("Pages 4-5", text(row.itemView, R.id.event_description));
        // With exactly two listed items, 1 minus the position swaps between positions 0 and 1, so
        // the holder is rebound to the other assignment.
        rows.getAdapter().bindViewHolder(row, 1 - row.getAdapterPosition());
        // "Spelling test|" means the name with an empty description: a "0" description shows
        // blank, and the rebind must clear the worksheet's old text.
        assertEquals("Spelling test|", texts(row.itemView, R.id.event_name, R.id.event_description));

        // offline, a pull shows the retry view; online again, a tap on it brings the list back
        ConnectivityManager network = (ConnectivityManager) assignments.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline refresh.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network, the refresh is expected to show the retry layout in place of the
        // list.
        assignments.onRefresh();
        shadowOf(network).setActiveNetworkInfo(online);
        ((View) find(assignments.getWindow().getDecorView(), "Tap to retry").getParent()).performClick();
        waitFor(() -> shown(assignments).contains("Fractions worksheet"));
    }

    @Test
    public void chatShowsEachSideAndSends() {
        teachers();
        // The chat is on, with one stored message from each sender type.
        String chat = chat(f[2], "1");
        store().insert("chat_messages", "message_id", Store.row("c_id", chat, "sender_type", "level2", "reply", "Hello from school"));
        store().insert("chat_messages", "message_id", Store.row("c_id", chat, "sender_type", "level3", "reply", "Thanks"));
        TeacherList list = list();
        rows(list).get(0).findViewById(R.id.chat_icon).performClick();
        Chat_Level3 screen = next(list, Chat_Level3.class);
        assertEquals("Tina Teacher", text(screen, R.id.toolbar_title));
        waitFor(() -> shown(screen).contains("Thanks"));
        RecyclerView messages = screen.findViewById(R.id.RV_chatlist);
        shown(screen); // lays the rows out at full size
        // A level2 (teacher) message shows on the other side, and a level3 (parent) message on the
        // parent's own side.
        assertSide(messages.getChildAt(0), false, "Hello from school");
        assertSide(messages.getChildAt(1), true, "Thanks");

        // An empty input gives the toast and stores nothing, so the count below stays at three.
        screen.findViewById(R.id.iv_send_message).performClick();
        assertEquals("Please Enter Your Message", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.type_message, "See you");
        screen.findViewById(R.id.iv_send_message).performClick();
        // The sent message goes through the store, so this waits until the list has the third row.
        waitFor(() -> shown(screen) != null && messages.getChildCount() == 3);
        assertSide(messages.getChildAt(2), true, "See you");
        List<Map<String, String>> stored = store().where("chat_messages", "c_id", chat);
        assertEquals("[level2, level3, level3]", senders(stored));
        assertEquals("", text(screen, R.id.type_message));

        // Turning the chat off directly in the stored row must make the next send show the dialog,
        // leaving the count at three.
        store().find("chats", "c_id", chat).put("status", "0");
        type(screen, R.id.type_message, "Still there?");
        screen.findViewById(R.id.iv_send_message).performClick();
        waitFor(() -> dialogText() != null);
        assertEquals("The teacher has turned this chat off.", dialogText());
        assertEquals(3, store().where("chat_messages", "c_id", chat).size());
    }

    /**
     * Each row holds both layouts; exactly one is VISIBLE and the other GONE, and the text is read
     * from the visible side.
     */
    private static void assertSide(View row, boolean mine, String text) {
        assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.layout_chat_mine).getVisibility());
        assertEquals(mine ? View.GONE : View.VISIBLE, row.findViewById(R.id.layout_chat_others).getVisibility());
        assertEquals(text, text(row, mine ? R.id.tv_message_mine : R.id.tv_message_other));
    }

    /**
     * Keeps the order in which store().where returns the rows, so the expected string also checks
     * the order of the messages.
     */
    private static String senders(List<Map<String, String>> rows) {
        List<String> senders = new ArrayList<>();
        for (Map<String, String> row : rows) {
            senders.add(row.get("sender_type"));
        }
        return senders.toString();
    }
}
