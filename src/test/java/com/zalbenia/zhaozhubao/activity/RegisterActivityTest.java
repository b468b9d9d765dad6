/*
 * Covers RegisterActivity and CompleteInfoActivity, and holds small static helpers (type, click,
 * toast, text, nextStarted) that other activity tests import. filledIn builds a fresh
 * RegisterActivity and fills its four inputs. The backend's accounts record the codes sent and the
 * users created, which the tests read with lastCode and find. The tests check the code request and
 * its 120-second countdown, sign-up storing the password digest, local checks coming before server
 * refusals, the agreement link, and businesses picked on the profile leading to name verification.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.standin.Accounts;
import com.zalbenia.zhaozhubao.util.DigestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A code by SMS, sign-up, then the profile's businesses. */
public class RegisterActivityTest extends StandInTest {

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the toast with this text. */
    static void toast(String text) {
        // Polls rather than asserting once, because toasts that follow a server reply appear only
        // after the call completes.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it popped; getNextStartedActivity
        // removes it, so a second call would not return it again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Activity filledIn(String phone, String code, String password, String again) {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_phone_input, phone);
        type(activity, R.id.register_verify_input, code);
        type(activity, R.id.register_password_input, password);
        type(activity, R.id.register_password_again_input, again);
        return activity;
    }

    @Test
    public void codeIsSentByTheStandInAndTheButtonCountsDown120Seconds() {
        Activity activity = filledIn("13800000001", "", "", "");
        TextView button = activity.findViewById(R.id.register_get_verify);
        button.performClick();
        toast("验证码已发送，请注意查收");
        // The regex accepts 110 to 129 seconds, allowing for the clock moving between the click
        // and this read.
        assertTrue(button.getText().toString().matches("1[12]\\d秒后重新获取"));
        assertFalse(button.isClickable());

        // Advancing the main looper 121 seconds runs every countdown tick, restoring the button's
        // text and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(text(R.string.re_verify_text), button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void signUpStoresTheHashAndOpensCompleteInfo() {
        // The code is requested on one activity, and sign-up runs on a fresh one whose code field
        // holds the code the backend last sent.
        Activity first = filledIn("13800000002", "", "", "");
        click(first, R.id.register_get_verify);
        toast("验证码已发送，请注意查收");

        Activity activity = filledIn("13800000002", backend.accounts.lastCode("13800000002"), "secret1", "secret1");
        click(activity, R.id.register_next);
        Intent next = nextStarted(activity);

        Accounts.User user = backend.accounts.find("13800000002");
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.id, next.getStringExtra("intent_data"));
        // The stored pwd is the hex digest of the password, not the password itself.
        assertEquals(DigestUtils.digestToHex("secret1"), user.pwd);
    }

    @Test
    public void screenChecksAndServerRefusalsAreShown() {
        // Phone, code and a five-character password repeated both times first fail with
        // login_tip_4; each later step changes one field to reach the next check.
        Activity activity = filledIn("13800000003", "123456", "12345", "12345");
        click(activity, R.id.register_next);
        assertEquals(text(R.string.login_tip_4), ShadowToast.getTextOfLatestToast());

        // Only the first password field changes, so the two no longer match.
        type(activity, R.id.register_password_input, "secret1");
        click(activity, R.id.register_next);
        assertEquals(text(R.string.password_no_same_hint), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.register_phone_input, "1380000");
        click(activity, R.id.register_next);
        // A seven-digit phone is refused both on next and on code request.
        assertEquals(text(R.string.login_tip_0), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.register_get_verify);
        assertEquals(text(R.string.login_tip_0), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.register_phone_input, "13800000003");
        type(activity, R.id.register_password_again_input, "secret1");
        click(activity, R.id.register_next);
        // With no code requested yet, next is refused even though the code field holds 123456.
        toast("请先获取验证码");
        click(activity, R.id.register_get_verify);
        toast("验证码已发送，请注意查收");
        // Types whichever of "111111" and "000000" differs from the code sent, so the server's
        // refusal is certain.
        type(activity, R.id.register_verify_input, backend.accounts.lastCode("13800000003").equals("000000") ? "111111" : "000000");
        click(activity, R.id.register_next);
        toast("验证码错误");
        // A refused code creates no user and starts no screen.
        assertNull(backend.accounts.find("13800000003"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheRegistrationTerms() {
        Activity activity = filledIn("", "", "", "");
        click(activity, R.id.complete_info_agreement);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitActivity.class.getName(), next.getComponent().getClassName());
        // The agreement link opens ActivitActivity on the registration terms page.
        assertTrue(next.getStringExtra("actice_address_html").startsWith("http://203.0.113.1:8081/AboutMp/About/regInf.action"));
    }

    @Test
    public void pickedBusinessesCompleteTheProfileAndLeadToNameVerification() {
        Accounts.User user = backend.accounts.addUser("13800000004", DigestUtils.digestToHex("secret1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class).putExtra("intent_data", user.id);
        Activity activity = Robolectric.buildActivity(CompleteInfoActivity.class, intent).setup().get();
        click(activity, R.id.complete_info_register);
        // Registering with no business picked only shows the select-business hint.
        assertEquals(text(R.string.select_business_hint), ShadowToast.getTextOfLatestToast());

        GridView grid = activity.findViewById(R.id.complete_info_root);
        // Idling lays out the grid, so its children exist before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        click(activity, R.id.complete_info_register);
        Intent next = nextStarted(activity);

        assertEquals(NameVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.id, next.getStringExtra("intent_data"));
        assertTrue(next.getBooleanExtra("extra_data", false));
        // Children 0 and 2 are stored comma-joined in grid order, the completed profile moves
        // verify_status to 2, and extra_data true is passed on to NameVerifyActivity.
        assertEquals("钻石,黄金", user.specialty_material);
        assertEquals(2, user.verify_status);
    }
}
