/*
 * Robolectric tests drive the school admin's notice (timeline) and broadcast screens, and check
 * what the backend test store and its file server end up holding. Each test seeds rows through
 * notice() or broadcast(), or fills a form. It opens or builds a screen and clicks through its
 * views, and answers any file picker the screen started with shadow results. Then it asserts on
 * list rows, dialogs, toasts and stored rows. The state the tests share is the store, the AppData
 * singleton and the latest dialog or toast from Robolectric's shadows. The helpers depend on an
 * order: an attachment choice from the chooser dialog must come before the picker result it
 * starts, and the picker result before the save click.
 */
package com.ixtetra.level1;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import com.ixtetra.R;
import com.ixtetra.BackendTest;
import com.ixtetra.VideoPlayActivity;
import com.ixtetra.level1.activity.Broadcastss;
import com.ixtetra.level1.activity.Edit_Timeline;
import com.ixtetra.level1.activity.NewBroadcastss;
import com.ixtetra.level1.activity.New_Timeline;
import com.ixtetra.level1.activity.Timeline;
import com.ixtetra.level2.activity.Editbroadcast;
import com.ixtetra.stub.Store;
import com.ixtetra.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static com.ixtetra.level1.HolidaysAndEventsTest.TODAY;
import static com.ixtetra.level1.HolidaysAndEventsTest.deleteFirst;
import static com.ixtetra.level1.HolidaysAndEventsTest.open;
import static com.ixtetra.level1.HolidaysAndEventsTest.shown;
import static com.ixtetra.level1.HolidaysAndEventsTest.tap;
import static com.ixtetra.level1.HolidaysAndEventsTest.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school admin's notices (timeline), broadcasts and their attachments. */
public class NoticesAndBroadcastsTest extends BackendTest {
    private static final int NOTICES = R.id.recyclerview_timeline;
    private static final int BROADCASTS = R.id.recyclerview_broadcast;
    /**
     * These are the bytes written as the picked video, and the upload tests compare the served
     * file against them byte for byte.
     */
    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /**
     * Each test starts with read access to external storage, so file picking works unless a test
     * denies it, as addBroadcastWithAnImagePickedWithoutStorageAccess does.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void listNotices() {
        // Three notices belong to school 1 and one belongs to school 2, so only the first three
        // should be listed.
        notice("Sports meet", "", "", "1");
        notice("Photo", "Image", url("p.png"), "1");
        notice("Clip", "video", url("c.mp4"), "1");
        notice("Elsewhere", "", "", "2");
        Timeline timeline = open(R.id.layout_timeline, Timeline.class);
        // The list is newest first, the reverse of insertion order, and it leaves out the other
        // school's notice.
        assertEquals(list("Clip", "Photo", "Sports meet"), shown(timeline, NOTICES, R.id.timeline_title));
        List<View> rows = rows(timeline.findViewById(NOTICES));
        // Row 0 is the video notice and row 1 the image notice, so each kind must show its own
        // view.
        assertTrue(rows.get(0).findViewById(R.id.video_layout).isShown() && rows.get(1).findViewById(R.id.image_file).isShown());
    }

    /** A text notice, then one with an image. */
    @Test
    public void addNoticeWithTextOrImage() throws IOException {
        Timeline timeline = open(R.id.layout_timeline, Timeline.class);
        timeline.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        New_Timeline add = fillNotice(next(timeline, New_Timeline.class), "Sports meet");
        Dialog done = saved(add, R.id.btn_timeline_save, "TimeLine Added SuccessFully !");
        // The fields the form has no input for are stored either as a single space (notice_to,
        // notice_group_id) or as empty (filetype, noticefile). The sender is the school's name,
        // and the date is today in ISO form.
        assertEquals(list("Details", " ", " ", "", "", "Greenfield Public School", TODAY.toString()),
                values(store().find("notices", "notice_title", "Sports meet"), "notice", "notice_to",
                        "notice_group_id", "filetype", "noticefile", "notice_sender", "date"));
        // OK on the success dialog returns to the timeline, which now lists only the new notice.
        done.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(list("Sports meet"), shown(next(add, Timeline.class), NOTICES, R.id.timeline_title));

        // The second form is built directly instead of being reached through the menu.
        New_Timeline second = fillNotice(build(New_Timeline.class), "Photo");
        savedWithImage(second, R.id.timeline_file, R.id.btn_timeline_save, "TimeLine Added SuccessFully !");
        Map<String, String> row = store().find("notices", "notice_title", "Photo");
        assertEquals("Image", row.get("filetype"));
        assertNotNull(served(row.get("noticefile")));
    }

