/*
 * A key and value pair that PostDelegate and UploadDelegate add to a request body as one form
 * field.
 */
package com.zalbenia.zhaozhubao.http;

/**
 * One form field. The no-argument form leaves both null; the delegates skip such a field.
 */
public class Param {
    public String key;
    public String value;

    public Param() {
    }

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
