/*
 * Shows a row of equal-width check boxes acting as a single choice that can be turned off:
 * clicking an unselected box moves the selection there, and clicking the selected one clears it.
 * Selection lives in selectedStates, which runs parallel to the children, and in selectedIndex,
 * the last position selected. The boxes' own checked flag is never read, and getSelectedParams
 * reads that list to build request Params.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DiamondSelectContentFitSelectView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts at 0 and is not changed by deselectItem, so it may name a box that is no longer
     * selected.
     */
    private int selectedIndex;
    private ArrayList<Boolean> selectedStates = new ArrayList<Boolean>();

    public DiamondSelectContentFitSelectView(Context context) {
        super(context);
        init(context);
    }

    public DiamondSelectContentFitSelectView(Context context, AttributeSet attrs) {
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

    public void setItems(String[] items,
                         int defaultIndex) {
        setItemsWithListener(items, defaultIndex, null);
    }

    /**
     * The default selection does not call back, since selectItem never touches the callback.
     */
    public void setItemsWithListener(String[] items,
                                     int defaultIndex,
                                     OnItemSelectedListener l) {
        int height = DensityUtils.dpToPx(context, AppConstants.TITLE_BAR_HEIGHT);

        for (int i = 0; i < items.length; i++) {
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_diamond_select_content_more, null);
            checkBox.setText(items[i]);
            checkBox.setOnClickListener(new ItemClickListener(i, l));
            LayoutParams params = new LayoutParams(0, height, 1);
            if (i > 0) {
                params.setMargins(-2, 0, 0, 0);
            }
            this.addView(checkBox, params);
            // The box is added and its entry appended before selectItem, which looks the box up
            // with getChildAt and overwrites the entry with set.
            if(defaultIndex >= 0 && i == defaultIndex) {
                selectedStates.add(true);
                selectedIndex = i;
                selectItem(selectedIndex);
            } else {
                selectedStates.add(false);
            }
        }
    }

    /**
     * Notifies the callback with its position on every click, whether the click selected or
     * deselected.
     */
    private class ItemClickListener implements OnClickListener {
        int position;
        OnItemSelectedListener callback;
        public ItemClickListener(int pos, OnItemSelectedListener c) {
            position = pos;
            callback = c;
        }

        @Override
        public void onClick(View v) {
            boolean isFound = false;
            // Example: with 2 selected, clicking 0 finds a selected entry, so 2 is deselected and
            // 0 selected, making selectedIndex 0; clicking 0 again only deselects it.
            if(!selectedStates.get(position)) {
                int count = getChildCount();
                for(int j = 0; j < count; j++) {
                    if(selectedStates.get(j)) {
                        isFound = true;
                        break;
                    }
                }
                if(isFound) {
                    deselectItem(selectedIndex);
                    selectItem(position);
                } else {
                    // Reached only when nothing is selected, so the count stays 0 and the clicked
                    // box becomes the sole selection.
                    int foundCount = 0;
                    for (int j = 0; j < count; j++) {
                        if(selectedStates.get(j)) {
                            foundCount++;
                            break;
                        }
                    }
                    if(foundCount == 0) {
                        selectItem(position);
                    }
                }
            } else {
                deselectItem(position);
            }
            if (callback != null) {
                callback.onItemSelected(position);
            }
        }
    };

    /**
     * selectedIndex keeps its value, which the click handler ignores while no entry is true.
     */
    public void clearSelection() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            deselectItem(i);
        }
    }

    /**
     * Iterates selectedStates rather than the children, giving one Param per true entry and an
     * empty array when nothing is selected; pids needs an entry per state.
     */
    public Param[] getSelectedParams(String key, String[] pids) {
        List<String> lst = new ArrayList<String>();
        int count = selectedStates.size();
        for (int i = 0; i < count; i++) {
            if (selectedStates.get(i)) {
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
     * The state entry at position must already exist.
     */
    private void selectItem(int position) {
        CheckBox checkBox = (CheckBox) getChildAt(position);
        checkBox.setBackgroundResource(R.drawable.shape_orange_bg);
        checkBox.setTextColor(getResources().getColor(R.color.default_font_select));
        selectedStates.set(position, true);
        selectedIndex = position;
    }

    private void deselectItem(int position) {
        CheckBox checkBox = (CheckBox) getChildAt(position);
        checkBox.setBackgroundResource(R.drawable.shape_white_bg);
        checkBox.setTextColor(getResources().getColor(R.color.item_name_font));
        selectedStates.set(position, false);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