    /** The video goes through MediaController and the upload, with its progress and completion dialogs. */
    @Test
    public void addNoticeWithVideo() throws IOException {
        // The form is built directly without opening the timeline first, so the admin logs in
        // here.
        logInAdmin();
        New_Timeline add = fillNotice(build(New_Timeline.class), "Clip");
        // Chooser item 2 is the video entry, and pickVideo answers the picker with the clip.
        pickVideo(add, R.id.timeline_file);
        add.findViewById(R.id.btn_timeline_save).performClick();
        // uploaded() waits for the completion dialog and also checks that the upload's progress
        // dialog was shown and has closed.
        uploaded().findViewById(R.id.dialogButtonOK).performClick();
        Map<String, String> row = store().find("notices", "notice_title", "Clip");
        assertEquals("video", row.get("filetype"));
        assertArrayEquals(CLIP, served(row.get("noticefile")));
        // A thumbnail is made from the frame that pickVideo registered, and it is stored next to
        // the video.
        assertNotNull(served(row.get("thumb_nail")));
        // After OK, the screen goes back to the timeline.
        next(add, Timeline.class);
    }

    /** A text notice and an image notice keep their kind and file. */
    @Test
    public void editNotice() {
        Map<String, String> plain = notice("Sports meet", "", "", "1");
        Map<String, String> image = notice("Photo", "Image", url("p.png"), "1");
        Timeline timeline = open(R.id.layout_timeline, Timeline.class);
        // The list is newest first, so position 1 is the plain notice and position 0 the image
        // notice.
        for (int position : new int[]{1, 0}) {
            tap(timeline, NOTICES, position, R.id.edit);
            Edit_Timeline edit = next(timeline, Edit_Timeline.class);
            assertEquals("Edit Timeline", text(edit, R.id.toolbar_title));
            typeIn(edit, R.id.edt_timeline_desc, "Moved to Monday");
            saved(edit, R.id.btn_timeline_save, "TimeLine Edit SuccessFully !");
        }
        // The seeded maps show the saved edits. Only the description changed: the plain notice
        // still has no kind or file, and the image notice keeps its kind and a file the server
        // still serves.
        assertEquals(list("Moved to Monday", "", ""), values(plain, "notice", "filetype", "noticefile"));
        assertEquals(list("Moved to Monday", "Image"), values(image, "notice", "filetype"));
        assertNotNull(served(image.get("noticefile")));
    }

    @Test
    public void deleteNotice() {
        notice("Sports meet", "", "", "1");
        // deleteFirst returns the titles left after it removes the named notice, and here none
        // remain.
        assertEquals(list(), deleteFirst(open(R.id.layout_timeline, Timeline.class), NOTICES, R.id.timeline_title, "Sports meet"));
        assertTrue(store().table("notices").isEmpty());
    }

    @Test
    public void listBroadcasts() {
        broadcast("Holiday list", "", "", "1");
        broadcast("Photo", "Image", url("p.png"), "1");
        broadcast("Notes", "pdf", url("n.pdf"), "1");
        broadcast("Clip", "video", url("c.mp4"), "1");
        broadcast("Elsewhere", "", "", "2");
        Broadcastss screen = open(R.id.layout_broadcast, Broadcastss.class);
        // Again the list is newest first, and Elsewhere is left out because it belongs to school
        // 2.
        assertEquals(list("Clip", "Notes", "Photo", "Holiday list"), shown(screen, BROADCASTS, R.id.student_name));
        List<View> rows = rows(screen.findViewById(BROADCASTS));
        // Each attachment kind uses its own view: the video at row 0 shows video_layout, the PDF
        // at row 1 shows file_image, and the image at row 2 shows file_image2.
        assertTrue(rows.get(0).findViewById(R.id.video_layout).isShown() && rows.get(1).findViewById(R.id.file_image).isShown()
                && rows.get(2).findViewById(R.id.file_image2).isShown());
    }

