/*
 * A generic reply wrapper. The callbacks shown all read it with T as String, so data arrives as
 * raw text that they parse again with Gson or JSONArray. message reads false when the key is
 * absent.
 */
package com.zalbenia.zhaozhubao.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A reply whose "data" field is read as T and exposed through getResult/setResult. message is
 * the reply's success flag, read through getMessage.
 */
public class ResultBean<T> {

    private boolean message;
    @SerializedName("data")
    private T result;

    public boolean getMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
