/*
 * Answers questions about the app and the device. The instance reports screen width through its
 * context, and static methods read the version name and code from the PackageManager, an APK
 * file's version code, application meta-data, and a per-install id kept with SharedPrefs. The two
 * patterns check account names typed on the login screens. The package lookups turn a missing
 * package into a fallback value instead of an exception.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Facts about the installed app and the device, plus the account-name checks the login screens
 * share.
 */
public class DeviceInfo {
    /**
     * Mainland mobile numbers: eleven digits starting with 1 and a second digit 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The display width in pixels.
     */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether the text is a mobile number, e.g. "13800138000".
     */
    public static boolean isMobileNumber(String text) {
        // matches() needs the whole text to fit, so surrounding spaces fail the check, and a null
        // text throws.
        return MOBILE.matcher(text).matches();
    }

    /**
     * Whether the text is an e-mail address, e.g. "a@b.com".
     */
    public static boolean isEmail(String text) {
        return EMAIL.matcher(text).matches();
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for the basic package info, which already includes versionName and
        // versionCode.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The manifest's versionName; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The manifest's versionCode; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The versionCode of an APK file; -1 when the file is no readable APK.
     */
    public static int getArchiveVersionCode(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * A string meta-data value of the application element, e.g. UMENG_CHANNEL; "" when absent.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The default form of getString gives "" when the key is missing, null, or holds a
                // value that is not a string.
                return info.metaData.getString(key, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same for this
     * install.
     */
    public static String getUuid(Context context) {
        // "" is the default when nothing is stored yet, so the first call makes and saves a random
        // UUID and later calls read that same value back.
        String uuid = (String) SharedPrefs.get(context, "device_uuid", "");
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefs.put(context, "device_uuid", uuid);
        }
        return uuid;
    }
}
