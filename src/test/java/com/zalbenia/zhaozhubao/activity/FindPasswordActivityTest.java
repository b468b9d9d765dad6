package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.standin.Accounts;
import com.zalbenia.zhaozhubao.util.DigestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zalbenia.zhaozhubao.activity.LoginActivityTest.logIn;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.click;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.nextStarted;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.text;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.toast;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A forgotten password is reset after the SMS code, and only the new one logs in. */
public class FindPasswordActivityTest extends StandInTest {

    /** Enters the new password twice on the reset screen and returns the screen it opens. */
    static Intent resetPassword(Intent reset, String password) {
        Activity activity = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        type(activity, R.id.reset_password_input, password);
        // The confirmation is first typed with an extra "x" so the mismatch toast is checked
        // before the matching entry.
        type(activity, R.id.reset_password_again_input, password + "x");
        click(activity, R.id.reset_password_next);
        assertEquals(text(R.string.password_no_same_hint), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.reset_password_again_input, password);
        click(activity, R.id.reset_password_next);
        // The screen opened after a matching entry is returned so the caller can check that it is
        // the login screen and inspect its extras.
        Intent login = nextStarted(activity);
        // The reset screen must finish itself, so back cannot return to it after the password has
        // changed.
        assertTrue(activity.isFinishing());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        return login;
    }

    @Test
    public void codeLeadsToTheResetAndOnlyTheNewPasswordLogsIn() {
        Accounts.User user = backend.accounts.addUser("13700000001", DigestUtils.digestToHex("secret1"));
        // A verify_status of 4 is what makes the final log-in route to MainActivity, as
        // LoginActivityTest also shows.
        user.verify_status = 4;
        Activity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(activity, R.id.find_password_phone_input, "13700000001");
        click(activity, R.id.find_password_get_verify);
        toast("验证码已发送，请注意查收");
        // The real code is read from the backend so the test needs no fixed value.
        String code = backend.accounts.lastCode("13700000001");
        // Picks a wrong code that surely differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(activity, R.id.find_password_verify_input, code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.find_password_next);
        toast("验证码错误");

        type(activity, R.id.find_password_verify_input, code);
        click(activity, R.id.find_password_next);
        Intent reset = nextStarted(activity);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen gets the user's id, not the phone number, as "intent_data".
        assertEquals(user.id, reset.getStringExtra("intent_data"));

        Intent login = resetPassword(reset, "secret2");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // On LoginActivity, "intent_data" is the automatic log-in flag, so false means the user
        // must type the new password. The default of true makes a missing extra fail.
        assertFalse(login.getBooleanExtra("intent_data", true));
        // The backend stores the hex digest of the new password, the same form addUser was given
        // for the old one.
        assertEquals(DigestUtils.digestToHex("secret2"), user.pwd);

        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(loginScreen, R.id.login_account_input, "13700000001");
        // The old password must now be refused with the wrong-password toast.
        type(loginScreen, R.id.login_password_input, "secret1");
        click(loginScreen, R.id.login_go_to);
        toast("密码错误");
        assertEquals(MainActivity.class.getName(), logIn("13700000001", "secret2"));
    }

    @Test
    public void failedCodeCheckClosesTheWaitingDialog() throws Exception {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(activity, R.id.find_password_phone_input, "13700000003");
        type(activity, R.id.find_password_verify_input, "123456");
        // Stopping the backend makes the code check fail with the request_fail toast. The finally
        // block restarts the backend even when an assertion fails, so later tests still have a
        // server.
        backend.stop();
        try {
            click(activity, R.id.find_password_next);
            toast(text(R.string.request_fail));
        } finally {
            backend.start();
        }
        // progressDialog is read directly to prove the failure path dismissed the waiting dialog.
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        Activity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(activity, R.id.find_password_phone_input, "13700000002");
        click(activity, R.id.find_password_get_verify);
        toast("该手机号未注册");
        // The get-code button still shows its initial label, which shows no countdown was started
        // for the refused number.
        assertEquals(text(R.string.login_verify), ((android.widget.TextView) activity.findViewById(R.id.find_password_get_verify)).getText().toString());
    }
}
