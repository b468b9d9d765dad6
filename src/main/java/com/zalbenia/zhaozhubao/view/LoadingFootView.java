/*
 * A footer that starts its loading animation as soon as its layout is inflated.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.R;

public class LoadingFootView extends RelativeLayout {

	Context context;
	public LoadingFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	public LoadingFootView(Context context) {
		super(context);
		this.context=context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ImageView progressImage=(ImageView)findViewById(R.id.bottom_progress);
		 // Uses the context saved by the constructors. The linear interpolator replaces whatever
		 // the animation resource sets, so the image moves at an even speed with no easing.
		 Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.image_loading);
		 loadingAnimation.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(loadingAnimation);
	}
	  
	

}
