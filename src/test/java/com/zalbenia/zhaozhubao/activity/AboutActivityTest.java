/*
 * Checks the about screen: its title, version text and logo, and that tapping the introduction row
 * opens a web page screen that loads the introduction for the signed-in user. A second test
 * resolves AppIntroActivity through the package manager and starts it.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends StandInTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndLogoAndOpensTheIntroPage() {
        // The user id matters: the page URL ends with it as its userid parameter.
        signIn("u7");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.view_title));
        assertEquals("v1.0.0", text(about, R.id.about_current_version));
        View logo = about.findViewById(R.id.about_current_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getBackground());

        about.findViewById(R.id.about_intro_root).performClick();
        // Robolectric only records the started intent, so the page screen is then built by hand
        // from it.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivitActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(ActivitActivity.class, page).setup().get();
        // The shadow WebView records the URL it was asked to load, so the load is checked as an
        // exact string.
        assertEquals("应用简介", text(web, R.id.view_title));
        assertEquals("http://203.0.113.10:8081/AboutMp/About/introduction.action?&userid=u7",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void appIntroOpensFromItsManifestEntry() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(context, AppIntroActivity.class.getName());
        // A null result would mean no manifest entry declares the activity.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

        Activity intro = Robolectric.buildActivity(AppIntroActivity.class, intent).setup().get();
        assertEquals("应用简介", text(intro, R.id.view_title));
    }
}
