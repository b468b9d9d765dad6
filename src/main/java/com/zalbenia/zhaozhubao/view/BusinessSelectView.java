/*
 * A three-column grid that shows a list of business types and converts their selection state to
 * and from a comma-joined name string. items is shared with the adapter, so changes to it show
 * once notifyDataSetChanged is called.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalbenia.zhaozhubao.adapter.CompleteInfoAdapter;
import com.zalbenia.zhaozhubao.bean.CompleteInfoBean;

import java.util.ArrayList;

/**
 * 主营业务选择. A full-height grid of the complete_info_types items; CompleteInfoAdapter toggles
 * them (one to five selected). The selection is read and written as names joined by ",".
 */
public class BusinessSelectView extends MeasureGridView {

    private ArrayList<CompleteInfoBean> items = new ArrayList<>();
    private CompleteInfoAdapter adapter;

    public BusinessSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        adapter = new CompleteInfoAdapter(context, items);
        setAdapter(adapter);
    }

    /**
     * The selected names in list order, joined by ","; "" when none is selected.
     */
    public String getBusinessNames() {
        StringBuilder names = new StringBuilder();
        for (CompleteInfoBean item : items) {
            // Selection state 1 means selected; any other value counts as not selected.
            if (item.getSelectState() == 1) {
                // The comma goes before every name except the first, so A and C selected give
                // "A,C".
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(item.getName());
            }
        }
        return names.toString();
    }

    /**
     * Selects exactly the items whose names appear in the ","-joined list.
     */
    public void setBusinessByNames(String businessNames) {
        ArrayList<String> names = new ArrayList<>();
        // Each part is trimmed, so "A, B" selects A and B; beyond the trim, names are compared
        // exactly.
        for (String name : businessNames.split(",")) {
            names.add(name.trim());
        }
        for (CompleteInfoBean item : items) {
            item.setSelectState(names.contains(item.getName()) ? 1 : 0);
        }
        // The adapter reads the same items list, so refreshing it redraws the new states.
        adapter.notifyDataSetChanged();
    }
}
