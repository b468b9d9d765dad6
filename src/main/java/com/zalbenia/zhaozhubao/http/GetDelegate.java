package com.zalbenia.zhaozhubao.http;

import com.squareup.okhttp.ah;

public class GetDelegate {

    /**
     * A null tag is never passed to the builder, so the request is then built without one.
     */
    private ah buildGetRequest(String url, Object tag) {
        ah.a builder = new ah.a().a(url);
        if (tag != null) {
            builder.a(tag);
        }
        return builder.d();
    }

    public ah getRequest(String url) {
        return getRequest(url, null);
    }

    public ah getRequest(String url, Object tag) {
        return buildGetRequest(url, tag);
    }


}