    /** To teachers only without an image (one picked on an earlier screen stays out of it), then to all with one. */
    @Test
    public void addBroadcastWithTextOrImage() throws IOException {
        // This image sits in the shared AppData singleton as if left by an earlier screen, and the
        // text-only broadcast below must not pick it up.
        AppData.getSingletonObject().setSelectedProfilePic1(file("stale.png", png()));
        Broadcastss screen = open(R.id.layout_broadcast, Broadcastss.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        NewBroadcastss add = fillBroadcast(next(screen, NewBroadcastss.class), "Fees due");
        ((RadioButton) add.findViewById(R.id.radiobutton_level2)).setChecked(true);
        Dialog done = saved(add, R.id.btn_broadcast_save, "Broadcast added successfully.");
        // The date is stored as day-month-year. Empty newsfile and newsfiletype show that the
        // leftover image was not attached.
        assertEquals(list("Level2", TODAY.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "", "", "Greenfield Public School"),
                values(store().find("broadcasts", "timeline_title", "Fees due"), "timeline_for", "timeline_date",
                        "newsfile", "newsfiletype", "broadcast_from"));
        done.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(list("Fees due"), shown(next(add, Broadcastss.class), BROADCASTS, R.id.student_name));

        NewBroadcastss second = fillBroadcast(build(NewBroadcastss.class), "Photo");
        savedWithImage(second, R.id.broadcast_image, R.id.btn_broadcast_save, "Broadcast added successfully.");
        Map<String, String> row = store().find("broadcasts", "timeline_title", "Photo");
        // With no audience radio button chosen, timeline_for is stored as a single space.
        assertEquals(list(" ", "Image"), values(row, "timeline_for", "newsfiletype"));
        assertNotNull(served(row.get("newsfile")));
    }

    /** Storage access not granted (as on Android 13 and later): the image picked still goes as an image. */
    @Test
    public void addBroadcastWithAnImagePickedWithoutStorageAccess() {
        logInAdmin();
        // Only this test takes back the read permission that grantStorage gave.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        savedWithImage(fillBroadcast(build(NewBroadcastss.class), "Photo"), R.id.broadcast_image, R.id.btn_broadcast_save,
                "Broadcast added successfully.");
        assertEquals("Image", store().find("broadcasts", "timeline_title", "Photo").get("newsfiletype"));
    }

    /** A PDF, then a video, through the upload. */
    @Test
    public void addBroadcastWithDocumentOrVideo() throws IOException {
        logInAdmin();
        NewBroadcastss pdf = fillBroadcast(build(NewBroadcastss.class), "Notes");
        // Chooser item 3 is the document entry, and the picker answers with a small PDF file.
        choose(pdf, R.id.broadcast_image, 3);
        shadowOf(pdf).receiveResult(shadowOf(pdf).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(file("notes.pdf", "%PDF-1.4".getBytes())));
        pdf.findViewById(R.id.btn_broadcast_save).performClick();
        Dialog done = uploaded();
        Map<String, String> row = store().find("broadcasts", "timeline_title", "Notes");
        assertEquals("pdf", row.get("newsfiletype"));
        assertArrayEquals("%PDF-1.4".getBytes(), served(row.get("newsfile")));
        // A PDF also gets a served file icon, which the video below does not.
        assertNotNull(served(row.get("fileicon")));
        // The completion dialog is dismissed so that it is no longer showing while the video
        // upload runs.
        done.dismiss();

        NewBroadcastss video = fillBroadcast(build(NewBroadcastss.class), "Clip");
        pickVideo(video, R.id.broadcast_image);
        video.findViewById(R.id.btn_broadcast_save).performClick();
        uploaded();
        row = store().find("broadcasts", "timeline_title", "Clip");
        // A video gets an empty fileicon, and its thumbnail goes in thumb_nail instead.
        assertEquals(list("video", ""), values(row, "newsfiletype", "fileicon"));
        assertArrayEquals(CLIP, served(row.get("newsfile")));
        assertNotNull(served(row.get("thumb_nail")));
    }

