package com.zalbenia.zhaozhubao.diamond;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    final DiamondSelectPopup outer;
    final DiamondSelectPopup.OnSortItemListener listener;

    SortItemClickListener(DiamondSelectPopup $outer, DiamondSelectPopup.OnSortItemListener listener) {
        outer = $outer;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int i, long l) {
        // The adapter's selection is updated before the listener is notified. The sort label is
        // read from the row view, so each row must contain home_diamond_sort_name.
        outer.sortAdapter.setSelectedIndex(i);
        TextView textView = (TextView) v.findViewById(R.id.home_diamond_sort_name);
        listener.onSortItemSelected(i, textView.getText().toString());
    }
}
