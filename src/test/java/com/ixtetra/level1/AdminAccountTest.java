/*
 * Drives the Level1 admin through login, forgot-password, logout and exit, using the backend set
 * up by BackendTest. Each step checks both what the screens show and what the store holds
 * afterwards. The admin's level1 row with level1_id 1 is the pivot: a successful login fills its
 * api_key, while a refused login or a logout leaves it empty. Local input errors appear as
 * snackbars and backend refusals as dialogs, and in those cases no next activity is started.
 */
package com.ixtetra.level1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.SelectActivity;
import com.ixtetra.common.SessionManager;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level1.activity.ForgetPasswordLevel1;
import com.ixtetra.level1.activity.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin logs in, resets a forgotten password, logs out and leaves the app. */
public class AdminAccountTest extends BackendTest {

    @Test
    public void logInShowsTheSchoolOnTheDashboard() {
        Dashboard dashboard = logInAdmin();
        assertEquals("Greenfield Public School", text(dashboard, R.id.toolbar_title));
        assertEquals("Level 1 ID : 1", text(dashboard, R.id.schoolID));
        // The key the backend saved must match the one kept in the session under API_KEY.
        String token = store().find("level1", "level1_id", "1").get("api_key");
        assertFalse(token.isEmpty());
        assertEquals(token, new SessionManager(dashboard).getUserDetailsLevel1().get("API_KEY"));
    }

    @Test
    public void loginRefusesBadInput() {
        // Each case is email, password and expected snackbar text. A fresh Login is built per
        // case, so typed text and started intents from one case cannot carry into the next.
        String[][] cases = {{"", "admin123", "Email address is required.."},
                {"admin@", "admin123", "Valid email address is required.."},
                {ADMIN_EMAIL, "", "Password is required.."}};
        for (String[] input : cases) {
            Login login = build(Login.class);
            type(login, R.id.edt_username1, input[0]);
            type(login, R.id.edt_password1, input[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(input[2], snackbar(login));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        Login login = build(Login.class);
        type(login, R.id.edt_username1, ADMIN_EMAIL);
        type(login, R.id.edt_password1, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password passes the local checks, so the refusal arrives as a dialog instead of
        // a snackbar.
        assertEquals("Username/Password is incorrect.", alertText(dialogAfter(null)));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the stored api_key empty.
        assertEquals("", store().find("level1", "level1_id", "1").get("api_key"));
    }

    @Test
    public void forgottenPasswordIsMailed() {
        Login login = build(Login.class);
        login.findViewById(R.id.forgetPassword).performClick();
        ForgetPasswordLevel1 forget = next(login, ForgetPasswordLevel1.class);
        type(forget, R.id.edt_email, "abc");
        forget.findViewById(R.id.btn_forget).performClick();
        assertEquals("Valid Email address in required..!", snackbar(forget));
        type(forget, R.id.edt_email, "nobody@example.com");
        forget.findViewById(R.id.btn_forget).performClick();
        Dialog refused = dialogAfter(null);
        assertEquals("This email id is not registered.", alertText(refused));
        // An unregistered address sends no mail.
        assertTrue(store().table("mail").isEmpty());

        type(forget, R.id.edt_email, ADMIN_EMAIL);
        forget.findViewById(R.id.btn_forget).performClick();
        Dialog sent = dialogAfter(refused);
        assertEquals("Your password has been sent to your email id.", alertText(sent));
        Map<String, String> mail = store().table("mail").get(0);
        assertEquals(ADMIN_EMAIL, mail.get("to"));
        // The mail goes to the admin and its text contains the admin's password itself.
        assertTrue(mail.get("text").contains(ADMIN_PASSWORD));
        sent.findViewById(R.id.dialogButtonOK).performClick();
        // Tapping OK on the success dialog returns to Login.
        next(forget, Login.class);
    }

    @Test
    public void logOutEndsTheSession() {
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(R.id.logout).performClick();
        // Logout first asks for confirmation in an AlertDialog; the positive button carries it
        // out.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        next(dashboard, SelectActivity.class);
        // Logging out clears the key in both places: on the server row and in the session.
        assertEquals("", store().find("level1", "level1_id", "1").get("api_key"));
        assertNull(new SessionManager(dashboard).getUserDetailsLevel1().get("API_KEY"));
    }

    @Test
    public void closeSheetLeavesTheApp() {
        Dashboard dashboard = logInAdmin();
        // Back on the dashboard opens a sheet instead of leaving at once. Its yes button closes
        // the sheet and finishes the dashboard.
        dashboard.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_yes).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(dashboard.isFinishing());
    }
}
