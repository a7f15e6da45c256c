/*
 * Drives the teacher's event and broadcast screens in Robolectric against the backend stub's
 * store. Each test seeds rows with the insert helpers, opens a dashboard, group or add/edit
 * screen, and acts through its views. It then checks both what the lists show and what the store
 * holds. Event dates are built relative to today by day, so the upcoming/past split holds on any
 * run date. Broadcast uploads follow a fixed order: file-type list, then picker result, then save.
 * The tests check that school-wide rows and other groups' rows stay out of a group's own tabs.
 */
package com.ixtetra.level2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.Editbroadcast;
import com.ixtetra.level2.activity.GroupDetails;
import com.ixtetra.level2.fragment.AddEvent;
import com.ixtetra.level2.fragment.Addbroadcast;
import com.ixtetra.level2.fragment.PastEvent;
import com.ixtetra.level2.fragment.UpcomingEvent;
import com.ixtetra.stub.Store;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static com.ixtetra.level2.AssignmentsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's events (upcoming and past) and a group's broadcasts. */
public class TeacherEventsAndBroadcastsTest extends BackendTest {
    /**
     * The sender name expected on the admin's items: broadcast writes it into broadcast_from for
     * school-wide rows, and the dashboard's school event is checked to show "From : " followed by
     * it.
     */
    private static final String SCHOOL = "Greenfield Public School";

    /**
     * Today shifted by the given number of days, as yyyy-MM-dd; Calendar.add carries into the
     * month and year, so day(-3) on the 2nd gives the last days of the previous month. Expected
     * strings are built the same way as the seeded rows so they always match.
     */
    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** A row of the teacher in the group, or with group null the admin's, school-wide. */
    private static Map<String, String> insert(String table, String id, String group, String... keysAndValues) {
        // The caller's fields go in first and the ownership fields are put over them, so
        // level1_id, level2_id and group_id can't be set through keysAndValues; level1_id is
        // always "1".
        Map<String, String> row = Store.row(keysAndValues);
        row.putAll(Store.row("level1_id", "1", "level2_id", group == null ? "" : teacherId(), "group_id",
                group == null ? "" : group));
        // editAPastEvent and editABroadcast read this returned map after saving to see the edited
        // values.
        return store().insert(table, id, row);
    }

    /**
     * event_from is "level1" for the school's events and "level2" for the teacher's; for example
     * event(group, "Picnic", -3) is dated three days back and belongs on the Past page.
     */
    private static Map<String, String> event(String group, String title, int days) {
        return insert("events", "event_id", group, "eventTitle", title, "eventDate", day(days), "eventPlace", "Hall",
                "event_from", group == null ? "level1" : "level2");
    }

    /**
     * The date uses dd-MM-yyyy, unlike events' yyyy-MM-dd, and is fixed; editABroadcast checks
     * that it survives an edit.
     */
    private static Map<String, String> broadcast(String group, String title) {
        return insert("broadcasts", "timeline_id", group, "timeline_title", title, "timeline_date", "05-06-2030",
                "broadcast_from", group == null ? SCHOOL : "Tina Rao");
    }

    /** The list of the Upcoming or the Past page of an Event tab, once it shows that many rows. */
    private static RecyclerView page(Fragment events, Class<?> page, int rows) {
        // Upcoming and Past are nested child fragments of the Event tab, not the tab itself, so
        // they are found by class; the first match is used.
        for (Fragment child : events.getChildFragmentManager().getFragments()) {
            if (page.isInstance(child)) {
                return list(child.getView(), R.id.recyclerview_event, rows);
            }
        }
        // A missing page fails as an assertion naming the page instead of a later null
        // dereference.
        throw new AssertionError("no " + page.getSimpleName() + " page");
    }

