/*
 * Loads the card records for the name-verification screen. The loading dialog and the
 * pull-to-refresh indicator are both ended in onAfter. On a successful message the result is a
 * JSON array: each element is parsed into a CardBean and shown under cardRoot with a shared image
 * loader, and the full list then goes to updateStatus. On a false message the result is itself
 * JSON for a ResultDataBean, and its result text is shown as a toast.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CardBean;
import com.zalbenia.zhaozhubao.bean.ResultDataBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

class NameVerifyCallback extends ResultCallback<ResultBean<String>> {
	final NameVerifyActivity	activity;

	NameVerifyCallback(NameVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResultBean<String> object, int tag) {
		handleVerifyResult(object, tag);
	}

	@Override
	public void onAfter() {
		super.onAfter();
		activity.loadingDialog.hideLoading();
		// refreshComplete sits here so the pull indicator stops after success, failure or error.
		activity.ptrFrame.refreshComplete();
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		activity.loadingDialog.showLoading();
	}

	@Override
	public void onError(Request request, Exception e) {
		ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
	}

	public void handleVerifyResult(ResultBean<String> resultBean, int tag) {
		try {
			if (tag == HttpURLConnection.HTTP_OK && resultBean != null) {
				if (!resultBean.getMessage()) {
					Gson gson = new Gson();
					ResultDataBean dataBean = gson.fromJson(resultBean.getResult(), ResultDataBean.class);
					if ("012".equals(dataBean.getMessage())) {

					}
					ToastUtils.showShort(activity.context, dataBean.getResult(), 2);
				} else {
					// 加载中与加载失败都显示默认证件图
					in.srain.cube.image.impl.DefaultImageLoadHandler loadHandler = new in.srain.cube.image.impl.DefaultImageLoadHandler(activity.context);
					loadHandler.setLoadingResources(R.mipmap.name_verify_picture_icon);
					loadHandler.setErrorResources(R.mipmap.name_verify_picture_icon);
					// One loader is built per response and shared by all cards, so every card uses
					// the same picture while loading and on error.
					in.srain.cube.image.ImageLoader imageLoader = in.srain.cube.image.ImageLoaderFactory.create(activity.context, loadHandler);
					ArrayList<CardBean> cardBeans = new ArrayList<CardBean>();
					JSONArray jsonArray = new JSONArray(resultBean.getResult());
					for (int i = 0; i < jsonArray.length(); i++) {
						// optString turns each element into text, which Gson then parses into a
						// CardBean.
						String object = jsonArray.optString(i);
						CardBean cardBean = new Gson().fromJson(object, CardBean.class);
						cardBeans.add(cardBean);
						activity.showCardInfo(cardBean, imageLoader, activity.cardRoot);
					}
					// updateStatus receives the list only after every card has been drawn.
					activity.updateStatus(cardBeans);
				}
			} else {
				ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(activity.context, e);
		}

	}
}
