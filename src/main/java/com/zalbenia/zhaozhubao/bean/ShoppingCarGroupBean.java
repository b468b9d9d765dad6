/*
 * Holds the cart's group totals: a money amount, a selected flag and a selected count, with the
 * amount read back as a string with two decimals rather than as a double.
 */
package com.zalbenia.zhaozhubao.bean;

import com.zalbenia.zhaozhubao.util.StringUtils;

import java.text.DecimalFormat;

public class ShoppingCarGroupBean {

    private double amountMoney;//总计金额
    private boolean isSelect;
    private int  selectCount;

    /**
     * Double.toString switches to E notation at 10^7 and above or below 10^-3, so 12345678.9 gives
     * "12345678.90" here, while 0.0005 gives ".00" because the pattern has no required integer
     * digit.
     */
    public String getAmountMoney() {
        // Scientific notation from Double.toString is formatted as a plain decimal instead
        return (amountMoney+"").contains("E")?new DecimalFormat( "########.00").format(amountMoney) : ""+StringUtils.formatTwoDecimals(amountMoney);
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
