/*
 * Read-only. Callers compare message with equals, so "12" and "012" are different codes.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * A reply detail sent as a JSON string: message is a code such as "012" and the text or value
 * sits in "data", exposed as getResult like NestedResultBean.DataBean.
 */
public class ResultDataBean {

    private String message;
    private String data;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return data;
    }
}
