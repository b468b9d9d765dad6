/*
 * Shows the full record of one diamond. Its id arrives as the "intent_data" extra, an asynchronous
 * POST fetches the record, and the reply goes to DiamondDetailsCallback, which holds this
 * activity. The view fields are bound once in setUpViews and configured in initViews, so that
 * order must hold. The certificate, cart, phone and QQ rows all route to onClick, which ignores
 * clicks until detail is set. The certificate row opens a web page whose cert_type comes from one
 * of two fields depending on the category. The cart row submits an order for a single unit.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.DiamondBannerBean;
import com.zalbenia.zhaozhubao.bean.DiamondDetailBean;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.BannerView;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.List;

public class DiamondDetailsActivity extends Activity implements View.OnClickListener  {
	/**
	 * Same object as this activity; it is handed to helpers, dialogs and toasts wherever a Context
	 * is needed.
	 */
	Context context = this;

	private BannerView banner;


	/**
	 * Created in initViews and passed to RequestSender.addOrder with the cart request.
	 */
	WaitingDialog loadingDialog;

	/**
	 * Holds the fetched record and stays null until something assigns it; onClick returns early
	 * while it is null.
	 */
	DiamondDetailBean detail;

	int lookPosition;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the title bar's event bus registration so the bar no longer receives events once
		// this activity is destroyed.
		titleBar.unregisterEventBus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diamond_details);
		// setUpViews must run first, because initViews dereferences banner, titleBar and the click
		// targets, which would otherwise still be null.
		setUpViews();
		initViews();
	}

	private TitleEnterShoppingCarView titleBar;
	TextView basicTitle;
	TextView color, clarity, light, milk, source, cut, symmetry, polishing, colourCast, updateTime;
	TextView rap, discount, dollarPrice, price;
	TextView parities, fullDepthRatio, tableRatio, size, crownAngle, pavilionAngle, pavilionDepth, girdle, culet, crownHeight;
	TextView remark, blackInclusion, blackInclusionCode, whiteInclusionCode, eyeClean, centerInclusion, blackInclusionSide, whiteInclusionSide,
			productNumber, secondarySource;
	TextView companyId, companyName, contacts, phone, skype, qq, wechat, address;

	private void setUpViews() {
		titleBar = (TitleEnterShoppingCarView) findViewById(R.id.view_root);

		basicTitle = (TextView) findViewById(R.id.diamond_detail_basic_title);
		color = (TextView) findViewById(R.id.diamond_color);
		clarity = (TextView) findViewById(R.id.diamond_clarity);
		light = (TextView) findViewById(R.id.diamond_light);
		milk = (TextView) findViewById(R.id.diamond_milk);
		source = (TextView) findViewById(R.id.diamond_source);

		cut = (TextView) findViewById(R.id.diamond_cut);
		symmetry = (TextView) findViewById(R.id.diamond_symmetry);
		polishing = (TextView) findViewById(R.id.diamond_polishing);
		colourCast = (TextView) findViewById(R.id.diamond_colour_cast);
		updateTime = (TextView) findViewById(R.id.diamond_update_time);

		// The level-3 section of the shared layout is hidden for every diamond on this screen.
		findViewById(R.id.view_diamond_level_3_root).setVisibility(View.GONE);
		rap = (TextView) findViewById(R.id.diamond_detail_rap);
		discount = (TextView) findViewById(R.id.diamond_detail_discount);
		dollarPrice = (TextView) findViewById(R.id.diamond_detail_dollar);
		price = (TextView) findViewById(R.id.diamond_detail_price);

		parities = (TextView) findViewById(R.id.diamond_details_parities);
		fullDepthRatio = (TextView) findViewById(R.id.diamond_quanshenbi);
		tableRatio = (TextView) findViewById(R.id.diamond_taikuanbi);
		size = (TextView) findViewById(R.id.diamond_size);
		crownAngle = (TextView) findViewById(R.id.diamond_guanjiao);
		pavilionAngle = (TextView) findViewById(R.id.diamond_tingjiao);
		pavilionDepth = (TextView) findViewById(R.id.diamond_tingshenbi);
		girdle = (TextView) findViewById(R.id.diamond_yaoling);
		culet = (TextView) findViewById(R.id.diamond_dijian);
		crownHeight = (TextView) findViewById(R.id.diamond_guanjiaobi);

		remark = (TextView) findViewById(R.id.diamond_remark);
		blackInclusion = (TextView) findViewById(R.id.diamond_black_inc);
		blackInclusionCode = (TextView) findViewById(R.id.diamond_bic);
		whiteInclusionCode = (TextView) findViewById(R.id.diamond_wic);
		eyeClean = (TextView) findViewById(R.id.diamond_eye_clen);
		centerInclusion = (TextView) findViewById(R.id.diamond_center_inc);
		blackInclusionSide = (TextView) findViewById(R.id.diamond_bis);
		whiteInclusionSide = (TextView) findViewById(R.id.diamond_wis);
		productNumber = (TextView) findViewById(R.id.diamond_product_number);
		secondarySource = (TextView) findViewById(R.id.diamond_source2);

		companyId = (TextView) findViewById(R.id.diamond_company_id);
		companyName = (TextView) findViewById(R.id.diamond_company_name);
		contacts = (TextView) findViewById(R.id.diamond_contacts);
		phone = (TextView) findViewById(R.id.diamond_phone);
		skype = (TextView) findViewById(R.id.diamond_skype);
		qq = (TextView) findViewById(R.id.diamond_qq);
		wechat = (TextView) findViewById(R.id.diamond_wechat);
		address = (TextView) findViewById(R.id.diamond_address);

		banner = (BannerView) findViewById(R.id.home_banner);
	}

	private void initViews() {
		banner.setBannerHeight(467f);

		loadingDialog = new WaitingDialog(context);

		titleBar.setBackgroundResource(R.drawable.title_background);
		titleBar.titleView.setTextColor(getResources().getColor(R.color.title_font));
		titleBar.setTitleById(R.string.details_title);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.cartIcon.setImageResource(R.mipmap.shopping_cart_btn);

		// All four click targets go to onClick, which dispatches on the view id.
		findViewById(R.id.diamond_phone_root).setOnClickListener(this);
		findViewById(R.id.diamond_qq_root).setOnClickListener(this);
		findViewById(R.id.diamond_details_open_certificate).setOnClickListener(this);
		findViewById(R.id.diamond_details_add_shopping_car).setOnClickListener(this);
		// Both values come from the launching intent. A missing id leaves diamondId null, and it
		// is still passed to loadDetail, while lookPosition falls back to -1.
		String diamondId = getIntent().getStringExtra("intent_data");
		lookPosition = getIntent().getIntExtra("extra_data", -1);

		// This is the only network load; none of the text views are filled in here.
		loadDetail(diamondId);
	}

	void showBanner(List<DiamondBannerBean> rotations) {
		banner.setDiamondBanners(rotations);
	}

	private void loadDetail(String id) {
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		// The call returns at once, and the outcome is delivered later to DiamondDetailsCallback,
		// which keeps a reference to this activity.
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/demand/selectById.action", params, new DiamondDetailsCallback(this));
	}

	private void setWeightToThree(View view) {
		android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.weight = 3.0f;
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Guards against clicks that arrive before the record has loaded; without it, every branch
		// below would dereference a null detail.
		if (detail == null) return;
		switch (v.getId()) {
			case R.id.diamond_details_open_certificate:
				String certNumber = detail.getCert_no();
				// The string "--" marks a record without a certificate number, so the user gets a
				// toast instead of a page.
				if ("--".equals(certNumber)) {
					ToastUtils.showShortRes(context, R.string.no_cert_hint, 2);
				} else {
					// Only this exact category id takes the certificate type from getCert_type;
					// every other category uses getColor_certType. Apart from that, the two query
					// URLs are built the same way.
					if ("d2a17030-149d-11e5-a9de-000c29d7a3a0".equals(detail.getCategory_id())) {// 普通钻
						new IntentHelper(context).openActivity("http://203.0.113.1:8081/api/cerquy/getCertificateQueryByid.action?cert_no="
								+ certNumber + "&cert_type=" + detail.getCert_type() + "&type=android",
								getString(R.string.certificate_detail_str));
					} else {// 彩钻
						new IntentHelper(context).openActivity("http://203.0.113.1:8081/api/cerquy/getCertificateQueryByid.action?cert_no="
								+ certNumber + "&cert_type=" + detail.getColor_certType() + "&type=android",
								getString(R.string.certificate_detail_str));
					}
				}
				break;
			case R.id.diamond_details_add_shopping_car:
				HashMap<String, String> params = new HashMap<>();
				// The purchaser is the user held by AppApplication, and the quantity is always
				// one.
				params.put("purchaserId", AppApplication.getInstance().getUserBean().getId());
				params.put("skuid", detail.getId());
				params.put("number", "1");
				// The three trailing arguments are passed as null, and loadingDialog is the
				// instance created in initViews.
				new RequestSender(context).addOrder(params, loadingDialog, null, null, null);
				break;
			case R.id.diamond_phone_root:
				// Uses whatever text the phone view currently shows, so the call dialog depends on
				// that view having been filled from the loaded record.
				DialogUtils.showCallPhoneDialog(context, phone.getText().toString());
				break;
			case R.id.diamond_qq_root:
				// Also reads the displayed QQ text rather than a field of detail.
				new IntentHelper(context).openQq(qq.getText().toString());
				break;
		}
	}
}
