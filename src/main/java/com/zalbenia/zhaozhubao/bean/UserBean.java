/*
 * A read-only view of the log-in reply. All codes are ints and read 0 when their key is absent.
 * toString returns the data field, so for a reply without data it returns null.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * The signed-in user as the login reply gives it. status, user_type and verify_status are codes
 * the login screen branches on.
 */
public class UserBean {

    private String id;
    private int user_type;
    private int status;
    private int verify_status;
    /** Only in a refused log-in's reply: the server's text. */
    private String data;

    public String getId() {
        return id;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getStatus() {
        return status;
    }

    public int getVerify_status() {
        return verify_status;
    }

    /** The refusal's text: LoginCallback shows the bean of a refused log-in as its message. */
    @Override
    public String toString() {
        return data;
    }
}
