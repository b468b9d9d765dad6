/*
 * Lazily creates one shared OkHttp client with 20-second connect and read timeouts and a cookie
 * manager, and routes GET, POST, upload and download requests through it; the delegate objects
 * build the requests. getAsyn, postAsyn and uploadAsyn call onBefore on the caller's thread and
 * enqueue the call. On completion the body is read, converted in parseString according to the
 * callback's declared type, and onResponse or onError, each followed by onAfter, is posted to the
 * main thread. DownloadDelegate writes the body to a file and keeps a comma-joined list of file
 * names in SharedPrefs to refuse a second download of the same name.
 */
package com.zalbenia.zhaozhubao.http;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.LogUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager, so
     * another thread cannot see a partly constructed instance.
     */
    private static volatile OkHttpClientManager mInstance;

    private OkHttpClient mOkHttpClient;
    private HttpsDelegate mHttpsDelegate = new HttpsDelegate();
    private DownloadDelegate mDownloadDelegate = new DownloadDelegate();
    private GetDelegate mGetDelegate = new GetDelegate();
    private UploadDelegate mUploadDelegate = new UploadDelegate();
    private PostDelegate mPostDelegate = new PostDelegate();

    private Handler mDelivery;
    private Gson mGson;

    /**
     * Stands in for a null callback in deliveryResult, so the delivery code can call onBefore,
     * onResponse and onError without null checks; both overridden methods ignore their input.
     */
    private final ResultCallback<String> DEFAULT_RESULT_CALLBACK = new ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(String response, int statusCode) {
        }
    };

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(20L, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(20L, TimeUnit.SECONDS);
        // A null store makes CookieManager keep cookies in memory, so they last only for this
        // process. ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that
        // sent them.
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        // Every result is posted through this main-looper Handler, so callbacks run on the UI
        // thread whatever thread the request finished on.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * The unlocked check skips the lock once the manager exists. The second check inside the lock
     * stops two threads that both saw null from creating two managers.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    public GetDelegate getGetDelegate() {
        return mGetDelegate;
    }

    public PostDelegate getPostDelegate() {
        return mPostDelegate;
    }

    private HttpsDelegate _getHttpsDelegate() {
        return mHttpsDelegate;
    }

    private DownloadDelegate _getDownloadDelegate() {
        return mDownloadDelegate;
    }

    private UploadDelegate _getUploadDelegate() {
        return mUploadDelegate;
    }

    /**
     * The static accessors go through getInstance, so they create the manager on first use.
     */
    public static DownloadDelegate getDownloadDelegate() {
        return getInstance()._getDownloadDelegate();
    }

    public static UploadDelegate getUploadDelegate() {
        return getInstance()._getUploadDelegate();
    }

    public static HttpsDelegate getHttpsDelegate() {
        return getInstance()._getHttpsDelegate();
    }

    public void getAsyn(String url, ResultCallback callback) {
        deliveryResult(callback, getInstance().getGetDelegate().getRequest(url, null));
    }

    public void getAsyn(String url, ResultCallback callback, Object tag) {
        deliveryResult(callback, getInstance().getGetDelegate().getRequest(url, tag));
    }

    public void postAsyn(String url, Param[] params, ResultCallback callback) {
        deliveryResult(callback, getInstance().getPostDelegate().postRequest(url, params, null));
    }

    public void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
        deliveryResult(callback, getInstance().getPostDelegate().postRequest(url, params, null));
    }

    public void postAsyn(String url, String data, ResultCallback callback) {
        deliveryResult(callback, getInstance().getPostDelegate().postRequest(url, data));
    }

    public void postAsyn(String url, Param[] params, ResultCallback callback, Object tag) {
        deliveryResult(callback, getInstance().getPostDelegate().postRequest(url, params, tag));
    }

    public void postAsyn(String url, Map<String, String> params, ResultCallback callback, Object tag) {
        deliveryResult(callback, getInstance().getPostDelegate().postRequest(url, params, tag));
    }

    public void postAsyn(String url, String data, ResultCallback callback, Object tag) {
        deliveryResult(callback, getInstance().getPostDelegate().postRequest(url, data, tag));
    }

    /**
     * Null callbacks are replaced by the no-op one. onBefore runs synchronously on the calling
     * thread before the call is queued. The reply arrives on an OkHttp dispatcher thread in
     * MyPostRequestCallBack, which handles GET and POST requests alike.
     */
    private void deliveryResult(ResultCallback callback, Request request) {
        if (callback == null) callback = DEFAULT_RESULT_CALLBACK;
        final ResultCallback resCallback = callback;
        resCallback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new MyPostRequestCallBack(resCallback));
    }

    /**
     * Picks the parser from the callback's declared type. String gets the raw body.
     * ResultBean<String> and NestedResultBean are filled by hand from the "message" and "data" fields.
     * Every other type goes through Gson.
     */
    private void parseString(ResultCallback callback, Response response, String result) throws JSONException {
        // String callbacks get the body text unchanged, with no JSON parsing at all.
        if (callback.mType == String.class) {
            sendSuccessResultCallback(result, callback, response.code());
        } else if (callback.mType.toString().equals("com.zalbenia.zhaozhubao.bean.ResultBean<java.lang.String>")) {
            JSONObject jsonObject = new JSONObject(result);
            ResultBean<String> stringResult = new ResultBean<>();
            // optBoolean and optString return false and an empty string when a field is missing,
            // so a reply without these fields still yields a bean.
            stringResult.setMessage(jsonObject.optBoolean("message"));
            stringResult.setResult(jsonObject.optString("data"));
            sendSuccessResultCallback(stringResult, callback, response.code());
        } else if (callback.mType.toString().contains(NestedResultBean.class.getName())) {
            NestedResultBean nestedResult = new NestedResultBean();
            JSONObject jsonObject = new JSONObject(result);
            nestedResult.setMessage(jsonObject.optBoolean("message"));
            // getJSONObject throws JSONException when data is missing or is not an object. The
            // response callbacks catch it and report it through onError.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            // DataBean is an inner class, so creating it needs an enclosing NestedResultBean instance.
            NestedResultBean.DataBean dataBean = new NestedResultBean().new DataBean();
            dataBean.setMessage(dataJson.optString("message"));
            dataBean.setResult(dataJson.optString("data"));
            nestedResult.setResult(dataBean);
            sendSuccessResultCallback(nestedResult, callback, response.code());
        } else {
            sendSuccessResultCallback(mGson.fromJson(result, callback.mType), callback, response.code());
        }
    }

    final void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback) {
        // onError and then onAfter run on the UI thread, in that order, inside one posted
        // Runnable.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    final void sendSuccessResultCallback(final Object object, final ResultCallback callback, final int statusCode) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, statusCode);
                callback.onAfter();
            }
        });
    }

    /**
     * Cancels the client's queued and running calls whose request carries this tag, as set by the
     * GET, POST and download builders.
     */
    public static void cancelTag(Object tag) {
        getInstance()._cancelTag(tag);
    }

    private void _cancelTag(Object tag) {
        mOkHttpClient.cancel(tag);
    }

    /**
     * Exposes the shared client, so changes such as HttpsDelegate.setCertificates apply to every
     * request this manager sends.
     */
    public static OkHttpClient getClient() {
        return getInstance().client();
    }

    public OkHttpClient client() {
        return mOkHttpClient;
    }

    /**
     * callback must not be null here. Unlike deliveryResult there is no no-op default, so onBefore
     * would throw NullPointerException.
     */
    public void uploadAsyn(String url, String fileKey, File file, Param[] params, Object tag, ResultCallback callback) {
        Request request = getUploadDelegate().postAsynRequest(url, fileKey, file, params, tag);
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new MyUploadCallBack(callback));
    }

    public void uploadAsyn(String url, String[] fileKeys, File[] files, Param[] params, Object tag, ResultCallback callback) {
        Request request = getUploadDelegate().postAsynRequest(url, fileKeys, files, params, tag);
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new MyUploadCallBack(callback));
    }

    /**
     * Reads the whole body as a string, logs it and parses it. Any read or parse exception is sent
     * to onError with response.request().
     */
    class MyPostRequestCallBack implements Callback {

        ResultCallback resCallBack;

        public MyPostRequestCallBack(ResultCallback callBack) {
            this.resCallBack = callBack;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            sendFailedStringCallback(request, e, resCallBack);
        }

        @Override
        public void onResponse(Response response) {
            try {
                // string() reads the whole body into memory and closes it, so the response needs
                // no separate close.
                String string = response.body().string();
                LogUtils.logError("MANAGER", response.code() + " " + response.body() + "  " + response + " " + string);
                // Parsing runs here on OkHttp's thread; parseString posts only the delivery to the
                // main thread.
                OkHttpClientManager.this.parseString(resCallBack, response, string);
            } catch (IOException e) {
                sendFailedStringCallback(response.request(), e, resCallBack);
            } catch (Exception e) {
                sendFailedStringCallback(response.request(), e, resCallBack);
            }
        }
    }

    /**
     * Same flow as MyPostRequestCallBack, except that the log line leaves out the body text.
     */
    class MyUploadCallBack implements Callback {

        ResultCallback resCallBack;

        public MyUploadCallBack(ResultCallback callBack) {
            this.resCallBack = callBack;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            sendFailedStringCallback(request, e, resCallBack);
        }

        @Override
        public void onResponse(Response response) {
            try {
                final String string = response.body().string();
                LogUtils.logError("MANAGER", response.code() + " " + response.body() + "  " + response + " ");
                OkHttpClientManager.this.parseString(resCallBack, response, string);
            } catch (IOException e) {
                sendFailedStringCallback(response.request(), e, resCallBack);
            } catch (Exception e) {
                sendFailedStringCallback(response.request(), e, resCallBack);
            }
        }
    }

    /**
     * A non-static inner class, so its callbacks reach the manager's client and its send methods
     * directly. It is obtained through getDownloadDelegate.
     */
    public class DownloadDelegate {

        public void downloadAsyn(final Context context,
                                 final String url,
                                 final String destDir,
                                 final ResultCallback callback,
                                 Object tag) {
            File dir = new File(destDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The target file is named by FileUtils.getFileName(url) inside destDir, so two URLs
            // that give the same file name write to one file.
            final File file = new File(dir, FileUtils.getFileName(url));
            final Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .build();
            final Call call = OkHttpClientManager.this.mOkHttpClient.newCall(request);
            // The name is added before the call starts, so a second request for the same file
            // name is refused. Each running download adds "," plus its name, e.g. ",a.apk,b.pdf".
            SharedPrefs.put(context, "download_url", (String) SharedPrefs.get(context, "download_url", "") + "," + FileUtils.getFileName(url));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    sendFailedStringCallback(request, e, callback);
                    deleteDownloadName(file, context);
                }

                @Override
                public void onResponse(Response response) {
                    InputStream is = null;
                    // Only status 200 is written to disk. Any other code closes the body and
                    // reports a Resources.NotFoundException with no message.
                    if (response.code() == 200) {
                        byte[] buf = new byte[2048];
                        int len = -1;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // On success the result object is the file's absolute path as a
                            // String, not a parsed body.
                            sendSuccessResultCallback(file.getAbsolutePath(), callback, response.code());
                        } catch (IOException e) {
                            sendFailedStringCallback(response.request(), e, callback);
                        } finally {
                            if (is != null) try {
                                is.close();
                            } catch (IOException e) {
                            }
                            if (fos != null) try {
                                fos.close();
                            } catch (IOException e) {
                            }
                            // Runs after both a finished copy and a failed one, so the name is
                            // removed from the list in either case.
                            deleteDownloadName(file, context);
                        }
                    } else {
                        try {
                            response.body().close();
                        } catch (IOException e) {
                        }
                        sendFailedStringCallback(response.request(), new Resources.NotFoundException(), callback);
                        deleteDownloadName(file, context);
                    }
                }
            });

        }

        /**
         * Removes every ",name" occurrence for this file. For example, with ",a.apk,b.pdf" and
         * file a.apk, the list becomes ",b.pdf". A null file leaves the list unchanged.
         */
        final void deleteDownloadName(File file, Context context) {
            if (file != null) {
                SharedPrefs.put(context, "download_url", ((String) SharedPrefs.get(context, "download_url", ""))
                        .replace("," + FileUtils.getFileName(file.getAbsolutePath()), ""));
            }
        }


        /**
         * Public entry for downloads. A URL whose file name is already listed is refused with a
         * toast. Otherwise a background-download toast is shown and the download starts with no
         * tag.
         */
        public void downloadAsyn(Context context, final String url, final String destDir, final ResultCallback callback) {
            String string = (String) SharedPrefs.get(context, "download_url", "");
            String[] split = string.split(",");
            for (String fileName : split) {
                // Splitting ",a.apk" on commas gives an empty first element and a.apk. The
                // empty-name test keeps a URL with an empty file name from matching that leading
                // empty entry. When getFileName(url) is a.apk, the loop finds the match and
                // returns.
                if (fileName.equals(FileUtils.getFileName(url)) && !"".equals(FileUtils.getFileName(url))) {
                    ToastUtils.showShortRes(context, R.string.downloading,2);
                    return;
                }
            }
            ToastUtils.showShortRes(context, R.string.download_in_background,2);
            downloadAsyn(context, url, destDir, callback, null);
        }

    }


}
