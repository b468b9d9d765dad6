/*
 * Shared base for the cart and checkout tests. Each test registers diamond records in a map, and
 * before every test backend.orders is pointed at that map to look diamonds up by sid. A test can
 * therefore change a record, such as its counts, after the screens have loaded, and the next
 * backend lookup sees the change. Screens are opened through start, which records their
 * controllers so they can be torn down after each test. The dialog helpers check the latest
 * confirm dialog's text before returning it or pressing confirm.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Base of the cart and order tests: the diamonds the stand-in's carts refer to, and the screens' gestures. */
public abstract class ShopTest extends StandInTest {
    static final String WHITE = "d2a17030-149d-11e5-a9de-000c29d7a3a0";
    final Map<String, Map<String, Object>> diamonds = new HashMap<>();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void stock() {
        // A method reference to the map's get, so an sid that no test registered looks up as null.
        backend.orders.diamonds = diamonds::get;
    }

    /** Ends the screens a test started, so none stays on the event bus for the next. */
    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy run in lifecycle order for every screen a test opened,
            // including ones the test already finished.
            controller.pause().stop().destroy();
        }
    }

    /** A white diamond of 1.01 ct with stones in stock. */
    Map<String, Object> diamond(String sid, String price, int counts) {
        // Each call stores the record under its sid and replaces any earlier one with that sid;
        // cert_no is "21414" plus the sid, so "c2" gives "21414c2".
        Map<String, Object> d = new HashMap<>();
        d.put("sid", sid);
        d.put("category_id", WHITE);
        d.put("shape", "圆形");
        d.put("carat_weight", "1.01");
        d.put("color", "D");
        d.put("clarity", "VVS1");
        d.put("cut_code", "EX");
        d.put("polish", "VG");
        d.put("symmetry", "EX");
        d.put("fluorescence_intensity", "N");
        d.put("location", "上海");
        d.put("modify_time", "2016-01-08");
        d.put("cert_type", "GIA");
        d.put("cert_no", "21414" + sid);
        d.put("Kodian", "-30");
        d.put("price", price);
        d.put("counts", counts);
        diamonds.put(sid, d);
        return d;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the screen through creation up to resume and visibility, so its views exist
        // and its loading has started when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** The confirm dialog on screen, after checking its text. */
    static Dialog dialog(Activity activity, int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recently created dialog is checked, and the assertion fails if that dialog
        // has already been dismissed.
        org.junit.Assert.assertTrue(dialog.isShowing());
        org.junit.Assert.assertEquals(activity.getString(text),
                ((android.widget.TextView) dialog.findViewById(R.id.confirm_dialog_hint_content)).getText().toString());
        return dialog;
    }

    /** Taps the confirm button of the dialog on screen, after checking its text. */
    static void confirm(Activity activity, int text) {
        dialog(activity, text).findViewById(R.id.confirm_dialog_hint_confirm).performClick();
    }
}
