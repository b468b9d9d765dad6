/*
 * Caches the child views of one diamond row, looked up by id in the constructor, and builds a
 * one-line product label from diamond field values. The one-argument constructor expects a view
 * whose layout contains every listed id. A missing id leaves that field null, and a view of
 * another type under the id fails the cast. The no-argument constructor leaves every view field
 * null and suits callers that only need getProductInfo, which reads no fields.
 */
package com.zalbenia.zhaozhubao.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class DiamondHolder {
	public LinearLayout mRootLinearLayout;

	public LinearLayout mViewRootLinearLayout;

	public ImageView mCheckImageView;

	public TextView mInfoTextView;// 产品信息
	public TextView mOrderCountTextView;// 订单中产品的数量
	public TextView mColorTextView;
	public TextView mClarityTextView;
	public TextView mLightTextView;
	public TextView mMilkTextView;

	public TextView mSourceTextView;
	public TextView mCutTextView;
	public TextView mSymmetryTextView;
	public TextView mPolishingTextView;
	public TextView mColourCastTextView;
	public TextView mUpdateTimeTextView;
	public TextView mAmountTextView;
	public TextView mDiscountTextView;// 折扣

	public ImageView mShoppingCarImageView;
	public View mLookStateView;

	/**
	 * Every lookup searches the given view's hierarchy once, so the holder should be built once
	 * per row view and reused instead of calling findViewById again.
	 */
	public DiamondHolder(View view) {
		mRootLinearLayout = (LinearLayout) view.findViewById(R.id.diamond_root);
		mViewRootLinearLayout = (LinearLayout) view
				.findViewById(R.id.view_diamond_root);
		mCheckImageView = (ImageView) view.findViewById(R.id.shopping_car_check);
		mInfoTextView = (TextView) view.findViewById(R.id.diamond_info);
		mOrderCountTextView = (TextView) view
				.findViewById(R.id.order_detail_count);
		mColorTextView = (TextView) view.findViewById(R.id.diamond_color);
		mClarityTextView = (TextView) view.findViewById(R.id.diamond_clarity);
		mLightTextView = (TextView) view.findViewById(R.id.diamond_light);
		mMilkTextView = (TextView) view.findViewById(R.id.diamond_milk);
		mSourceTextView = (TextView) view.findViewById(R.id.diamond_source);
		mCutTextView = (TextView) view.findViewById(R.id.diamond_cut);
		mSymmetryTextView = (TextView) view.findViewById(R.id.diamond_symmetry);
		mPolishingTextView = (TextView) view.findViewById(R.id.diamond_polishing);
		mColourCastTextView = (TextView) view
				.findViewById(R.id.diamond_colour_cast);
		mUpdateTimeTextView = (TextView) view
				.findViewById(R.id.diamond_update_time);
		mAmountTextView = (TextView) view.findViewById(R.id.diamond_amount);
		mDiscountTextView = (TextView) view.findViewById(R.id.diamond_discount);
		mShoppingCarImageView = (ImageView) view
				.findViewById(R.id.diamond_shopping_car);
		mLookStateView = view.findViewById(R.id.diamond_look_state);
	}

	public DiamondHolder() {
	}

	/**
	 * Joins the non-empty parts with four-space separators, and categoryId chooses which parts
	 * appear and in what order.
	 */
	public String getProductInfo(String categoryId, String fullName,
			String caratWeight, String color, String clarity, String cutCode,
			String polish, String symmetry, String fluorescenceIntensity,
			String chineseName) {
		String name = "";
		String caratWeightPart = "";
		String colorPart = "";
		String clarityPart = "";
		String cutCodePart = "";
		String polishPart = "";
		String symmetryPart = "";
		String fluorescenceIntensityPart = "";
		// A null or empty carat weight is left out. It gets no leading spaces when both names are
		// empty. Otherwise "0.5" becomes "    0.5ct".
		if (caratWeight == null || "".equals(caratWeight))
			caratWeightPart = "";
		else if ("".equals(fullName) && "".equals(chineseName))
			caratWeightPart = caratWeight + "ct";
		else
			caratWeightPart = "    " + caratWeight + "ct";

		if (color != null && !"".equals(color))
			colorPart = "    " + color;

		if (clarity != null && !"".equals(clarity))
			clarityPart = "    " + clarity;

		if (cutCode != null && !"".equals(cutCode))
			cutCodePart = "    " + cutCode;

		if (polish != null && !"".equals(polish))
			polishPart = "    " + polish;

		// Symmetry is included only when polish produced a part, and it is skipped when null or
		// "--".
		if (!"".equals(polishPart) && symmetry != null && !"--".equals(symmetry))
			symmetryPart = "    " + symmetry;

		// Fluorescence is filtered on "" and "--", unlike color, clarity, cut and polish, which
		// are filtered on null and "".
		if (!"".equals(fluorescenceIntensity)
				&& !"--".equals(fluorescenceIntensity))
			fluorescenceIntensityPart = "    " + fluorescenceIntensity;
		// When categoryId equals this fixed id, the label is full name, carat, color and clarity.
		// chineseName then only affects whether carat gets leading spaces.
		if ("d2a17030-149d-11e5-a9de-000c29d7a3a0".equals(categoryId))
			name = fullName + caratWeightPart + colorPart + clarityPart;
		else
			name = chineseName + caratWeightPart + symmetryPart + polishPart + cutCodePart
					+ fluorescenceIntensityPart + clarityPart;
		return name;
	}
}
