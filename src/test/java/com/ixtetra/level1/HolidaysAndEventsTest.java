/*
 * Tests the admin's holiday list and the two-page event screen against the backend store, covering
 * listing, adding, editing, deleting and input checks. Every date is an offset from TODAY, the day
 * the tests run, so the split between upcoming and past events stays fixed whatever the calendar
 * says. The shared helpers open a Dashboard tile and wait for a screen or ViewPager page to finish
 * its swipe refresh. They also read or tap its RecyclerView rows and run the two-step SweetAlert
 * delete. The tests treat a row returned by insert as the one the store serves: they change it in
 * place to shape what a screen loads, and read it back after a save.
 */
package com.ixtetra.level1;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level1.activity.CreateHoliday;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level1.activity.EventDetails;
import com.ixtetra.level1.activity.Holidays;
import com.ixtetra.level1.activity.NewEvent;
import com.ixtetra.level1.activity.PastEvent;
import com.ixtetra.level1.activity.UpcomingEvent;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The school admin's holidays and events. */
public class HolidaysAndEventsTest extends BackendTest {
    /**
     * A static final, so it is computed once when the class loads and shared by every test.
     */
    static final LocalDate TODAY = LocalDate.now();
    private static final int HOLIDAYS = R.id.recyclerview_holiday;

    /** The holidays; a list first left empty shows a later load. */
    @Test
    public void listHolidays() {
        Holidays screen = open(R.id.layout_holiday, Holidays.class);
        // Nothing is seeded yet, so the list starts empty.
        assertEquals(list(), shown(screen, HOLIDAYS, R.id.holiday_name));
        holiday("Holi", "2027-03-22", "1");
        holiday("Christmas", "2026-12-25", "1");
        // Another school's holiday, which must stay out after the refresh.
        holiday("Founders day", "2027-01-05", "2");
        // Rows added after opening only appear once onRefresh reloads; the holiday with the
        // earlier date is then listed first.
        screen.onRefresh();
        assertEquals(list("Christmas", "Holi"), shown(screen, HOLIDAYS, R.id.holiday_name));
    }

