/*
 * Abstract base for HTTP result callbacks. Its before and after hooks only delegate to
 * ResultCallback, which leaves response and error handling to subclasses.
 */
package com.zalbenia.zhaozhubao.callback;

import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.squareup.okhttp.Request;

public abstract class BaseResultCallback<T> extends ResultCallback<T> {
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }

}
