/*
 * Event that carries an int code naming which page to switch to. The codes are the three constants
 * below, from 1 to 3.
 */
package com.zalbenia.zhaozhubao.bean.event;

/**
 *
 * @Description 跳转页面事件
 */
public class JumpViewEvent {

    public JumpViewEvent(int viewType){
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

}
