/*
 * The app's host for the README's start command (not a test; it asserts nothing): starts the stand-in
 * server, launches LaunchActivity with the manifest's application under Robolectric, runs the main looper,
 * starts each activity the app asks for in turn, and saves a PNG of each screen under target/screens/.
 * On the guide it pages to the last picture and taps it, as a person would.
 */
package com.zalbenia.zhaozhubao.standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void run() throws Exception {
        Backend backend = new Backend();
        backend.start();
        screens.mkdirs();
        try {
            Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            while (activity != null) {
                save(activity);
                if (activity.findViewById(R.id.vp_guide) != null) {
                    readGuide(activity);
                }
                activity = next(activity);
            }
        } finally {
            backend.stop();
        }
    }

    /** Pages through the guide, saving each page, then taps the last one. */
    private void readGuide(Activity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.vp_guide);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            run(100);
            save(activity);
        }
        pager.getChildAt(0).performClick();
    }

    /** Runs the looper until the activity starts another one; null when none starts within 10 s. */
    private Activity next(Activity activity) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            run(100);
        }
        return null;
    }

    /** Lets replies from the stand-in arrive and the app's timers fire. */
    private static void run(long millis) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void save(Activity activity) throws Exception {
        run(300);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name);
    }
}
