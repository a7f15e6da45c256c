package com.ixtetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixtetra.level1.activity.Login;
import com.ixtetra.stub.Store;
import com.ixtetra.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a fresh backend stand-in in-process, with ixtetra.server pointing at it,
 * and the steps every job starts with.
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the level's own login screen and returns the screen it opened. */
    protected static <T extends Activity> T logIn(Class<? extends Activity> loginScreen, String email, String password,
                                                  Class<T> dashboard) {
        Activity login = Robolectric.buildActivity(loginScreen).setup().get();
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

}
