package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.CertificateBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass of Gson's TypeToken that captures the generic type List<CertificateBean>, so fromJson
 * builds a typed list instead of raw maps.
 */
class CertificateListTypeToken extends TypeToken<List<CertificateBean>> {
	final CertificateListCallback	callback;

	CertificateListTypeToken(CertificateListCallback callback) {
		this.callback = callback;
	}
}
