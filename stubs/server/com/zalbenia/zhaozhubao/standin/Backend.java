/*
 * Stand-in for the app's back end: the in-memory state behind each API path the app calls, on top of
 * StandInServer. Each path does the real work on that state; replies carry the fields the app's beans and
 * callbacks read.
 */
package com.zalbenia.zhaozhubao.standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.zalbenia.zhaozhubao.standin.StandInServer.reply;

public class Backend {
    public final StandInServer server = new StandInServer();
    public final Accounts accounts = new Accounts(this);
    public final Catalogue catalogue = new Catalogue();
    public final Orders orders = new Orders();
    public final Addresses addresses = new Addresses();
    public final Pages pages = new Pages();
    public final Certificates certificates = new Certificates(this);

    /** The newest published version of the app; an APK is published under apkPath when it is set. */
    public volatile int packageVersionCode = 2;
    public volatile String apkPath = "";

    public Backend() {
        server.route("manage/peripheral/getVersionNumber.action", this::versionNumber);
        accounts.register(server);
        catalogue.register(server);
        orders.register(server);
        addresses.register(server);
        orders.diamonds = catalogue::line;
        pages.register(server);
        certificates.register(server);
    }

    public int start() throws IOException {
        return server.start();
    }

    public void stop() {
        server.stop();
    }

    /** Publishes version code on the file server as a downloadable APK. */
    public void publishVersion(int versionCode, byte[] apk) {
        apkPath = "upload/apk/zhaozhubao_" + versionCode + ".apk";
        server.files.put(apkPath, apk);
        packageVersionCode = versionCode;
    }

    private Object versionNumber(StandInServer.Call call) {
        if (call.get("version_type").isEmpty()) {
            return reply(false, "version_type is required");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("packageVersionCode", packageVersionCode);
        info.put("apkUrl", apkPath);
        return reply(true, info);
    }
}
