/*
 * Checks how the HTTP manager hands replies to a ResultCallback. Each test first sets up a reply
 * through backend: a published version, a route with a fixed reply, a file to serve, or no route
 * at all. It then starts one or two async requests and waits until the callback has logged onAfter
 * before comparing what Recorder captured. The download tests go through the download delegate and
 * also read the "download_url" entry in SharedPrefs. When that comma-separated entry already holds
 * a file's name, a new download of that file is refused. Because callbacks arrive asynchronously,
 * every check on events must come after waitFor.
 */
package com.zalbenia.zhaozhubao.http;

import android.content.Context;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.bean.AppInfoBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.standin.StandInServer;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OkHttpClientManagerTest extends StandInTest {
    private static final String API = "http://203.0.113.1:8081/";

    /** Records what the manager hands a callback, in order. */
    static class Recorder<T> extends ResultCallback<T> {
        /**
         * Holds "response <status>", "error" and "after" in arrival order. Tests compare the whole
         * list, which proves that onAfter comes last and runs once.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Last value given to onResponse; it stays null when only onError ran.
         */
        T response;

        @Override
        public void onError(Request request, Exception e) {
            events.add("error");
        }

        @Override
        public void onResponse(T response, int statusCode) {
            this.response = response;
            events.add("response " + statusCode);
        }

        @Override
        public void onAfter() {
            events.add("after");
        }
    }

    @Test
    public void replyIsParsedIntoTheCallbacksBeanByGson() {
        // The asserted apk path shows the stored package is named after the version code: 5 gives
        // zhaozhubao_5.apk.
        backend.publishVersion(5, new byte[]{1});
        // The trailing {} makes an anonymous subclass, so ResultBean<AppInfoBean> is kept in its
        // generic superclass, where reflection can read it; a plain new Recorder<...>() would lose
        // it to erasure.
        Recorder<ResultBean<AppInfoBean>> callback = new Recorder<ResultBean<AppInfoBean>>() {};
        OkHttpClientManager.getInstance().postAsyn(API + "manage/peripheral/getVersionNumber.action",
                Collections.singletonMap("version_type", "android"), callback);
        // waitFor blocks until onAfter has run, so events and response no longer change below.
        waitFor(() -> callback.events.contains("after"));

        assertEquals(List.of("response 200", "after"), callback.events);
        // getMessage is a boolean success flag here, not text.
        assertTrue(callback.response.getMessage());
        assertEquals(5, callback.response.getResult().getPackageVersionCode());
        assertEquals("upload/apk/zhaozhubao_5.apk", callback.response.getResult().getApkUrl());
    }

    @Test
    public void stringResultAndNestedResultBeanAreFilledByHand() {
        // reply(false, text) becomes a bean whose flag is false and whose result is the plain
        // string, as checked below.
        backend.server.route("test/text", call -> StandInServer.reply(false, "no such user"));
        // The result is a map whose "data" value is JSON text; the nested bean must keep it as a
        // string.
        backend.server.route("test/nested", call -> StandInServer.reply(true,
                Map.of("message", "2", "data", "[{\"id\":1}]")));
        Recorder<ResultBean<String>> text = new Recorder<ResultBean<String>>() {};
        Recorder<NestedResultBean> nested = new Recorder<NestedResultBean>() {};
        OkHttpClientManager.getInstance().getAsyn(API + "test/text", text);
        // An empty Param array posts with no form fields at all.
        OkHttpClientManager.getInstance().postAsyn(API + "test/nested", new Param[0], nested);
        // Both requests run at once, so the wait covers both callbacks.
        waitFor(() -> text.events.contains("after") && nested.events.contains("after"));

        assertFalse(text.response.getMessage());
        assertEquals("no such user", text.response.getResult());
        assertTrue(nested.response.getMessage());
        assertEquals("2", nested.response.getResult().getMessage());
        // The inner result stays the raw JSON text and is not parsed into a list.
        assertEquals("[{\"id\":1}]", nested.response.getResult().getResult());
    }

    @Test
    public void unreadableReplyGoesToOnErrorThenOnAfter() {
        Recorder<NestedResultBean> callback = new Recorder<NestedResultBean>() {};
        // No route exists for this path, so the reply cannot be read into the bean.
        OkHttpClientManager.getInstance().getAsyn(API + "no/such/path.action", callback);
        waitFor(() -> callback.events.contains("after"));

        // onResponse never runs on failure, yet onAfter still follows onError.
        assertEquals(List.of("error", "after"), callback.events);
    }

    @Test
    public void downloadWritesTheFileAndFreesItsName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The key is the URL's path, so the download below finds it whatever host and port the URL
        // names.
        backend.server.files.put("upload/cert/A1.pdf", "pdf".getBytes());
        File dir = Files.createTempDirectory("dl").toFile();
        Recorder<String> callback = new Recorder<String>() {};
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(context,
                "http://203.0.113.10:9300/upload/cert/A1.pdf", dir.getPath(), callback);
        waitFor(() -> callback.events.contains("after"));

        // The response is the absolute path of the saved file, named after the URL's last segment.
        assertEquals(new File(dir, "A1.pdf").getAbsolutePath(), callback.response);
        assertEquals("pdf", new String(Files.readAllBytes(new File(dir, "A1.pdf").toPath())));
        // Default "x" makes a missing entry fail; an empty value shows A1.pdf was taken off the
        // list once the download finished.
        assertEquals("", SharedPrefs.get(context, "download_url", "x"));
    }

    @Test
    public void secondDownloadOfARunningFileIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the entry as if B2.apk were already downloading; names follow a leading comma.
        SharedPrefs.put(context, "download_url", ",B2.apk");
        File dir = Files.createTempDirectory("dl").toFile();
        Recorder<String> callback = new Recorder<String>() {};
        // There is no waitFor: the refusal is expected at once, inside downloadAsyn.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(context,
                "http://203.0.113.10:9300/upload/apk/B2.apk", dir.getPath(), callback);

        assertEquals(context.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        // Not even onAfter runs, so a refused download gives its callback nothing.
        assertTrue(callback.events.isEmpty());
        assertFalse(new File(dir, "B2.apk").exists());
    }
}
