/*
 * A form that creates a new delivery address, or edits one passed in as the "intent_data" extra,
 * and posts it to the server. The area (province, city, district) comes from an
 * AddressPickerDialog and is kept in three fields that formatAddress fills as a side effect. The
 * street part comes from a text box. The address is sent as one space-separated string built on
 * save and split again when editing. The save button is enabled only while the name, phone, street
 * and area are all non-blank.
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
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.AddressPickerDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加或编辑地址
 */
public class AddressAddActivity extends Activity implements View.OnClickListener, AddressPickerDialog.AddressSelectListener {

	EditText consigneeEdit;
	EditText phoneEdit;
	private EditText addressEdit;
	private Button saveButton;
	private TextView areaText;
	private TitleBackView titleView;

	/**
	 * Created in initListeners and created again in edit mode. onClick recreates it only if it is
	 * null.
	 */
	private AddressPickerDialog areaDialog;
	WaitingDialog loadingDialog;

	/**
	 * The last area parsed by formatAddress. These stay null until an array with at least three
	 * parts is formatted, and are used to preselect the picker.
	 */
	private String province;
	private String city;
	private String district;

	/**
	 * Null when adding, otherwise the address being edited. It decides both the title and the
	 * endpoint used by submitAddress.
	 */
	AddressBean address;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initViews();
		initListeners();
	}

	private void initViews() {
		titleView = (TitleBackView) findViewById(R.id.view_root);
		areaText = (TextView) findViewById(R.id.address_manager_area);
		consigneeEdit = (EditText) findViewById(R.id.address_add_consignee);
		phoneEdit = (EditText) findViewById(R.id.address_add_contacts_way);
		addressEdit = (EditText) findViewById(R.id.address_manager_address);
		saveButton = (Button) findViewById(R.id.me_save);
	}

	private void initListeners() {
		saveButton.setOnClickListener(this);
		areaText.setOnClickListener(this);
		loadingDialog = new WaitingDialog(context);
		areaDialog = new AddressPickerDialog(context).setListener(this);

		// Only the three edit boxes are watched. Area changes arrive through onSelected, which
		// calls updateSaveButton itself.
		addressEdit.addTextChangedListener(new ButtonStateWatcher(addressEdit, saveButton));
		consigneeEdit.addTextChangedListener(new ButtonStateWatcher(consigneeEdit, saveButton));
		phoneEdit.addTextChangedListener(new ButtonStateWatcher(phoneEdit, saveButton));

		// The presence of this extra is what switches the screen into edit mode.
		address = (AddressBean) getIntent().getSerializableExtra("intent_data");
		if (address == null) {
			titleView.setTitleById(R.string.address_add_title);
		} else {
			titleView.setTitleById(R.string.address_edit_title);
			// Each setText here fires the watchers. When addressEdit is filled last, the area text
			// is already set, so that final check sees all four fields.
			phoneEdit.setText(address.getMobilePhone());
			consigneeEdit.setText(address.getReceiveName());

			// The limit of 4 keeps spaces inside the street part. For example, "P C D 12 Some
			// Road" splits into ["P", "C", "D", "12 Some Road"].
			String[] addr = address.getAddress().split(" ", 4);
			// Also fills the province, city and district fields, which the preselection below
			// relies on. Fewer than three parts gives an empty area and leaves those fields
			// untouched.
			areaText.setText(formatAddress(addr));
			if (addr.length >= 4) {
				addressEdit.setText(addr[3]);
			}

			// 初始化已编辑的地址
			areaDialog = new AddressPickerDialog(context).setListener(this);
			if (province != null && city != null && district != null) {
				areaDialog.selectAddress(province, city, district);
			}
		}

		// 光标移动到最后面
		addressEdit.setSelection(addressEdit.getText().length());
	}

	/**
	 * Returns "" when there are fewer than three parts. Any extra elements, such as the street at
	 * index 3, are ignored.
	 */
	private String formatAddress(String[] addresses) {
		String full = "";
		if (addresses.length >= 3) {
			province = addresses[0];
			city = addresses[1];
			district = addresses[2];
			full = province + " " + city + " " + district;
		}
		return full;
	}

	/**
	 * The phone number is validated first. Only a valid number leads to a request, and an invalid
	 * one only shows a toast.
	 */
	public void submitAddress(String addressText) {
		// check mobile phone
		String mobilePhone = phoneEdit.getText().toString();
		if (!DeviceInfo.isMobileNumber(mobilePhone)) {
			ToastUtils.showLong(context, context.getString(R.string.login_tip_0), 2);
		} else {

			Map<String, String> params = new HashMap<String, String>();
			String url = null;
			// A new address goes to addAddress. An edit goes to saveAddress and also sends the
			// existing id.
			if (address == null) {
				url = "http://203.0.113.10:8081/manage/info/addAddress.action";
			} else {
				url = "http://203.0.113.10:8081/manage/info/saveAddress.action";
				params.put("id", address.getId());
			}
			// Requires a logged-in user in the application singleton.
			params.put("userId", AppApplication.getInstance().getUserBean().getId());
			params.put("address", addressText);
			params.put("receiveName", consigneeEdit.getText().toString());
			params.put("mobilePhone", mobilePhone);
			// The request is asynchronous; AddressSaveCallback receives the outcome together with
			// the address string that was sent.
			OkHttpClientManager.getInstance().postAsyn(url, params, new AddressSaveCallback(this, addressText));
		}
	}

	/**
	 * Every change in a watched box re-runs updateSaveButton over the whole form, so one watcher
	 * class serves all three boxes.
	 */
	class ButtonStateWatcher implements TextWatcher {

		EditText editText;
		Button button;

		public ButtonStateWatcher(EditText editText, Button button) {
			this.editText = editText;
			this.button = button;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSaveButton();
		}

	}

	private void updateSaveButton() {
		String name = consigneeEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String area = areaText.getText().toString().trim();

		// Fields are trimmed before the check. For example, a name of "  " counts as empty and
		// disables the button.
		if ("".equals(name) || "".equals(address) || "".equals(phone) || "".equals(area)) {
			saveButton.setEnabled(false);
		} else {
			saveButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.me_save:
			// Rebuilds the stored string as area + " " + street. For example, ["P", "C", "D"] with
			// "12 Road" gives "P C D 12 Road", which the edit path splits back into the same
			// parts.
			String receiveAddressStr = formatAddress(areaDialog.getSelectedAddress()) + " " + addressEdit.getText().toString();
			submitAddress(receiveAddressStr);
			break;
		case R.id.address_manager_area: {
			if (areaDialog == null) {
				areaDialog = new AddressPickerDialog(context).setListener(this);
			}

			// Reopens the picker on the area already chosen or loaded, if all three parts are
			// known.
			if (province != null && city != null && district != null) {
				areaDialog.selectAddress(province, city, district);
			}
			areaDialog.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSelected(String[] addresses) {
		// areaText has no watcher, so the save button state is recomputed here.
		areaText.setText(formatAddress(addresses));
		updateSaveButton();
	}

}
