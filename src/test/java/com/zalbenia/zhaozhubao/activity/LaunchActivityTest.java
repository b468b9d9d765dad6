/*
 * Checks the routing of the launch screen: the first launch opens the guide, and after the guide
 * has been shown once, a later launch opens the login screen with automatic log-in requested.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Intent;

import com.zalbenia.zhaozhubao.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchActivityTest extends StandInTest {

    private static Intent launchAndWait() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A one-element array lets the polling lambda hand back the started intent, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // The launch screen starts its next screen later, so the test polls until one appears.
        waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchOpensTheGuideAndALaterOneTheLogin() {
        backend.packageVersionCode = 2;
        assertEquals(GuideActivity.class.getName(), launchAndWait().getComponent().getClassName());

        Robolectric.buildActivity(GuideActivity.class).setup();
        Intent login = launchAndWait();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // true in "intent_data" asks LoginActivity to log in by itself from the saved account.
        assertTrue(login.getBooleanExtra("intent_data", false));
    }
}
