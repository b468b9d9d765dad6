/*
 * Holds app-wide session state in one process-wide object: the current user and account records,
 * app version info, a free-form extra string and the shopping-cart count. User and account are
 * cached in memory and mirrored to SharedPrefs as JSON. A getter reads prefs only while its field
 * is null, and a setter writes both the field and prefs. The clear methods drop only the memory
 * copy, while the logout methods also blank the stored JSON so that the next getter parses empty
 * data. It also builds the pull-to-refresh header that activities attach to their PtrFrameLayout.
 */
package com.zalbenia.zhaozhubao;

import android.app.Application;
import android.content.Context;

import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.AppInfoBean;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Application全局数据管理
 */
public class AppApplication extends Application {
    /**
     * Set in onCreate so that the static getInstance returns the running Application, which the
     * getters also pass to SharedPrefs as the Context.
     */
    private static AppApplication instance;
    private int shoppingCarCount;
    private UserBean user;
    private AccountBean account;
    private AppInfoBean appInfo;
    /**
     * Starts as an empty string, and getExtraData turns a null passed to setExtraData back into an
     * empty string.
     */
    private String extraData="";
    public String registeredUserId;
    public String loginPassword;
    public String loginAccount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the framework-created instance so that getInstance hands out this object rather
        // than building another.
        instance = this;
    }

    public static AppApplication getInstance() {
        if (instance == null) {
            instance = new AppApplication();
        }
        return instance;

    }
    public UserBean getUserBean() {
        try {
            // Loads from prefs only when nothing is cached. Gson returns null for an empty stored
            // string, so on first launch or after logoutUser the field stays null and prefs are
            // read again on every call.
            if (this.user == null) {
                String userData = (String) SharedPrefs.get(instance, "user_info_data", "");
                Gson gson = new Gson();
                this.user = gson.fromJson(userData, UserBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(instance, e);
        }
        return this.user;
    }

    public void setUser(UserBean user) {
        // The field is set before serializing, so a failed write still leaves the new user visible
        // to getUserBean for the rest of this process.
        this.user = user;
        try {
            // Pretty printing only changes the stored text, and the getter reads it back with a
            // plain Gson.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String userData = gson.toJson(user);
            SharedPrefs.put(instance, "user_info_data", userData);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(instance, e);
        }
    }

    public AccountBean getAccount() {
        try {
            // Uses the same lazy load as getUserBean but under its own prefs key, so user and
            // account can be logged out independently.
            if (this.account == null) {
                String accountData = (String) SharedPrefs.get(instance, "account_info_data", "");
                Gson gson = new Gson();
                this.account = gson.fromJson(accountData, AccountBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(this, e);
        }
        return this.account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String accountData = gson.toJson(this.account);
            SharedPrefs.put(instance, "account_info_data", accountData);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(instance, e);
        }

    }

    /**
     * Held only in memory and never persisted, so it is null in a new process until setAppInfo
     * runs. AboutActivity starts a server check while it is null.
     */
    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Drops only the cached user, and the stored JSON remains, so the next getUserBean reloads the
     * same user.
     */
    public void clearUser() {
        user = null;
    }

    /**
     * Clears memory and stores an empty string, which getUserBean then parses to null, so callers
     * see a logged-out state.
     */
    public void logoutUser() {
        clearUser();
        SharedPrefs.put(instance, "user_info_data", "");
    }

    public void clearAccount() {
        account = null;
    }

    public void logoutAccount() {
        clearAccount();
        SharedPrefs.put(instance, "account_info_data", "");
    }

    public String getExtraData() {

        if (this.extraData == null) {
            this.extraData = "";
        }

        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * A plain in-memory counter with no range check or persistence, so it starts at 0 in every new
     * process.
     */
    public void setShoppingCarCount(int shoppingCarCount) {
        this.shoppingCarCount = shoppingCarCount;

    }

    public int getShoppingCarCount() {
        return shoppingCarCount;
    }

    //创建下拉刷新头部
    public MaterialHeader createHeader(Context context, PtrFrameLayout ptrFrameLayout) {

        MaterialHeader header = new MaterialHeader(context);
        int[] colors = context.getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // Adds 15dp of padding above and 10dp below, converted to pixels for the screen density.
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        // Each call returns a new header bound to the given layout. The caller must still set it
        // as the header view and add it as a UI handler, as AccountActivity does.
        header.setPtrFrameLayout(ptrFrameLayout);
        return header;
    }
}
