package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.view.DownloadDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchActivityTest extends StandInTest {

    private static Intent launchAndWait() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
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
        assertTrue(login.getBooleanExtra("intent_data", false));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogInstead() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.firstLaunchApp), Context.MODE_PRIVATE)
                .edit().putBoolean(context.getString(R.string.firstLaunchApp), false).commit();
        backend.publishVersion(3, new byte[]{1});
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
