/*
 * Shows the goods of one order as rows built from OrderListBean, keeping a DiamondHolder in each
 * row view's tag. getView creates a row or reuses an existing one, then bindHolder fills it. The
 * grading fields come from either the plain getters or the color_ prefixed getters, depending on
 * the category id, and the other fields are copied straight across. The discount and count are
 * formatted with red highlighting through HtmlColors.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.DiamondHolder;
import com.zalbenia.zhaozhubao.bean.OrderListBean;
import com.zalbenia.zhaozhubao.util.HtmlColors;

import java.util.ArrayList;

/**
 * 订单商品列表adapter
 */
public class OrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0, so getView is never asked for a row.
     */
    private ArrayList<OrderListBean> orders;
    private Context context;
    private View.OnClickListener clickListener;

    public OrderListAdapter(Context context, ArrayList<OrderListBean> orders, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null list; an index outside the list throws from ArrayList.get.
        return orders == null ? null : orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DiamondHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the inflater does not apply the root layout params
            // of item_order_list.
            view = inflater.inflate(R.layout.item_order_list, null);
            holder = new DiamondHolder(view);
            view.setTag(holder);
        } else holder = (DiamondHolder) view.getTag();

        bindHolder(holder, orders.get(i));
        return view;
    }

    private void bindHolder(DiamondHolder holder, OrderListBean orderListBean) {


        // 此品类id使用普通字段，其余品类使用彩钻(color_)字段
        if ("d2a17030-149d-11e5-a9de-000c29d7a3a0".equals(orderListBean.getCategory_id())) {
            // Only an exact match of the category id takes this branch. A null category id falls
            // into the color_ branch because equals is called on the literal.
            holder.mColorTextView.setText(orderListBean.getColor());
            holder.mClarityTextView.setText(orderListBean.getClarity());
            holder.mCutTextView.setText(orderListBean.getCut_code());
            holder.mSymmetryTextView.setText(orderListBean.getSymmetry());
            holder.mPolishingTextView.setText(orderListBean.getPolish());
            holder.mLightTextView.setText(orderListBean.getFluorescence_intensity());
        } else {
            holder.mColorTextView.setText(orderListBean.getColor_color());
            holder.mClarityTextView.setText(orderListBean.getColor_clarity());
            holder.mCutTextView.setText(orderListBean.getColor_cutCode());
            holder.mSymmetryTextView.setText(orderListBean.getColor_symmetry());
            holder.mPolishingTextView.setText(orderListBean.getColor_polish());
            holder.mLightTextView.setText(orderListBean.getColor_fluorescenceIntensity());

        }

        holder.mMilkTextView.setText(orderListBean.getMilk_color());
        holder.mSourceTextView.setText(orderListBean.getLocation());
        holder.mColourCastTextView.setText(orderListBean.getPartial_color());
        holder.mUpdateTimeTextView.setText(orderListBean.getModify_time());

        holder.mAmountTextView.setText(orderListBean.getPrice());
        // The kodian value is inserted into the discount string in the red color from HtmlColors.
        holder.mDiscountTextView.setText(HtmlColors.formatColoredText(context, R.string.home_diamond_discount_str, HtmlColors.colorRed, orderListBean.getKodian()));
        // Appending an empty string turns the number into text for the formatter.
        holder.mOrderCountTextView.setText(HtmlColors.formatColoredText(context, R.string.count_str, HtmlColors.colorRed, orderListBean.getNumber() + ""));
        // Passes the category id together with both the plain and the color_ variants of color,
        // cert type and shape to getProductInfo.
        holder.mInfoTextView.setText(holder.getProductInfo(orderListBean.getCategory_id(), orderListBean.getShape(), orderListBean.getCarat_weight(), orderListBean.getCert_type(), orderListBean.getCert_no(),orderListBean.getStrength(), orderListBean.getTone(), orderListBean.getColor_color(), orderListBean.getColor_certType(), orderListBean.getColor_shape()));

        // The cart icon is hidden in this list; INVISIBLE rather than GONE keeps its space in the
        // row.
        holder.mShoppingCarImageView.setVisibility(View.INVISIBLE);
    }


}
