/*
 * Subclasses Gson's TypeToken so that getType yields the full generic List<DiamondBean> type,
 * which is needed to parse the diamond list JSON.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class DiamondListTypeToken extends TypeToken<List<DiamondBean>> {

    final DiamondListCallback listCallback;

    DiamondListTypeToken(DiamondListCallback listCallback) {
        this.listCallback = listCallback;
    }
}
