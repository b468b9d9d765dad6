/*
 * Event that carries an int code naming which page should reload its data, fixed at construction.
 * The codes run from 1 to 6, apart from LOGIN_VIEW, which reuses 11, the same value as the login
 * code in FinishViewEvent.
 */
package com.zalbenia.zhaozhubao.bean.event;

public class RefreshEvent {

    public RefreshEvent(int viewType){
        this.mViewType=viewType;
    }
    private int mViewType;

    public int getmViewType() {
        return mViewType;
    }

    //首页
    public static final int HOME_FRAGMENT_TYPE=1;

    //钻石区页面
    public static final int DIAMOND_FRAGMENT_TYPE=2;

    //我的页面
    public static final int ME_FRAGMENT_TYPE=3;

    //资金账户
    public static final int ACCOUNT_TYPE=4;

    //提交订单页面
    public static final int SUBMIT_ORDER_TYPE=5;

    //购物车页面
    public static final int SHOPPING_CAR_TYPE=6;

    //登录界面
    public static final int LOGIN_VIEW=11;

}
