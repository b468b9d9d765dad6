/*
 * Builds a single-choice row of equal-width radio buttons whose ids are their positions. The group
 * listens to its own changes and repaints each button orange or white to match. It keeps the
 * checked button for getCheck and reports its position to an optional callback, and
 * getSelectedParams turns that position into a request Param.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DiamondSelectContentFitRadioGroupView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private Context context;
    private LayoutInflater inflater;

    private OnIndexSelectedListener listener;

    private RadioButton checkedButton;

    public DiamondSelectContentFitRadioGroupView(Context context) {
        super(context);
        init(context);
    }

    public DiamondSelectContentFitRadioGroupView(Context context, AttributeSet attrs) {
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
        setItemsWithListener(strs, defaultIndex, null);
    }

    /**
     * Buttons are added before the group registers itself and checks the default, so that check
     * already repaints the row, sets checkedButton and calls back with defaultIndex. defaultIndex
     * must name an existing button, since getChildAt returns null otherwise.
     */
    public void setItemsWithListener(String[] strs,
                                     int defaultIndex,
                                     OnIndexSelectedListener l) {
        this.listener = l;
        int height = DensityUtils.dpToPx(context, AppConstants.TITLE_BAR_HEIGHT);
        for (int i = 0; i < strs.length; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_diamond_select_content_more2, null);
            rb.setText(strs[i]);
            // The id doubles as the index passed to the callback.
            rb.setId(i);
            LayoutParams params = new LayoutParams(0, height, 1);
            if (i > 0) {
                // Overlaps each later button 2 px onto its neighbour.
                params.setMargins(-2, 0, 0, 0);
            }
            this.addView(rb, params);
        }
        this.setOnCheckedChangeListener(this);
        RadioButton radioButton = (RadioButton) this.getChildAt(defaultIndex);
        radioButton.setChecked(true);
    }

    public void clear() {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // When the check is cleared, checkedId is -1, so colours refresh but checkedButton and the
        // callback are left alone.
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            if (button.isChecked()) {
                button.setBackgroundResource(R.drawable.shape_orange_bg);
            } else {
                button.setBackgroundResource(R.drawable.shape_white_bg);
            }
            if (button.getId() == checkedId) {
                checkedButton = button;
                if(listener != null) {
                    listener.onIndexSelected(checkedId);
                }
            }
        }
    }

    /**
     * The group keeps at most one button checked, so this returns zero or one Param; pids needs an
     * entry per button.
     */
    public Param[] getSelectedParams(String key, String[] pids) {
        List<String> lst = new ArrayList<String>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) this.getChildAt(i);
            if (rb.isChecked()) {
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
     * Null until onCheckedChanged first runs.
     */
    public RadioButton getCheck() {
        return this.checkedButton;
    }

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }
}
