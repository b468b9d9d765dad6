/*
 * Builds OkHttp GET requests. A tag is set only when it is non-null, which lets
 * OkHttpClientManager.cancelTag cancel the call later by that tag.
 */
package com.zalbenia.zhaozhubao.http;

import com.squareup.okhttp.Request;

public class GetDelegate {

    private Request buildGetRequest(String url, Object tag) {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    public Request getRequest(String url) {
        return getRequest(url, null);
    }

    public Request getRequest(String url, Object tag) {
        return buildGetRequest(url, tag);
    }


}
