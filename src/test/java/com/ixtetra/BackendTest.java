package com.ixtetra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixtetra.level1.activity.Login;
import com.ixtetra.stub.Store;
import com.ixtetra.stub.StubServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a fresh backend stand-in in-process, with ixtetra.server pointing at it,
 * the steps every job starts with and the helpers the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String ADMIN_EMAIL = "admin@example.com";
    protected static final String ADMIN_PASSWORD = "admin123";

    @Before
    public void startBackend() throws IOException {
        System.setProperty("ixtetra.server", "127.0.0.1:" + StubServer.start());
    }

    protected static Store store() {
        return StubServer.store();
    }

    /** Delivers a push data message with these fields; what tapping its notification opens, or null if none shows. */
    protected static PendingIntent push(String... keysAndValues) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(manager).getAllNotifications();
        String mdesc = "{\"mdesc\":" + new Gson().toJson(Store.row(keysAndValues)) + "}";
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("mdesc", mdesc)));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        shown.removeAll(before);
        return shown.isEmpty() ? null : shown.get(0).contentIntent;
    }

    /** Runs the main looper until the condition holds: AsyncTasks run on real background threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** The activity the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // runtime-permission requests (a dashboard asks as it opens) are no screens of the app
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(from).peekNextStartedActivity()) != null && started.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return started != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T build(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Logs in through the level's own login screen and returns the screen it opened. */
    protected static <T extends Activity> T logIn(Class<? extends Activity> loginScreen, String email, String password,
                                                  Class<T> dashboard) {
        Activity login = build(loginScreen);
        boolean level1 = loginScreen == Login.class;
        type(login, level1 ? R.id.edt_username1 : R.id.edt_username, email);
        type(login, level1 ? R.id.edt_password1 : R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, dashboard);
    }

    protected static com.ixtetra.level1.activity.Dashboard logInAdmin() {
        return logIn(Login.class, ADMIN_EMAIL, ADMIN_PASSWORD, com.ixtetra.level1.activity.Dashboard.class);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the views, joined with "|". */
    protected static String texts(View row, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            joined.append(joined.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return joined.toString();
    }

    /** Types the text into the EditText of the TextInputLayout. */
    protected static void typeIn(Activity activity, int layout, String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    /** The views below root (itself included) that match. */
    protected static List<View> views(View root, Predicate<View> which) {
        List<View> found = new ArrayList<>();
        if (which.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), which));
        }
        return found;
    }

    /** The text of the newest snackbar on the screen, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = views(activity.getWindow().getDecorView(), view -> view.getId() == R.id.snackbar_text);
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /** Saves the screen and gives the snackbar's refusal. */
    protected static String refusal(Activity screen, int save) {
        screen.findViewById(save).performClick();
        return snackbar(screen);
    }

    /** The message of the newest dialog while it shows: CommonMethod's alert or an AlertDialog; else null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.text) != null ? dialog.findViewById(R.id.text)
                : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the screen's custom_alert (or SweetAlert content) to say that text. */
    protected static Dialog dialogSaying(int textId, String text) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog == null ? null : dialog.findViewById(textId);
            return view != null && text.equals(((TextView) view).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog newer than the given one to show, and returns it. */
    protected static Dialog dialogAfter(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The message of a custom_alert dialog. */
    protected static String alertText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    /** Saves the screen and checks the message of the dialog that answers. */
    protected static Dialog saved(Activity screen, int save, String message) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(save).performClick();
        Dialog done = dialogAfter(before);
        assertEquals(message, alertText(done));
        return done;
    }

    /** The list's rows, laid out. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static List<View> rowsOf(Activity screen, int list) {
        return rows(screen.findViewById(list));
    }

    /** Waits until the list shows that many rows. */
    protected static RecyclerView list(View root, int id, int rows) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    protected static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    /** The screen, once its list has stopped refreshing. */
    protected static <T extends Activity> T loaded(T screen) {
        waitFor(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return screen;
    }

    /** The count on a BottomBar tab, "" when it has none. */
    protected static String badge(Activity activity, int tabId) {
        View count = ((ViewGroup) activity.findViewById(tabId)).getChildAt(1);
        return count.getVisibility() == View.VISIBLE ? ((TextView) count).getText().toString() : "";
    }

    /** Picks the date in the DatePickerDialog the view opens. */
    protected static void pickDate(Activity screen, int dateView, LocalDate date) {
        screen.findViewById(dateView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    protected static Uri file(String name, byte[] data) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), data);
        return Uri.fromFile(file);
    }

    /** The bytes the stand-in serves at that URL of its own, or null. */
    protected static byte[] served(String url) {
        return url.contains("/files/") ? store().file(url.substring(url.indexOf("/files/") + 7)) : null;
    }

    /** Answers the image picker the screen opened with a small PNG from a gallery, then runs the crop step. */
    protected static void pickImage(Activity screen) {
        byte[] png = png();
        Uri image = Uri.parse("content://com.example.gallery/photo/7");
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(image,
                () -> new ByteArrayInputStream(png));
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Binds the list's row to the item at that position, as a scrolled list reuses its rows, and gives the row. */
    @SuppressWarnings("unchecked")
    protected static View rebind(RecyclerView list, int row, int position) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(rows(list).get(row));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The drawable resource the image view of the row shows. */
    protected static int drawable(View row, int image) {
        return shadowOf(((ImageView) row.findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the navigation arrow of the screen's toolbar. */
    protected static void backArrow(Activity screen) {
        views(screen.findViewById(R.id.toolbar), view -> view instanceof ImageButton).get(0).performClick();
    }
}
