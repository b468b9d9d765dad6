/*
 * When the orders popup closes, this resets the title arrow to its down image so the arrow matches
 * the closed state.
 */
package com.zalbenia.zhaozhubao.activity;

import android.widget.PopupWindow;

import com.zalbenia.zhaozhubao.R;

/**
 * 箭头状态更改配置
 * 
 */
class OrdersDismissListener implements PopupWindow.OnDismissListener {
	final MyOrdersActivity	activity;

	OrdersDismissListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.arrowIcon.setImageResource(R.mipmap.down_btn_sel);
	}
}
