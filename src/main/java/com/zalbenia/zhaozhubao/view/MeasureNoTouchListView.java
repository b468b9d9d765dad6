/*
 * A ListView that measures itself to the full height of its content and ignores touches, so it can
 * sit inside a scrolling parent.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 按全部内容高度测量、且自身不处理触摸事件的ListView
 */
public class MeasureNoTouchListView extends ListView {

	public MeasureNoTouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureNoTouchListView(Context context) {
		super(context);
	}

	public MeasureNoTouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with this large bound lets every row be measured. Shifting right by 2 keeps the
		// size clear of the spec's two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the touch to the parent, so the list handles no scrolls or clicks
		// itself.
		return false;
	}
}
