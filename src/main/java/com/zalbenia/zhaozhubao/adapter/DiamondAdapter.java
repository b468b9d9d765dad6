/*
 * Binds diamond beans to rows through a DiamondHolder cached in each view's tag. Grade fields come
 * from one of two getter sets, chosen by the category id, followed by the common fields, a
 * coloured discount line and a product info summary. A viewed-state overlay is sized to the row
 * height, which is read once from the first bound row. The cart icon is tagged with itself and its
 * row position, so the one shared click listener can tell which row was tapped.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.zalbenia.zhaozhubao.bean.DiamondHolder;
import com.zalbenia.zhaozhubao.util.HtmlColors;

import java.util.ArrayList;
import java.util.List;

public class DiamondAdapter extends BaseAdapter {

	private ArrayList<DiamondBean> diamonds;

	private View.OnClickListener clickListener;

	private Context context;
	private int itemHeight;
	private LayoutInflater inflater;

	public DiamondAdapter(Context context, ArrayList<DiamondBean> diamonds, View.OnClickListener clickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.diamonds = diamonds;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem returns null for it.
		if (diamonds == null) {
			return 0;
		}
		return diamonds.size();
	}

	@Override
	public Object getItem(int position) {
		return diamonds == null ? null : diamonds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiamondHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_diamond, null);
			holder = new DiamondHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DiamondHolder) convertView.getTag();
		}
		DiamondBean bean = diamonds.get(position);
		bindDiamondFields(holder, bean);
		bindShoppingCar(holder, bean, position);
		
		return convertView;
	}
	
	private void bindDiamondFields(DiamondHolder holder,DiamondBean bean){
		//颜色级别	
		if ("d2a17030-149d-11e5-a9de-000c29d7a3a0".equals(bean.getCategory_id())) {
			holder.mColorTextView.setText(bean.getColor());
			holder.mClarityTextView.setText(bean.getClarity());
			holder.mCutTextView.setText(bean.getCutCode());
			holder.mSymmetryTextView.setText(bean.getSymmetry());
			holder.mPolishingTextView.setText(bean.getPolish());
			holder.mLightTextView.setText(bean.getFluorescenceIntensity());
		}else{
			holder.mColorTextView.setText(bean.getColor_color());
			holder.mClarityTextView.setText(bean.getColor_clarity());
			holder.mCutTextView.setText(bean.getColor_cutCode());
			holder.mSymmetryTextView.setText(bean.getColor_symmetry());
			holder.mPolishingTextView.setText(bean.getColor_polish());
			holder.mLightTextView.setText(bean.getColor_fluorescenceIntensity());
		}
		//奶白颜色
		holder.mMilkTextView.setText(bean.getMilk_color());
		//产地
		holder.mSourceTextView.setText(bean.getLocation());
		//偏色
		holder.mColourCastTextView.setText(bean.getPartial_color());
		//上架时间
		holder.mUpdateTimeTextView.setText(bean.getModifyTime());
		//价格
		holder.mAmountTextView.setText(bean.getPrice());
		//价格折扣
		holder.mDiscountTextView.setText(HtmlColors.formatColoredText(context, R.string.home_diamond_discount_str, 
				HtmlColors.colorRed, bean.getKodian()));
		
		//产品信息
		holder.mInfoTextView.setText(holder.getProductInfo(bean.getCategory_id(),bean.getShape(),bean.getCaratWeight(), bean.getCertType(),
				bean.getCertNo(), bean.getStrength(), bean.getTone(),bean.getColor_color(),bean.getColor_certType(),bean.getColor_shape()));
		
		// Zero means the height has not been read yet; after the first bind, every row reuses the
		// same value.
		if (itemHeight == 0) {
			itemHeight = holder.mRootLinearLayout.getLayoutParams().height;
		}
		if (bean.isLook()) {
			holder.mLookStateView.setVisibility(View.VISIBLE);
			// The cast requires the overlay's parent to be a RelativeLayout; the overlay is
			// stretched to the cached row height.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mLookStateView.getLayoutParams();
			layoutParams.height = itemHeight;
			holder.mLookStateView.setLayoutParams(layoutParams);
		}else{
			holder.mLookStateView.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag is a list whose index 0 is the cart image view and index 1 is the Integer position.
	 * It is stored under the diamond_shopping_car key, so the listener must read it with getTag
	 * using that same id.
	 */
	private void bindShoppingCar(DiamondHolder holder, DiamondBean bean, int position) {
		List<Object> list = new ArrayList<>();
		list.add(holder.mShoppingCarImageView);
		list.add(position);
		holder.mShoppingCarImageView.setTag(R.id.diamond_shopping_car, list);
		holder.mShoppingCarImageView.setOnClickListener(clickListener);
	}

	
}
