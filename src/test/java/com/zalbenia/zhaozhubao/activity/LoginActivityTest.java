package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.standin.Accounts;
import com.zalbenia.zhaozhubao.util.DigestUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.click;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.nextStarted;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.text;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.toast;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in by phone or e-mail, the routing by verification status, and the automatic log-in. */
public class LoginActivityTest extends StandInTest {
    /**
     * Every account here is stored with the hex digest of "secret1". The same digest is expected
     * in the "p" pref after a log-in.
     */
    private static final String HASH = DigestUtils.digestToHex("secret1");

    private static Activity login(boolean autoLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("intent_data", autoLogin);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Logs in from the screen and returns the class name of the screen it opens. */
    static String logIn(String account, String password) {
        // A fresh screen without automatic log-in is built on each call, so the result depends
        // only on the typed account and password.
        Activity activity = login(false);
        type(activity, R.id.login_account_input, account);
        type(activity, R.id.login_password_input, password);
        click(activity, R.id.login_go_to);
        return nextStarted(activity).getComponent().getClassName();
    }

    private static Accounts.User user(String phone, int status, int verifyStatus) {
        Accounts.User user = backend.accounts.addUser(phone, HASH);
        user.status = status;
        user.verify_status = verifyStatus;
        return user;
    }

    @Test
    public void verifiedUserLogsInToMainAndTheAccountIsSaved() {
        Accounts.User user = user("13900000001", 0, 4);
        assertEquals(MainActivity.class.getName(), logIn("13900000001", "secret1"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(user.id, AppApplication.getInstance().getUserBean().getId());
        // A successful log-in saves the account as typed under "a", the password digest rather
        // than the plain text under "p", and true under "exit_login".
        assertEquals("13900000001", SharedPrefs.get(context, "a", ""));
        assertEquals(HASH, SharedPrefs.get(context, "p", ""));
        assertEquals(true, SharedPrefs.get(context, "exit_login", false));
    }

    @Test
    public void eMailLogsInAsWell() {
        // This account has status 1 and verify_status 0 yet still reaches MainActivity, so the
        // e-mail test does not follow the verify_status routing.
        user("13900000002", 1, 0).email = "trader@example.com";
        assertEquals(MainActivity.class.getName(), logIn("trader@example.com", "secret1"));
    }

    @Test
    public void verificationStatusRoutesToTheStepStillOpen() {
        user("13900000003", 0, 0);
        // Accounts are added one after another so each log-in routes by its own verify_status in
        // the same test.
        assertEquals(CompleteInfoActivity.class.getName(), logIn("13900000003", "secret1"));
        user("13900000004", 0, 2);
        assertEquals(NameVerifyActivity.class.getName(), logIn("13900000004", "secret1"));
    }

    @Test
    public void accountUnderReviewLoadsItsProfileThenOpensNameVerification() {
        // With verify_status 3, the profile is loaded into AppApplication before
        // NameVerifyActivity opens with "extra_data" set to true.
        Accounts.User user = user("13900000013", 0, 3);
        Activity activity = login(false);
        type(activity, R.id.login_account_input, user.mobile);
        type(activity, R.id.login_password_input, "secret1");
        click(activity, R.id.login_go_to);
        Intent next = nextStarted(activity);
        assertEquals(NameVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_data", false));
        assertEquals(user.id, AppApplication.getInstance().getUserBean().getId());
    }

    @Test
    public void wrongPasswordAndUnusableAccountsAreRefused() {
        user("13900000005", 0, 4);
        Activity activity = login(false);
        type(activity, R.id.login_account_input, "13900000005");
        type(activity, R.id.login_password_input, "secret2");
        click(activity, R.id.login_go_to);
        toast("密码错误");

        // A seven-digit account gives the login_tip_3 toast and keeps the earlier password in its
        // field.
        type(activity, R.id.login_account_input, "1390000");
        click(activity, R.id.login_go_to);
        assertEquals(text(R.string.login_tip_3), ShadowToast.getTextOfLatestToast());

        // A user_type of 2 is refused with account_failure even with the right password, and no
        // screen is opened.
        user("13900000006", 0, 4).user_type = 2;
        type(activity, R.id.login_account_input, "13900000006");
        type(activity, R.id.login_password_input, "secret1");
        click(activity, R.id.login_go_to);
        toast(text(R.string.account_failure));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedAccountLogsInByItselfUntilTheUserLogsOut() {
        user("13900000007", 1, 4);
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.put(context, "a", "13900000007");
        SharedPrefs.put(context, "p", HASH);
        // The saved account, hash and true exit_login flag let the screen log in with no typing
        // when the automatic log-in is requested.
        SharedPrefs.put(context, "exit_login", true);
        assertEquals(MainActivity.class.getName(), nextStarted(login(true)).getComponent().getClassName());

        // With exit_login false, the automatic log-in stops: the account is only filled in, the
        // log-in button stays disabled, no screen opens, and the clear button for the account
        // field shows.
        SharedPrefs.put(context, "exit_login", false);
        Activity activity = login(true);
        assertEquals("13900000007", ((TextView) activity.findViewById(R.id.login_account_input)).getText().toString());
        assertFalse(activity.findViewById(R.id.login_go_to).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.login_account_input_clean).isShown());
    }
}
