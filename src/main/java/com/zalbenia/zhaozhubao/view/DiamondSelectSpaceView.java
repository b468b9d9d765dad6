/*
 * Collects a numeric range from a start field and an end field, each with its own clear button,
 * and can fill in the end value from the start value as the user types. Both fields share one
 * decimal input filter and each gets its own FieldTextWatcher. FieldFocusListener records which
 * field's focus last changed and whether the end field was blank at that point. FieldTextWatcher
 * reads those flags to decide on auto-fill, which runs only after enableAutoFill.
 * getSelectedParams returns the two values in a fixed order.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.http.Param;

public class DiamondSelectSpaceView extends LinearLayout implements
		View.OnClickListener {

	private static final int SPAN_START_FIELD = 0x01;
	private static final int SPAN_END_FIELD = 0x02;
	private static final float DEFAULT_VALUE = 0.00f;
	private static final int DECIMAL_PLACES = 2;
	/**
	 * The digit that auto-fill appends to the start value when it writes that value into the end
	 * field.
	 */
	private static final int DEFAULT_DIGIT = 9;

	private EditText startInput;
	private EditText endInput;
	private ImageView startClearButton;
	private ImageView endClearButton;
	private TextView startLabel;
	private TextView endLabel;

	/**
	 * Holds SPAN_START_FIELD or SPAN_END_FIELD for the last field whose focus changed, and 0
	 * before any change. updating guards the watcher against re-entry. endFieldEmpty starts true,
	 * so the first start edit can fill the end field.
	 */
	private int focusedField;
	private boolean updating;
	private boolean autoFillEnabled;
	private boolean endFieldEmpty = true;

	private Context context;

	public DiamondSelectSpaceView(Context context) {
		super(context);
		initContext(context);
	}

	public DiamondSelectSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		startInput = (EditText) findViewById(R.id.diamond_select_space_input_start);
		endInput = (EditText) findViewById(R.id.diamond_select_space_input_end);

		startClearButton = (ImageView) findViewById(R.id.diamond_select_space_input_start_clean);
		endClearButton = (ImageView) findViewById(R.id.diamond_select_space_input_end_clean);

		startLabel = (TextView) findViewById(R.id.diamond_select_space_ct_start);
		endLabel = (TextView) findViewById(R.id.diamond_select_space_ct_end);

		startInput.addTextChangedListener(new FieldTextWatcher(startInput,
				startClearButton));
		endInput.addTextChangedListener(new FieldTextWatcher(endInput,
				endClearButton));

		startInput
				.setOnFocusChangeListener(new FieldFocusListener(startInput,
						startClearButton, SPAN_START_FIELD));
		endInput.setOnFocusChangeListener(new FieldFocusListener(endInput,
				endClearButton, SPAN_END_FIELD));

		startInput.setFilters(new InputFilter[] { decimalFilter });
		endInput.setFilters(new InputFilter[] { decimalFilter });

		startClearButton.setOnClickListener(this);
		endClearButton.setOnClickListener(this);
	}

	public void showLabels() {
		startLabel.setVisibility(View.VISIBLE);
		endLabel.setVisibility(View.VISIBLE);
	}

	public void enableAutoFill() {
		autoFillEnabled = true;
	}

	/**
	 * Writes a two-decimal value built from text into target. With no point, the integer part gets
	 * ".0" plus digit, so "12" becomes "12.09". With one decimal place it gets digit appended, so
	 * "12.5" becomes "12.59". Blank text or two decimal places leave target unchanged. Because
	 * split drops trailing empty pieces, "12." is treated like "12".
	 */
	private void appendDecimal(String text, EditText target,int digit) {
		String[] segments = text.split("\\.");

		if (segments.length == 1 && !"".equals(segments[0].trim())) {
			target.setText(segments[0] + ".0" + digit);
		} else if (segments.length == 2 && segments[1].length() == 1) {
			target.setText(text + digit);
		}
	}

	public void clearInputs() {
		startInput.setText("");
		endInput.setText("");
	}

	/**
	 * Hides the keyboard for both fields, then returns two entries: start first, end second. An
	 * empty field yields a Param built with no arguments in its slot.
	 */
	public Param[] getSelectedParams(String startParam, String endParam) {
		EditTextHelper textHelper = new EditTextHelper(context);
		textHelper.hideKeyboard(startInput);
		textHelper.hideKeyboard(endInput);

		Param[] params = new Param[2];
		params[0] = "".equals(startInput.getText().toString()) ? new Param()
				: new Param(startParam, startInput.getText().toString());
		params[1] = "".equals(endInput.getText().toString()) ? new Param()
				: new Param(endParam, endInput.getText().toString());
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diamond_select_space_input_start_clean:
			startInput.setText("");
			break;
		case R.id.diamond_select_space_input_end_clean:
			endInput.setText("");
			break;
		}
	}

	/**
	 * Created with the other instance fields during construction, so it exists before
	 * onFinishInflate installs it on both fields, even though it is declared below.
	 */
	InputFilter decimalFilter = new DecimalInputFilter(this);

	class FieldTextWatcher implements TextWatcher {
		EditText field;
		ImageView clearButton;

		public FieldTextWatcher(EditText et, ImageView ib) {
			field = et;
			clearButton = ib;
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
			// Trims surrounding spaces before deciding, unlike the focus listener, which tests the
			// raw text.
			if (!"".equals(s.toString().trim())) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}

			// Stops here unless auto-fill is on, and also while updating is set. The setText in
			// appendDecimal fires the end field's own watcher, which would otherwise run this
			// block again.
			if (!autoFillEnabled || updating)
				return;

			updating = true;

			String startInputText = startInput.getText().toString().trim();
			// Fills the end field only while the start field had the last focus change and the end
			// field was blank at its own last focus change. The fill does not touch endFieldEmpty,
			// so each further start edit rewrites the end value until the end field's focus
			// changes while it holds text.
			if (focusedField == SPAN_START_FIELD && endFieldEmpty) {
				appendDecimal(startInputText, endInput, DEFAULT_DIGIT);
			}
			endInput.invalidate();

			updating = false;
		}
	}

	class FieldFocusListener implements OnFocusChangeListener {

		EditText field;
		ImageView clearButton;
		int fieldIndex;

		public FieldFocusListener(EditText et, ImageView ib, int index) {
			field = et;
			clearButton = ib;
			fieldIndex = index;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On focus, the button shows only when the field holds text; on blur it is always
			// hidden.
			if (false == hasFocus) {
				clearButton.setVisibility(View.GONE);
			} else {
				if (!"".equals(field.getText().toString())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			// Runs on both gaining and losing focus, so focusedField names the last field with any
			// focus change, not necessarily the focused one. For the end field it also re-reads
			// whether the field is blank, which turns auto-fill back on after the user empties it.
			if (SPAN_START_FIELD == fieldIndex) {
				focusedField = SPAN_START_FIELD;
			} else if (SPAN_END_FIELD == fieldIndex) {
				focusedField = SPAN_END_FIELD;
				if ("".equals(endInput.getText().toString().trim())) {
					endFieldEmpty = true;
				} else {
					endFieldEmpty = false;
				}
			}
		}

	}

}
