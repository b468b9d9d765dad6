/*
 * Shows the types from a string array resource as toggle chips and keeps between one and five of
 * them selected. The constructor appends one bean per type to the caller's list and then keeps
 * that same list, so the caller reads the selections from the beans' select state. Each click
 * first counts the selected beans across the whole list, then decides whether the tapped chip may
 * be selected or deselected.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CompleteInfoBean;
import com.zalbenia.zhaozhubao.util.ToastUtils;

import java.util.ArrayList;

public class CompleteInfoAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private ArrayList<CompleteInfoBean> items;

	/**
	 * Appends to data rather than replacing it, so any beans already in the list stay ahead of the
	 * resource types.
	 */
	public CompleteInfoAdapter(Context context, ArrayList<CompleteInfoBean> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		String[] types = this.context.getResources().getStringArray(R.array.complete_info_types);
		for (String type : types) {
			CompleteInfoBean bean = new CompleteInfoBean();
			bean.setName(type);
			data.add(bean);
		}
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call, so no state carries over from a recycled row.
		convertView = inflater.inflate(R.layout.item_complete_info, null);
		
		CompleteInfoBean bean = items.get(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.complete_info_name);
		LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.complete_info_item);

		nameView.setText(bean.getName());
		// The id is overwritten with the position on every bind, so the third chip gets "2".
		bean.setId(position+"");
		if (bean.getSelectState() == 0) {//未选中
			setItemStyle(nameView, context.getResources().getColor(R.color.item_name_font), R.drawable.shape_white_bg);
		}else{//选中
			setItemStyle(nameView, Color.WHITE, R.drawable.shape_orange_bg);
		}
		itemLayout.setOnClickListener(new SelectToggleListener(nameView,bean));

		return convertView;
	}
	
	private void setItemStyle(TextView nameView,int nameColor,int drawableId){
		nameView.setTextColor(nameColor);
		nameView.setBackgroundResource(drawableId);
	}
	
	
	class SelectToggleListener implements View.OnClickListener{

		TextView nameView;
		CompleteInfoBean bean;
		

		public SelectToggleListener(TextView nameView,CompleteInfoBean bean) {
			this.nameView = nameView;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			
			// Select state 1 means selected and 0 means unselected; the count covers all items,
			// not only the visible ones.
			int selectedCount = 0;
			//统计已选中项的数量
			for (CompleteInfoBean item : items) {
				if (item.getSelectState() == 1) {
					selectedCount++;
				}
			}
			
			if (bean.getSelectState() == 0) {
				// Selection is refused once five chips are already selected; with five selected, a
				// tap on a sixth only shows the limit toast.
				if (selectedCount < MAX_SELECTED) {
					bean.setSelectState(1);
					nameView.setTextColor(context.getResources().getColor(R.color.link_color));
					setItemStyle(nameView, Color.WHITE, R.drawable.shape_orange_bg);

				} else {
					ToastUtils.showShortRes(context, R.string.limit_five_hint, 2);
				}
			}else{//设置为0
				// Deselecting is refused when this chip is the only one selected, so at least one
				// always stays chosen.
				if (selectedCount == MIN_SELECTED) {
					ToastUtils.showShortRes(context, R.string.at_least_one_hint, 2);
				}else{
					bean.setSelectState(0);
					setItemStyle(nameView, context.getResources().getColor(R.color.item_name_font), R.drawable.shape_white_bg);
				}
			}
		}
		
		public static final  int MIN_SELECTED = 1;
		public static final  int MAX_SELECTED = 5;
	}


}
