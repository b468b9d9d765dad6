/*
 * Collects a phone number, an SMS code and a password entered twice, then registers the user. Text
 * watchers show each field's clear icon and enable "next" only when all four fields are non-empty.
 * The get-code button checks the phone through VerifyCodeHelper and sends the request with its
 * countdown. Submit validates the fields, hashes the password and posts it, with RegisterCallback
 * handling the reply. A REGISTER_VIEW FinishViewEvent on the bus closes the page.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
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

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.diamond.VerifyCodeHelper;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.DigestUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

//注册
public class RegisterActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops the countdown so it no longer updates the get-code button after destroy.
		countDownTimer.cancelCountDown();
	}

	public void onEventMainThread(FinishViewEvent event) {
		try {
			// Only REGISTER_VIEW closes this page; exceptions are reported, not thrown.
			if (event.getmViewType() == FinishViewEvent.REGISTER_VIEW) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(context, e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		initViews();
		initListeners();
	}

	private void initViews() {
		this.titleView = (TitleBackView) findViewById(R.id.view_root);
		phoneInput = (EditText) findViewById(R.id.register_phone_input);
		phoneClear = (ImageView) findViewById(R.id.register_phone_input_clean);
		verifyInput = (EditText) findViewById(R.id.register_verify_input);
		verifyClear = (ImageView) findViewById(R.id.register_verify_input_clean);
		passwordInput = (EditText) findViewById(R.id.register_password_input);
		passwordClear = (ImageView) findViewById(R.id.register_password_input_clean);
		passwordVisible = (CheckBox) findViewById(R.id.register_password_visible);
		passwordAgainInput = (EditText) findViewById(R.id.register_password_again_input);
		passwordAgainClear = (ImageView) findViewById(R.id.register_password_again_input_clean);
		passwordAgainVisible = (CheckBox) findViewById(R.id.register_password_again_visible);
		getVerifyButton = (Button) findViewById(R.id.register_get_verify);
		nextButton = (Button) findViewById(R.id.register_next);
	}

	private void initListeners() {
		loadingDialog = new WaitingDialog(this);
		titleView.setTitleById(R.string.register_title);
		phoneClear.setOnClickListener(this);
		verifyClear.setOnClickListener(this);
		passwordClear.setOnClickListener(this);
		passwordAgainClear.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		findViewById(R.id.complete_info_agreement).setOnClickListener(this);
		passwordVisible.setOnCheckedChangeListener(this);
		passwordAgainVisible.setOnCheckedChangeListener(this);
		// 设置初始状态为选中,即密码隐藏显示
		passwordVisible.setChecked(true);
		passwordAgainVisible.setChecked(true);
		// Each watcher toggles its own clear icon and rechecks all four fields.
		phoneInput.addTextChangedListener(new RegisterInputWatcher(phoneInput,
				phoneClear));
		verifyInput.addTextChangedListener(new RegisterInputWatcher(
				verifyInput, verifyClear));
		passwordInput.addTextChangedListener(new RegisterInputWatcher(
				passwordInput, passwordClear));
		passwordAgainInput.addTextChangedListener(new RegisterInputWatcher(
				passwordAgainInput, passwordAgainClear));
		phoneInput.setOnFocusChangeListener(new EditTextHelper(context)
				.createFocusListener(phoneInput, phoneClear));
		verifyInput.setOnFocusChangeListener(new EditTextHelper(context)
				.createFocusListener(verifyInput, verifyClear));
		passwordInput.setOnFocusChangeListener(new EditTextHelper(context)
				.createFocusListener(passwordInput, passwordClear));
		passwordAgainInput.setOnFocusChangeListener(new EditTextHelper(context)
				.createFocusListener(passwordAgainInput, passwordAgainClear));
		this.countDownTimer = new VerifyCodeHelper(context);
		// Runs for 120000 ms with 1000 ms ticks, which is 120 one-second steps, bound to the
		// get-code button.
		countDownTimer.createCountDown(120000L, 1000L, getVerifyButton);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.register_password_visible:
			setPasswordVisible(isChecked, passwordVisible, passwordInput);
			break;
		case R.id.register_password_again_visible:
			setPasswordVisible(isChecked, passwordAgainVisible,
					passwordAgainInput);
			break;
		default:
			break;
		}
	}

	/**
	 * Checked masks the text with PasswordTransformationMethod; unchecked shows it as plain text.
	 */
	private void setPasswordVisible(boolean isChecked, Button passwordVisible,
			EditText passwordInput) {
		if (isChecked) {
			passwordInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			passwordInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_phone_input_clean:
			// 清空当前输入
			phoneInput.setText("");
			break;
		case R.id.register_verify_input_clean:
			// 清空当前输入
			verifyInput.setText("");
			break;
		case R.id.register_get_verify:
			// 发送短信，进入倒计时
			requestVerifyCode();
			break;
		case R.id.register_password_input_clean:
			// 清空当前输入
			passwordInput.setText("");
			break;
		case R.id.register_password_again_input_clean:
			// 清空当前输入
			passwordAgainInput.setText("");
			break;
		case R.id.register_next:
			// 进入下一步
			submitRegister();
			break;
		case R.id.complete_info_agreement:
			// 注册协议
			new IntentHelper(context).openActivity("http://203.0.113.1:8081/AboutMp/About/regInf.action", getString(R.string.agreement_str));
			break;
		default:
			break;
		}
	}

	public void requestVerifyCode() {
		// The trimmed number must pass checkPhone before any code request is sent.
		String phoneNum = phoneInput.getEditableText().toString().trim();
		if (countDownTimer.checkPhone(phoneNum)) {
			sendVerifyCode(phoneNum);
		}
	}

	public void sendVerifyCode(String phoneNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		params.put("mode", "0");
		// RequestSender receives the button, countdown and dialog so it can drive them around the
		// request.
		new RequestSender(context).requestVerificationCode(params,
				getVerifyButton, countDownTimer, loadingDialog);
	}

	/**
	 * The checks run in order: password length, then phone format, then match. For example,
	 * "12345" fails on length before the phone is checked. The code is not validated here, but
	 * "next" is enabled only when it is non-empty. Passwords are trimmed, so " abcdef " passes as
	 * "abcdef", and they are hashed before sending.
	 */
	public void submitRegister() {
		String phoneNum = phoneInput.getEditableText().toString().trim();
		String verify = verifyInput.getEditableText().toString().trim();
		String password = passwordInput.getEditableText().toString().trim();
		String passwordAgain = passwordAgainInput.getEditableText().toString()
				.trim();
		if (password.length() < 6) {
			ToastUtils.showShort(context,
					getString(R.string.login_tip_4), 2);
		} else if (!DeviceInfo.isMobileNumber(phoneNum)) {
			ToastUtils.showShort(context,
					getString(R.string.login_tip_0), 2);
		} else if (!password.equals(passwordAgain)) {
			ToastUtils.showShort(context,
					getString(R.string.password_no_same_hint), 2);
		} else {
			registerUser(phoneNum, verify, DigestUtils.digestToHex(password));
		}
	}

	/**
	 * The password argument is already the hex digest, and the same digest is handed to
	 * RegisterCallback with the phone.
	 */
	public void registerUser(String phone, String verify, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("pwd", password);
		params.put("userType", "1");
		params.put("verification", verify);
		OkHttpClientManager.getInstance().postAsyn(
				"http://203.0.113.1:8081/manage/info/insertUserByMobile.action", params,
				new RegisterCallback(this, phone, password));
	}

	class RegisterInputWatcher implements TextWatcher {
		EditText watchedInput;
		ImageView clearIcon;

		public RegisterInputWatcher(EditText editText, ImageView assistView) {
			this.watchedInput = editText;
			this.clearIcon = assistView;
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
			// Shows the clear icon for non-empty text and hides it for empty text.
			if (!"".equals(s.toString())) {
				clearIcon.setVisibility(View.VISIBLE);
			} else {
				clearIcon.setVisibility(View.GONE);
			}
			// Re-evaluates across all fields, so clearing any one of them, such as the code,
			// disables "next" again.
			if (!"".equals(phoneInput.getText().toString())
					&& !"".equals(verifyInput.getText().toString())
					&& !"".equals(passwordInput.getText().toString())
					&& !"".equals(passwordAgainInput.getText().toString())) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
	}

	// 显示注册失败的信息
	final void showRegisterFailed() {
		ToastUtils.showLong(context,
				getString(R.string.register_fail), 2);
	}

	private TitleBackView titleView;
	private EditText phoneInput;
	private ImageView phoneClear;
	private EditText verifyInput;
	private ImageView verifyClear;
	private EditText passwordInput;
	private ImageView passwordClear;
	private CheckBox passwordVisible;
	private EditText passwordAgainInput;
	private ImageView passwordAgainClear;
	private CheckBox passwordAgainVisible;
	private Button nextButton;
	private Button getVerifyButton;
	private VerifyCodeHelper countDownTimer;
	/**
	 * Shared with RequestSender during the code request.
	 */
	WaitingDialog loadingDialog;
	Context context = this;

}
