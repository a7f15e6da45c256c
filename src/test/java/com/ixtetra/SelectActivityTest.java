/*
 * Clicks each level button on SelectActivity in turn and checks that the next started activity is
 * that level's login screen. The buttons and logins arrays are parallel, so index i pairs a button
 * with its expected login class.
 */
package com.ixtetra;

import android.content.Intent;

import com.ixtetra.level1.activity.Login;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level3.activity.Login_Level3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void eachButtonOpensItsLevelsLogin() {
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
        int[] buttons = {R.id.btn_level1, R.id.btn_level2, R.id.btn_level3};
        Class<?>[] logins = {Login.class, Login_Level2.class, Login_Level3.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the one started by its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(logins[i].getName(), started.getComponent().getClassName());
        }
    }
}