    /** Level2's Editbroadcast, opened from the admin's list. */
    @Test
    public void editBroadcast() {
        Map<String, String> row = broadcast("Fees due", "", "", "1");
        Broadcastss screen = open(R.id.layout_broadcast, Broadcastss.class);
        // The edit icon of the only row opens Editbroadcast from the level2 package.
        tap(screen, BROADCASTS, 0, R.id.edit);
        Editbroadcast edit = next(screen, Editbroadcast.class);
        assertEquals("Edit BroadCast", text(edit, R.id.toolbar_title));
        type(edit, R.id.edt_broadcast_name, "Fees due Friday");
        Dialog done = saved(edit, R.id.btn_broadcast_save, "Broadcast Edit Successfully..");
        // Only the title changes; the audience and date that broadcast() seeded are saved back as
        // they were.
        assertEquals(list("Fees due Friday", " ", "01-01-2027"), values(row, "timeline_title", "timeline_for", "timeline_date"));
        done.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(list("Fees due Friday"), shown(next(edit, Broadcastss.class), BROADCASTS, R.id.student_name));
    }

    @Test
    public void deleteBroadcast() {
        broadcast("Fees due", "", "", "1");
        broadcast("Sports", "", "", "1");
        // Newest first puts Sports at position 0, so after it is deleted only Fees due stays in
        // the list and in the table.
        assertEquals(list("Fees due"), deleteFirst(open(R.id.layout_broadcast, Broadcastss.class), BROADCASTS, R.id.student_name, "Sports"));
        assertNull(store().find("broadcasts", "timeline_title", "Sports"));
    }

    /** Zoom an image, play a video, open a document. */
    @Test
    public void lookAtAttachments() {
        notice("Photo", "Image", url("p.png"), "1");
        String clip = notice("Clip", "video", url("c.mp4"), "1").get("noticefile");
        String pdf = broadcast("Notes", "pdf", url("n.pdf"), "1").get("newsfile");
        // In this list Clip is at position 0 and Photo at position 1.
        Timeline timeline = open(R.id.layout_timeline, Timeline.class);
        tap(timeline, NOTICES, 1, R.id.image_file);
        // Tapping the image opens a dialog that holds the zoomed image view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mImagId));
        tap(timeline, NOTICES, 0, R.id.play_button);
        // The play button starts the player and passes the stored file link as its VideoUrl extra.
        assertEquals(clip, next(timeline, VideoPlayActivity.class).getIntent().getStringExtra("VideoUrl"));
        Broadcastss screen = build(Broadcastss.class);
        // The only broadcast is the PDF at row 0, and its file_image view opens the document.
        tap(screen, BROADCASTS, 0, R.id.file_image);
        Intent view = shadowOf(screen).getNextStartedActivity();
        // The document opens through a view intent whose data is its stored link.
        assertEquals(list(Intent.ACTION_VIEW, pdf), list(view.getAction(), view.getDataString()));
    }

    /** Notice and broadcast checks; a video chosen with no file ends in a message, not a stuck screen. */
    @Test
    public void noticeAndBroadcastInputsAreChecked() {
        logInAdmin();
        New_Timeline notice = build(New_Timeline.class);
        // Each refusal is checked before the field it names is filled, so the title check comes
        // before the description check.
        assertEquals("Title is required..", refusal(notice, R.id.btn_timeline_save));
        typeIn(notice, R.id.edt_timeline_title, "Clip");
        assertEquals("Discription is required..", refusal(notice, R.id.btn_timeline_save));
        typeIn(notice, R.id.edt_timeline_desc, "Details");
        // The video entry is chosen, but no picker result is ever sent, so the form has no file.
        choose(notice, R.id.timeline_file, 2);
        notice.findViewById(R.id.btn_timeline_save).performClick();
        assertEquals("You have not selected file..", alertText(dialogAfter(ShadowDialog.getLatestDialog())));
        // The refusal must not leave an upload progress dialog on screen.
        assertNoProgressShows();

        NewBroadcastss broadcast = build(NewBroadcastss.class);
        assertEquals("Title is required..", refusal(broadcast, R.id.btn_broadcast_save));
        type(broadcast, R.id.edt_broadcast_name, "Notes");
        assertEquals("Date is required..", refusal(broadcast, R.id.btn_broadcast_save));
        pickDate(broadcast, R.id.edt_broadcast_date, TODAY);
        // The document entry is chosen with no picker result, and the broadcast form answers with
        // a toast instead of an alert.
        choose(broadcast, R.id.broadcast_image, 3);
        broadcast.findViewById(R.id.btn_broadcast_save).performClick();
        assertEquals("Please Retry", ShadowToast.getTextOfLatestToast());
        // None of the refused saves stored a row.
        assertTrue(store().table("notices").isEmpty() && store().table("broadcasts").isEmpty());
    }

