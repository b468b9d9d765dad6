/*
 * Shows the stored phone number and opens UserVerifyActivity or VerifyPhoneActivity from its two
 * rows, passing that number under the "intent_data" extra. It stays registered with EventBus from
 * onCreate to onDestroy, and it finishes itself when a FinishViewEvent of type SAFE_MANAGER_VIEW
 * arrives, so another screen can close it.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.TitleBackView;

import de.greenrobot.event.EventBus;

/**
 * 安全管理
 * 
 */
public class SafetyManagerActivity extends Activity implements View.OnClickListener {
	private TitleBackView titleBar;
	private TextView phoneText;
	// 手机号码
	private String phone;
	// 当前页面
	private Context context = this;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(FinishViewEvent event) {
		// Any exception raised while handling the event is printed and sent to CrashReporter
		// rather than passed on to EventBus.
		try {
			if (event.getmViewType() == FinishViewEvent.SAFE_MANAGER_VIEW) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(context, e);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_safety_manager);

		findViews();
		setupViews();
	}

	private void findViews() {
		titleBar = (TitleBackView) findViewById(R.id.view_root);
		phoneText = (TextView) findViewById(R.id.safety_manager_phone);
	}

	private void setupViews() {
		titleBar.setTitleById(R.string.me_safety_manager_str);
		// The number is read from SharedPrefs under key "a" with default "", so an unset value
		// yields an empty string, not null.
		phone = (String) SharedPrefs.get(context, "a", "");
		// Passes the number through StringUtils.replaceRange with 3, 4 and "*" before showing it;
		// the phone field keeps the value as read.
		phoneText.setText(StringUtils.replaceRange(phone, 3, 4, "*"));
		// 设置监听
		findViewById(R.id.safety_manager_password_root).setOnClickListener(this);
		findViewById(R.id.safety_manager_clean_cache_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.safety_manager_password_root:
			intent = new Intent(context, UserVerifyActivity.class);
			// The same value read in setupViews is handed on, not the text shown on screen.
			intent.putExtra("intent_data",phone);
			startActivity(intent);
			break;

		case R.id.safety_manager_clean_cache_root:
			// The clean-cache row also starts a verification screen, VerifyPhoneActivity, with the
			// same extra.
			intent = new Intent(context, VerifyPhoneActivity.class);
			intent.putExtra("intent_data",phone);
			startActivity(intent);
			break;
		}
	}

}
