/*
 * Read-only record with no setters. A reply that leaves out verify_status reads as 0, which is the
 * checking state.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One uploaded verification picture. cer_type tells which document it is; verify_status is
 * 0 checking, 1 passed, 2 failed, 3 not uploaded.
 */
public class CardBean {

    private int cer_type;
    private String cer_url;
    private int verify_status;

    public int getCer_type() {
        return cer_type;
    }

    public String getCer_url() {
        return cer_url;
    }

    public int getVerify_status() {
        return verify_status;
    }
}
