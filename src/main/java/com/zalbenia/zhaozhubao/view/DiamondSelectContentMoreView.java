/*
 * Shows a horizontally scrolling row of option check boxes and turns taps into range selections.
 * populateOptions inflates one box per option into the inner LinearLayout and gives each box its
 * position as its id. onCheckedChanged reads that id back as a child index, then uses the shared
 * marks firstTouched, secondTouched and pendingTouched to decide which boxes to fill or empty.
 * getSelectedParams maps the checked positions back to the option strings. The child views are
 * looked up in onFinishInflate, so that must have run before any other method here.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.DensityUtils;

import java.util.ArrayList;

public class DiamondSelectContentMoreView extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Passed as span, each value gives every item 1/span of the usable width, so SPAN_LARGE gives
	 * the narrowest items.
	 */
	public static final int SPAN_SMALL = 4;
	public static final int SPAN_MEDIUM = 5;
	public static final int SPAN_LARGE = 6;

	private int itemCount;
	private float itemWidth;

	private Context context;
	private LayoutInflater inflater;
	private HorizontalScrollView scrollView;
	private LinearLayout contentLayout;

	/**
	 * Touch marks are child indices of the boxes touched so far, with -1 meaning unset.
	 * firstTouched and secondTouched are the two ends of the current range. pendingTouched holds a
	 * third touch only until onCheckedChanged resolves it; every branch that sees it set puts it
	 * back to -1.
	 */
	private int firstTouched = -1;
	private int secondTouched = -1;
	private int pendingTouched = -1;

	public DiamondSelectContentMoreView(Context context) {
		super(context);
		initContext(context);
	}

	public DiamondSelectContentMoreView(Context context, AttributeSet attrs) {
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
		scrollView = (HorizontalScrollView) findViewById(R.id.diamond_select_content_more_scroll);
		contentLayout = (LinearLayout) findViewById(R.id.diamond_select_content_more);
		findViewById(R.id.diamond_select_content_more_left).getBackground().setAlpha(100);
		findViewById(R.id.diamond_select_content_more_right).getBackground().setAlpha(100);
	}

	/**
	 * The usable width is the design width minus 18 px (converted to dip), split evenly into span
	 * columns and converted back to px; span 5 gives each box one fifth of it. Item height is the
	 * title bar height. Boxes are appended to whatever children already exist. A selIndex below
	 * zero leaves every box unchecked.
	 */
	public void populateOptions(String[] options, int span, int selIndex) {
		itemWidth = DensityUtils.dipToPxFloat(context,
				(AppConstants.DESIGN_WIDTH - DensityUtils.pxToDip(context, 18.0F)) / span);
		int itemHeight = DensityUtils.dipToPx(context,
				AppConstants.TITLE_BAR_HEIGHT);
		itemCount = options.length;

		for (int i = 0; i < itemCount; i++) {
			CheckBox box = (CheckBox) inflater.inflate(
					R.layout.item_diamond_select_content_more, null);
			box.setId(i);
			box.setText(options[i]);
			box.setOnCheckedChangeListener(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) itemWidth, itemHeight);
			// Every box after the first is pulled 2 px to the left, so neighbours overlap by 2 px
			// instead of sitting side by side.
			if (i != 0)
				params.setMargins(-2, 0, 0, 0);

			// The listener is already attached, so this check runs through onCheckedChanged. That
			// paints the box orange and records selIndex as firstTouched, which makes the
			// preselected box one end of the next range.
			if (selIndex >= 0 && i == selIndex)
				box.setChecked(true);

			contentLayout.addView(box, params);
		}
	}

	public void setMaxSelection(int maxSelection) {

	}
	
	public void adjustTopMargin(){
		// The cast requires the parent to be a LinearLayout. The -5 px top margin is written into
		// the existing params object and takes effect on the parent's next layout. The left, right
		// and bottom margins are reset to 0.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.setMargins(0, -5, 0, 0);
	}

	/**
	 * Only boxes whose state actually changes notify the listener. The touch marks are cleared
	 * before each box and after the last, so no range is checked again and no mark is left.
	 */
	public void clearSelection() {
		int count = contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			CheckBox box = (CheckBox) contentLayout.getChildAt(i);
			firstTouched = secondTouched = pendingTouched = -1;
			box.setChecked(false);
		}
		firstTouched = secondTouched = pendingTouched = -1;
	}

	/**
	 * Walks the children in order and takes options[i] for each checked box, so options must line
	 * up with the array given to populateOptions and be at least as long. Each match becomes a
	 * Param under the same name. With nothing checked, the result is an empty array.
	 */
	public Param[] getSelectedParams(String name, String[] options) {
		ArrayList<String> selectedList = new ArrayList<String>();
		int count = contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			CheckBox box = (CheckBox) contentLayout.getChildAt(i);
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

	// The first two touched boxes mark the ends of a range that gets checked;
	// a third touch extends the range or restarts it from that box.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Repaints the touched box first. checkBox and uncheckBox bypass this method, so they
		// paint the boxes they change themselves.
		if(isChecked){
			buttonView.setBackgroundResource(R.drawable.shape_orange_bg);
		}else{
			buttonView.setBackgroundResource(R.drawable.shape_white_bg);
		}
		
		// Unchecking a box counts as a touch too, because the id is recorded whatever isChecked
		// is. Marks fill in order, so a touch goes to pendingTouched only when both ends are
		// already set.
		int checkedIndex = buttonView.getId();
		if (firstTouched < 0)
			firstTouched = checkedIndex;
		else if (secondTouched < 0)
			secondTouched = checkedIndex;
		else
			pendingTouched = checkedIndex;

		// With two ends and no third touch, this checks from the lower end up to but not including
		// the higher end. For marks 5 then 2 that is boxes 2, 3 and 4, and box 5 stays checked
		// from the first touch.
		if (firstTouched != -1
				&& secondTouched != -1
				&& pendingTouched == -1
				&& firstTouched > secondTouched) {
			for (int i = secondTouched; i < firstTouched; i++) {
				CheckBox currentBox = (CheckBox) contentLayout.getChildAt(i);
				checkBox(currentBox);
			}
		} else if (firstTouched != -1
				&& secondTouched != -1
				&& pendingTouched == -1
				&& firstTouched < secondTouched) {
			for (int i = firstTouched; i < secondTouched; i++) {
				CheckBox currentBox = (CheckBox) contentLayout.getChildAt(i);
				checkBox(currentBox);
			}
		} else if (firstTouched != -1
				&& secondTouched != -1
				&& pendingTouched == -1
				&& firstTouched == secondTouched) {
			// Touching the same box twice, which checks and then unchecks it, drops both marks so
			// the next touch starts over.
			firstTouched = -1;
			secondTouched = -1;
		} else if (firstTouched != -1 && secondTouched != -1
				&& pendingTouched != -1) {
			if (secondTouched > firstTouched
					&& pendingTouched > secondTouched) {
				// A third touch past the secondTouched end grows the range to it and makes it the
				// new end. With marks 2 and 5, a touch on 8 checks boxes 5 through 8 and leaves
				// marks 2 and 8.
				for (int i = secondTouched; i <= pendingTouched; i++) {
					CheckBox currentBox = (CheckBox) contentLayout
							.getChildAt(i);
					checkBox(currentBox);
				}
				secondTouched = pendingTouched;
				pendingTouched = -1;
			} else if (firstTouched > secondTouched
					&& pendingTouched > firstTouched) {
				for (int i = firstTouched; i <= pendingTouched; i++) {
					CheckBox currentBox = (CheckBox) contentLayout
							.getChildAt(i);
					checkBox(currentBox);
				}
				firstTouched = pendingTouched;
				pendingTouched = -1;
			} else if (secondTouched > firstTouched
					&& pendingTouched < firstTouched) {
				// A third touch below the lower end checks from the new box up to that end and
				// moves the end there. Marks 2 and 5 with a touch on 0 become marks 0 and 5.
				for (int i = pendingTouched; i <= firstTouched; i++) {
					CheckBox currentBox = (CheckBox) contentLayout
							.getChildAt(i);
					checkBox(currentBox);
				}
				firstTouched = pendingTouched;
				pendingTouched = -1;
			} else if (firstTouched > secondTouched
					&& pendingTouched < secondTouched) {
				for (int i = pendingTouched; i <= secondTouched; i++) {
					CheckBox currentBox = (CheckBox) contentLayout
							.getChildAt(i);
					checkBox(currentBox);
				}
				secondTouched = pendingTouched;
				pendingTouched = -1;
			} else if (firstTouched > secondTouched
					&& pendingTouched <= firstTouched
					&& pendingTouched >= secondTouched) {
				// A touch inside the range, ends included, empties the whole range and keeps only
				// the touched box checked, both here and in the mirrored branch below. That box
				// becomes the single remaining mark, and the next touch fills the other end.
				for (int i = secondTouched; i <= firstTouched; i++) {
					CheckBox currentBox = (CheckBox) contentLayout
							.getChildAt(i);
					uncheckBox(currentBox);
				}
				CheckBox pendingBox = (CheckBox) contentLayout
						.getChildAt(pendingTouched);
				checkBox(pendingBox);
				firstTouched = pendingTouched;
				secondTouched = -1;
				pendingTouched = -1;
			} else if (secondTouched > firstTouched
					&& pendingTouched <= secondTouched
					&& pendingTouched >= firstTouched) {
				for (int i = firstTouched; i <= secondTouched; i++) {
					CheckBox currentBox = (CheckBox) contentLayout
							.getChildAt(i);
					uncheckBox(currentBox);
				}
				CheckBox pendingBox = (CheckBox) contentLayout
						.getChildAt(pendingTouched);
				checkBox(pendingBox);
				secondTouched = pendingTouched;
				firstTouched = -1;
				pendingTouched = -1;
			} else {
				// Any other arrangement, such as equal ends with a third touch, drops all marks
				// and leaves the boxes as they are.
				firstTouched = -1;
				secondTouched = -1;
				pendingTouched = -1;
			}
		}
	}

	/**
	 * Detaches this listener while unchecking, so the change does not re-enter onCheckedChanged
	 * and record a touch. The white background is therefore set here by hand.
	 */
	private void uncheckBox(CheckBox box) {
		box.setOnCheckedChangeListener(null);
		box.setChecked(false);
		box.setBackgroundResource(R.drawable.shape_white_bg);
		box.setOnCheckedChangeListener(this);
	}

	/**
	 * Mirror of uncheckBox: a silent state change plus the orange background.
	 */
	private void checkBox(CheckBox box) {
		box.setOnCheckedChangeListener(null);
		box.setChecked(true);
		box.setBackgroundResource(R.drawable.shape_orange_bg);
		box.setOnCheckedChangeListener(this);
	}

}
