/*
 * Event that announces a change to the shopping-cart count. Building it also updates the app-wide
 * cart count in AppApplication and stores a copy of the resulting total.
 */
package com.zalbenia.zhaozhubao.bean.event;

import com.zalbenia.zhaozhubao.AppApplication;

public class ShoppingCarEvent {
    private int mCount;//++数量 或 具体的数量
    private int mType;//操作类型  ++ 或 具体的数量
    public ShoppingCarEvent(int type,int count){
        this.mCount=count;
        this.mType=type;
        // ADD adds count to the stored total, so 3 plus 2 gives 5. ALL replaces the total with
        // count. Any other type leaves the total unchanged.
        if(type == ADD){//数量增加
            AppApplication.getInstance().setShoppingCarCount(AppApplication.getInstance().getShoppingCarCount()+count);
        }else if(type == ALL){//设置确切的数量
            AppApplication.getInstance().setShoppingCarCount(count);
        }
        // This is read back after the update, so mAmount holds the total as it stood when the
        // event was built, not a live value.
        mAmount = AppApplication.getInstance().getShoppingCarCount();
    }

    public int getCount() {
        return mCount;
    }

    public int getType() {
        return mType;
    }


    //数量增加
    public static final int ADD=0;

    //显示具体数量
    public static final int ALL=1;

    public int mAmount ;

    public void setAmount(int amount) {
        this.mAmount=amount;
    }

    public int getAmount() {
        return mAmount;
    }
}
