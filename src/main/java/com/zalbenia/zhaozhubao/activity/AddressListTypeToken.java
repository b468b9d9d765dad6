/*
 * Captures List<AddressBean> as a runtime type so Gson builds AddressBean elements from a JSON
 * array of address entries.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class AddressListTypeToken extends TypeToken<List<AddressBean>> {
    final AddressListLoadCallback callback;

    AddressListTypeToken(AddressListLoadCallback callback) {
        this.callback = callback;
    }
}
