/*
 * Gson TypeToken subclass whose getType() yields List<ShoppingCarBean>, which ShoppingCarCallback
 * uses to parse the cart's JSON string.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.ShoppingCarBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ShoppingCarTypeToken extends TypeToken<List<ShoppingCarBean>> {
    final ShoppingCarCallback callback;

    ShoppingCarTypeToken(ShoppingCarCallback callback) {
        this.callback = callback;
    }
}
