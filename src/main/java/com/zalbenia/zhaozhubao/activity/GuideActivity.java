/*
 * Shows the first-launch introduction as three swipeable full-image pages. The last page is the
 * only one that reacts to a tap, through GuideClickListener.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	private static final int[] guidePictures = new int[] { R.mipmap.guide_picture001, R.mipmap.guide_picture002, R.mipmap.guide_picture003 };

	private ViewPager viewPager;
	private GuidePagerAdapter adapter;
	private List<View> pages;
	Context context = this;
	private ImageView[] dots;

	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);

		// The same string resource names both the preferences file and the key that LaunchActivity
		// reads. Writing false here means later launches no longer pick the guide once this screen
		// has been created.
		SharedPreferences settings = getSharedPreferences(getString(R.string.firstLaunchApp), Context.MODE_PRIVATE);
		settings.edit().putBoolean(getString(R.string.firstLaunchApp), false).commit();
		viewPager = (ViewPager) findViewById(R.id.vp_guide);

		pages = new ArrayList<>();

		// A single WRAP_CONTENT params object is shared by every page view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < guidePictures.length; i++) {
			ImageView view = new ImageView(this);
			view.setLayoutParams(params);
			view.setBackgroundResource(guidePictures[i]);

			// Only the final index, 2 for three pictures, gets the click listener.
			if (i == guidePictures.length - 1) {
				view.setOnClickListener(new GuideClickListener(this));
			}
			pages.add(view);
		}
		adapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(adapter);
	}

}
