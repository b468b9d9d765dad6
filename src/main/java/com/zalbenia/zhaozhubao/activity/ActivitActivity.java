/*
 * Shows a web page in a WebView, with its title and URL taken from the launching intent's extras.
 * onCreate reads the extras first, then builds the views, then sets up the WebView, because the
 * title view and the bridge check both need those extras. The jsObj bridge is attached only when
 * the start URL's host is in APP_HOSTS. Taps on links to other hosts are sent to an external
 * viewer instead. A loading dialog is shown for each page load, and a load error switches the tips
 * view into its error state.
 */
package com.zalbenia.zhaozhubao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.jsbridge.CertificateJsBridge;
import com.zalbenia.zhaozhubao.util.LogUtils;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.Arrays;

/**
 * 活动页面
 */
public class ActivitActivity extends Activity {

	// 本应用服务器的主机，只有这些页面在本页面打开并可使用 jsObj
	private static final String[] APP_HOSTS = { "203.0.113.1", "203.0.113.10" };

	/**
	 * Owned by this activity; onDestroy detaches it from mainLayout and destroys it.
	 */
	private WebView webView;
	private TitleBackView titleView;
	private LinearLayout mainLayout;
	private ImageView backImage;

	private Context context = this;
	private WaitingDialog loadingDialog;
	/**
	 * Built around the tips layout and the WebView. It is cleared at startup and put into its
	 * loading-exception state by onReceivedError.
	 */
	EmptyStateView tipsController;

	private String activityTitle;
	private String activityAddress;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The WebView is removed from the layout and stripped of its children before destroy(), so
		// the destroyed instance is no longer in the view hierarchy.
		mainLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activit_webview);
		// Must run before initViews and initWebView, which read activityTitle and activityAddress.
		readIntentExtras();
		initViews();
		initWebView();
	}

	private void readIntentExtras() {

		// Either extra may be missing and left null. A null address disables the bridge and the
		// initial load in initWebView.
		activityTitle = getIntent().getStringExtra("actice_title");
		activityAddress = getIntent().getStringExtra("actice_address_html");
	}

	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TitleBackView) findViewById(R.id.webview_title);
		titleView.setTitle(activityTitle);
		// Gives the title bar's share feature this WebView; the share button itself is shown or
		// hidden by ActivityChromeClient.
		titleView.setShareWebView(webView);
		loadingDialog = new WaitingDialog(context);

		LinearLayout tipsView = (LinearLayout) findViewById(R.id.tipsview);
		tipsController = new EmptyStateView(context, tipsView, webView);
		tipsController.clear();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		WebSettings settings = webView.getSettings();

		// JavaScript is required for pages to call the jsObj bridge added below.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new ActivityChromeClient());
		webView.setWebViewClient(new ActivityWebViewClient());
		// Checked once, against the start URL only. The bridge then stays on this WebView for
		// later pages, so shouldOverrideUrlLoading keeps other hosts from loading here.
		if (isAppPage(activityAddress)) {
			webView.addJavascriptInterface(new CertificateJsBridge(context, activityTitle), "jsObj");
		}

		// An empty or null address loads nothing and leaves a blank WebView.
		if (!TextUtils.isEmpty(activityAddress)) {
			LogUtils.logVerbose("url : ", activityAddress);
			webView.loadUrl(activityAddress);
		}
	}

	static boolean isAppPage(String url) {
		return url != null && Arrays.asList(APP_HOSTS).contains(Uri.parse(url).getHost());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the social SDK's SSO handler registered for this request code.
		// Results with no registered handler are ignored.
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.bean.SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first steps through the WebView history. Only when there is none does it close the
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// finish() runs and the key event still goes to super, so the default back
				// handling is also applied.
				finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class ActivityWebViewClient extends WebViewClient {
		final ActivitActivity activity = ActivitActivity.this;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// App-host pages are loaded explicitly here. Returning true below means the WebView
			// never loads any URL on its own.
			if (isAppPage(url)) {
				view.loadUrl(url);
			} else {
				// 其他网站的链接交给系统打开，不在带 jsObj 的页面中加载
				try {
					// If no installed app can handle the URL, the exception is only printed and
					// the tap does nothing.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Paired with the dismiss in onPageFinished, so the dialog covers each page load.
			loadingDialog.showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingDialog.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Delegates to the default handling, which cancels the load when the certificate check
			// fails.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The listener gets this client, the WebView and the failing URL, and becomes the
			// retry action of the error state.
			WebViewLoadListener listener = new WebViewLoadListener(this, view, failingUrl);
			tipsController.showLoadingException(listener);
		}
	}

	final class ActivityChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LogUtils.logDebug("ANDROID_LAB", "TITLE=" + title);
			// The share button is visible only on the certificate-detail success page and hidden
			// for every other title.
			if ("证书详情查询成功".equals(title)) {
				titleView.shareButton.setVisibility(View.VISIBLE);
			} else {
				titleView.shareButton.setVisibility(View.GONE);
			}

			// Known page titles are replaced with the app's own title strings. Any other title
			// leaves the title bar as set from the intent.
			if (title.equals(getString(R.string.query_certificate_str))) {
				titleView.setTitleById(R.string.query_certificate_str);
			} else if (title.equals("证书详情查询成功")) {
				titleView.setTitleById(R.string.certificate_detail_str);
			}
		}
	}
}
