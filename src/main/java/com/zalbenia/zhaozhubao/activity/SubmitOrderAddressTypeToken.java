/*
 * Gson TypeToken subclass whose getType() yields List<AddressBean>, which SubmitOrderCallback uses
 * to parse the address list JSON.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SubmitOrderAddressTypeToken extends TypeToken<List<AddressBean>> {
    final SubmitOrderCallback callback;

    SubmitOrderAddressTypeToken(SubmitOrderCallback callback) {
        this.callback = callback;
    }
}
