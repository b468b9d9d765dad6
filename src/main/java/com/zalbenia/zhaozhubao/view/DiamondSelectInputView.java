/*
 * Wraps one text field and an image button that clears it. The watcher shows the button only while
 * the field holds text, and the focus listener comes from EditTextHelper. A click on the button
 * empties the field, and the watcher then hides the button. getSelectedParams turns the current
 * text into at most one Param.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.http.Param;

public class DiamondSelectInputView extends LinearLayout implements
		View.OnClickListener {

	private EditText inputField;
	private ImageView clearButton;

	private Context context;

	public DiamondSelectInputView(Context context) {
		super(context);
		initContext(context);
	}

	public DiamondSelectInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inputField = (EditText) findViewById(R.id.diamond_select_input);
		clearButton = (ImageView) findViewById(R.id.diamond_select_input_clean);
		inputField.addTextChangedListener(new ClearButtonWatcher(inputField,
				clearButton));
		EditTextHelper textHelper = new EditTextHelper(context);
		inputField.setOnFocusChangeListener(textHelper.createFocusListener(
				inputField, clearButton));

		clearButton.setOnClickListener(this);
	}

	public void clearText() {
		inputField.setText("");
	}

	/**
	 * Hides the keyboard first. It then returns an empty array for an empty field, or otherwise a
	 * single Param of option and the text. The text is not trimmed, so spaces alone count as
	 * input.
	 */
	public Param[] getSelectedParams(String option) {
		EditTextHelper textHelper = new EditTextHelper(context);
		textHelper.hideKeyboard(inputField);

		return "".equals(inputField.getText().toString()) ? new Param[] {}
				: new Param[] { new Param(option, inputField.getText()
						.toString()) };
	}

	@Override
	public void onClick(View v) {
		// Only the clear button registers this listener, so its id is the one case handled.
		switch (v.getId()) {
		case R.id.diamond_select_input_clean:
			inputField.setText("");
			break;
		}
	}

	class ClearButtonWatcher implements TextWatcher {
		EditText et;
		ImageView ib;

		public ClearButtonWatcher(EditText queryText, ImageView clearButton) {
			et = queryText;
			ib = clearButton;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!"".equals(s.toString())) {
				ib.setVisibility(View.VISIBLE);
			} else {
				ib.setVisibility(View.GONE);
			}
		}
	}
}
