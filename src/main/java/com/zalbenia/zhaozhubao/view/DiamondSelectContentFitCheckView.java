/*
 * Builds a row of equal-width check boxes from a string array and lets the user mark a contiguous
 * run by toggling its two ends. Each box's view id is its position. The shared fields firstIndex,
 * secondIndex and thirdIndex hold the toggled anchors, which the inner change listener uses to
 * extend, shrink or restart the run. highlightBox and resetBox change boxes without reaching that
 * listener, so only real toggles record anchors and fire the tag callback.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DiamondSelectContentFitCheckView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    private OnTagSelectedListener listener;

    private int itemCount;

    /**
     * -1 marks an empty anchor; the change listener fills firstIndex, then secondIndex, then
     * thirdIndex.
     */
    private int firstIndex = -1;

    private int secondIndex = -1;

    private int thirdIndex = -1;

    public DiamondSelectContentFitCheckView(Context context) {
        super(context);
        init(context);
    }

    public DiamondSelectContentFitCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setItems(String[] strs,
                         int defaultIndex) {
        setItemsWithTag(strs, defaultIndex, null, null);
    }

    public void setItemsWithTag(String[] strs,
                                int defaultIndex,
                                Object tag,
                                OnTagSelectedListener l) {
        // Stored before any box exists because checking the default box below already fires the
        // callback.
        this.listener = l;
        if(tag != null) {
            this.setTag(tag);
        }
        int height = DensityUtils.dpToPx(context, AppConstants.TITLE_BAR_HEIGHT);

        this.itemCount = strs.length;
        for (int i = 0; i < this.itemCount; i++) {
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_diamond_select_content_more, null);
            checkBox.setText(strs[i]);
            // The id is the position; the change listener reads it back as the anchor and uses it
            // with getChildAt.
            checkBox.setId(i);
            checkBox.setOnCheckedChangeListener(new CheckChangeListener());
            LayoutParams params = new LayoutParams(0, height, 1);
            if (i > 0) {
                // Later boxes move 2 px left so neighbouring borders overlap.
                params.setMargins(-2, 0, 0, 0);
            }
            // The listener is already attached, so on a fresh view checking the default turns it
            // orange, makes it firstIndex and calls back with the tag; a negative defaultIndex
            // checks nothing.
            if(defaultIndex >= 0) {
                if(i == defaultIndex) {
                    checkBox.setChecked(true);
                }
            }
            this.addView(checkBox, params);
        }
    }

    /**
     * Pairs key with pids[i] for each checked child, so pids needs an entry per box; with nothing
     * checked the result is an empty array.
     */
    public Param[] getSelectedParams(String key, String[] pids) {
        List<String> lst = new ArrayList<String>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) this.getChildAt(i);
            if (checkBox.isChecked()) {
                lst.add(pids[i]);
            }
        }
        int size = lst.size();
        Param[] params = new Param[size];
        for (int i =0; i < size; i++) {
            params[i] = new Param(key, lst.get(i));
        }
        return params;
    }

    /**
     * Unchecks silently and empties all anchors, so the next toggle starts a new run.
     */
    public void clearSelection() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) getChildAt(i);
            resetBox(checkBox);
        }
        firstIndex = -1;
        secondIndex = -1;
        thirdIndex = -1;
    }

    /**
     * Checks silently and makes the box the first anchor, leaving the other two as they are.
     */
    public void selectItem(int index) {
        CheckBox box = (CheckBox) getChildAt(index);
        highlightBox(box);
        firstIndex = index;
    }

    public void deselectItem(int index) {
        CheckBox box = (CheckBox) getChildAt(index);
        resetBox(box);
    }

    public boolean isItemChecked(int index) {
        boolean isChecked = false;
        CheckBox checkBox = (CheckBox) getChildAt(index);
        isChecked = checkBox.isChecked();
        return isChecked;
    }

    /**
     * Any other checked box, before or after itemIndex, forces false and stops the loop; an index
     * outside the children also gives false.
     */
    public boolean isOnlyItemChecked(int itemIndex) {
        boolean isChecked = false;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i != itemIndex) {
                CheckBox box = (CheckBox) getChildAt(i);
                if (box.isChecked()) {
                    isChecked = false;
                    break;
                }
            } else {
                CheckBox checkBox = (CheckBox) getChildAt(itemIndex);
                if(checkBox.isChecked()) {
                    isChecked = true;
                }
            }
        }
        return isChecked;
    }

    // Remembers up to three tapped indices and fills or clears the range between them.
    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = 0;

            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.shape_orange_bg);
            } else {
                buttonView.setBackgroundResource(R.drawable.shape_white_bg);
            }

            index = buttonView.getId();
            if(firstIndex < 0) {
                firstIndex = index;
            } else if(secondIndex < 0) {
                secondIndex = index;
            } else {
                thirdIndex = index;
            }

            // Second anchor just set: silently check from the lower anchor up to, not including,
            // the higher one. Example: toggling 4 then 1 checks 1, 2 and 3.
            if(firstIndex != -1 && secondIndex != -1 && thirdIndex == -1 && firstIndex > secondIndex) {
                for(int i = secondIndex; i < firstIndex; i++) {
                    CheckBox box = (CheckBox) getChildAt(i);
                    highlightBox(box);
                }
            } else if(firstIndex != -1 && secondIndex != -1 && thirdIndex == -1 && firstIndex < secondIndex) {
                for(int i = firstIndex; i < secondIndex; i++) {
                    CheckBox box = (CheckBox) getChildAt(i);
                    highlightBox(box);
                }
            } else if(firstIndex != -1 && secondIndex != -1 && thirdIndex == -1 && firstIndex == secondIndex) {
                firstIndex = -1;
                secondIndex = -1;
            } else if(firstIndex != -1 && secondIndex != -1 && thirdIndex != -1) {
                if(secondIndex > firstIndex && thirdIndex > secondIndex) {
                    for(int i = secondIndex; i <= thirdIndex; i++) {
                        CheckBox box = (CheckBox) getChildAt(i);
                        highlightBox(box);
                    }
                    secondIndex = thirdIndex;
                    thirdIndex = -1;
                } else if(firstIndex > secondIndex && thirdIndex > firstIndex) {
                    for(int i = firstIndex; i <= thirdIndex; i++) {
                        CheckBox box = (CheckBox) getChildAt(i);
                        highlightBox(box);
                    }
                    firstIndex = thirdIndex;
                    thirdIndex = -1;
                } else if(secondIndex > firstIndex && thirdIndex < firstIndex) {
                    for(int i = thirdIndex; i <= firstIndex; i++) {
                        CheckBox box = (CheckBox) getChildAt(i);
                        highlightBox(box);
                    }
                    firstIndex = thirdIndex;
                    thirdIndex = -1;
                } else if(firstIndex > secondIndex && thirdIndex < secondIndex) {
                    for(int i = thirdIndex; i <= secondIndex; i++) {
                        CheckBox box = (CheckBox) getChildAt(i);
                        highlightBox(box);
                    }
                    secondIndex = thirdIndex;
                    thirdIndex = -1;
                } else if(firstIndex > secondIndex && thirdIndex <= firstIndex && thirdIndex >= secondIndex) {
                    for(int i = secondIndex; i <= firstIndex; i++) {
                        CheckBox box = (CheckBox) getChildAt(i);
                        resetBox(box);
                    }
                    CheckBox box = (CheckBox) getChildAt(thirdIndex);
                    highlightBox(box);
                    firstIndex = thirdIndex;
                    secondIndex = -1;
                    thirdIndex = -1;
                } else if(secondIndex > firstIndex && thirdIndex <= secondIndex && thirdIndex >= firstIndex) {
                    for(int i = firstIndex; i <= secondIndex; i++) {
                        CheckBox box = (CheckBox) getChildAt(i);
                        resetBox(box);
                    }
                    CheckBox box = (CheckBox) getChildAt(thirdIndex);
                    highlightBox(box);
                    secondIndex = thirdIndex;
                    firstIndex = -1;
                    thirdIndex = -1;
                } else {
                    firstIndex = -1;
                    secondIndex = -1;
                    thirdIndex = -1;
                }
            }

            // Called after every toggle that reaches this listener, with the view's tag rather
            // than a position.
            if(listener != null) {
                listener.onTagSelected(getTag());
            }
        }
    }

    /**
     * Detaching the listener keeps setChecked from re-entering onCheckedChanged, which would
     * record an anchor and fire the callback; a fresh listener works the same because its state
     * lives in the outer fields.
     */
    private void resetBox(CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(false);
        checkBox.setBackgroundResource(R.drawable.shape_white_bg);
        checkBox.setOnCheckedChangeListener(new CheckChangeListener());
    }

    private void highlightBox(CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(true);
        checkBox.setBackgroundResource(R.drawable.shape_orange_bg);
        checkBox.setOnCheckedChangeListener(new CheckChangeListener());
    }

    public interface OnTagSelectedListener {
        void onTagSelected(Object tag);
    }
}
