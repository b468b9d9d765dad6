/*
 * Builds a fixed grid of two rows of five shape items, each an icon paired with a named check box,
 * and switches each icon between its plain and selected image as its box changes state. populate
 * creates the items and fills iconViews and nameBoxes in the same order, so list position, box id
 * and grid index all agree; onCheckedChanged relies on that to find a box's icon. Item 0 starts
 * checked, resetToDefault returns to that state, and getSelectedParams reports the option of every
 * checked item.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.DensityUtils;

import java.util.ArrayList;

public class DiamondSelectGraphView extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener {

	private static final int ROW_COUNT = 2;
	private static final int COLUMN_COUNT = 5;

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ImageView> iconViews = new ArrayList<ImageView>();
	private ArrayList<CheckBox> nameBoxes = new ArrayList<CheckBox>();

	public DiamondSelectGraphView(Context context) {
		super(context);
		initContext(context);
	}

	public DiamondSelectGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void populate(String[] names){
		// Cell size is the design width less 30 dip, split into five columns and converted to px.
		// Cells are square and icons take half of each side, so a 330 dip design width would give
		// 60 dip cells and 30 dip icons.
		float width = AppConstants.DESIGN_WIDTH - 30.0F;
		float height;
		width /= COLUMN_COUNT;
		width = DensityUtils.dipToPxFloat(context, width);
		height = width;
		
		for (int row = 0; row < ROW_COUNT; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER);
			
			for (int col = 0; col < COLUMN_COUNT; col++) {
				// Row-major index: row 1, column 2 gives 1 * 5 + 2 = 7. names needs at least ten
				// entries.
				int index = row * COLUMN_COUNT + col;
				View itemView = LayoutInflater.from(context).inflate(R.layout.view_diamond_select_graph, null);
				
				ImageView iconImageView = (ImageView) itemView.findViewById(R.id.diamond_select_graph_icon);
				iconViews.add(iconImageView);
				// unchecked shape icons are consecutive resource ids starting here
				iconImageView.setImageResource(R.mipmap.diamond_graph_0+index);
				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
				iconParams.width = (int) (width/2);
				iconParams.height = (int) (height/2);
				
				CheckBox nameCheckBox = (CheckBox) itemView.findViewById(R.id.diamond_select_graph_name);
				nameBoxes.add(nameCheckBox);
				nameCheckBox.setText(names[index]);
				nameCheckBox.setId(index);
				RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameCheckBox.getLayoutParams();
				nameParams.width = (int) width;
				nameParams.height = (int) height;
				nameCheckBox.setOnCheckedChangeListener(this);
				
				// The listener is attached before this default check, so item 0's icon switches to
				// its selected image immediately.
				if(index == 0){
					nameCheckBox.setChecked(true);
				}
				
				rowLayout.addView(itemView, new LinearLayout.LayoutParams((int)width, (int)height));
			}
			
			addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Unchecks every box and then checks item 0. Each real state change goes through
	 * onCheckedChanged, so the icons follow.
	 */
	public void resetToDefault(){
		int count = nameBoxes.size();
		for(int i = 0; i< count ; i++){
			CheckBox box = nameBoxes.get(i);
			box.setChecked(false);
		}
		if(count > 0){
			CheckBox box = nameBoxes.get(0);
			box.setChecked(true);
		}
	}
	
	/**
	 * Nothing here limits how many boxes are checked, so the result can hold several Params.
	 * options is indexed the same way names was in populate.
	 */
	public Param[] getSelectedParams(String name, String[] options) {
		ArrayList<String> selectedList = new ArrayList<String>();
		int count = nameBoxes.size();
		for (int i = 0; i < count; i++) {
			CheckBox box = nameBoxes.get(i);
			if (box.isChecked())
				selectedList.add(options[i]);
		}

		count = selectedList.size();
		Param[] params = new Param[count];
		for (int i = 0; i < count; i++) {
			params[i] = new Param(name, selectedList.get(i));
		}

		return params;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box id is its grid index, set in populate, and it is also the position of its icon
		// in iconViews.
		int id = buttonView.getId();
		ImageView iconView = iconViews.get(id);
		// checked icons follow the ten unchecked ones
		if(isChecked){
			iconView.setImageResource(R.mipmap.diamond_graph_sel_0+id);
		}else{
			iconView.setImageResource(R.mipmap.diamond_graph_0+id);
		}
	}
	
	
}
