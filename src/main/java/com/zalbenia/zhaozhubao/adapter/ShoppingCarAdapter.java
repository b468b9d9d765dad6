/*
 * Backs the shopping-cart expandable list. Each group row shows a summary with total money,
 * selected count and a check state. Each child row shows one cart item's grading fields, price,
 * discount, stock state and a check mark. The adapter keeps the list objects the activity passes
 * in rather than copies, so check toggles and deletions made here change the activity's data as
 * well. A row tap opens a details screen, and a check tap updates the bean, asks the activity to
 * refresh the group and reports the selection through SelectionListener. A confirmed long press
 * leads to deleteOrders, whose callback prunes the lists and redraws the activity's header and
 * empty state.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.DiamondDetailsActivity;
import com.zalbenia.zhaozhubao.activity.ShoppingCarActivity;
import com.zalbenia.zhaozhubao.bean.DiamondHolder;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.ShoppingCarBean;
import com.zalbenia.zhaozhubao.bean.ShoppingCarGroupBean;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.DensityUtils;
import com.zalbenia.zhaozhubao.util.HtmlColors;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.WaitingDialog;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShoppingCarAdapter extends BaseExpandableListAdapter {
    private ShoppingCarActivity activity;
    private LayoutInflater inflater;
    private ArrayList<ShoppingCarGroupBean> groups;
    private ArrayList<ArrayList<ShoppingCarBean>> children;
    /**
     * Root height of a child row, read from the first row bound (0 means not yet read) and reused
     * to size the out-of-stock overlay.
     */
    private int itemHeight;
    private SelectionListener selectionListener;
    /**
     * Shown while a delete request runs and hidden when it finishes.
     */
    private WaitingDialog loadingView;

    /**
     * Reports whether every item in the first group is checked, and how many are.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean allChecked, int checkedAmount);
    }

    public ShoppingCarAdapter(ShoppingCarActivity activity, ArrayList<ShoppingCarGroupBean> groups,
                              ArrayList<ArrayList<ShoppingCarBean>> children,
                              SelectionListener selectionListener, WaitingDialog loadingView) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
        this.selectionListener = selectionListener;
        this.loadingView = loadingView;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group position needs a matching entry in children, or this throws
        // IndexOutOfBoundsException.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so an item's id shifts when earlier items are removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A fresh row is inflated and its views are cached in a GroupHolder tag; a recycled row
        // reuses that tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.adapter_shopping_car_group1, null);
            holder.amountText = (TextView) convertView.findViewById(R.id.shopping_car_select_amount);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.shopping_car_select);
            holder.countText = (TextView) convertView.findViewById(R.id.shopping_car_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        ShoppingCarGroupBean bean = (ShoppingCarGroupBean) getGroup(groupPosition);
        // Numbers become strings by concatenation before they fill the format resources.
        holder.amountText.setText(activity.getString(R.string.money, bean.getAmountMoney() + ""));
        holder.countText.setText(activity.getString(R.string.shopping_car_diamond_amount_str,
                bean.getSelectCount() + ""));
        if (bean.isSelect()) {
            holder.checkBox.setImageResource(R.mipmap.ex_check);
        } else {
            holder.checkBox.setImageResource(R.mipmap.ex_uncheck);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DiamondHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_car, null);
            holder = new DiamondHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DiamondHolder) convertView.getTag();
        }
        final ShoppingCarBean bean = (ShoppingCarBean) getChild(groupPosition, childPosition);
        // Items whose category id equals this fixed id show the plain grading fields; all other
        // items show the color_ prefixed fields in the same six text views.
        if ("d2a17030-149d-11e5-a9de-000c29d7a3a0".equals(bean.getCategory_id())) {
            holder.mColorTextView.setText(bean.getColor());
            holder.mClarityTextView.setText(bean.getClarity());
            holder.mCutTextView.setText(bean.getCut_code());
            holder.mSymmetryTextView.setText(bean.getSymmetry());
            holder.mPolishingTextView.setText(bean.getPolish());
            holder.mLightTextView.setText(bean.getFluorescence_intensity());
        } else {
            holder.mColorTextView.setText(bean.getColor_color());
            holder.mClarityTextView.setText(bean.getColor_clarity());
            holder.mCutTextView.setText(bean.getColor_cutCode());
            holder.mSymmetryTextView.setText(bean.getColor_symmetry());
            holder.mPolishingTextView.setText(bean.getColor_polish());
            holder.mLightTextView.setText(bean.getColor_fluorescenceIntensity());
        }
        holder.mMilkTextView.setText(bean.getMilk_color());
        holder.mSourceTextView.setText(bean.getLocation());
        holder.mColourCastTextView.setText(bean.getPartial_color());
        holder.mUpdateTimeTextView.setText(bean.getModify_time());

        holder.mAmountTextView.setText(activity.getString(R.string.money, bean.getPrice() + ""));
        holder.mDiscountTextView.setText(HtmlColors.formatColoredText(activity, R.string.home_diamond_discount_str,
                HtmlColors.colorRed, bean.getKoudian()));
        // Listeners are rebuilt on every bind, so a recycled row always acts on the bean it
        // currently shows.
        holder.mCheckImageView.setOnClickListener(new CheckClickListener(bean, groupPosition));

        if (bean.isCheck()) {
            holder.mCheckImageView.setImageResource(R.mipmap.ex_check);
        } else {
            holder.mCheckImageView.setImageResource(R.mipmap.ex_uncheck);
        }
        // The height is read only once; later binds never read it again.
        if (itemHeight == 0) {
            itemHeight = holder.mRootLinearLayout.getLayoutParams().height;
        }
        // An item in stock hides the cart icon with INVISIBLE, so the icon keeps its space. A
        // count of zero or less shows the stock-out icon with 10 dp of padding converted to
        // pixels.
        if (bean.getCounts() > 0) {
            holder.mShoppingCarImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.mShoppingCarImageView.setImageResource(R.mipmap.shopping_car_stockout);
            int padding = DensityUtils.dp2px(activity, 10.0F);
            holder.mShoppingCarImageView.setPadding(padding, padding, padding, padding);
            holder.mShoppingCarImageView.setVisibility(View.VISIBLE);
        }
        // The overlay appears only in normal mode for items out of stock. Its height is set to the
        // cached row height.
        if (activity.mode == ShoppingCarActivity.MODE_NORMAL && bean.getCounts() <= 0) {//缺货
            holder.mLookStateView.setVisibility(View.VISIBLE);
            holder.mLookStateView.setOnClickListener(new LookStateClickListener(this));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mLookStateView.getLayoutParams();
            layoutParams.height = itemHeight;
            holder.mLookStateView.setLayoutParams(layoutParams);
        } else {
            holder.mLookStateView.setVisibility(View.GONE);
        }
        // A long press asks whether to delete this item; a plain tap opens its details.
        holder.mViewRootLinearLayout.setOnLongClickListener(new ItemLongClickListener(bean, children));//长按点击
        holder.mViewRootLinearLayout.setOnClickListener(new DetailsClickListener(activity, bean));//普通点击

        // DiamondHolder builds the summary line from the category id and from both the plain and
        // the color_ fields.
        holder.mInfoTextView.setText(holder.getProductInfo(bean.getCategory_id(), bean.getShape(),
                bean.getCarat_weight(), bean.getCert_type(), bean.getCert_no(), bean.getStrength(), bean.getTone(),
                bean.getColor_color(), bean.getColor_certType(), bean.getColor_shape()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list cannot select rows itself; taps reach them only through the listeners set in
        // getChildView.
        return false;
    }

    //删除购物车订单
    public void deleteOrders(String orderIds, HashMap<String, String> params, ArrayList<ArrayList<ShoppingCarBean>> children) {
        // Posts the delete asynchronously. The callback gets this children list and the
        // comma-separated ids, and on success it removes the matching beans.
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/order/remMyOrder.action", params,
                new DeleteCallback(activity, children, orderIds));
    }

    //处理删除购物车的请求回调
    public class DeleteCallback extends ResultCallback<ResultBean<String>> {
        private Context context;
        private ArrayList<ArrayList<ShoppingCarBean>> children;
        /**
         * Comma-separated order ids, compared with each bean's odid.
         */
        private String orderIds;

        public DeleteCallback(Context context, ArrayList<ArrayList<ShoppingCarBean>> children, String orderIds) {
            this.context = context;
            this.children = children;
            this.orderIds = orderIds;
        }

        /**
         * onBefore and onAfter bracket the request with the shared loading dialog.
         */
        @Override
        public void onAfter() {
            super.onAfter();
            loadingView.hideLoading();
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            loadingView.showLoading();
        }

        @Override
        public void onError(Request request, Exception e) {
            // A failed request only shows a toast; the lists stay unchanged.
            ToastUtils.showShortRes(context, R.string.request_fail, 2);
        }

        @Override
        public void onResponse(ResultBean<String> response, int statusCode) {
            handleDeleteResult(response, statusCode);
        }

        public void handleDeleteResult(ResultBean<String> result, int statusCode) {
            // A status other than 200, or a null body, is ignored without feedback.
            if (statusCode == 200 && result != null) {
                try {
                    // getMessage() is the success flag; on failure the text from getResult() is
                    // shown.
                    if (result.getMessage()) {
                        ToastUtils.showShortRes(context, R.string.delete_shopping_car_success, 2);
                        //删除选中
                        String[] ids = orderIds.split(",");
                        for (List<ShoppingCarBean> list : children) {
                            // Iterator.remove lets beans be dropped while each list is walked, and
                            // every group is scanned, not only the first.
                            for (Iterator<ShoppingCarBean> iterator = list.iterator(); iterator.hasNext(); ) {
                                ShoppingCarBean innerBean = iterator.next();
                                for (String id : ids) {
                                    if (id.equals(innerBean.getOdid())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                        // The event carries the negated count of ids sent, not of beans removed:
                        // orderIds "a,b" posts -2 even if only one bean matched.
                        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ADD, -ids.length));
                        notifyDataSetChanged();

                        // Emptiness is judged from the first group only; the || short-circuits, so
                        // get(0) is never called on an empty list.
                        if (children.size() <= 0 || children.get(0).size() <= 0) {
                            activity.showEmpty();
                        }
                        // The group 0 summary and the list header are then redrawn from the pruned
                        // data.
                        activity.refreshGroup(0);
                        activity.updateGroupHeader(activity.listView.getHeaderView(), 0);
                    } else {
                        ToastUtils.showShort(context, result.getResult(), 2);
                    }
                } catch (Exception e) {
                    // Any exception here is printed and swallowed, and the UI stays at whatever
                    // step it reached.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cached views of a group row, stored as the row's tag.
     */
    class GroupHolder {
        TextView amountText;
        TextView countText;
        ImageView checkBox;
    }

    public class ItemLongClickListener implements View.OnLongClickListener {
        ShoppingCarBean bean;
        ArrayList<ArrayList<ShoppingCarBean>> children;
        //供确认删除的回调使用
        final ShoppingCarAdapter adapter = ShoppingCarAdapter.this;

        public ItemLongClickListener(ShoppingCarBean bean, ArrayList<ArrayList<ShoppingCarBean>> children) {
            this.bean = bean;
            this.children = children;
        }

        @Override
        public boolean onLongClick(View v) {
            ConfirmHintDialog dialog = new ConfirmHintDialog(activity, R.string.delete_product_hint);
            // The confirm handler receives this listener, whose fields hold the bean, the list and
            // the adapter.
            dialog.setConfirmListener(new CartDeleteConfirmListener(this));
            dialog.show();
            // Returning true consumes the long press, so the row's click listener does not fire as
            // well.
            return true;
        }
    }

    public class CheckClickListener implements View.OnClickListener {
        private ShoppingCarBean bean;
        private int groupPosition;

        public CheckClickListener(ShoppingCarBean bean, int groupPosition) {
            this.bean = bean;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // The icon and the flag are flipped in place without notifyDataSetChanged, so only
            // this view is redrawn here.
            ImageView itemCheckImageView = (ImageView) v;
            if (bean.isCheck()) {
                itemCheckImageView.setImageResource(R.mipmap.ex_uncheck);
                bean.setIsCheck(false);
            } else {
                itemCheckImageView.setImageResource(R.mipmap.ex_check);
                bean.setIsCheck(true);
            }
            // The count covers only the first group, whichever groupPosition was tapped.
            List<ShoppingCarBean> list = children.get(0);
            int checkAmount = 0;
            for (ShoppingCarBean item : list) {
                if (item.isCheck()) {
                    checkAmount++;
                }
            }
            activity.refreshGroup(groupPosition);

            boolean isAllChecked = false;
            // All-checked means every item in that group is checked: 3 of 3 gives true and 2 of 3
            // gives false. An empty group also gives true, since 0 equals 0.
            if (checkAmount == list.size()) {
                isAllChecked = true;
            }
            selectionListener.onSelectionChanged(isAllChecked, checkAmount);
        }
    }

    /**
     * Unchecks every item in every group and redraws the list; the selection listener is not told.
     */
    public void clearSelection() {
        for (ArrayList<ShoppingCarBean> list : children) {
            for (ShoppingCarBean bean : list) {
                bean.setIsCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    private class DetailsClickListener implements View.OnClickListener {
        private Context context;
        private ShoppingCarBean bean;

        public DetailsClickListener(Context context, ShoppingCarBean bean) {
            this.context = context;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DiamondDetailsActivity.class);
            // The details screen gets the item's id under the "intent_data" key.
            intent.putExtra("intent_data", bean.getId());
            context.startActivity(intent);
        }
    }
    
}