    @Test
    public void addHoliday() {
        Holidays screen = open(R.id.layout_holiday, Holidays.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        CreateHoliday add = next(screen, CreateHoliday.class);
        type(add, R.id.edt_holiday_name, "Winter break");
        type(add, R.id.edt_holiday_discription, "Closed");
        // The stored date is TODAY in ISO form, which is why the value check below compares it
        // with TODAY.toString().
        pickDate(add, R.id.tv_holiday_date, TODAY);
        Dialog done = saved(add, R.id.btn_submit_holiday, "Holiday added successfully.");
        assertEquals(list("Closed", TODAY.toString(), "1"),
                values(store().find("holidays", "name", "Winter break"), "description", "date", "level1_id"));
        done.findViewById(R.id.dialogButtonOK).performClick();
        // OK leads to a fresh Holidays screen that lists the new holiday.
        assertEquals(list("Winter break"), shown(next(add, Holidays.class), HOLIDAYS, R.id.holiday_name));
    }

    @Test
    public void editHoliday() {
        Map<String, String> row = holiday("Holi", "2027-03-22", "1");
        Holidays screen = open(R.id.layout_holiday, Holidays.class);
        tap(screen, HOLIDAYS, 0, R.id.edit);
        CreateHoliday edit = next(screen, CreateHoliday.class);
        // Edit mode reuses CreateHoliday, prefilled with the stored date.
        assertEquals(list("Edit Holiday", "2027-03-22"), list(text(edit, R.id.toolbar_title), text(edit, R.id.tv_holiday_date)));
        type(edit, R.id.edt_holiday_name, "Holi festival");
        saved(edit, R.id.btn_submit_holiday, "Holiday Edit Successfully !");
        // row is the same map the store holds, so it shows the saved name with the date kept.
        assertEquals(list("Holi festival", "2027-03-22"), values(row, "name", "date"));
    }

    @Test
    public void deleteHoliday() {
        holiday("Holi", "2027-03-22", "1");
        // deleteFirst checks the prompt title, confirms, and returns the reloaded list, here
        // empty.
        assertEquals(list(), deleteFirst(open(R.id.layout_holiday, Holidays.class), HOLIDAYS, R.id.holiday_name, "Holi"));
        assertTrue(store().table("holidays").isEmpty());
    }

    /** The pages split the school's events on their date, today's being upcoming; an empty page shows a later load. */
    @Test
    public void listUpcomingAndPastEvents() {
        EventDetails screen = open(R.id.layout_event, EventDetails.class);
        // The first pager page holds the upcoming events; page waits until its fragment has a
        // view.
        UpcomingEvent upcoming = page(screen, UpcomingEvent.class);
        assertEquals(list(), shown(upcoming));
        // Offsets in days from TODAY: 9, 0 and 2 must be upcoming, -1 and -30 past, and the school
        // "2" event must appear on neither page.
        event("Sports day", 9, "1");
        event("Assembly", 0, "1");
        event("Prize day", -1, "1");
        event("Old fair", -30, "1");
        event("Elsewhere", 0, "2");
        String teacher = store().insert("level2", "level2_id", Store.row("name", "Ms Rao", "level1_id", "1")).get("level2_id");
        // The row insert returned is changed in place so that it comes from the level2 teacher
        // inserted above.
        event("Picnic", 2, "1").putAll(Store.row("event_from", "level2", "level2_id", teacher));
        upcoming.onRefresh();
        // Upcoming is sorted soonest first, with today's event at the top: offsets 0, 2, 9.
        assertEquals(list("Assembly", "Picnic", "Sports day"), shown(upcoming));
        // The From line names the school for level1 events and the teacher for the level2 one.
        assertEquals(list("From : Greenfield Public School", "From : Ms Rao", "From : Greenfield Public School"),
                shown(upcoming, R.id.recyclerview_event, R.id.adapter_event_from));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // Selecting page 1 above lets the PastEvent fragment create its view; past events come
        // most recent first, offset -1 before -30.
        assertEquals(list("Prize day", "Old fair"), shown(page(screen, PastEvent.class)));
    }

    /** An event without an image (one picked on an earlier screen stays out of it), then with one. */
    @Test
    public void createEventWithAndWithoutImage() throws IOException {
        // A picture left in AppData by an earlier screen; the first event must not pick it up.
        AppData.getSingletonObject().setSelectedProfilePic1(file("stale.png", png()));
        EventDetails screen = open(R.id.layout_event, EventDetails.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        NewEvent add = fillEvent(next(screen, NewEvent.class), "Annual day");
        Dialog done = saved(add, R.id.btn_save_event, "Event added successfully.");
        // The first event is stored with the place and the date three days on from fillEvent,
        // eventfor " " with no radio button checked, event_from level1, and an empty eventfile.
        assertEquals(list("Hall", TODAY.plusDays(3).toString(), " ", "level1", ""), values(store().find("events",
                "eventTitle", "Annual day"), "eventPlace", "eventDate", "eventfor", "event_from", "eventfile"));
        done.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(list("Annual day"), shown(page(next(add, EventDetails.class), UpcomingEvent.class)));

        // The second form is built directly, skipping the list screen.
        NewEvent second = fillEvent(build(NewEvent.class), "Fair");
        ((RadioButton) second.findViewById(R.id.radiobutton_level2)).setChecked(true);
        // Tapping the image starts the picker that pickImage answers.
        second.findViewById(R.id.event_image).performClick();
        pickImage(second);
        saved(second, R.id.btn_save_event, "Event added successfully.");
        Map<String, String> row = store().find("events", "eventTitle", "Fair");
        assertEquals("Level2", row.get("eventfor"));
        // The stored eventfile must lead to an uploaded file that served can find.
        assertNotNull(served(row.get("eventfile")));
    }

    /** Editing an event; tapping the image and then picking none keeps the event's image. */
    @Test
    public void editEvent() {
        Map<String, String> row = event("Sports day", 9, "1");
        // An existing image path is set on the live row before the screen loads it.
        row.put("eventfile", "https://127.0.0.1:1/files/1-sports.png");
        EventDetails screen = open(R.id.layout_event, EventDetails.class);
        // Waits for the upcoming page, then taps the edit icon of its only row.
        tap(page(screen, UpcomingEvent.class), R.id.recyclerview_event, 0, R.id.edit);
        NewEvent edit = next(screen, NewEvent.class);
        // The title id names a TextInputLayout, so its text is read through field.
        assertEquals(list("Edit Event", "Sports day"), list(text(edit, R.id.toolbar_title), field(edit, R.id.edt_eventTitle).getText().toString()));
        type(edit, R.id.edt_discription, "Bring shoes");
        // The image is tapped but no pick is answered, so the event keeps its stored path.
        edit.findViewById(R.id.event_image).performClick();
        saved(edit, R.id.btn_save_event, "Event Edit Sucessfully !");
        assertEquals(list("Bring shoes", "https://127.0.0.1:1/files/1-sports.png"), values(row, "eventDescription", "eventfile"));
    }

    @Test
    public void deleteEvent() {
        event("Prize day", -1, "1");
        // Only the upcoming event's id is kept, to check that it survives.
        String upcoming = event("Sports day", 9, "1").get("event_id");
        EventDetails screen = open(R.id.layout_event, EventDetails.class);
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager line above selects the past page so that its fragment exists.
        PastEvent past = page(screen, PastEvent.class);
        assertEquals(list("Prize day"), shown(past));
        // Deletes the past event, after which the past page shows nothing.
        assertEquals(list(), deleteFirst(past, R.id.recyclerview_event, R.id.event_name, "Prize day"));
        // The one remaining events row is the upcoming one.
        assertEquals(list(upcoming), values(store().table("events").get(0), "event_id"));
    }

    @Test
    public void holidayAndEventInputsAreChecked() {
        logInAdmin();
        CreateHoliday holiday = build(CreateHoliday.class);
        // Each press of save is refused until the next field is filled: name, then date.
        assertEquals("Holiday Name is required..", refusal(holiday, R.id.btn_submit_holiday));
        type(holiday, R.id.edt_holiday_name, "Holi");
        assertEquals("Holiday Date is required..", refusal(holiday, R.id.btn_submit_holiday));
        pickDate(holiday, R.id.tv_holiday_date, TODAY.plusYears(1));
        // A date a year ahead is refused with a toast, and the date field is cleared.
        assertEquals(list("Please Select Current Year..", ""), list(ShadowToast.getTextOfLatestToast(), text(holiday, R.id.tv_holiday_date)));

        NewEvent event = build(NewEvent.class);
        // The event form works the same way: title, place and date each refuse the save while
        // empty.
        assertEquals("Event Title is required..", refusal(event, R.id.btn_save_event));
        typeIn(event, R.id.edt_eventTitle, "Fair");
        assertEquals("Event Place is required..", refusal(event, R.id.btn_save_event));
        typeIn(event, R.id.edt_eventPlace, "Hall");
        assertEquals("Date is required..", refusal(event, R.id.btn_save_event));
        // No refusal wrote anything to either table.
        assertTrue(store().table("holidays").isEmpty() && store().table("events").isEmpty());
    }

    /**
     * Fills the title, the place and a date three days on, which is enough for the saves in these
     * tests to succeed.
     */
    private static NewEvent fillEvent(NewEvent screen, String title) {
        typeIn(screen, R.id.edt_eventTitle, title);
        typeIn(screen, R.id.edt_eventPlace, "Hall");
        pickDate(screen, R.id.edt_eventDate, TODAY.plusDays(3));
        return screen;
    }

    private static Map<String, String> holiday(String name, String date, String school) {
        // The date is passed as yyyy-MM-dd text, the form the screens show and store.
        return store().insert("holidays", "holiday_id", Store.row("name", name, "description", "", "date", date, "level1_id", school));
    }

    private static Map<String, String> event(String title, int inDays, String school) {
        // Dates are stored as ISO text computed from TODAY; event_from level1 marks the school as
        // the sender.
        return store().insert("events", "event_id", Store.row("eventTitle", title, "eventPlace", "Hall",
                "eventDate", TODAY.plusDays(inDays).toString(), "event_from", "level1", "level1_id", school));
    }

    private static <T extends Fragment> T page(EventDetails screen, Class<T> kind) {
        List<T> found = new ArrayList<>();
        // The check runs until a matching fragment with a view exists. found.add then returns
        // true, which ends the wait, and found holds that fragment.
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(fragment) && fragment.getView() != null) {
                    return found.add(kind.cast(fragment));
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static List<String> shown(Fragment page) {
        // Event pages show the title in event_name.
        return shown(page, R.id.recyclerview_event, R.id.event_name);
    }

    static <T extends Activity> T open(int tile, Class<T> screen) {
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(tile).performClick();
        // Unlike the list helpers, this does not wait for loading; shown and tap do that later.
        return next(dashboard, screen);
    }

    /** The screen's (or page's) views, once its list has loaded. */
    private static View loaded(Object screen) {
        // Activities give their decor view and fragments their own view; any other type fails the
        // cast.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView();
        // Every screen passed here must have a swipeRefreshLayout; the wait ends once it stops
        // refreshing.
        waitFor(() -> !((SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return root;
    }

    /** Once loaded, a text of each row the list of the screen (or page) shows; none while a state view covers it. */
    static List<String> shown(Object screen, int listId, int textId) {
        RecyclerView list = loaded(screen).findViewById(listId);
        List<String> texts = new ArrayList<>();
        // A hidden list gives no texts, even if it still holds rows.
        for (View row : list.isShown() ? rows(list) : new ArrayList<View>()) {
            texts.add(text(row, textId));
        }
        return texts;
    }

    static void tap(Object screen, int listId, int row, int viewId) {
        // Waits for loading, then clicks viewId inside the row at index row.
        rows(loaded(screen).findViewById(listId)).get(row).findViewById(viewId).performClick();
    }

    /** Deletes the list's first row, titled so, and gives what the reloaded list shows. */
    static List<String> deleteFirst(Object screen, int listId, int textId, String title) {
        tap(screen, listId, 0, R.id.delete);
        SweetAlertDialog ask = (SweetAlertDialog) dialogAfter(null);
        // The prompt is titled with the row's title, checked before confirming.
        assertEquals(title, ask.getTitleText());
        ask.findViewById(R.id.confirm_button).performClick();
        // The same dialog turns into the done message; the second click closes it, and shown then
        // waits for the list to finish reloading.
        waitFor(() -> "Deleted !".equals(ask.getTitleText()));
        ask.findViewById(R.id.confirm_button).performClick();
        return shown(screen, listId, textId);
    }

    static EditText field(Activity screen, int textInputLayout) {
        // For fields wrapped in a TextInputLayout; getEditText gives the inner EditText.
        return ((TextInputLayout) screen.findViewById(textInputLayout)).getEditText();
    }

    static List<String> values(Map<String, String> row, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // Keys are read in the given order, so one assertEquals can compare several columns.
            values.add(row.get(key));
        }
        return values;
    }
}
