/*
 * Event that pairs a destination code with an untyped payload, both fixed at construction. It
 * hands a chosen address from an address page to a page that asked for it.
 */
package com.zalbenia.zhaozhubao.bean.event;

/**
 *
 * @Description 传值给其他界面进行处理
 */
public class IntentDataEvent {
    private int mViewType;//跳转到哪里

    /**
     * The payload comes back as Object, so the receiver must cast it to the type the sender used.
     * Any value is accepted, null included.
     */
    public Object getData() {
        return mData;
    }

    private Object mData;

    public IntentDataEvent(int viewType, Object extraData) {
        this.mViewType = viewType;
        this.mData = extraData;
    }

    public int getmViewType() {
        return mViewType;
    }

    //从地址管理页面 传值给 完善资料页面
    public static final int ADDRESS_LIST_TYPE_1 = 1;

    //从地址管理页面 传值给 提交订单页面
    public static final int ADDRESS_LIST_TYPE_2 = 2;

    //从地址管理页面 传值给 选择地址页面
    public static final int ADDRESS_SELECT_TYPE = 3;

    //从地址选择页面 传值给 完善资料页面
    public static final int ADDRESS_SUBMIT_ORDER_TYPE_1 = 4;

    //从地址选择页面 传值给 提交订单页面
    public static final int ADDRESS_SUBMIT_ORDER_TYPE_2 = 5;
}
