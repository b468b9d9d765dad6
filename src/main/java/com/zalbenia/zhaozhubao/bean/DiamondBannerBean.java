/*
 * Read-only, so the picture path comes only from the parsed reply.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One picture of a diamond detail; img_url is a path on the file server.
 */
public class DiamondBannerBean {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
