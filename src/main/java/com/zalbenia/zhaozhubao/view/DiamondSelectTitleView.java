/*
 * A header row with a title text and a check box; showWithListener makes the box visible and
 * attaches a listener. check and uncheck notify whichever listener is attached. The WithListener
 * variants detach it, change the state silently and then attach the given listener, which replaces
 * any earlier one.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class DiamondSelectTitleView extends RelativeLayout {

	private Context context;
	private TextView titleView;
	private CheckBox checkBox;

	public DiamondSelectTitleView(Context context) {
		super(context);
		initContext(context);
	}

	public DiamondSelectTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.diamond_select_title);
		checkBox = (CheckBox) findViewById(R.id.diamond_select_3ex);
	}

	public void showWithListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setOnCheckedChangeListener(listener);
	}

	public void uncheck() {
		checkBox.setChecked(false);
	}
	
	public void uncheckWithListener(CompoundButton.OnCheckedChangeListener listener){
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(listener);
	}

	public void check() {
		checkBox.setChecked(true);
	}

	public void checkWithListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(listener);
	}

	/**
	 * Takes a string resource id, not the text itself.
	 */
	public void setTitleById(int strId) {
		titleView.setText(strId);
	}
}
