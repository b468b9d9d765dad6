/*
 * A GridView whose measured height covers all of its rows rather than a limited window.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeasureGridView extends GridView{

	 public MeasureGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MeasureGridView(Context context) {
	        super(context);
	    }

	    public MeasureGridView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    @Override
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // Integer.MAX_VALUE >> 2 is a size far beyond any screen that still fits in the bits
	        // below a MeasureSpec's mode bits. With AT_MOST, the grid grows to fit every row.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }
}
