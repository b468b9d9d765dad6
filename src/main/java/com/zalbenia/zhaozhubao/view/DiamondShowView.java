/*
 * Offers two independent check boxes and turns their states into request parameters.
 * onFinishInflate looks up both boxes and sets this class as their listener. getSelectData builds
 * a one-element Param array for each checked box and an empty array for each unchecked one.
 * clearChecks unchecks both boxes.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.ArrayUtils;

public class DiamondShowView extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener {

	private Context context;
	private CheckBox colorCheckBox;
	private CheckBox otherCheckBox;

	public DiamondShowView(Context context) {
		super(context);
		initContext(context);
	}

	public DiamondShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		colorCheckBox = (CheckBox) findViewById(R.id.diamond_select_show_no_milk_color_select);
		otherCheckBox = (CheckBox) findViewById(R.id.diamond_select_show_no_milk_other_select);
		
		colorCheckBox.setOnCheckedChangeListener(this);
		otherCheckBox.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.diamond_select_show_no_milk_color_select){
			
		}else if(buttonView.getId() == R.id.diamond_select_show_no_milk_other_select){
			
		}
	}
	
	public Param[] getSelectData(){
		Param[] colorParams = new Param[]{};
		Param[] otherParams = new Param[]{};
		
		if(colorCheckBox.isChecked()){
			// The value is fixed; only the box state decides whether this entry appears.
			colorParams = new Param[]{new Param("notmilk","A")};
		}
		
		if(otherCheckBox.isChecked()){
			otherParams = new Param[]{new Param("notpartial","A")};
		}
		
		// Both arrays go to ArrayUtils.concat, with colorParams as the first argument and
		// otherParams wrapped in a two-dimensional array as the second, and its result is
		// returned.
		return ArrayUtils.concat(colorParams,new Param[][]{otherParams});
	}
	
	public void clearChecks(){
		colorCheckBox.setChecked(false);
		otherCheckBox.setChecked(false);
	}

}
