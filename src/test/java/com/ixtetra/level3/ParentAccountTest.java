/*
 * Exercises the parent (level3) account flows against the store: sign-up with its field checks,
 * login, password reset by mail, viewing and updating the profile, logout and leaving the app.
 * Helpers shared with ParentHomeTest seed a parent row, log it in with permissions granted, reach
 * drawer items and read the session preferences. Each test seeds rows through store(), drives the
 * screens by clicks and typing, then checks both the UI (snackbars, dialogs, started activities)
 * and the stored rows, which the backend updates in place.
 */
package com.ixtetra.level3;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.SelectActivity;
import com.ixtetra.level3.activity.ForgetPassword_Level3;
import com.ixtetra.level3.activity.Level3Profile;
import com.ixtetra.level3.activity.Login_Level3;
import com.ixtetra.level3.activity.NewDashboard;
import com.ixtetra.level3.activity.SignUp;
import com.ixtetra.level3.activity.UpdateProfile;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parent's account: sign up, log in, reset the password, profile, log out, leave. */
public class ParentAccountTest extends BackendTest {
    /**
     * The login email shared with ParentHomeTest; parent(EMAIL) must be called first for
     * logInParent to succeed.
     */
    static final String EMAIL = "asha@example.com";

    /** A signed-up parent, as level3Register keeps it. */
    static Map<String, String> parent(String email) {
        // The row starts with an empty api_key, which login fills and logout empties again;
        // callers read the generated id back from the level3_id column.
        return store().insert("level3", "level3_id", Store.row("name", "Asha Rao", "phone", "9000000001",
                "email", email, "password", "secret1", "address", "4 Lake View", "status", "1", "sex", "Female",
                "photo", "", "added_date", "2024-01-10", "api_key", "", "device_token", "", "blood_group", "O+",
                "religion", "Hindu", "birthday", "09-05-1985"));
    }

    static NewDashboard logInParent() {
        // Storage and camera permissions are granted before login, so the dashboard starts with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        return logIn(Login_Level3.class, EMAIL, "secret1", NewDashboard.class);
    }

