/*
 * Turns a URL plus form fields into an OkHttp POST Request; the fields can come as a Param array,
 * a map or a pre-encoded string. Every overload ends in buildPostRequest, which sets the URL, the
 * body and the optional tag. The Request is only built here, and sending it is up to the caller.
 */
package com.zalbenia.zhaozhubao.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * Builds form-encoded POST requests. A null tag leaves the request without one.
 */
public class PostDelegate {
    /**
     * Content type for the raw-string overloads only; the builder overloads get their form type
     * from FormEncodingBuilder.
     */
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    /**
     * Fields are sent in array order; a field without a key (new Param()) is left out.
     */
    public Request postRequest(String url, Param[] params, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The array must not be null and must hold no null entries, since param.key is read from
        // each one.
        for (Param param : params) {
            if (param.key != null) {
                builder.add(param.key, param.value);
            }
        }
        return buildPostRequest(url, builder.build(), tag);
    }

    public Request postRequest(String url, Map<String, String> params, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Fields follow the map's own iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return buildPostRequest(url, builder.build(), tag);
    }

    /**
     * data is sent as it is, so it must already be form-encoded, e.g. "a=1&b=2".
     */
    public Request postRequest(String url, String data) {
        return postRequest(url, data, null);
    }

    public Request postRequest(String url, String data, Object tag) {
        return buildPostRequest(url, RequestBody.create(MEDIA_TYPE_FORM, data), tag);
    }

    private Request buildPostRequest(String url, RequestBody body, Object tag) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