    /** Opens the broadcast screen's file list and picks an entry. */
    private static void chooseFile(Activity screen, int item) {
        // Clicking broadcast_image shows the file-type list; the tests use item 0 for an image, 2
        // for a video and 3 for a document.
        screen.findViewById(R.id.broadcast_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static void answerPicker(Activity screen, File file) {
        // Answers the screen's most recent picker request with RESULT_OK and a file: Uri; passing
        // the same intent back lets Robolectric deliver it under the request code the screen used.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Checks the audience radio button with that label. */
    private static void audience(Activity screen, String label) {
        // Only a radio button under rd_group whose text matches exactly is clicked; an unknown
        // label makes get(0) throw.
        views(screen.findViewById(R.id.rd_group), view -> view instanceof RadioButton
                && label.equals(((RadioButton) view).getText().toString())).get(0).performClick();
    }

    private static void grantStorage() {
        // Tests that expect the picker to open grant this first;
        // saveWithNoFileAfterPermissionIsDeniedPostsText leaves it out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void dashboardAndGroupEventTabsSplitUpcomingAndPast() {
        // The teacher's group id, used for the teacher's own rows below.
        String group = logInTeacher();
        event(group, "Sports day", 10).put("eventfile", " ");
        event(null, "Parents meeting", 2);
        event(group, "Picnic", -3).put("eventfile", " ");
        event(group, "Old fair", -30);
        // nextId gives a group id not yet in use, so this trip belongs to no group of this teacher
        // and must appear nowhere.
        event(store().nextId(), "Other class trip", 4);
        Dashboard_Level2 home = build(Dashboard_Level2.class);
        ((BottomBar) home.findViewById(R.id.bottomBar)).selectTabAtPosition(3);
        Fragment events = tab(home);
        // Upcoming runs nearest first: Parents meeting (in 2 days) before Sports day (in 10); the
        // other group's trip (in 4) is not counted.
        RecyclerView upcoming = page(events, UpcomingEvent.class, 2);
        View first = row(upcoming, 0);
        assertEquals("Parents meeting " + day(2), text(first, R.id.event_name) + " " + text(first, R.id.event_date));
        assertEquals("From : " + SCHOOL, text(first, R.id.adapter_event_from));
        // The school's own event shows no edit or delete controls on the teacher's dashboard.
        assertEquals(View.GONE, first.findViewById(R.id.edit_delete_layout).getVisibility());
        assertEquals("Sports day From : Tina Rao", text(row(upcoming, 1), R.id.event_name) + " "
                + text(row(upcoming, 1), R.id.adapter_event_from));
        RecyclerView past = page(events, PastEvent.class, 2);
        // Past runs most recent first: Picnic (3 days ago) before Old fair (30 days ago).
        assertEquals("Picnic Old fair", text(row(past, 0), R.id.event_name) + " " + text(row(past, 1), R.id.event_name));

        // the group's Event tab: the same split of the group's own events, with edit and delete
        events = tab(openGroup(group, 1));
        upcoming = page(events, UpcomingEvent.class, 1);
        assertEquals(View.VISIBLE, row(upcoming, 0).findViewById(R.id.edit_delete_layout).getVisibility());
        page(events, PastEvent.class, 2);
    }

    @Test
    public void addAnEventWithAnImage() {
        String group = logInTeacher();
        AddEvent add = openAdd(group, 1, AddEvent.class);
        // Validation stops at the first missing field with a toast: title is checked before date.
        add.findViewById(R.id.btn_save_event).performClick();
        assertEquals("Event title is required..", ShadowToast.getTextOfLatestToast());
        typeIn(add, R.id.edt_eventTitle, "Science fair");
        add.findViewById(R.id.btn_save_event).performClick();
        assertEquals("Event date is required..", ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote a row.
        assertTrue(store().table("events").isEmpty());

        typeIn(add, R.id.edt_eventPlace, "Lab");
        typeIn(add, R.id.edt_eventDesc, "Projects of class 5");
        audience(add, "Parents");
        // Five days ahead so the saved event lands on the Upcoming page checked after returning.
        pickDate(add, R.id.edt_eventDate, LocalDate.now().plusDays(5));
        add.findViewById(R.id.event_image).performClick();
        pickImage(add);
        add.findViewById(R.id.btn_save_event).performClick();
        Dialog done = dialogSaying(R.id.text, "Event Added Successfully..");
        Map<String, String> row = store().find("events", "eventTitle", "Science fair");
        // Choosing the "Parents" audience is stored as eventfor Level3, with the teacher's id and
        // event_from level2.
        assertEquals(day(5) + "|Lab|" + group + "|level2|" + teacherId() + "|Level3",
                values(row, "eventDate", "eventPlace", "group_id", "event_from", "level2_id", "eventfor"));
        // The picked image is uploaded and stored as a URL on the local stub server.
        assertTrue(row.get("eventfile").startsWith("https://127.0.0.1:"));

        done.findViewById(R.id.dialogButtonOK).performClick();
        // OK both dismisses the dialog and finishes AddEvent, which goes on to GroupDetails.
        assertTrue(add.isFinishing() && !done.isShowing());
        Fragment back = tab(next(add, GroupDetails.class));
        assertEquals("Science fair", text(row(page(back, UpcomingEvent.class, 1), 0), R.id.event_name));
    }

    @Test
    public void editAPastEvent() {
        String group = logInTeacher();
        Map<String, String> picnic = event(group, "Picnic", -3);
        GroupDetails screen = openGroup(group, 1);
        // The edit button on a past row opens AddEvent in edit mode, titled "Edit Event".
        row(page(tab(screen), PastEvent.class, 1), 0).findViewById(R.id.edit).performClick();
        AddEvent edit = next(screen, AddEvent.class);
        assertEquals("Edit Event", text(edit, R.id.toolbar_title));
        typeIn(edit, R.id.edt_eventPlace, "Park");
        audience(edit, "Parents");
        edit.findViewById(R.id.btn_save_event).performClick();
        dialogSaying(R.id.text, "Event Edit Successfully..");
        // Title and date keep their seeded values while place and audience change; "Parents" again
        // maps to Level3.
        assertEquals("Park|Picnic|" + day(-3) + "|Level3", values(picnic, "eventPlace", "eventTitle", "eventDate",
                "eventfor"));
    }

    @Test
    public void deleteEventsFromEitherPage() {
        String group = logInTeacher();
        event(group, "Sports day", 10);
        event(group, "Picnic", -3);
        event(group, "Old fair", -30);
        // The school's event is past but not the group's, so it never appears on the group's pages
        // and must survive.
        Map<String, String> school = event(null, "Parents meeting", -1);
        Fragment events = tab(openGroup(group, 1));
        delete(row(page(events, UpcomingEvent.class, 1), 0), "Event Deleted Succesfully !");
        assertNull(store().find("events", "eventTitle", "Sports day"));

        // Deleting the upcoming row leaves both past rows.
        RecyclerView past = page(events, PastEvent.class, 2);
        delete(row(past, 0), "Event Deleted Succesfully !");
        assertNull(store().find("events", "eventTitle", "Picnic"));
        // After deleting Picnic, the page is searched again until it shows one row, Old fair.
        list((View) past.getParent(), R.id.recyclerview_event, 1);
        assertTrue(store().table("events").contains(school));
    }

    @Test
    public void seeAGroupsBroadcasts() {
        String group = logInTeacher();
        broadcast(group, "Bring crayons");
        broadcast(null, "School closed Friday");
        // Neither another group's note nor the school-wide broadcast belongs on the group's
        // Broadcast tab.
        broadcast(store().nextId(), "Other class note");
        Fragment broadcasts = tab(openGroup(group, 2));
        View only = row(list(broadcasts.getView(), R.id.recyclerview_broadcast, 1), 0);
        assertEquals("Bring crayons|05-06-2030|From : Tina Rao", texts(only, R.id.tv_title, R.id.date, R.id.broadcast_from));
        assertEquals(View.VISIBLE, only.findViewById(R.id.edit_delete_layout).getVisibility());
    }

    @Test
    public void addABroadcastWithAnImage() {
        // With storage granted, choosing a file type opens the picker that pickImage then answers.
        grantStorage();
        String group = logInTeacher();
        Addbroadcast add = openAdd(group, 2, Addbroadcast.class);
        add.findViewById(R.id.btn_broadcast_save).performClick();
        assertEquals("Broadcast title is required..", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_broadcast_name, "Class photo");
        chooseFile(add, 0);
        pickImage(add);
        add.findViewById(R.id.btn_broadcast_save).performClick();
        Dialog done = dialogSaying(R.id.text, "Broadcast Added Successfully..");
        Map<String, String> row = store().find("broadcasts", "timeline_title", "Class photo");
        // Stored as type Image, dated today in dd-MM-yyyy, with an empty description saved as a
        // single space and the teacher's name as sender.
        assertEquals("Image|" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "| |" + group + "|Tina Rao",
                values(row, "newsfiletype", "timeline_date", "timeline_description", "group_id", "broadcast_from"));
        assertTrue(row.get("newsfile").startsWith("https://127.0.0.1:"));

        done.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(add.isFinishing() && !done.isShowing());
        RecyclerView back = list(tab(next(add, GroupDetails.class)).getView(), R.id.recyclerview_broadcast, 1);
        assertEquals("Class photo", text(row(back, 0), R.id.tv_title));
    }

    @Test
    public void addBroadcastsWithADocumentAndAVideo() throws IOException {
        grantStorage();
        String group = logInTeacher();
        // Addbroadcast is built straight from the group_id and access_token extras, a fresh screen
        // for each file.
        Intent open = new Intent().putExtra("group_id", group).putExtra("access_token", token());
        // Each entry holds the file-list item, title, file suffix and expected newsfiletype; for
        // example {"3", "Syllabus", ".pdf", "pdf"} picks item 3, writes Syllabus…pdf and expects
        // type pdf.
        String[][] files = {{"3", "Syllabus", ".pdf", "pdf"}, {"2", "Dance", ".mp4", "video"}};
        for (String[] file : files) {
            Addbroadcast add = Robolectric.buildActivity(Addbroadcast.class, open).setup().get();
            type(add, R.id.edt_broadcast_name, file[1]);
            // The "Teachers" audience is stored as timeline_for Level2.
            audience(add, "Teachers");
            chooseFile(add, Integer.parseInt(file[0]));
            File picked = File.createTempFile(file[1], file[2]);
            Files.write(picked.toPath(), ("content of " + file[1]).getBytes());
            answerPicker(add, picked);
            add.findViewById(R.id.btn_broadcast_save).performClick();
            // A file upload confirms with a different message than the image upload.
            dialogSaying(R.id.text, "SuccessFully File Uploaded..").findViewById(R.id.dialogButtonOK).performClick();
            assertTrue(add.isFinishing());
            Map<String, String> row = store().find("broadcasts", "timeline_title", file[1]);
            assertEquals(file[3] + "|Level2", values(row, "newsfiletype", "timeline_for"));
            assertTrue(row.get("newsfile").endsWith(file[2]));
            // Only the pdf gets a non-empty fileicon; the video's stays empty.
            assertEquals(file[3].equals("pdf"), !row.get("fileicon").isEmpty());
        }
    }

    @Test
    public void saveWithNoFileAfterPermissionIsDeniedPostsText() {
        String group = logInTeacher();
        Addbroadcast add = openAdd(group, 2, Addbroadcast.class);
        type(add, R.id.edt_broadcast_name, "Exam timetable");
        type(add, R.id.edt_broadcast_desc, "See the notice board");
        audience(add, "Teachers");
        chooseFile(add, 3);
        // Every request started for a result is drained; without the storage permission none of
        // them may be a chooser.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(add).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        }
        add.findViewById(R.id.btn_broadcast_save).performClick();
        dialogSaying(R.id.text, "Broadcast Added Successfully..");
        Map<String, String> row = store().find("broadcasts", "timeline_title", "Exam timetable");
        // With no file the type stays empty while description and audience are saved.
        assertEquals("|See the notice board|Level2", values(row, "newsfiletype", "timeline_description",
                "timeline_for"));
    }

    @Test
    public void saveAfterTheVideoPickerIsCancelledSaysSo() {
        grantStorage();
        String group = logInTeacher();
        Addbroadcast add = openAdd(group, 2, Addbroadcast.class);
        type(add, R.id.edt_broadcast_name, "Dance");
        // Item 2 opens the video picker, which is never answered, so the screen has no file.
        chooseFile(add, 2);
        add.findViewById(R.id.btn_broadcast_save).performClick();
        dialogSaying(R.id.text, "You have not selected file..");
        // After the refusal no progress dialog is left showing and no row is written.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof android.app.ProgressDialog) || !shown.isShowing());
        }
        assertNull(store().find("broadcasts", "timeline_title", "Dance"));
    }

    @Test
    public void aFileThatCannotBeReadIsRefused() throws IOException {
        grantStorage();
        String group = logInTeacher();
        // An existing broadcast gives openEdit a row, and the final count expects only that row.
        broadcast(group, "Bring crayons");
        Addbroadcast add = openAdd(group, 2, Addbroadcast.class);
        type(add, R.id.edt_broadcast_name, "Syllabus");
        chooseFile(add, 3);
        // A path with no file behind it and no extension is refused before any upload.
        answerPicker(add, new File("/storage/emulated/0/Download/Syllabus"));
        add.findViewById(R.id.btn_broadcast_save).performClick();
        assertEquals("Please Select Valid File", ShadowToast.getTextOfLatestToast());

        Editbroadcast edit = openEdit(group, 2, R.id.recyclerview_broadcast, Editbroadcast.class);
        chooseFile(edit, 3);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A content: Uri, rather than a file: one, is refused the same way on the edit screen.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.docs/document/9")));
        edit.findViewById(R.id.btn_broadcast_save).performClick();
        assertEquals("Please Select Valid File", ShadowToast.getTextOfLatestToast());

        // The file exists when picked but is deleted before saving, so reading it during the save
        // fails with the error dialog.
        File gone = File.createTempFile("Dance", ".mp4");
        chooseFile(edit, 2);
        answerPicker(edit, gone);
        gone.delete();
        edit.findViewById(R.id.btn_broadcast_save).performClick();
        dialogSaying(R.id.text, "Something Went Wrong! Please try again");
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof android.app.ProgressDialog) || !shown.isShowing());
        }
        assertEquals(1, store().table("broadcasts").size());
    }

