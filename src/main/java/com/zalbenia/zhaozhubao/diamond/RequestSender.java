/*
 * Sends verification-code and add-to-cart POST requests through OkHttpClientManager and supplies
 * the callbacks that act on their results. It also builds a profile-update callback that the
 * caller sends itself. Each callback shows a WaitingDialog in onBefore, hides it in onAfter, and
 * routes onResponse to handleResponse, which acts only when id is 200 and a ResultBean is present.
 * On success the callbacks post EventBus events so other screens refresh: a ShoppingCarEvent with
 * the new cart count, or a RefreshEvent after the cached account is updated.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.callback.BaseResultCallback;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class RequestSender {

	Context context;

	/**
	 * Selects which AccountBean field UpdateProfileCallback overwrites with its value; any other
	 * number changes no field but still triggers the refresh and finish.
	 */
	public static final int TYPE_COMPANY = 1;
	public static final int TYPE_CHINESE_NAME = 2;
	public static final int TYPE_SPECIALTY_MATERIAL = 3;
	public static final int TYPE_COMPANY_ADDRESS = 4;

	public RequestSender(Context context) {
		this.context = context;
	}

	/** 请求获取验证码 */
	public void requestVerificationCode(Map<String, String> params,
			TextView tvVerificationCode, VerifyCodeHelper verifyCodeHelper,
			WaitingDialog waitingDialog) {
		// Asynchronous: the TextView and the helper are touched only later, inside the callback.
		OkHttpClientManager.getInstance()
				.postAsyn(
						"http://203.0.113.10:8081/manage/user/getVerificationCode.action",
						params,
						new VerificationCodeCallback(tvVerificationCode,
								verifyCodeHelper, waitingDialog));
	}

	/** 请求修改个人信息 */
	public UpdateProfileCallback createUpdateCallback(String value, int type, WaitingDialog waitingDialog) {
		// Builds the callback without sending anything; value and type are applied only if the
		// server reports success.
		return new UpdateProfileCallback(context, value, type, waitingDialog);
	}

	/** 请求加入购物车 */
	public void addOrder(Map<String, String> params,
			WaitingDialog waitingDialog, TitleEnterShoppingCarView shoppingView,
			ImageView ivProductImage, ViewGroup goodsListView) {
		OkHttpClientManager.getInstance()
				.postAsyn(
						"http://203.0.113.10:8081/manage/order/addMyOrder.action",
						params,
						new AddToCartCallback(context, waitingDialog,
								shoppingView, ivProductImage, goodsListView));
	}

	/** 加入购物车请求回调 */
	private class AddToCartCallback extends ResultCallback<ResultBean<String>> {
		private Context context;
		private WaitingDialog progressListener;
		private TitleEnterShoppingCarView titleView;
		private ViewGroup goodsListView;
		private ImageView ivProductImage;

		@Override
		public void onResponse(ResultBean<String> response, int id) {
			handleResponse(response, id);
		}

		public AddToCartCallback(Context context,
				WaitingDialog progressListener,
				TitleEnterShoppingCarView titleView, ImageView ivProductImage,
				ViewGroup goodsListView) {
			this.context = context;
			this.progressListener = progressListener;
			this.titleView = titleView;
			this.ivProductImage = ivProductImage;
			this.goodsListView = goodsListView;
		}

		@Override
		public void onAfter() {
			super.onAfter();
			// The dialog is optional here, while the other two callbacks call theirs directly and
			// so need it non-null.
			if (progressListener != null) {
				progressListener.hideLoading();
			}
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			if (progressListener != null) {
				progressListener.showLoading();
			}
		}

		@Override
		public void onError(Request request, Exception e) {
			ToastUtils.showShortRes(context, R.string.request_fail, 2);
		}

		@SuppressWarnings("unchecked")
		public void handleResponse(ResultBean<String> bean, int id) {
			// id is treated as the status; a non-200 status or a null bean returns silently with
			// no toast.
			if (id != 200 || bean == null) {
				return;
			}
			try {
				if (bean.getMessage()) {// 添加成功
					// result carries the new cart count as a decimal string, e.g. "3" gives 3; a
					// non-number throws before any event is posted and is caught below.
					int count = Integer.valueOf(bean.getResult());
					EventBus.getDefault().post(
							new ShoppingCarEvent(ShoppingCarEvent.ALL, count));
					ToastUtils.showShortRes(context,
							R.string.add_shopping_car_success, 2);
					// The fly animation runs only when a product image was given, and titleView
					// must then be non-null.
					if (ivProductImage != null) {
						int[] cartLocation = new int[2];
						titleView.cartCountView
								.getLocationOnScreen(cartLocation);
						// Together the offsets give a target that centres the product copy
						// horizontally on the cart badge and places it one badge height above the
						// badge's top.
						int width = CartFlyAnimator.calculateHorizontalOffset(
								titleView.cartCountView, ivProductImage);
						int height = CartFlyAnimator
								.calculateVerticalOffset(
										titleView.cartCountView, context);
						new CartFlyAnimator().flyToCart(width, height,
								ivProductImage,
								R.mipmap.shopping_car_add_logo, goodsListView,
								context);
					}
				} else {// 添加失败
					// On failure, result holds JSON whose inner result text is shown to the user.
					NestedResultBean.DataBean dataBean = new Gson().fromJson(
							bean.getResult(), NestedResultBean.DataBean.class);
					ToastUtils.showShort(context, dataBean.getResult(), 2);
				}
			} catch (Exception e) {
				// Parse or view errors are only logged, so a bad payload never escapes the
				// callback.
				e.printStackTrace();
			}
		}
	}

	public class UpdateProfileCallback extends BaseResultCallback<ResultBean<String>> {

		WaitingDialog progressListener;
		private Context context;
		private String value;
		private int type;

		@Override
		public void onResponse(ResultBean<String> response, int id) {
			handleResponse(response, id);
		}

		public UpdateProfileCallback(Context context, String value, int type, WaitingDialog waitingDialog) {
			this.value = value;
			this.type = type;
			this.context = context;
			this.progressListener = waitingDialog;
		}
		
		@Override
		public void onError(Request request, Exception e) {
			e.printStackTrace();
			ToastUtils.showShortRes(context, R.string.request_fail, 2);
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
			progressListener.hideLoading();
		}
		
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			progressListener.showLoading();
		}

		public void handleResponse(ResultBean<String> bean, int id) {
			try {
				// Unlike the other callbacks, a missing or non-200 response here shows the failure
				// toast.
				if (id != 200 || bean == null) {
					ToastUtils.showShortRes(context, R.string.request_fail, 2);
					return;
				}
				if (bean.getMessage()) {
					// The cached account is edited in memory and stored back through setAccount;
					// with no cached account, only the event and finish happen.
					AccountBean accountBean = AppApplication.getInstance().getAccount();
					if (accountBean != null) {
						if (type == RequestSender.TYPE_COMPANY) {
							accountBean.setCompany(value);
						} else if (type == RequestSender.TYPE_CHINESE_NAME) {
							accountBean.setChinese_name(value);
						} else if (type == RequestSender.TYPE_SPECIALTY_MATERIAL) {
							accountBean.setSpecialty_material(value);
						} else if (type == RequestSender.TYPE_COMPANY_ADDRESS) {
							accountBean.setCompany_address(value);
						}
						AppApplication.getInstance().setAccount(accountBean);
					}
					// The refresh event and finish run whenever the server reports success, so
					// context must be an Activity.
					EventBus.getDefault().post(
							new RefreshEvent(RefreshEvent.ACCOUNT_TYPE));
					((Activity)context).finish();
				}
				// The server's message is toasted for success and failure alike, after finish on
				// success.
				ToastUtils.showShort(context, bean.getResult(), 2);
			} catch (Exception e) {
				e.printStackTrace();
				// Besides logging, the failure is sent to CrashReporter and the user sees the
				// generic failure toast.
				CrashReporter.reportException(context, e);
				ToastUtils.showShortRes(context, R.string.request_fail, 2);
			}
		}
	}

	private class VerificationCodeCallback extends ResultCallback<ResultBean<String>> {

		WaitingDialog progressListener;
		TextView tvVerificationCode;
		VerifyCodeHelper verifyCodeHelper;

		@Override
		public void onResponse(ResultBean<String> response, int id) {
			handleResponse(response, id);
		}

		public VerificationCodeCallback(TextView tvVerificationCode,
				VerifyCodeHelper verifyCodeHelper,
				WaitingDialog progressListener) {
			this.tvVerificationCode = tvVerificationCode;
			this.progressListener = progressListener;
			this.verifyCodeHelper = verifyCodeHelper;
		}

		@Override
		public void onAfter() {
			super.onAfter();
			progressListener.hideLoading();
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			progressListener.showLoading();
		}

		@Override
		public void onError(Request request, Exception e) {
			// No context field of its own, so it uses the enclosing RequestSender's context.
			ToastUtils.showShortRes(context, R.string.request_fail, 2);
		}

		public void handleResponse(ResultBean<String> bean, int id) {
			if (id != 200 || bean == null) {
				return;
			}
			try {
				if (bean.getMessage()) {
					// The countdown starts only on success, while the server's message is toasted
					// in every case.
					verifyCodeHelper.startCountDown(tvVerificationCode);
				}
				ToastUtils.showShort(context, bean.getResult(), 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
