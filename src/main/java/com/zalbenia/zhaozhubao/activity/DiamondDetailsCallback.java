/*
 * Handles the reply to a diamond-details request for DiamondDetailsActivity. onBefore shows the
 * activity's loading dialog, onAfter hides it, and onResponse hands the body to handleResponse.
 * handleResponse parses the nested JSON string with Gson, passes the banner images to the
 * activity, stores the first commodity item in activity.detail, copies its fields into the
 * activity's text views and posts a DiamondLookEvent with the activity's lookPosition on the
 * default EventBus. A false success flag shows the server's own message. Other failures end in a
 * request_fail toast, and exceptions are also sent to CrashReporter.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.DiamondHolder;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.bean.event.DiamondLookEvent;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class DiamondDetailsCallback extends ResultCallback<NestedResultBean> {
	/**
	 * The activity whose loadingDialog, text views and detail field this callback reads and writes
	 * directly, so its views must already be bound when a reply arrives.
	 */
	final DiamondDetailsActivity activity;

	DiamondDetailsCallback(DiamondDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(NestedResultBean response, int id) {
		handleResponse(response, id);
	}

	@Override
	public void onAfter() {
		super.onAfter();

		activity.loadingDialog.hideLoading();
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);

		activity.loadingDialog.showLoading();
	}

	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e) {
		// Only a toast is shown here; hiding the loading dialog is left to onAfter.
		ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
	}

	/**
	 * The whole success path runs inside one try block. A Gson syntax error, a null list from the
	 * parse bean (its size() call throws) or any exception from a view all reach the catch and
	 * show the same failure toast.
	 */
	public void handleResponse(NestedResultBean response, int id) {
		try {
			if (id == 200 && response != null) {
				// getMessage() works as a boolean success flag. The real payload is a JSON string
				// nested in getResult().getResult(), which is why it is parsed a second time here.
				if (response.getMessage() && response.getResult() != null) {
					String resultStr = response.getResult().getResult();
					com.zalbenia.zhaozhubao.bean.DiamondDetailParseBean detailParse = new Gson().fromJson(resultStr, com.zalbenia.zhaozhubao.bean.DiamondDetailParseBean.class);

					//轮显图
					ArrayList<com.zalbenia.zhaozhubao.bean.DiamondBannerBean> banners = detailParse.getImg_Item();
					// An empty banner list leaves the activity's banner as it was.
					if (banners.size() > 0) {
						activity.showBanner(banners);
					}
					
					//钻石信息
					ArrayList<com.zalbenia.zhaozhubao.bean.DiamondDetailBean> details = detailParse.getCommodityItem();
					// Only the first commodity item is shown. With an empty list no view changes
					// and no look event is posted.
					if (details.size() > 0) {
						activity.detail = details.get(0);
						// The category id picks which set of getters fills the six grading fields.
						// The matching id uses the plain
						// color/clarity/cut/symmetry/polish/fluorescence getters, and any other id
						// uses the color_-prefixed ones.
						if ("d2a17030-149d-11e5-a9de-000c29d7a3a0".equals(activity.detail.getCategory_id())) {
							activity.color.setText(activity.detail.getColor());
							activity.clarity.setText(activity.detail.getClarity());
							activity.cut.setText(activity.detail.getCut_code());
							activity.symmetry.setText(activity.detail.getSymmetry());
							activity.polishing.setText(activity.detail.getPolish());
							activity.light.setText(activity.detail.getFluorescence_intensity());
						} else {
							activity.color.setText(activity.detail.getColor_color());
							activity.clarity.setText(activity.detail.getColor_clarity());
							activity.cut.setText(activity.detail.getColor_cutCode());
							activity.symmetry.setText(activity.detail.getColor_symmetry());
							activity.polishing.setText(activity.detail.getColor_polish());
							activity.light.setText(activity.detail.getColor_fluorescenceIntensity());
						}
						activity.milk.setText(activity.detail.getMilk_color());
						activity.source.setText(activity.detail.getLocation());
						activity.colourCast.setText(activity.detail.getPartial_color());
						activity.updateTime.setText(activity.detail.getModify_time());

                        activity.rap.setText(activity.detail.getRap());
                        activity.discount.setText(activity.detail.getKodian());
						activity.dollarPrice.setText(activity.detail.getDollar_price());
						activity.price.setText(activity.detail.getPrice());
						// The parities text comes from a formatted string resource, with the
						// exchange rate as its one argument.
						activity.parities.setText(activity.getString(R.string.diamond_details_parities, activity.detail.getExchangeRate()));

						activity.fullDepthRatio.setText(activity.detail.getDepth());
						activity.tableRatio.setText(activity.detail.getWide_ratio());
						activity.size.setText(activity.detail.getMeasurements());
						activity.crownAngle.setText(activity.detail.getCrown_angle());
						activity.pavilionAngle.setText(activity.detail.getPavilion_angle());
						activity.pavilionDepth.setText(activity.detail.getTing_shen());
						activity.girdle.setText(activity.detail.getGirdle());
						activity.culet.setText(activity.detail.getCulet_size());
						activity.crownHeight.setText(activity.detail.getCrown_height());
						activity.remark.setText(activity.detail.getRemarks());

						activity.blackInclusion.setText(activity.detail.getBlack_inc());
						activity.blackInclusionCode.setText(activity.detail.getBlack_in_center());
						activity.whiteInclusionCode.setText(activity.detail.getWhite_in_center());
						activity.eyeClean.setText(activity.detail.getEye_clean());
						activity.centerInclusion.setText(activity.detail.getCenter_inc());
						activity.blackInclusionSide.setText(activity.detail.getBlack_in_side());
						activity.whiteInclusionSide.setText(activity.detail.getWhite_in_side());

						activity.productNumber.setText(activity.detail.getLot());
						// secondarySource shows the same getLocation() value as source.
						activity.secondarySource.setText(activity.detail.getLocation());

						activity.companyId.setText(activity.detail.getChannel_code());
						activity.companyName.setText(activity.detail.getFull_name());
						activity.contacts.setText(activity.detail.getChinese_name());
						activity.wechat.setText(activity.detail.getWechat());
						activity.address.setText(activity.detail.getPick_address());
						String phone = activity.detail.getPhone();
						// A phone value of "--" hides diamond_qq_arrows_layout and removes the
						// phone row's click listener. The "--" text is still set on the view just
						// below.
						if ("--".equals(phone)) {
							activity.findViewById(R.id.diamond_qq_arrows_layout).setVisibility(View.GONE);
							activity.findViewById(R.id.diamond_phone_root).setOnClickListener(null);
						}
						activity.phone.setText(phone);
						activity.skype.setText(activity.detail.getSkype());
						// A QQ value of "--" hides the same arrows layout and removes the QQ row's
						// click listener before "--" is shown.
						if ("--".equals(activity.detail.getQq_number())) {
							activity.findViewById(R.id.diamond_qq_arrows_layout).setVisibility(View.GONE);
							activity.findViewById(R.id.diamond_qq_root).setOnClickListener(null);
						}
						activity.qq.setText(activity.detail.getQq_number());

						// The heading is built by DiamondHolder.getProductInfo from the category,
						// shape, weight, certificate, strength, tone and color attributes of the
						// detail.
						activity.basicTitle.setText(new DiamondHolder().getProductInfo(activity.detail.getCategory_id(), activity.detail.getShape(), activity.detail.getCarat_weight(), activity.detail.getCert_type(), activity.detail.getCert_no(), activity.detail.getStrength(), activity.detail.getTone(), activity.detail.getColor_color(), activity.detail.getColor_certType(), activity.detail.getColor_shape()));
						
						//发布浏览事件
						EventBus.getDefault().post(new DiamondLookEvent(activity.lookPosition));
					}
				} else {
					// When the flag is false, the nested result string becomes the toast text.
					// Nothing is shown if the result is null.
					if (response.getResult() != null)
						ToastUtils.showShort(activity.context, response.getResult().getResult(), 2);
				}
			} else {
				// Reached when id is not 200 or the response is null.
				ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and reported through CrashReporter before the generic
			// failure toast is shown.
			CrashReporter.reportException(activity.context, e);

			ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
		}
	}
}