    @Test
    public void anUploadTheServerRefusesShowsTheRefusal() throws IOException {
        grantStorage();
        String group = logInTeacher();
        File pdf = File.createTempFile("Syllabus", ".pdf");
        Files.write(pdf.toPath(), "content of Syllabus".getBytes());
        // nextId is a group this teacher doesn't teach, so the server refuses the upload and its
        // message is shown as is.
        Intent open = new Intent().putExtra("group_id", store().nextId()).putExtra("access_token", token());
        Addbroadcast add = Robolectric.buildActivity(Addbroadcast.class, open).setup().get();
        type(add, R.id.edt_broadcast_name, "Syllabus");
        chooseFile(add, 3);
        answerPicker(add, pdf);
        add.findViewById(R.id.btn_broadcast_save).performClick();
        dialogSaying(R.id.text, "You are not a teacher of this group.");
        assertTrue(store().table("broadcasts").isEmpty());

        broadcast(group, "Bring crayons");
        Editbroadcast edit = openEdit(group, 2, R.id.recyclerview_broadcast, Editbroadcast.class);
        // The row is removed after the edit screen opened, so saving targets a broadcast the
        // server no longer has.
        store().table("broadcasts").clear();
        chooseFile(edit, 3);
        answerPicker(edit, pdf);
        edit.findViewById(R.id.btn_broadcast_save).performClick();
        dialogSaying(R.id.text, "No such item.");
    }

    @Test
    public void editABroadcast() {
        String group = logInTeacher();
        Map<String, String> note = broadcast(group, "Bring crayons");
        Editbroadcast edit = openEdit(group, 2, R.id.recyclerview_broadcast, Editbroadcast.class);
        assertEquals("Bring crayons", text(edit, R.id.edt_broadcast_name));
        type(edit, R.id.edt_broadcast_name, "Bring paints");
        edit.findViewById(R.id.btn_broadcast_save).performClick();
        dialogSaying(R.id.text, "Broadcast Edit Successfully..");
        // The edit changes the title in place: the date is kept and no second row appears.
        assertEquals("Bring paints", note.get("timeline_title"));
        assertEquals("05-06-2030", note.get("timeline_date"));
        assertEquals(1, store().table("broadcasts").size());
    }

    @Test
    public void deleteABroadcast() {
        String group = logInTeacher();
        broadcast(group, "Bring crayons");
        deleteTheOnlyRow(group, 2, R.id.recyclerview_broadcast, "BroadCast Deleted Succesfully !", "broadcasts");
    }
}
