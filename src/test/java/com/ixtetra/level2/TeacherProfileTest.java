/*
 * Drives the teacher's profile screen against the test backend. openProfile logs in through
 * Login_Level2, taps the dashboard's edit icon and waits for the name to load, and both tests
 * start from there. The edit test changes fields, saves, and reads the teacher's stored row back.
 * The logout test cancels once, then confirms, and checks that the session is gone. idle advances
 * the main looper so that callbacks posted by the spinner and the date picker run before the next
 * check.
 */
package com.ixtetra.level2;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.SelectActivity;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level2.activity.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher views and edits its profile, and logs out. */
public class TeacherProfileTest extends BackendTest {

    private static Profile openProfile() {
        Dashboard_Level2 dashboard = logIn(Login_Level2.class, TeacherHomeTest.EMAIL, TeacherHomeTest.PASSWORD,
                Dashboard_Level2.class);
        dashboard.findViewById(R.id.iv_edit).performClick();
        Profile profile = next(dashboard, Profile.class);
        // The wait ends only after the profile has been fetched, so callers can read the other
        // fields at once.
        waitFor(() -> text(profile, R.id.tv_name).equals("Ravi Kumar"));
        return profile;
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 500 ms of Robolectric's clock,
        // not of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void profileShowsMineAndSavesMyEdits() {
        // The returned row is read again after the save, so the assertions rely on the backend
        // writing into this same map.
        Map<String, String> teacher = TeacherHomeTest.addTeacher();
        Profile profile = openProfile();
        assertEquals("12-03-1985", text(profile, R.id.tv_bithday));
        assertEquals("M.Sc.", text(profile, R.id.tv_qualification));
        // The fields stay disabled until the edit icon is tapped.
        assertFalse(profile.findViewById(R.id.tv_address).isEnabled());

        profile.findViewById(R.id.iv_edit).performClick();
        type(profile, R.id.tv_address, "9 Hill Road");
        type(profile, R.id.tv_qualification, "M.Sc., B.Ed.");
        ((Spinner) profile.findViewById(R.id.mspinner)).setSelection(8);
        // The spinner reports its selection through a posted callback, so the looper must run
        // before the next step; position 8 is expected to save as "AB-".
        idle();
        pickDate(profile, R.id.tv_bithday, LocalDate.of(1986, 7, 4));
        idle();
        // The picked date is shown as day-month-year, so 4 July 1986 becomes "04-07-1986".
        assertEquals("04-07-1986", text(profile, R.id.tv_bithday));

        // a new photo: picked, then through the crop step
        profile.findViewById(R.id.iv_image).performClick();
        pickImage(profile);

        profile.findViewById(R.id.iv_done).performClick();
        waitFor(() -> "Profile updated successfully.".equals(dialogText()));
        assertEquals("9 Hill Road", teacher.get("address"));
        assertEquals("M.Sc., B.Ed.", teacher.get("qualification"));
        assertEquals("AB-", teacher.get("blood_group"));
        assertEquals("04-07-1986", teacher.get("birthday"));
        assertEquals("Ravi Kumar", teacher.get("name"));
        // Name and password are checked too, so the save must not blank the fields the form left
        // alone.
        assertEquals(TeacherHomeTest.PASSWORD, teacher.get("password"));
        // The photo URL is the failure message; the prefix is the local backend's address, which
        // shows that the picked and cropped image was uploaded.
        assertTrue(teacher.get("photo"), teacher.get("photo").startsWith("https://127.0.0.1:"));
    }

    @Test
    public void logoutAsksThenEndsTheSession() {
        Map<String, String> teacher = TeacherHomeTest.addTeacher();
        Profile profile = openProfile();
        profile.findViewById(R.id.iv_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure do you want to logout?", dialogText());
        // Cancelling must leave the stored api_key in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(teacher.get("api_key").isEmpty());

        profile.findViewById(R.id.iv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        // Confirming clears the api_key on the backend and the saved token and user name on the
        // device, then opens SelectActivity.
        assertEquals("", teacher.get("api_key"));
        assertEquals(SelectActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertNull(CommonMethod.getLoginSavedAccessToken(profile));
        assertNull(CommonMethod.getLoginSavedUserName(profile));
    }
}
