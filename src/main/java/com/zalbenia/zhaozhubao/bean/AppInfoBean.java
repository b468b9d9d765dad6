/*
 * Read-only result of the version check. Both values come only from the parsed reply, and a
 * missing versionCode reads as 0.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * The newest released version: its versionCode and the APK path on the file server.
 */
public class AppInfoBean {

    private int packageVersionCode;
    private String apkUrl;

    public int getPackageVersionCode() {
        return packageVersionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
