/*
 * Pull-to-refresh handler for NameVerifyActivity: a pull reloads the card info, and
 * PtrDefaultHandler allows the pull only when the content is scrolled to its top.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class NameVerifyRefreshHandler implements PtrHandler {
	final NameVerifyActivity	activity;

	NameVerifyRefreshHandler(NameVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		activity.loadCardInfo();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
}
