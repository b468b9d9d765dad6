/*
 * Animates a copy of a product image flying from the product's on-screen position toward a target
 * point, shrinking and fading on the way, then removes the copy. flyToCart adds a temporary
 * ImageView to the given ViewGroup and runs five property animators together for 1200 ms. It hands
 * cleanup to FlyAnimationEndListener, which hides the copy and posts RemoveViewTask two seconds
 * later to detach it. The static offset helpers compute the width and height targets that callers
 * pass in.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class CartFlyAnimator {

	/**
	 * width and height are target screen coordinates, not distances; each translation runs to
	 * target minus start, so a start left of 100 with width 500 moves the copy 400 px right.
	 */
	public void flyToCart(int width, int height, ImageView ivProductImage,
			int resource, ViewGroup goodsListView, Context context) {
		int[] location = new int[2];
		ivProductImage.getLocationOnScreen(location);
		int startLeft = location[0];
		int startTop = location[1];
		final ImageView cartLogo = new ImageView(context);
		cartLogo.setImageResource(resource);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ivProductImage.getWidth(), ivProductImage.getHeight());
		// Screen coordinates are reused directly as margins inside goodsListView, and the top is
		// lifted by one image height.
		params.setMargins(startLeft, startTop - ivProductImage.getHeight(), 0, 0);
		goodsListView.addView(cartLogo, params);
		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(cartLogo, "translationX",
				0.0F, width - startLeft);
		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(cartLogo, "translationY",
				0.0F, height - startTop);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cartLogo, "scaleX", 1.0F,
				0.2F);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cartLogo, "scaleY", 1.0F,
				0.2F);
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cartLogo, "alpha", 1.0f,
				0.2F);
		AnimatorSet flyAnimationSet = new AnimatorSet();
		// The five animators start together and share the one duration set on the set.
		flyAnimationSet.play(translationXAnim).with(translationYAnim).with(alphaAnim).with(scaleXAnim).with(scaleYAnim);
		flyAnimationSet.setDuration(1200L);
		flyAnimationSet.addListener(new FlyAnimationEndListener(cartLogo, goodsListView));
		flyAnimationSet.start();
	}

	class FlyAnimationEndListener implements Animator.AnimatorListener {

		ImageView imageView;
		ViewGroup parentGroup;

		public FlyAnimationEndListener(ImageView imageView, ViewGroup parentGroup) {
			this.imageView = imageView;
			this.parentGroup = parentGroup;
		}

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The view is hidden at once, but it is detached only 2000 ms later, when
			// RemoveViewTask runs on the view's message queue.
			imageView.setVisibility(View.GONE);
			imageView.postDelayed(new RemoveViewTask(this), 2000);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

	}

	public static int getStatusBarHeight(Context context) {
		try {
			// Reads the platform's internal status bar dimen through reflection; any failure is
			// caught and yields -1, so callers must treat -1 as unknown.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int dimenId = Integer.parseInt(field.get(obj).toString());
			return context.getResources().getDimensionPixelSize(dimenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static int calculateHorizontalOffset(View startView, View endView) {
		int[] location = new int[2];
		startView.getLocationOnScreen(location);
		// Centres endView horizontally over startView: with startView at x 300 and 40 wide, and
		// endView 100 wide, the result is 300 - 50 + 20 = 270.
		return location[0] - endView.getWidth() / 2 + startView.getWidth() / 2;
	}

	public static int calculateVerticalOffset(View startView, Context context) {
		int[] location = new int[2];
		startView.getLocationOnScreen(location);
		// Gives the y that is one startView height above its top, e.g. top 80 and height 40 give
		// 40.
		return location[1] - startView.getHeight();
	}

}
