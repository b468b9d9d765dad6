/*
 * A static screen that inflates the app introduction layout and sets its title bar text from a
 * string resource; it keeps no other state.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.view.TitleBackView;

/**
 * APP介绍
 */
public class AppIntroActivity extends Activity {

	private TitleBackView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_intro);
		initViews();
		setTitle();
	}

	private void initViews() {
		titleView = (TitleBackView) findViewById(R.id.view_root);
	}

	private void setTitle() {
		titleView.setTitleById(R.string.about_intro);
	}
}
