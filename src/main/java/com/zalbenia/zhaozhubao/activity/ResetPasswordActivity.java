/*
 * Lets a user set a new password: two inputs, each with a clear icon and a visibility checkbox,
 * feed a next button that validates them and posts the digested password with the user id taken
 * from the launching intent. An InputWatcher on each input keeps its own clear icon and the shared
 * next button in step with the text, while focus listeners come from EditTextHelper. Back, from
 * the title bar or the hardware key, opens a confirmation dialog instead of closing the screen.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.DigestUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 * 
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TitleBackView titleBar;
	private EditText passwordInput;
	private ImageView passwordClearButton;
	private CheckBox passwordVisibleCheck;
	private EditText confirmInput;
	private ImageView confirmClearButton;
	private CheckBox confirmVisibleCheck;
	private Button nextButton;
	private EditTextHelper focusHelper;
	WaitingDialog loadingDialog;
	Context context = this;
	// 用户Id
	private String userId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(FinishViewEvent event) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_reset_password);
		findViews();
		setupViews();
	}

	private void findViews() {
		titleBar = (TitleBackView) findViewById(R.id.view_root);
		passwordInput = (EditText) findViewById(R.id.reset_password_input);
		passwordClearButton = (ImageView) findViewById(R.id.reset_password_input_clean);
		passwordVisibleCheck = (CheckBox) findViewById(R.id.reset_password_visible);
		confirmInput = (EditText) findViewById(R.id.reset_password_again_input);
		confirmClearButton = (ImageView) findViewById(R.id.reset_password_again_input_clean);
		confirmVisibleCheck = (CheckBox) findViewById(R.id.reset_password_again_visible);
		nextButton = (Button) findViewById(R.id.reset_password_next);
	}

	private void setupViews() {
		// 获取用户Id
		userId = getIntent().getStringExtra("intent_data");
		loadingDialog = new WaitingDialog(this);
		titleBar.setTitleById(R.string.reset_password_title);
		nextButton.setOnClickListener(this);
		// 标题栏，返回按钮
		titleBar.backButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);
		confirmClearButton.setOnClickListener(this);
		passwordVisibleCheck.setOnCheckedChangeListener(this);
		confirmVisibleCheck.setOnCheckedChangeListener(this);
		// The listeners are attached before this, so a change of state here runs onCheckedChanged,
		// and a checked box masks the text; both inputs therefore start hidden.
		passwordVisibleCheck.setChecked(true);
		confirmVisibleCheck.setChecked(true);

		// Each watcher owns one input and its clear icon, but both recompute the same next button
		// from the two inputs.
		passwordInput.addTextChangedListener(new InputWatcher(passwordInput, passwordClearButton));
		confirmInput.addTextChangedListener(new InputWatcher(confirmInput, confirmClearButton));
		focusHelper = new EditTextHelper(context);
		passwordInput.setOnFocusChangeListener(focusHelper.createFocusListener(passwordInput, passwordClearButton));
		confirmInput.setOnFocusChangeListener(focusHelper.createFocusListener(confirmInput, confirmClearButton));
	}

	/**
	 * 提交新密码
	 */
	public void submitNewPassword() {
		// Checks run in order: length, then emptiness, then equality. For example "abc12" fails on
		// length, "abcdef" with an empty confirm gets the empty hint, and "abcdef" against
		// "abcdeg" gets the mismatch hint.
		final String password = passwordInput.getText().toString();
		String confirm = confirmInput.getText().toString();
		// Because length is tested first, an empty password shows login_tip_4, not the empty hint;
		// past this point the password always has at least 6 characters, so the next test in
		// effect checks only confirm.
		if (password.length() < 6) {
			ToastUtils.showShort(context, getString(R.string.login_tip_4), 2);
		} else if (!"".equals(password) && !"".equals(confirm)) {
			if (!password.equals(confirm)) {
				ToastUtils.showLongRes(context, R.string.password_no_same_hint, 2);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// Only DigestUtils' hex digest of the password is sent, never the typed text.
				params.put("newpwd", DigestUtils.digestToHex(password));
				params.put("userid", userId);
				// The post is asynchronous; ResetPasswordCallback receives this activity and
				// handles the response.
				OkHttpClientManager.getInstance().postAsyn(
						"http://203.0.113.10:8081/manage/info/updateUserPwdByIdAndPwd.action", params,
						new ResetPasswordCallback(ResetPasswordActivity.this));
			}
		} else {
			ToastUtils.showLongRes(context, R.string.password_empty_hint, 2);
		}
	}

	// 放弃找回密码的确认对话框
	private void showExitDialog() {
		ConfirmHintDialog confirmDialog = new ConfirmHintDialog(context,
				R.string.break_off_find_password_hint);
		// What happens on confirm is left to ResetPasswordDialogListener, which gets this
		// activity.
		confirmDialog.setConfirmListener(new ResetPasswordDialogListener(this));
		confirmDialog.showDialog();
	}

	@Override
	public void onClick(View view) {
		// Clearing an input sets it to "", which runs its InputWatcher, so the icon hides and the
		// next button is disabled.
		switch (view.getId()) {
		case R.id.reset_password_input_clean:
			passwordInput.setText("");
			break;
		case R.id.reset_password_again_input_clean:
			confirmInput.setText("");
			break;
		case R.id.reset_password_next:
			submitNewPassword();// 提交新密码
			break;
		case R.id.view_back:
			showExitDialog();// 显示用户退出对话框
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.reset_password_visible:
			setPasswordVisible(isChecked,passwordVisibleCheck,passwordInput);
			break;
		case R.id.reset_password_again_visible:
			setPasswordVisible(isChecked,confirmVisibleCheck,confirmInput);
			break;
		}
	}

	/**
	 * A checked box masks the text with PasswordTransformationMethod; an unchecked one shows it
	 * plainly through HideReturnsTransformationMethod.
	 */
	private void setPasswordVisible(boolean isChecked,Button passwordVisibleCheck,EditText editText) {
		if (isChecked) {
			editText
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			editText
					.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed by returning true, so default handling does not finish the
		// activity and the dialog shows instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Inner class so it can read both inputs and the next button of the enclosing activity.
	 */
	class InputWatcher implements TextWatcher {
		EditText input;
		ImageView clearButton;

		public InputWatcher(EditText input, ImageView clearButton) {
			this.input = input;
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
			// The icon is shown only while its own input holds text.
			if (!"".equals(s.toString())) {// 不为空，显示清除按钮
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			// 设置下一步按钮是否可点
			if ("".equals(passwordInput.getText().toString())
					|| "".equals(confirmInput.getText().toString())) {
				// Next is enabled only when both inputs hold text; length and equality are checked
				// later, in submitNewPassword.
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
			}
		}
	}
}