    /** A video the picker hands over without a file path (one kept by a cloud app) ends in a message. */
    @Test
    public void aVideoWithoutAFilePathIsNotSent() {
        Map<String, String> row = notice("Sports meet", "", "", "1");
        Edit_Timeline edit = openNoticeEdit();
        choosePathlessVideo(edit, R.id.timeline_file);
        edit.findViewById(R.id.btn_timeline_save).performClick();
        // On the edit screen a video with no path ends in the general error alert, while the add
        // screen below reports that no file was selected.
        assertEquals("Something Went Wrong ! Please Try Again..", alertText(dialogAfter(ShadowDialog.getLatestDialog())));
        assertNoProgressShows();

        New_Timeline add = fillNotice(build(New_Timeline.class), "Clip");
        choosePathlessVideo(add, R.id.timeline_file);
        add.findViewById(R.id.btn_timeline_save).performClick();
        assertEquals("You have not selected file..", alertText(dialogAfter(ShadowDialog.getLatestDialog())));
        NewBroadcastss broadcast = fillBroadcast(build(NewBroadcastss.class), "Clip");
        choosePathlessVideo(broadcast, R.id.broadcast_image);
        broadcast.findViewById(R.id.btn_broadcast_save).performClick();
        // The broadcast form reports this case asynchronously, so the test waits for the toast.
        waitFor(() -> "Something Went Wrong ! Please Try Again..".equals(ShadowToast.getTextOfLatestToast()));
        assertNoProgressShows();
        // The seeded notice has no notice key, so reading null shows the edit was never saved, and
        // filetype stays empty.
        assertEquals(list(null, ""), values(row, "notice", "filetype"));
        assertTrue(store().table("notices").size() == 1 && store().table("broadcasts").isEmpty());
    }

