/*
 * Supplies small form-field behaviours: switching a password field between masked and plain text,
 * a clear icon that follows a field's content and focus, an InputFilter that caps input by encoded
 * byte length, and hiding the soft keyboard. The factory methods build the inner listener classes,
 * each holding its EditText and clear ImageView. A caller attaches both the focus listener and the
 * text watcher to the same field so the icon reacts to typing as well as to focus moves.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenia.zhaozhubao.R;

import java.io.UnsupportedEncodingException;

public class EditTextHelper {

	private Context context;

	public EditTextHelper(Context context) {
		this.context = context;
	}

	/** 点击切换密码可见性 */
	public void togglePasswordVisibility(boolean visible, Button btValidation,
			EditText etPasswordEdit) {
		// visible true applies PasswordTransformationMethod and masks the text, while false shows
		// it plainly through HideReturnsTransformationMethod.
		if (visible) {
			btValidation.setText(R.string.register_password_visible);
			etPasswordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			btValidation.setText(R.string.register_password_gone);
			etPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
	}

	/** 创建编辑框焦点监听 */
	public ClearButtonFocusListener createFocusListener(EditText etEdit,
			ImageView ivClear) {
		return new ClearButtonFocusListener(etEdit, ivClear);
	}

	/** 创建编辑框内容改变监听 */
	public ClearButtonWatcher createTextWatcher(EditText etEdit,
			ImageView ivClear) {
		return new ClearButtonWatcher(etEdit, ivClear);
	}

	public MaxByteLengthFilter createLengthFilter(int maxBytes) {
		return new MaxByteLengthFilter(maxBytes);
	}

	/** 隐藏键盘 */
	public void hideKeyboard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token names the window whose keyboard is hidden.
		inputMethodManager.hideSoftInputFromWindow(
				editText.getWindowToken(), 0);
	}
	
	class MaxByteLengthFilter implements InputFilter {
		int mMax;

		public MaxByteLengthFilter(int max) {
			mMax = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			try {
				// the range being replaced does not count
				int destSize = dest.toString().getBytes("GB18030").length
						- dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
				int sourceSize = source.toString().getBytes("GB18030").length;
				if (destSize + sourceSize > mMax) {
					// An over-limit insertion is dropped whole rather than truncated to fit.
					return "";
				} else {
					return source;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Reached only when the encoding is unavailable, in which case every insertion is
			// rejected.
			return "";
		}

	}

	/** 编辑框内容改变监听 */
	class ClearButtonWatcher implements TextWatcher {

		EditText etEdit;
		ImageView ivClear;

		public ClearButtonWatcher(EditText editText, ImageView ivClear) {
			this.etEdit = editText;
			this.ivClear = ivClear;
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
			// The icon follows content alone here, so typing into an unfocused field can still
			// show it.
			if (!"".equals(s.toString())) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				ivClear.setVisibility(View.GONE);
			}
		}

	}

	/** 编辑框焦点监听 */
	public class ClearButtonFocusListener implements View.OnFocusChangeListener {

		EditText etEdit;
		ImageView ivClear;

		public ClearButtonFocusListener(EditText editText, ImageView ivClear) {
			this.etEdit = editText;
			this.ivClear = ivClear;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus always hides the icon, and gaining focus shows it only if the field
			// already has text.
			if (!hasFocus) {
				ivClear.setVisibility(View.GONE);
			} else {
				if (!"".equals(etEdit.getText().toString())) {
					ivClear.setVisibility(View.VISIBLE);
				} else {
					ivClear.setVisibility(View.GONE);
				}
			}
		}
	}
}
