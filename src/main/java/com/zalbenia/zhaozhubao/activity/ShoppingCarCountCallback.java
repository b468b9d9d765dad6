/*
 * Fetches the cart count after login and broadcasts it. On a successful message the result is
 * parsed as an integer, stored on the application and posted in a ShoppingCarEvent. A false
 * message, a null body or a network error posts a count of 0 instead.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

/**
 * 更新购物车未读数量
 * 
 */
class ShoppingCarCountCallback extends ResultCallback<ResultBean<String>> {
	final LoginActivity	activity;

	ShoppingCarCountCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResultBean<String> object, int tag) {
		handleCartCount(object, tag);
	}

	@Override
	public void onError(Request request, Exception e) {
		EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, 0));
	}

	/**
	 * 获取购物车，更新未读数据
	 */
	public void handleCartCount(ResultBean<String> resultBean, int tag) {
		try {
			// Only the message flag is checked here; the HTTP status tag is ignored.
			if (resultBean != null && resultBean.getMessage()) {
				int count = Integer.valueOf(resultBean.getResult());
				AppApplication.getInstance().setShoppingCarCount(count);
				EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, count));
			} else {
				EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