    /** The stand-in refuses a video upload (the admin has logged in on another phone): no success is claimed. */
    @Test
    public void aRefusedUploadIsNotReportedAsDone() throws IOException {
        notice("Sports meet", "", "", "1");
        Edit_Timeline edit = openNoticeEdit();
        pickVideo(edit, R.id.timeline_file);
        New_Timeline add = fillNotice(build(New_Timeline.class), "Clip");
        pickVideo(add, R.id.timeline_file);
        NewBroadcastss broadcast = fillBroadcast(build(NewBroadcastss.class), "Clip");
        pickVideo(broadcast, R.id.broadcast_image);
        // The stored api key is replaced only after all three screens are prepared, so the token
        // each save sends is refused.
        store().find("level1", "email", ADMIN_EMAIL).put("api_key", "issued to the other phone");
        Activity[] screens = {edit, add, broadcast};
        int[] saves = {R.id.btn_timeline_save, R.id.btn_timeline_save, R.id.btn_broadcast_save};
        for (int i = 0; i < screens.length; i++) {
            // The dialog from before each save is remembered, so the previous screen's refusal
            // dialog cannot satisfy this wait.
            Dialog before = ShadowDialog.getLatestDialog();
            screens[i].findViewById(saves[i]).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before && StubServer.STALE_TOKEN.equals(dialogText()));
        }
        // Only the seeded notice remains, and no broadcast was added.
        assertTrue(store().table("notices").size() == 1 && store().table("broadcasts").isEmpty());
    }

    /**
     * Fills the title and the fixed description Details, the two fields the notice form checks
     * before it looks at any file.
     */
    private static New_Timeline fillNotice(New_Timeline screen, String title) {
        typeIn(screen, R.id.edt_timeline_title, title);
        typeIn(screen, R.id.edt_timeline_desc, "Details");
        return screen;
    }

    /**
     * Fills the title and today's date, the two fields the broadcast form checks before it looks
     * at any attachment.
     */
    private static NewBroadcastss fillBroadcast(NewBroadcastss screen, String title) {
        type(screen, R.id.edt_broadcast_name, title);
        pickDate(screen, R.id.edt_broadcast_date, TODAY);
        return screen;
    }

    /**
     * Clicks the attachment view, which opens a list dialog, and clicks the entry at that index: 0
     * for image, 2 for video and 3 for document in these tests. Idling the main looper runs the
     * work posted by the click before the caller looks for the started picker.
     */
    private static void choose(Activity screen, int view, int item) {
        screen.findViewById(view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses "Take Image", answers the picker and the crop step, and saves. */
    private static void savedWithImage(Activity screen, int chooser, int save, String message) {
        choose(screen, chooser, 0);
        pickImage(screen);
        saved(screen, save, message);
    }

    /** Chooses "Upload Video" and answers the picker with a clip that has a frame for its thumbnail. */
    private static void pickVideo(Activity screen, int view) throws IOException {
        choose(screen, view, 2);
        Uri clip = file("clip.mp4", CLIP);
        // Metadata and a frame at 1000 microseconds are registered under the clip's path, so the
        // screen's thumbnail step finds a 64 by 48 bitmap.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Answers the picker that the choice started and hands back the clip's URI.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(clip));
    }

    /** The edit screen of the first notice, opened from the timeline, with a new description typed. */
    private static Edit_Timeline openNoticeEdit() {
        Timeline timeline = open(R.id.layout_timeline, Timeline.class);
        tap(timeline, NOTICES, 0, R.id.edit);
        Edit_Timeline edit = next(timeline, Edit_Timeline.class);
        typeIn(edit, R.id.edt_timeline_desc, "Moved to Monday");
        return edit;
    }

    /** Chooses "Upload Video" and answers the picker with a video that has no file path. */
    private static void choosePathlessVideo(Activity screen, int view) {
        choose(screen, view, 2);
        // This content URI names no file on disk.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/video/7")));
    }

    /**
     * Fails if any dialog shown so far is a progress dialog that is still on screen.
     */
    private static void assertNoProgressShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** Waits for the upload's completion dialog, after its progress dialog has come and gone. */
    private static Dialog uploaded() {
        // Waits until the latest dialog is the alert layout with a text view showing the success
        // text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null
                && "SuccessFully File Uploaded..".equals(alertText(ShadowDialog.getLatestDialog())));
        // At least one progress dialog must have shown the uploading message and be closed by now.
        // String.valueOf turns a missing message into text that fails the prefix check.
        boolean progress = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress |= dialog instanceof ProgressDialog && !dialog.isShowing()
                    && String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()).startsWith("Uploading File Please Wait");
        }
        assertTrue(progress);
        return ShadowDialog.getLatestDialog();
    }

    private static String url(String name) {
        // Builds a link on the host named by the ixtetra.server property to a one-byte file saved
        // in the store, using the name that saveFile returns.
        return "https://" + System.getProperty("ixtetra.server") + "/files/" + store().saveFile(name, new byte[]{1});
    }

    private static Map<String, String> notice(String title, String type, String file, String school) {
        // Seeds a notice row keyed by notice_id for the given school id. The map it returns is the
        // one that later assertions read to see the screen's edits.
        return store().insert("notices", "notice_id", Store.row("notice_title", title, "noticefile", file,
                "filetype", type, "level1_id", school));
    }

    private static Map<String, String> broadcast(String title, String type, String file, String school) {
        // Seeds a broadcast with a single-space audience and a fixed date, the values
        // editBroadcast expects to stay unchanged.
        return store().insert("broadcasts", "timeline_id", Store.row("timeline_title", title, "timeline_for", " ",
                "timeline_date", "01-01-2027", "newsfile", file, "newsfiletype", type, "level1_id", school));
    }
}
