/*
 * Drives MainActivity's Me tab under Robolectric against the test backend. signedIn seeds a user
 * with a two-colour PNG avatar and signs in. meTab starts MainActivity and taps the third tab, and
 * me returns the MeFragment's root so lookups cannot hit same-id views in other tabs. The tests
 * check that the account and verification state stay as first loaded until a pull on the frame,
 * that the cache label tracks the data directory and resets after its confirm dialog, and that
 * each row starts its own activity. Activities started this way are destroyed after every test.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.fragment.MeFragment;
import com.zalbenia.zhaozhubao.standin.Accounts;
import com.zalbenia.zhaozhubao.standin.Certificates;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.zalbenia.zhaozhubao.activity.AccountActivityTest.showsAvatar;
import static com.zalbenia.zhaozhubao.activity.AccountActivityTest.shown;
import static com.zalbenia.zhaozhubao.activity.AccountActivityTest.start;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.click;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.text;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's Me tab: the account, avatar and verification state kept until a pull, the cache
 * size and its clearing, and the screen each row opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest extends StandInTest {
    /**
     * Set by signedIn and read by the tests for its id and image_url, so signedIn must run before
     * a test body touches it.
     */
    private Accounts.User user;

    /**
     * Runs after each test so activities started through AccountActivityTest.start do not carry
     * their state into the next test.
     */
    @After
    public void destroyStarted() {
        AccountActivityTest.destroyAll();
    }

    /** A signed-in user whose avatar, a PNG red on its left and blue on its right, is on the file server. */
    private void signedIn(String phone) throws Exception {
        user = backend.accounts.addUser(phone, "");
        user.status = 1;
        user.verify_status = 4;
        user.image_url = "upload/head/" + user.id + ".png";
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // The 40x40 image splits at x = 20: columns 0 to 19 are red and columns 20 to 39 are blue,
        // whatever the row.
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) image.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        backend.server.files.put(user.image_url, png.toByteArray());
        signIn(user.id);
        // The phone is saved under preference key "a"; the row test later overwrites this key with
        // a non-phone name to make the safety row refuse.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "a", phone);
    }

    private static Activity meTab() {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.home_tab03);
        return main;
    }

    /** The Me tab's own view (the other tabs hold views with the same ids). */
    private static View me(Activity main) {
        // Returns the view of the first MeFragment the support fragment manager holds, and throws
        // AssertionError when the tab was never created, for example if meTab was not called
        // first.
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) return fragment.getView();
        }
        throw new AssertionError("no Me tab");
    }

    private static void waitForStatus(Activity main, int status) {
        // Polls with waitFor until the status label equals the resource string's text, so it
        // passes as soon as the status is set.
        waitFor(() -> text(status).equals(shown(main, R.id.me_check_status)));
    }

    @Test
    public void meShowsTheAccountKeptFromTheServerUntilAPull() throws Exception {
        signedIn("13500000001");
        Activity main = meTab();
        waitFor(() -> showsAvatar(main.findViewById(R.id.me_icon)));
        assertEquals("我的", ((TextView) me(main).findViewById(R.id.view_title)).getText().toString());
        assertEquals("13500000001", shown(main, R.id.me_username));
        // With verify_status 4 set in signedIn, the first load shows the verifying text.
        waitForStatus(main, R.string.verifying);

        // The rejected name-card review is recorded on the backend only; the newly started tab
        // below still shows verifying, because the kept account is used until a pull.
        AccountActivityTest.reviewed(user.id, Certificates.NAME_CARD, false);
        Activity again = meTab();
        waitFor(() -> showsAvatar(again.findViewById(R.id.me_icon)));
        assertEquals(text(R.string.verifying), shown(again, R.id.me_check_status));
        // The pull on view_frame is what reloads the account, and only then does the rejected
        // review show as verify_fail.
        pull(me(again).findViewById(R.id.view_frame));
        waitForStatus(again, R.string.verify_fail);
        // The company certificates accepted (three_status 0) count as verified whatever the name's state.
        for (int type = 2; type <= 4; type++) AccountActivityTest.reviewed(user.id, type, true);
        pull(me(again).findViewById(R.id.view_frame));
        waitForStatus(again, R.string.verify_success);
        // three_status 0 on the application's account shows that the second pull replaced the kept
        // account.
        assertEquals(0, AppApplication.getInstance().getAccount().getThree_status());
    }

    @Test
    public void cacheSizeIsShownAndClearedAfterConfirm() throws Exception {
        // Emptying DATA_DIR first leaves the file written next as the only cached data, so the
        // expected size is known exactly.
        FileUtils.deleteDirectory(AppConstants.DATA_DIR);
        File cached = new File(AppConstants.PDF_DIR, "cert.pdf");
        cached.getParentFile().mkdirs();
        // 1310720 bytes / 1048576 = 1.25 MiB, which the row formats with two decimals as "1.25M".
        Files.write(cached.toPath(), new byte[1310720]);
        signedIn("13500000002");
        Activity main = meTab();
        assertEquals("1.25M", shown(main, R.id.me_clean_cache));

        waitFor(() -> AppApplication.getInstance().getAccount() != null);
        click(main, R.id.me_clean_cache_root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.clean_cache_hint), ((TextView) dialog.findViewById(R.id.confirm_dialog_hint_content)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        // The label drops to "0.00M" right after the confirm, while removal of the directory is
        // awaited separately on the next line.
        assertEquals("0.00M", shown(main, R.id.me_clean_cache));
        waitFor(() -> !new File(AppConstants.DATA_DIR).exists());
    }

    @Test
    public void eachRowOpensItsScreenAndSafetyOnlyForAPhoneAccount() throws Exception {
        signedIn("13500000003");
        Activity main = meTab();
        waitFor(() -> AppApplication.getInstance().getAccount() != null);
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], and the
        // avatar itself opens the image viewer.
        int[] rows = {R.id.me_icon_root, R.id.me_order_root, R.id.me_certificate_root, R.id.me_address_root,
                R.id.me_safety_manager_root, R.id.me_about_root, R.id.me_icon};
        Class<?>[] screens = {AccountActivity.class, MyOrdersActivity.class, MyCertificateActivity.class,
                AddressListActivity.class, SafetyManagerActivity.class, AboutActivity.class, DragAndZoomImageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        click(main, R.id.me_icon);
        // The avatar tap passes the user's image_url as "intent_data".
        assertEquals(user.image_url, shadowOf(main).getNextStartedActivity().getStringExtra("intent_data"));

        // With an e-mail-style name in key "a" instead of a phone, the safety row shows
        // can_not_use and starts nothing.
        SharedPrefs.put(main, "a", "trader@example.com");
        click(main, R.id.me_safety_manager_root);
        toast(text(R.string.can_not_use));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
