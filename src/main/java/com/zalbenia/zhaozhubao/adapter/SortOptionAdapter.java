/*
 * Lists the sort names from a string array resource and shows a check flag only on the row at
 * selectedIndex; setSelectedIndex moves the flag and redraws the list.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class SortOptionAdapter extends BaseAdapter {
	
	
	private Context context;
	private String[] sortNames;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first sort option is flagged until setSelectedIndex is called.
	 */
	private int selectedIndex = 0; //当前选中项的位置
	

	public SortOptionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		sortNames = this.context.getResources().getStringArray(R.array.home_diamond_sort_list);
	}

	@Override
	public int getCount() {
		return sortNames.length;
	}

	@Override
	public Object getItem(int position) {
		return sortNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the flag's visibility is always set fresh.
		convertView = inflater.inflate(R.layout.item_home_diamond_sort, null);
		
		String name = sortNames[position];
		TextView sortName = (TextView) convertView.findViewById(R.id.home_diamond_sort_name);
		ImageView selectFlag = (ImageView) convertView.findViewById(R.id.home_diamond_sort_select_flag);
		sortName.setText(name);
		if (selectedIndex == position) {
			selectFlag.setVisibility(View.VISIBLE);
		}else{
			selectFlag.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Any int is accepted: a value outside the array's range simply leaves every flag hidden, and
	 * notifyDataSetChanged makes the list rebind every row.
	 */
	public void setSelectedIndex(int position){
		this.selectedIndex = position;
		notifyDataSetChanged();
	}

}
