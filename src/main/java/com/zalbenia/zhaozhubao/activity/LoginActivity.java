/*
 * Runs the login screen: it checks the typed account and password, posts them to the login
 * endpoint, and on success stores the credentials and opens MainActivity. Credentials come in by
 * three paths: typed input through doLogin, stored preferences through autoFillLogin, and values
 * held on AppApplication through a RefreshEvent from EventBus. All three paths end in
 * requestLogin. The stored "a"/"p"/"exit_login" preferences link one login to the next:
 * onLoginSuccess writes them, and autoFillLogin and doLogin read them. InputWatcher keeps the
 * clear buttons and the login button in step with the two fields.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.DigestUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {
	/**
	 * Created in bindViews and hidden again in onDestroy.
	 */
	WaitingDialog loadingDialog;
	private EditText accountInput;
	private EditText passwordInput;
	private ImageView accountClearButton;
	private ImageView passwordClearButton;
	private Button loginButton;
	/**
	 * Taken from the "intent_data" extra. autoFillLogin clears it after one automatic request, so
	 * later calls do not log in again.
	 */
	private boolean autoLogin;
	private CheckBox passwordVisibleCheck;
	Context context = this;
	/**
	 * Snapshot of the password field taken in autoFillLogin. doLogin compares the typed password
	 * with it to decide whether to send the stored "p" value or a fresh digest of the typed text.
	 */
	private String lastPassword;
	private static final String ACCOUNT_KEY = "account";
	private static final String MOBILE_KEY = "mobile";
	private static final String EMAIL_KEY = "email";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate. Without it the bus would keep this destroyed
		// activity and go on delivering events to it.
		EventBus.getDefault().unregister(this);
		loadingDialog.hideLoading();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 登录
	 * @param refreshEvent
	 */
	public void onEventMainThread(RefreshEvent refreshEvent) {
		try {
			// Only LOGIN_VIEW events act here. The account is always sent under MOBILE_KEY, even
			// when it is an email, and the credentials come from the values that saveAccount put
			// on AppApplication.
			if (refreshEvent.getmViewType() == RefreshEvent.LOGIN_VIEW) {
				String account = AppApplication.getInstance().loginAccount;
				String password = AppApplication.getInstance().loginPassword;
				if (account != null && password != null) {
					accountInput.setText(account);
					requestLogin(MOBILE_KEY, account, password);
				}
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
		setContentView(R.layout.activity_login);
		// bindViews must run before initListeners, because initListeners dereferences every view
		// field that bindViews assigns.
		bindViews();
		initListeners();
	}

	private void bindViews() {
		accountInput = (EditText) findViewById(R.id.login_account_input);
		accountClearButton = (ImageView) findViewById(R.id.login_account_input_clean);
		passwordInput = (EditText) findViewById(R.id.login_password_input);
		passwordVisibleCheck = (CheckBox) findViewById(R.id.register_password_visible);
		passwordClearButton = (ImageView) findViewById(R.id.login_password_input_clean);
		loginButton = (Button) findViewById(R.id.login_go_to);
		loadingDialog = new WaitingDialog(this);
	}

	private void initListeners() {
		autoLogin = getIntent().getBooleanExtra("intent_data", false);
		loginButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		accountClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);
		findViewById(R.id.login_go_to_regiter).setOnClickListener(this);
		findViewById(R.id.login_find_password).setOnClickListener(this);
		passwordVisibleCheck.setOnCheckedChangeListener(this);
		// The change listener is attached first, so if this call changes the state,
		// onCheckedChanged masks the password at startup.
		passwordVisibleCheck.setChecked(true);
		accountInput.addTextChangedListener(new InputWatcher(accountInput,
				accountClearButton));
		passwordInput.addTextChangedListener(new InputWatcher(passwordInput,
				passwordClearButton));
		accountInput.setOnFocusChangeListener(new EditTextHelper(context)
				.createFocusListener(accountInput, accountClearButton));
		passwordInput.setOnFocusChangeListener(new EditTextHelper(context)
				.createFocusListener(passwordInput, passwordClearButton));

		// Runs last, after the watchers are attached. The setText on the account field therefore
		// also updates the clear button and the login button state.
		autoFillLogin();
	}

	private void autoFillLogin() {
		// 自动登录
		try {
			// onLoginSuccess writes these keys. "p" holds the value that was sent as "pwd", which
			// is the digest and not the typed text. "exit_login" becomes true after a successful
			// login.
			String account = (String) SharedPrefs.get(context, "a", "");
			String password = (String) SharedPrefs.get(context, "p", "");
			boolean exitLogin = (Boolean) SharedPrefs.get(context,
					"exit_login", false);
			if (!"".equals(account) && !"".equals(password)) {
				accountInput.setText(account);
				// Copies whatever the password field holds at this moment. doLogin later compares
				// the typed password with this value.
				lastPassword = new String(passwordInput.getText().toString());
				String mode = DeviceInfo.isMobileNumber(account) ? MOBILE_KEY
						: EMAIL_KEY;
				// Sends the stored values straight to requestLogin with no new digest. This
				// happens only when the caller asked for auto-login and a previous login
				// succeeded.
				if (autoLogin && exitLogin) {
					requestLogin(mode, account, password);
					autoLogin = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means masked; unchecked shows the password as plain text.
		if (isChecked) {
			passwordInput
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {
			passwordInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_go_to_regiter:
			startActivity(new Intent(context, RegisterActivity.class));
			break;

		case R.id.login_go_to:
			doLogin();
			break;
		case R.id.login_account_input_clean:
			accountInput.setText("");
			break;
		case R.id.login_password_input_clean:
			passwordInput.setText("");
			break;
		case R.id.login_find_password:
			startActivity(new Intent(context, FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	public void doLogin() {
		// Both fields are trimmed, so " abc " and "abc" are treated as the same input.
		String account = accountInput.getEditableText().toString().trim();
		String password = passwordInput.getEditableText().toString().trim();
		if (DeviceInfo.isMobileNumber(account)
				|| DeviceInfo.isEmail(account)) {
			String mode = DeviceInfo.isMobileNumber(account) ? MOBILE_KEY
					: EMAIL_KEY;
			// 获取本地的密码
			String savedAccount = (String) SharedPrefs.get(context, "a", "");
			String passwordHash = (String) SharedPrefs.get(context, "p", "");
			String md5 = DigestUtils.digestToHex(password);
			// The stored value is reused only when three things hold: the account matches the
			// saved one, a stored value exists, and the password equals the lastPassword snapshot.
			// In every other case the digest of the typed password is sent.
			if (!account.equals(savedAccount) || "".equals(passwordHash)
					|| !lastPassword.equals(password)) {
				passwordHash = md5;
			}
			requestLogin(mode, account, passwordHash);
		} else {
			ToastUtils.showShortRes(context, R.string.login_tip_3, 2);
		}
	}

	/**
	 * Sends the request asynchronously and returns at once. The account goes under the key given
	 * by loginMode ("mobile" or "email"), the password under "pwd". LoginCallback receives the
	 * same account and password values that were sent.
	 */
	public void requestLogin(String loginMode, final String account,
			final String password) {

		Map<String, String> params = new HashMap<String, String>();
		params.put(loginMode, account);
		params.put("pwd", password);

		OkHttpClientManager.getInstance()
				.postAsyn(
						"http://203.0.113.10:8081/manage/user/loginByPhone.action",
						params, new LoginCallback(LoginActivity.this, account,
								password));
	}

	/**
	 * Keeps the credentials on the application singleton, where the RefreshEvent handler reads
	 * them back.
	 */
	final void saveAccount(String account, String password) {
		AppApplication.getInstance().loginAccount = account;
		AppApplication.getInstance().loginPassword = password;
	}

	void loadUserInfo(UserBean user) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user.getId());

		OkHttpClientManager
				.getInstance()
				.postAsyn(
						"http://203.0.113.10:8081/manage/info/getDesignerUserInfoByUserId.action",
						params, new LoginNameVerifyCallback(
								LoginActivity.this));
	}

	/**
	 * Writes the preferences that autoFillLogin and doLogin read on the next visit. The "p" value
	 * stored here is the one that was sent to the server.
	 */
	void onLoginSuccess(UserBean user, String account, String password) {
		SharedPrefs.put(context, "a", account);
		SharedPrefs.put(context, "p", password);
		SharedPrefs.put(context, "exit_login", true);
		AppApplication.getInstance().setUser(user);
		// The cart count request runs asynchronously and is not awaited. MainActivity starts at
		// once, and finish() takes the login screen off the back stack.
		loadCartCount(user.getId());

		startActivity(new Intent(context, MainActivity.class));
		this.finish();
	}

	public void loadCartCount(String userid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);

		OkHttpClientManager
				.getInstance()
				.postAsyn(
						"http://203.0.113.10:8081/manage/order/shoppingCartCountByUserId.action",
						params, new ShoppingCarCountCallback(
								LoginActivity.this));
	}

	final void showLoginFailed() {
		ToastUtils.showLong(context, getString(R.string.login_fail), 2);
	}

	/**
	 * One instance watches each input. afterTextChanged checks both fields through the outer
	 * class, so typing in either field updates the login button.
	 */
	class InputWatcher implements TextWatcher {
		EditText watchedInput;
		ImageView clearButton;

		public InputWatcher(EditText watchedInput, ImageView clearButton) {
			this.watchedInput = watchedInput;
			this.clearButton = clearButton;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button appears only while the watched field is non-empty.
			if (!"".equals(s.toString())) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}

			// Login is enabled only when both fields are non-empty, checked before any trimming.
			if (!"".equals(accountInput.getText().toString())
					&& !"".equals(passwordInput.getText().toString())) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	}
}
