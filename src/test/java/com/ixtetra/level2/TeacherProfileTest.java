package com.ixtetra.level2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.SelectActivity;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.level2.activity.Dashboard_Level2;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level2.activity.Profile;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teacher jobs J10 and J11 of issue 9: view and edit my profile, log out. */
public class TeacherProfileTest extends BackendTest {

    private static Profile openProfile() {
        Dashboard_Level2 dashboard = logIn(Login_Level2.class, TeacherHomeTest.EMAIL, TeacherHomeTest.PASSWORD,
                Dashboard_Level2.class);
        dashboard.findViewById(R.id.iv_edit).performClick();
        Profile profile = next(dashboard, Profile.class);
        waitFor(() -> text(profile, R.id.tv_name).equals("Ravi Kumar"));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void profileShowsMineAndSavesMyEdits() {
        Map<String, String> teacher = TeacherHomeTest.addTeacher();
        Profile profile = openProfile();
        assertEquals("12-03-1985", text(profile, R.id.tv_bithday));
        assertEquals("M.Sc.", text(profile, R.id.tv_qualification));
        assertFalse(profile.findViewById(R.id.tv_address).isEnabled());

        profile.findViewById(R.id.iv_edit).performClick();
        type(profile, R.id.tv_address, "9 Hill Road");
        type(profile, R.id.tv_qualification, "M.Sc., B.Ed.");
        ((Spinner) profile.findViewById(R.id.mspinner)).setSelection(8);
        idle();
        profile.findViewById(R.id.tv_bithday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1986, 6, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("04-07-1986", text(profile, R.id.tv_bithday));

        // a new photo: picked, then through the crop step
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://com.example.photos/me.png");
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(photo,
                () -> new ByteArrayInputStream(png.toByteArray()));
        profile.findViewById(R.id.iv_image).performClick();
        ShadowActivity shadow = shadowOf(profile);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        profile.findViewById(R.id.iv_done).performClick();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(R.id.text);
            return message != null && message.getText().toString().equals("Profile updated successfully.");
        });
        assertEquals("9 Hill Road", teacher.get("address"));
        assertEquals("M.Sc., B.Ed.", teacher.get("qualification"));
        assertEquals("AB-", teacher.get("blood_group"));
        assertEquals("04-07-1986", teacher.get("birthday"));
        assertEquals("Ravi Kumar", teacher.get("name"));
        assertEquals(TeacherHomeTest.PASSWORD, teacher.get("password"));
        assertTrue(teacher.get("photo"), teacher.get("photo").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void logoutAsksThenEndsTheSession() {
        Map<String, String> teacher = TeacherHomeTest.addTeacher();
        Profile profile = openProfile();
        profile.findViewById(R.id.iv_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure do you want to logout?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(teacher.get("api_key").isEmpty());

        profile.findViewById(R.id.iv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals("", teacher.get("api_key"));
        assertEquals(SelectActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertNull(CommonMethod.getLoginSavedAccessToken(profile));
        assertNull(CommonMethod.getLoginSavedUserName(profile));
    }
}
