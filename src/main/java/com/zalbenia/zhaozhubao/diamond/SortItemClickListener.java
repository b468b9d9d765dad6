/*
 * Relays a sort row tap: it first marks the row as selected in the popup's SortOptionAdapter, then
 * passes the position and the row's label text to the OnSortItemListener.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    final DiamondSelectPopup popup;
    final DiamondSelectPopup.OnSortItemListener listener;

    SortItemClickListener(DiamondSelectPopup popup, DiamondSelectPopup.OnSortItemListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.sortAdapter.setSelectedIndex(position);
        // Each row view must contain a TextView with id home_diamond_sort_name.
        TextView textView = (TextView) view.findViewById(R.id.home_diamond_sort_name);
        listener.onSortItemSelected(position, textView.getText().toString());
    }
}