    static MenuItem drawerItem(NewDashboard dashboard, int id) {
        // Takes the item from the drawer's menu so that tests can pass it to selectDrawerItem, as
        // a tap would.
        return ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    static SharedPreferences session() {
        // Mode 0 is Context.MODE_PRIVATE; the tests read LEVEL3_API_KEY, LEVEL3_ID,
        // LEVEL3_PHONE_NO and APP_STATUS from this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("G1lvl1", 0);
    }

    static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void signUp() {
        Login_Level3 login = build(Login_Level3.class);
        login.findViewById(R.id.signup).performClick();
        SignUp signUp = next(login, SignUp.class);
        // -1 means that no radio button is checked, so the gender must be chosen explicitly.
        assertEquals(-1, ((RadioGroup) signUp.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        typeIn(signUp, R.id.edt_first_name, "Asha");
        typeIn(signUp, R.id.edt_lastname, "Rao");
        signUp.findViewById(R.id.rd_btn_female).performClick();
        typeIn(signUp, R.id.edt_email, EMAIL);
        typeIn(signUp, R.id.edt_signup_password, "secret1");
        typeIn(signUp, R.id.edt_confirm_password, "secret1");
        typeIn(signUp, R.id.edt_mobile, "9000000001");
        typeIn(signUp, R.id.edt_religion, "Hindu");
        typeIn(signUp, R.id.edt_address, "4 Lake View");
        ((Spinner) signUp.findViewById(R.id.appSpinnerBG)).setSelection(7);
        pickDate(signUp, R.id.Text_date, LocalDate.of(1985, 5, 9));
        // 9 May 1985 is shown day-month-year as "09-05-1985".
        assertEquals("09-05-1985", text(signUp, R.id.Text_date));

        signUp.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Registered Sucessfully".equals(dialogText()));
        // The backend stores the first and last name joined by a space, giving "Asha Rao".
        Map<String, String> row = store().find("level3", "email", EMAIL);
        assertEquals("Asha Rao", row.get("name"));
        assertEquals("Female", row.get("sex"));
        assertEquals("O+", row.get("blood_group"));
        assertEquals("09-05-1985", row.get("birthday"));
        clickOk();
        next(signUp, Login_Level3.class);
    }

    @Test
    public void signUpChecks() {
        // The seeded parent holds the email that the form ends up using, so the final submit
        // reaches the duplicate check.
        parent("taken@example.com");
        SignUp signUp = build(SignUp.class);
        // Each step fills one more field, so each press of Register meets the next unmet check;
        // step 0 submits the empty form.
        Runnable[] steps = {
                () -> { },
                () -> typeIn(signUp, R.id.edt_first_name, "Asha"),
                () -> signUp.findViewById(R.id.rd_btn_male).performClick(),
                () -> typeIn(signUp, R.id.edt_email, "taken@"),
                () -> typeIn(signUp, R.id.edt_email, "taken@example.com"),
                () -> typeIn(signUp, R.id.edt_signup_password, "abc12"),
                () -> typeIn(signUp, R.id.edt_signup_password, "secret1"),
                () -> typeIn(signUp, R.id.edt_confirm_password, "secret2")};
        // messages[i] is the snackbar expected after steps[i]: after "taken@" the email is present
        // but not valid, and after "abc12" (5 characters) the length check fails; the texts must
        // match exactly.
        String[] messages = {"First Name in required..!", "Gender in required..!", "Email Address in required..!",
                "Email Address is not valid..!", "Password in required..!",
                "Password length should be minimum 6 characters..!", "Confirm password..!", "Password does not match..!"};
        for (int i = 0; i < steps.length; i++) {
            steps[i].run();
            signUp.findViewById(R.id.btn_register).performClick();
            assertEquals(messages[i], snackbar(signUp));
        }
        typeIn(signUp, R.id.edt_confirm_password, "secret1");
        signUp.findViewById(R.id.btn_register).performClick();
        // A request goes out only after every form check passes, and then the server refuses the
        // taken email.
        waitFor(() -> "This email id is already registered.".equals(dialogText()));
        // Still only the seeded row, so the refused sign-up inserted nothing.
        assertEquals(1, store().table("level3").size());
    }

    @Test
    public void logIn() {
        Map<String, String> parent = parent(EMAIL);
        Login_Level3 login = build(Login_Level3.class);
        // Each row is {email, password, expected snackbar}; the second message begins with a space
        // and must match as written.
        String[][] checks = {{"", "", "Email address in required..!"}, {"asha@", "", " Email address is not valid..!"},
                {EMAIL, "", "Password in required..!"}, {EMAIL, "abc12", "Password length should be minimum 6 characters.."}};
        for (String[] check : checks) {
            type(login, R.id.edt_username, check[0]);
            type(login, R.id.edt_password, check[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(check[2], snackbar(login));
        }
        type(login, R.id.edt_password, "secret9");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Email/Password Is Not Correct !".equals(dialogText()));
        // A wrong password must not issue an api_key.
        assertEquals("", parent.get("api_key"));

        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, NewDashboard.class);
        // The login screen finishes, so Back does not return to it.
        assertTrue(login.isFinishing());
        // A successful login writes a fresh api_key to the row, and puts the same key, the
        // parent's id and "Level3" into the session preferences.
        assertFalse(parent.get("api_key").isEmpty());
        assertEquals(parent.get("api_key"), session().getString("LEVEL3_API_KEY", null));
        assertEquals(parent.get("level3_id"), session().getString("LEVEL3_ID", null));
        assertEquals("Level3", session().getString("APP_STATUS", null));
    }

    @Test
    public void forgotPassword() {
        parent(EMAIL);
        Login_Level3 login = build(Login_Level3.class);
        login.findViewById(R.id.forget).performClick();
        ForgetPassword_Level3 forget = next(login, ForgetPassword_Level3.class);
        // Pressing with an empty field shows a snackbar and sends nothing.
        forget.findViewById(R.id.btn_forget).performClick();
        assertEquals("Email address in required..!", snackbar(forget));
        typeIn(forget, R.id.edt_forgetEmail, "nobody@example.com");
        forget.findViewById(R.id.btn_forget).performClick();
        waitFor(() -> "This email id is not registered.".equals(dialogText()));

        typeIn(forget, R.id.edt_forgetEmail, EMAIL);
        forget.findViewById(R.id.btn_forget).performClick();
        waitFor(() -> "Your password has been sent to your email id.".equals(dialogText()));
        // Sent mail is recorded in the store's "mail" table, and the mail carries the stored
        // password.
        assertEquals("Your password is secret1", store().find("mail", "to", EMAIL).get("text"));
        clickOk();
        next(forget, Login_Level3.class);
    }

    @Test
    public void viewProfile() {
        parent(EMAIL);
        NewDashboard dashboard = logInParent();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_profile).performClick();
        Level3Profile profile = next(dashboard, Level3Profile.class);
        assertEquals("Asha Rao", text(profile, R.id.update_edit_name));
        assertEquals("9000000001", text(profile, R.id.update_edit_mobileno));
        assertEquals(EMAIL, text(profile, R.id.update_edit_email));
        assertEquals("09-05-1985", text(profile, R.id.update_edit_dob));
        assertEquals("O+", text(profile, R.id.update_edit_blood_group));
        assertEquals("Hindu", text(profile, R.id.update_edit_religion));
        assertEquals("4 Lake View", text(profile, R.id.update_edit_address));
        assertTrue(((RadioButton) profile.findViewById(R.id.rd_btn_female)).isChecked());
        // Only the radio button for the stored sex is shown: female is checked and male is GONE.
        assertEquals(View.GONE, profile.findViewById(R.id.rd_btn_male).getVisibility());
    }

    @Test
    public void updateProfile() throws IOException {
        Map<String, String> parent = parent(EMAIL);
        NewDashboard dashboard = logInParent();
        // Kept to check that updating the profile leaves the session key unchanged.
        String token = parent.get("api_key");
        // a photo picked on another screen before (sign-up) must not be uploaded with this update
        AppData.getSingletonObject().setSelectedProfilePic(file("stale.png", new byte[]{1, 2, 3}));
        dashboard.selectDrawerItem(drawerItem(dashboard, R.id.update));
        UpdateProfile update = next(dashboard, UpdateProfile.class);
        // With nothing changed, the update is refused before any request.
        update.findViewById(R.id.update_data).performClick();
        assertEquals("No Update Changes", snackbar(update));
        // A name made only of a space counts as empty.
        type(update, R.id.update_edit_name, " ");
        update.findViewById(R.id.update_data).performClick();
        assertEquals("Name is required..", snackbar(update));

        type(update, R.id.update_edit_name, "Asha R");
        type(update, R.id.update_edit_mobileno, "9000000002");
        type(update, R.id.update_edit_address, "5 Hill Road");
        update.findViewById(R.id.update_data).performClick();
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        NewDashboard again = next(update, NewDashboard.class);
        assertEquals("Asha R", parent.get("name"));
        assertEquals("9000000002", parent.get("phone"));
        assertEquals("5 Hill Road", parent.get("address"));
        // The photo stays "", so the stale file set before opening the screen was not uploaded.
        assertEquals("", parent.get("photo"));
        assertEquals(token, parent.get("api_key"));
        assertEquals(token, session().getString("LEVEL3_API_KEY", null));
        // The session copy of the phone number follows the edit.
        assertEquals("9000000002", session().getString("LEVEL3_PHONE_NO", null));
        // The dashboard started after the update shows the new name in its drawer header.
        assertEquals("Asha R", text(((NavigationView) again.findViewById(R.id.nav_view)).getHeaderView(0), R.id.name));
    }

    @Test
    public void logOut() {
        Map<String, String> parent = parent(EMAIL);
        NewDashboard dashboard = logInParent();
        dashboard.selectDrawerItem(drawerItem(dashboard, R.id.logout));
        assertEquals("Are you sure do you want to logout?", dialogText());
        clickOk();
        // The method reference is the condition, so the test goes on once logout has closed the
        // dashboard.
        waitFor(dashboard::isFinishing);
        assertEquals("", parent.get("api_key"));
        // Logout removes the key from the session rather than blanking it, so the default null
        // comes back.
        assertNull(session().getString("LEVEL3_API_KEY", null));
        assertEquals(SelectActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaveApp() {
        parent(EMAIL);
        NewDashboard dashboard = logInParent();
        dashboard.onBackPressed();
        // Back on the dashboard asks first, and btn_yes on that dialog finishes the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(dashboard.isFinishing());
    }
}
