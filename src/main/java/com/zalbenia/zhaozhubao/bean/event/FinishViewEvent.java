/*
 * Event that carries an int code naming which page should close. The codes are the constants
 * below; the code is set at construction and read back through the getter.
 */
package com.zalbenia.zhaozhubao.bean.event;

/**
 *
 * @Description 关闭页面事件
 */
public class FinishViewEvent {

    /**
     * The code is not checked against the constants, so any int is stored as given, and a receiver
     * matching on the constants ignores unknown values.
     */
    public FinishViewEvent(int viewType){
        this.mViewType=viewType;
    }
    private int mViewType;

    public int getmViewType() {
        return mViewType;
    }

    //注册页面
    public static final int REGISTER_VIEW=0;
    //完善信息页面
    public static final int COMPLETE_INFO_VIEW=1;
    //实名认证页面
    public static final int NAME_VERIFY_VIEW=2;
    //密码找回页面
    public static final int FIND_PASSWORD_VIEW=3;
    //安全管理页面
    public static final int SAFE_MANAGER_VIEW=4;
    //主页面
    public static final int MAIN_VIEW=5;
    //用户认证页面
    public static final int USER_VERIFY_VIEW=6;
    //更换手机号1
    public static final int CHANGE_PHONE1_VIEW=7;
    //更换手机号2
    public static final int CHANGE_PHONE2_VIEW=8;

    //购物车界面
    public static final int SHOPPING_CAR_VIEW=9;

    //提交订单界面
    public static final int SUBMIT_ORDER_VIEW=10;

    //登录界面
    public static final int LOGIN_VIEW=11;


}
