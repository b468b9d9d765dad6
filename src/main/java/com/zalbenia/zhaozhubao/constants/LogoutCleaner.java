/*
 * Clears the account before the user, both through the running AppApplication instance. Only these
 * two steps run, and nothing else is reset here.
 */
package com.zalbenia.zhaozhubao.constants;

import android.content.Context;

import com.zalbenia.zhaozhubao.AppApplication;

/**
 * Ends the stored session: the saved user and account are dropped from memory and preferences.
 * The saved login name and password stay, so the login screen can still fill them in.
 */
public class LogoutCleaner {

    public static void logout(Context context) {
        AppApplication.getInstance().logoutAccount();
        AppApplication.getInstance().logoutUser();
    }
}
