/*
 * Read-only, with no setter, so the path comes only from the parsed reply.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One home banner; image_url is a path on the file server.
 */
public class BannerBean {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
