/*
 * Acts as the splash screen. On create it clears login state and picks the next screen: the guide
 * on first launch, otherwise login with "intent_data" set to true. It then asks the server for the
 * current version. LaunchAppInfoCallback handles the reply, and waitMinimumSplash posts
 * LaunchJumpTask so the splash stays up for at least two seconds in total.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.LogoutCleaner;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LaunchActivity extends Activity {
	Intent intent;

	private Handler handler = new LaunchHandler(this);
	Context context = this;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending LaunchJumpTask so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Set when the activity object is constructed; it is the reference point for the two-second
	 * minimum.
	 */
	private long startTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogoutCleaner.logout(this);
		setContentView(R.layout.activity_launch);
		

		SharedPreferences settings = getSharedPreferences(getString(R.string.firstLaunchApp), Context.MODE_PRIVATE);
		boolean isFirstLaunchApp = settings.getBoolean(getString(R.string.firstLaunchApp), true);
		intent = null;
		if (isFirstLaunchApp) {
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("intent_data", true);
		}
		requestVersion();
	}

	/**
	 * 客户端版本号
	 */
	public void requestVersion() {
		Map<String, String> params = new HashMap<>();
		// The channel name from the UMENG_CHANNEL manifest meta-data is sent as version_type.
		params.put("version_type", DeviceInfo.getMetaDataString(context, "UMENG_CHANNEL"));
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/peripheral/getVersionNumber.action", params, new LaunchAppInfoCallback(this));
	}

	final void waitMinimumSplash() {
		// If the reply arrives 500 ms after startTime, the jump is delayed by 1500 ms. At 2600 ms
		// the difference is -600, which is clamped to 0, so the jump is posted immediately.
		long waitingTime = 2000 - (System.currentTimeMillis() - startTime);
		if (waitingTime < 0)
			waitingTime = 0;
		handler.postDelayed(new LaunchJumpTask(this), waitingTime);
	}
}
