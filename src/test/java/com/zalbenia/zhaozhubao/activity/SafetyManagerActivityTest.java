/*
 * Drives the security screen end to end against backend.accounts. signedIn prepares a verified,
 * signed-in user whose phone is stored under the "a" preference. openRow builds the security
 * screen, checks the masked phone and follows the tapped row's intent. enterCode requests a code,
 * proves a wrong one is refused, then types the code the backend last sent. The tests chain these
 * helpers through the password reset, the phone change with codes to both numbers, and log-out
 * through the confirm dialog, then log in again with the shared logIn helper wherever credentials
 * changed.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.standin.Accounts;
import com.zalbenia.zhaozhubao.util.DigestUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalbenia.zhaozhubao.activity.FindPasswordActivityTest.resetPassword;
import static com.zalbenia.zhaozhubao.activity.LoginActivityTest.logIn;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.click;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.nextStarted;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.text;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.toast;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and phone changes from the security screen, and log-out. */
public class SafetyManagerActivityTest extends StandInTest {

    /** A verified user signed in as the login screen leaves one, with the profile loaded. */
    private static Accounts.User signedIn(String phone) {
        // The stored password is the hex digest of "secret1", so a later logIn with "secret1"
        // succeeds when the password itself was not changed.
        Accounts.User user = backend.accounts.addUser(phone, DigestUtils.digestToHex("secret1"));
        user.status = 1;
        user.verify_status = 4;
        signIn(user.id);
        // The profile is parsed from JSON that holds only an empty image_url, so screens that read
        // the account find one loaded instead of none.
        AppApplication.getInstance().setAccount(new Gson().fromJson("{\"image_url\":\"\"}", AccountBean.class));
        // openRow reads the phone back from this key, both for the masked text and for the intent
        // extra, so it must be written before the security screen is built.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "a", phone);
        return user;
    }

    /** Opens a row of the security screen, which shows the masked phone, and starts the screen it leads to. */
    private static Activity openRow(int row, Class<? extends Activity> next) {
        Activity safety = Robolectric.buildActivity(SafetyManagerActivity.class).setup().get();
        String phone = (String) SharedPrefs.get(safety, "a", "");
        // For "13600000001" the expected text is "136" + "****" + "0001": substring(7) keeps
        // everything from index 7 on, so an 11-digit number shows its last four digits, and a
        // phone under 7 characters makes this throw.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) safety.findViewById(R.id.safety_manager_phone)).getText().toString());
        click(safety, row);
        Intent intent = shadowOf(safety).getNextStartedActivity();
        // The row passes the stored phone on under "intent_data", and the next screen is built
        // from that same intent, so it receives the phone exactly as a real start would.
        assertEquals(phone, intent.getStringExtra("intent_data"));
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Asks for a code with the button and enters it, after a wrong one is refused. */
    private static void enterCode(Activity activity, String phone, int button, int input, int next) {
        click(activity, button);
        toast("验证码已发送，请注意查收");
        String code = backend.accounts.lastCode(phone);
        // The wrong code is chosen to differ from the real one: if the backend sent "000000",
        // "111111" is typed instead, so the refusal below can only come from a mismatch.
        type(activity, input, code.equals("000000") ? "111111" : "000000");
        click(activity, next);
        toast("验证码错误");
        // The real code is typed but not submitted; each caller taps its own next or finish button
        // afterwards.
        type(activity, input, code);
    }

    @Test
    public void passwordIsChangedAfterTheCodeAndTheLoginOpens() {
        Accounts.User user = signedIn("13600000001");
        Activity verify = openRow(R.id.safety_manager_password_root, UserVerifyActivity.class);
        enterCode(verify, "13600000001", R.id.user_verify_get_verify, R.id.user_verify_input, R.id.user_verify_next);
        click(verify, R.id.user_verify_next);
        Intent reset = nextStarted(verify);
        // The verify screen hands the reset screen the user's id, not the phone.
        assertEquals(user.id, reset.getStringExtra("intent_data"));

        // resetPassword returns the intent the reset leads to, which must be the login screen, and
        // only the new password then reaches the main screen.
        assertEquals(LoginActivity.class.getName(), resetPassword(reset, "secret3").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), logIn("13600000001", "secret3"));
    }

    @Test
    public void resetScreenGetsThePhonesUserWhenNoOneIsSignedIn() {
        // No signIn and no profile here: the user exists only in backend.accounts and the
        // preference, so the verify screen must find the id from the phone alone.
        Accounts.User user = backend.accounts.addUser("13600000005", DigestUtils.digestToHex("secret1"));
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "a", "13600000005");
        Activity verify = openRow(R.id.safety_manager_password_root, UserVerifyActivity.class);
        enterCode(verify, "13600000005", R.id.user_verify_get_verify, R.id.user_verify_input, R.id.user_verify_next);
        click(verify, R.id.user_verify_next);
        assertEquals(user.id, nextStarted(verify).getStringExtra("intent_data"));
    }

    @Test
    public void phoneIsChangedAfterCodesToTheOldAndTheNewNumber() {
        Accounts.User user = signedIn("13600000002");
        // A second user already holding this number makes the first attempt to switch to it fail;
        // its empty password is never used.
        backend.accounts.addUser("13600000009", "");
        // The row with the id named clean_cache is the one that leads to the phone check, as the
        // asserted class below shows.
        Activity verify = openRow(R.id.safety_manager_clean_cache_root, VerifyPhoneActivity.class);
        enterCode(verify, "13600000002", R.id.verify_phone_get_verify, R.id.verify_phone_verify_input, R.id.verify_phone_next);
        click(verify, R.id.verify_phone_next);
        Intent next = nextStarted(verify);
        assertEquals(ChangePhoneActivity.class.getName(), next.getComponent().getClassName());

        Activity change = Robolectric.buildActivity(ChangePhoneActivity.class, next).setup().get();
        type(change, R.id.change_phone_phone_input, "13600000009");
        click(change, R.id.change_phone_get_verify);
        // The taken number is refused at the code request, so the test retypes a free number
        // before enterCode expects the code-sent toast.
        toast("该手机号已注册");
        type(change, R.id.change_phone_phone_input, "13600000003");
        enterCode(change, "13600000003", R.id.change_phone_get_verify, R.id.change_phone_verify_input, R.id.change_phone_finish);
        click(change, R.id.change_phone_finish);
        Intent login = nextStarted(change);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(text(R.string.change_phone_success_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The same user record is changed in place, and the old password still logs in with the
        // new number.
        assertEquals("13600000003", user.mobile);
        assertEquals(MainActivity.class.getName(), logIn("13600000003", "secret1"));
    }

    @Test
    public void logOutAfterTheConfirmDialogOpensTheLoginAndStopsTheAutomaticLogIn() {
        signedIn("13600000004");
        Context context = RuntimeEnvironment.getApplication();
        // The flag is set to true first, so the last assertion proves log-out itself wrote false.
        SharedPrefs.put(context, "exit_login", true);
        // The main screen is started before the account screen so the test can check that log-out
        // finishes it as well.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.account_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.exit_login_hint),
                ((TextView) dialog.findViewById(R.id.confirm_dialog_hint_content)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_hint_confirm).performClick();

        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Default true means this passes only if the extra is present and set to false.
        assertFalse(login.getBooleanExtra("intent_data", true));
        assertFalse(dialog.isShowing());
        assertTrue(account.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(false, SharedPrefs.get(context, "exit_login", true));
    }
}
