/*
 * Runs the card verification screen: with no user id in the intent it loads the signed-in user's
 * card records from the server, and otherwise it starts directly in the upload state. updateStatus
 * folds the records into one of four screen states: checking, failed, success or upload. The user
 * picks a photo through the popup, which leads to the camera or gallery, then onActivityResult,
 * onImageSelected and showImage. Submitting compresses the photo on a worker thread and uploads
 * it. The shared preference "user_card_picture" holds the server path of the card image while the
 * page lives, and a FinishViewEvent on the event bus can close the page.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CardBean;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.diamond.PhotoPicker;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.BitmapUtils;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.HtmlColors;
import com.zalbenia.zhaozhubao.util.ImageUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.AvatarPickerPopup;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 实名认证
public class NameVerifyActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus stops delivering events to this
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		// Clears the stored card path so a later screen's image viewer click never sees this
		// page's stale server image.
		SharedPrefs.put(context, "user_card_picture", "");
	}

	/**
	 * Only NAME_VERIFY_VIEW closes this page; other view types are ignored, and any exception is
	 * reported instead of being thrown.
	 */
	public void onEventMainThread(FinishViewEvent event) {
		try {
			if (event.getmViewType() == FinishViewEvent.NAME_VERIFY_VIEW) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(context, e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_name_verify);
		initViews();
		initData();
	}

	private void initViews() {
		this.titleView = (TitleBackView) findViewById(R.id.view_root);
		this.stateText = (TextView) findViewById(R.id.name_verify_state);
		verifyRoot = (LinearLayout) findViewById(R.id.name_verify_to_verify_root);
		cardImage = (CubeImageView) findViewById(R.id.name_verify_icon);
		checkStatusIcon = (ImageView) findViewById(R.id.name_verify_icon_check_status);
		cardRoot = (LinearLayout) findViewById(R.id.name_verify_card_root);
		submitButton = (Button) findViewById(R.id.name_verify_submit);
		ptrFrame = (PtrFrameLayout) findViewById(R.id.view_frame);
	}

	private void initData() {
		titleView.setTitleById(R.string.name_verify_title);
		this.photoPopup = new AvatarPickerPopup(context);
		imagePicker = new PhotoPicker(context);
		loadingDialog = new WaitingDialog(context);
		// A passed-in userId skips loading card info; without one, loadCardInfo takes the id from
		// the logged-in user.
		this.userId = getIntent().getStringExtra("intent_data");
		// Only in this mode does the checking state show the certificate link and enable
		// pull-to-refresh, and only in this mode does the success state close the page.
		fromCertificateFlow = getIntent().getBooleanExtra("extra_data", false);
		if (this.userId == null) {
			loadCardInfo();
		} else {
			showUploadState();
		}
		submitButton.setOnClickListener(this);
		// The popup's camera and album buttons call back into onClick through the popup_camera and
		// popup_album cases.
		photoPopup.setPickListener(this);
		cardImage.setOnClickListener(this);
		checkStatusIcon.setOnClickListener(this);
		titleView.backButton.setOnClickListener(this);
		findViewById(R.id.name_verify_card_root).setOnClickListener(this);
		findViewById(R.id.name_verify_to_verify).setOnClickListener(this);
		// 创建头部视图
		MaterialHeader header = AppApplication.getInstance().createHeader(
				context, ptrFrame);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		// 设置刷新回调事件
		ptrFrame.setPtrHandler(new NameVerifyRefreshHandler(this));
		// Refresh stays off until showCheckingState turns it on, and the upload, fail and success
		// states never turn it on.
		disableRefresh();
	}

	private void enableRefresh() {
		ptrFrame.setEnabled(true);
	}

	private void disableRefresh() {
		ptrFrame.setEnabled(false);
	}

	private void showUploadState() {
		// 待上传
		stateText.setText(R.string.name_verify_upload_str);
		submitButton.setVisibility(View.VISIBLE);
		verifyRoot.setVisibility(View.GONE);
		// Removing the listener means only the checking state's service hint can open the call
		// dialog.
		stateText.setOnClickListener(null);
		disableRefresh();
	}

	/**
	 * The state text becomes clickable and leads to the name_verify_state case, which offers the
	 * service call.
	 */
	final void showCheckingState() {
		// 审核中
		stateText.setText(HtmlColors.formatColoredText(context,
				R.string.name_verify_checking_str, HtmlColors.colorRed,
				getResources().getString(R.string.verify_phone_service_str)));
		submitButton.setVisibility(View.GONE);
		if (fromCertificateFlow) {
			verifyRoot.setVisibility(View.VISIBLE);
			enableRefresh();
		} else {
			verifyRoot.setVisibility(View.GONE);
		}
		stateText.setOnClickListener(this);
	}

	private void showFailState() {
		// 失败
		stateText.setText(R.string.name_verify_fail_str);
		submitButton.setVisibility(View.VISIBLE);
		verifyRoot.setVisibility(View.GONE);
		// Submit stays disabled until onImageSelected receives a new non-empty image path.
		submitButton.setEnabled(false);
		stateText.setOnClickListener(null);
		disableRefresh();
	}

	private void showSuccessState() {
		// 成功
		stateText.setText(R.string.name_verify_success_str);
		submitButton.setVisibility(View.GONE);
		verifyRoot.setVisibility(View.GONE);
		stateText.setOnClickListener(null);
		// In certificate mode, success closes the complete-info and register pages, asks the login
		// view to refresh and finishes this one; otherwise the page stays open showing success.
		if (fromCertificateFlow) {
			ToastUtils.showShortRes(context, R.string.check_success_hint,
					2);
			EventBus.getDefault().post(
					new FinishViewEvent(FinishViewEvent.COMPLETE_INFO_VIEW));
			EventBus.getDefault().post(
					new FinishViewEvent(FinishViewEvent.REGISTER_VIEW));
			EventBus.getDefault().post(
					new RefreshEvent(RefreshEvent.LOGIN_VIEW));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PhotoPicker.REQUEST_CAMERA) {
			// The camera result path comes from the picker's own stored URI, not from the returned
			// intent; a cancelled camera result matches neither branch and is ignored.
			String cameraPath = imagePicker.getImageUri().getPath();
			if (resultCode == RESULT_OK) {
				onImageSelected(cameraPath);
				return;
			}
		}
		if (requestCode == PhotoPicker.REQUEST_PICK) {
			if (resultCode == RESULT_OK) {
				// A gallery path that cannot be resolved (null) is dropped without changing the
				// screen.
				String path = imagePicker.getImagePath(context, data);
				if (path != null) {
					onImageSelected(path);
				}
			}
		}
	}

	private void onImageSelected(String imagePath) {
		// The path is stored before the check, so submit and the image viewer use whatever was
		// passed, even an empty path.
		this.imageFilePath = imagePath;
		if (!"".equals(imagePath) && imagePath != null) {
			checkStatusIcon.setBackgroundColor(Color.TRANSPARENT);
			submitButton.setEnabled(true);
		}
		showImage(imagePath);
	}

	public void showImage(String imagePath) {
		// 压缩
		Bitmap bitmap = BitmapUtils.decodeFileSampled(imagePath, 2);
		cardImage.setImageDrawable(new BitmapDrawable(bitmap));
		cardImage.invalidate();
		// Clears the tick or cross that showCardInfo set, since the newly chosen image has not
		// been reviewed.
		checkStatusIcon.setBackgroundColor(Color.TRANSPARENT);
	}

	private PhotoPicker imagePicker;
	private TitleBackView titleView;
	private TextView stateText;
	private CubeImageView cardImage;
	private ImageView checkStatusIcon;
	LinearLayout cardRoot;
	private LinearLayout verifyRoot;
	private Button submitButton;
	private String userId;
	private String imageFilePath;
	PtrFrameLayout ptrFrame;
	private AvatarPickerPopup photoPopup;
	WaitingDialog loadingDialog;
	private boolean fromCertificateFlow;

	public void loadCardInfo() {
		UserBean user = AppApplication.getInstance().getUserBean();
		if (user != null) {
			// With no logged-in user, userId keeps its current value, possibly null, and is sent
			// that way.
			this.userId = user.getId();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", this.userId);
		params.put("Cer_type", "1");
		OkHttpClientManager.getInstance().postAsyn(
				"http://203.0.113.1:8081/manage/info/getUsercerById.action", params,
				new NameVerifyCallback(this));
	}

	/**
	 * Builds the image URL by appending the card's path to the image host. Status 2 shows a cross
	 * and lets the card area reopen the picker, 1 shows a tick and locks it, 0 clears the icon and
	 * locks it, and any other value clears the icon but keeps it clickable. The path is then saved
	 * for the image viewer.
	 */
	final void showCardInfo(CardBean card, in.srain.cube.image.ImageLoader imageLoader,
			LinearLayout cardRoot) {
		// 名片地址
		String url = "http://203.0.113.1:9300/" + card.getCer_url();
		cardImage.loadImage(imageLoader, url);
		if (card.getVerify_status() == 2) {
			checkStatusIcon
					.setBackgroundResource(R.mipmap.iconfont_iconx);
			cardRoot.setOnClickListener(this);
		} else if (card.getVerify_status() == 1) {
			checkStatusIcon
					.setBackgroundResource(R.mipmap.iconfont_gougou);
			cardRoot.setOnClickListener(null);
		} else if (card.getVerify_status() == 0) {

			checkStatusIcon.setBackgroundColor(Color.TRANSPARENT);
			cardRoot.setOnClickListener(null);
		} else {
			checkStatusIcon.setBackgroundColor(Color.TRANSPARENT);
			cardRoot.setOnClickListener(this);
		}
		SharedPrefs.put(context, "user_card_picture", card.getCer_url());
	}

	void updateStatus(ArrayList<CardBean> cardBeans) {
		// A result of 3, or any unexpected value, falls through to the upload state.
		int status = computeVerifyStatus(cardBeans);
		if (status == 0) {
			showCheckingState();
		} else if (status == 2) {
			showFailState();
		} else if (status == 1) {
			showSuccessState();
		} else {
			showUploadState();
		}
	}

	// 根据名片,获得各种状态
	public int computeVerifyStatus(ArrayList<CardBean> cards) {
		boolean hasAudit = false;
		boolean hasFailed = false;
		boolean hasReupload = false;
		for (CardBean card : cards) {
			if (card.getVerify_status() == 2) {
				hasFailed = true;
			} else if (card.getVerify_status() == 0) {
				hasAudit = true;
			} else if (card.getVerify_status() == 3) {
				hasReupload = true;
			}
		}
		if (hasFailed == true || hasAudit || hasReupload) {
			if (hasAudit) {
				return 0;
			} else if (hasReupload) {
				return 3;
			} else {
				return 2;
			}
		} else {
			return 1;
		}
	}

	private void submitCard() {
		// The loading dialog covers both the compression on the worker thread and the asynchronous
		// upload started from it.
		loadingDialog.showLoading();
		new Thread(new NameVerifyUploadTask(imageFilePath)).start();
	}

	private void uploadCardFile(String path) {
		File file = new File(path);
		String url = "http://203.0.113.1:8081/manage/info/fileUploadMyCer.action";
		// The multipart form sends the file under the field name "file" together with cer_type and
		// userid; NameVerifyUploadCallback handles the reply.
		Param[] params = { new Param("cer_type", "5"),
				new Param("userid", userId) };
		OkHttpClientManager.getInstance().uploadAsyn(url, "file", file, params,
				null, new NameVerifyUploadCallback(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.name_verify_state:
			// 拨打客服电话
			DialogUtils.showCallServiceDialog(context, "4000000000");
			break;
		case R.id.name_verify_card_root:
			// 选择提交图片
			photoPopup.showAtBottom(view);
			break;
		case R.id.name_verify_icon:
			// 显示图片
			String localPath = (String) SharedPrefs.get(context, "user_card_picture", "");
			// The viewer opens if either a locally chosen file or a stored server path exists, and
			// both are passed along.
			if (!"".equals(localPath) || imageFilePath != null) {
				new IntentHelper(context).openImageViewer(imageFilePath,localPath);
			}
			break;
		case R.id.name_verify_to_verify:
			// 进入证书认证
			Intent intent = new Intent(context, CertificateVerifyActivity.class);
			intent.putExtra("intent_data", userId);
			intent.putExtra("extra_data", true);
			startActivity(intent);
			break;
		case R.id.name_verify_submit:
			// 提交
			submitCard();
			break;
		case R.id.popup_camera:
			// 拍照
			imagePicker.openCamera();
			photoPopup.dismiss();
			break;
		case R.id.popup_album:
			// 选择相册
			imagePicker.openGallery();
			photoPopup.dismiss();
			break;
		case R.id.view_back:
			exitPage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// exitPage runs before the default back-key handling in super.
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * When true, leaving the page also closes the complete-info and register pages.
	 */
	boolean notifyOnExit;
	/**
	 * Set at construction, so it is available to every method called from onCreate.
	 */
	Context context = this;

	private void exitPage() {
		if (notifyOnExit) {
			EventBus.getDefault()
					.post(new FinishViewEvent(FinishViewEvent.COMPLETE_INFO_VIEW));
			EventBus.getDefault().post(
					new FinishViewEvent(FinishViewEvent.REGISTER_VIEW));
		}
		finish();
	}

	class NameVerifyUploadTask implements Runnable {
		String imagePath;

		public NameVerifyUploadTask(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void run() {
			byte[] data = ImageUtils.compressFileToBytes(imagePath);
			imageFilePath = FileUtils.writeBytesToPath(data,
					AppConstants.CAMERA_DIR,
					StringUtils.buildImagePath(context, "compress"));
			uploadCardFile(imageFilePath);
		}
	}

}
