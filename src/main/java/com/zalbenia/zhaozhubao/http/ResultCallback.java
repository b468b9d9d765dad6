/*
 * Base class for the callbacks of one request. The constructor records in mType the reply type
 * named by the concrete subclass, so the reply can be parsed into it. The four hooks then receive
 * the request's progress: onBefore and onAfter are optional no-ops, while onError and onResponse
 * must be implemented.
 */
package com.zalbenia.zhaozhubao.http;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives one request's outcome on the main thread: onBefore before it is sent, then onResponse
 * or onError, then onAfter. T is the type the reply is parsed into; it is read from the type
 * argument the subclass gives, e.g. ResultBean<String> for a class declared as
 * "extends ResultCallback<ResultBean<String>>".
 */
public abstract class ResultCallback<T> {
    public Type mType;

    public ResultCallback() {
        // getClass() is the runtime subclass, so an anonymous new ResultCallback<String>() {}
        // yields String.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * The type argument of the direct superclass. A subclass that gives none
     * (declared "extends ResultCallback" without one) has no reply type, so this throws.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    /**
     * statusCode is the reply's HTTP status, e.g. 200.
     */
    public abstract void onResponse(T response, int statusCode);
}
