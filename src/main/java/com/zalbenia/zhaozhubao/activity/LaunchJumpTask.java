/*
 * Starts the launch screen's prepared intent, then finishes the launch screen so going back skips
 * it.
 */
package com.zalbenia.zhaozhubao.activity;

/**
 * 定点跳转界面
 * 
 */
class LaunchJumpTask implements Runnable {
	final LaunchActivity	activity;

	LaunchJumpTask(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(activity.intent);
		activity.finish();
	}
}
