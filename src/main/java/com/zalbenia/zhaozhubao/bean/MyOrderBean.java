/*
 * A read-only order row. order_count is an int, while the total odcount_money stays the server's
 * string, so the total keeps whatever format was sent.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One order in the order list. status is the order state the list branches on.
 */
public class MyOrderBean {

    private String id;
    private String soid;//订单号
    private int order_count;//数量
    private String odcount_money;//总金额
    /**
     * Reads 0 when the key is absent.
     */
    private int status;

    public String getId() {
        return id;
    }

    public String getSoid() {
        return soid;
    }

    public int getOrder_count() {
        return order_count;
    }

    public String getOdcount_money() {
        return odcount_money;
    }

    public int getStatus() {
        return status;
    }
}
