/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * and submits the code to be checked by the server. The get-code button is tied to a 120-second
 * VerifyCodeHelper countdown, and a code is only sent when the helper accepts the number. The next
 * button is enabled only while both fields hold non-blank text. Requests go out asynchronously
 * with mode "1", and their replies reach FindPasswordVerifyCallback or FindPasswordCallback, which
 * hold this activity. The screen stays subscribed to the default EventBus for its whole lifetime
 * and closes when a matching FinishViewEvent is posted.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.diamond.VerifyCodeHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends Activity implements View.OnClickListener {
	EditText verifyInput;
	WaitingDialog progressDialog;
	Context context = this;

	private EditText phoneInput;
	private TitleBackView titleBar;
	private Button getVerifyButton, nextButton;
	private ImageView phoneClearButton, verifyClearButton;

	private VerifyCodeHelper countDownTimer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate. Cancelling stops the countdown that was
		// started for the get-code button.
		EventBus.getDefault().unregister(this);
		countDownTimer.cancelCountDown();
	}

	/**
	 * EventBus calls this on the main thread for every FinishViewEvent. Only events whose view
	 * type is FIND_PASSWORD_VIEW close this screen, and any exception is passed to CrashReporter
	 * instead of propagating.
	 */
	public void onEventMainThread(FinishViewEvent event) {
		try {
			if (event.getmViewType() == FinishViewEvent.FIND_PASSWORD_VIEW) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.report(context, e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_find_password);
		bindViews();
		setupViews();
	}

	private void bindViews() {
		nextButton = (Button) findViewById(R.id.find_password_next);
		titleBar = (TitleBackView) findViewById(R.id.view_root);
		getVerifyButton = (Button) findViewById(R.id.find_password_get_verify);
		phoneInput = (EditText) findViewById(R.id.find_password_phone_input);
		verifyInput = (EditText) findViewById(R.id.find_password_verify_input);
		phoneClearButton = (ImageView) findViewById(R.id.find_password_phone_input_clean);
		verifyClearButton = (ImageView) findViewById(R.id.find_password_verify_input_clean);
	}

	private void setupViews() {
		progressDialog = new WaitingDialog(this);
		titleBar.setTitleById(R.string.find_password_title);
		nextButton.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		phoneClearButton.setOnClickListener(this);
		verifyClearButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new InputTextWatcher(phoneInput, phoneClearButton));
		verifyInput.addTextChangedListener(new InputTextWatcher(verifyInput, verifyClearButton));
		phoneInput.setOnFocusChangeListener(new EditTextHelper(context).createFocusListener(phoneInput, phoneClearButton));
		verifyInput.setOnFocusChangeListener(new EditTextHelper(context).createFocusListener(verifyInput, verifyClearButton));

		countDownTimer = new VerifyCodeHelper(context);
		// 120000 ms in total with a 1000 ms interval, which gives a 120-second countdown in
		// one-second steps on getVerifyButton.
		countDownTimer.createCountDown(120000L, 1000L, getVerifyButton);
	}

	public void onGetVerifyClicked() {
		String phone = phoneInput.getEditableText().toString().trim();
		// The number is trimmed first; if checkPhone rejects it, no request is sent.
		if (countDownTimer.checkPhone(phone)) sendVerifyCode(phone);
	}

	public void sendVerifyCode(String phoneValue) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", phoneValue);
		params.put("mode", "1");
		new RequestSender(context).requestVerificationCode(params, getVerifyButton, countDownTimer, progressDialog);
	}

	public void verifyCode(String mobile, String verification) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("verification", verification);
		params.put("mode", "1");
		// The caller in onClick has already trimmed both values, and the reply goes to
		// FindPasswordVerifyCallback.
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/user/verification.action", params, new FindPasswordVerifyCallback(this));
	}

	/**
	 * Sends the raw, untrimmed phone text as "infvalue" with type "1". Unlike the other requests,
	 * it reads the field itself instead of taking a parameter.
	 */
	public void checkPhoneRegistered() {
		Map<String, String> params = new HashMap<>();
		params.put("infvalue", phoneInput.getText().toString());
		params.put("type", "1");
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/info/myIsmobile.action", params, new FindPasswordCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_phone_input_clean:
			phoneInput.setText("");
			break;

		case R.id.find_password_verify_input_clean:
			verifyInput.setText("");
			break;

		case R.id.find_password_get_verify:
			onGetVerifyClicked();
			break;

		case R.id.find_password_next:
			// Reachable only while nextButton is enabled, which the watcher allows only when both
			// trimmed fields are non-empty.
			verifyCode(phoneInput.getText().toString().trim(), verifyInput.getText().toString().trim());
			break;
		}
	}


	/**
	 * One watcher per input. It toggles that input's own clear button, but on every edit it
	 * recomputes the next button from both fields.
	 */
	class InputTextWatcher implements TextWatcher {
		EditText editText;
		ImageView clearButton;

		public InputTextWatcher(EditText editText, ImageView clearButton) {
			this.editText = editText;
			this.clearButton = clearButton;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The visibility check uses the untrimmed text, so a field holding only spaces still
			// shows its clear button. The enable check below trims that same field and treats it
			// as empty.
			if (!"".equals(s.toString())) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			if (!"".equals(phoneInput.getText().toString().trim()) && !"".equals(verifyInput.getText().toString().trim())) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
	}

}
