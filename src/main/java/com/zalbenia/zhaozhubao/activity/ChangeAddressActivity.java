/*
 * Edits the user's company address: a province/city/district area chosen from a picker, plus a
 * free-text street line. An incoming address string is split on spaces to pre-fill both parts and
 * preselect the picker. Save is enabled only when both parts are non-blank. Saving sends the area
 * and street joined by a space, with the company-address update type, through the shared update
 * callback.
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
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.view.AddressPickerDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangeAddressActivity extends Activity implements View.OnClickListener, AddressPickerDialog.AddressSelectListener {
    private Context context = this;
    private TitleBackView titleView;
    private TextView areaText;
    private EditText addressInput;
    private Button saveButton;
    private AddressPickerDialog areaPicker;

    /**
     * Area parts last parsed by formatAddress; they stay null until a three-part area is parsed or
     * picked, and are used to preselect the picker.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String currentAddress;
    private WaitingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);

        bindViews();
        setupViews();
    }

    private void bindViews() {
        titleView = (TitleBackView) findViewById(R.id.view_root);
        areaText = (TextView) findViewById(R.id.address_manager_area);
        addressInput = (EditText) findViewById(R.id.address_manager_address);
        saveButton = (Button) findViewById(R.id.me_save);
    }

    private void setupViews() {
        titleView.setTitleById(R.string.change_address_title);
        saveButton.setOnClickListener(this);
        areaText.setOnClickListener(this);

        loadingDialog = new WaitingDialog(context);
        areaPicker = new AddressPickerDialog(context).setListener(this);

        addressInput.addTextChangedListener(new AddressTextWatcher(addressInput, saveButton));
        currentAddress = getIntent().getStringExtra("intent_data");
        if (currentAddress != null && !"".equals(currentAddress)) {
            // The limit of 4 keeps spaces inside the street part: "A B C No 5 Road" splits to
            // ["A","B","C","No 5 Road"].
            String[] address = currentAddress.split(" ", 4);
            areaText.setText(formatAddress(address));
            if (address.length >= 4) {
                addressInput.setText(address[3]);
            }

            // A new picker is created and preselected with the names formatAddress has just
            // parsed.
            areaPicker = new AddressPickerDialog(context).setListener(this);
            if (provinceName != null && cityName != null && districtName != null) {
                areaPicker.selectAddress(provinceName, cityName, districtName);
            }
        }
        // Moves the cursor to the end of any prefilled street text.
        addressInput.setSelection(addressInput.getText().length());
    }

    /**
     * With at least three parts, also stores them in the name fields and returns them joined by
     * spaces. Shorter arrays return "" and leave the fields unchanged, so the area label goes
     * blank and updateSaveButton keeps save disabled.
     */
    private String formatAddress(String[] address) {
        String str = "";
        if (address.length >= 3) {
            provinceName = address[0];
            cityName = address[1];
            districtName = address[2];

            str = provinceName + " " + cityName + " " + districtName;
        }
        return str;
    }

    public void updateAddress(int type, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("update_value", value);
        params.put("update_type", "" + type);
        // Requires a logged-in user bean, since the user id is read from it.
        params.put("userid", AppApplication.getInstance().getUserBean().getId());

        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/modifyDesignerInfo.action",
                params, new RequestSender(context).createUpdateCallback(value, type, loadingDialog));
    }

    private void updateSaveButton() {
        // Both the street text and the area label must be non-blank after trimming.
        if (!"".equals(addressInput.getText().toString().trim()) && !"".equals(areaText.getText().toString().trim())) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_manager_area: {
                if (areaPicker == null) {
                    areaPicker = new AddressPickerDialog(context).setListener(this);
                }

                if (provinceName != null && cityName != null && districtName != null) {
                    areaPicker.selectAddress(provinceName, cityName, districtName);
                }
                areaPicker.show();
            }
            break;
            case R.id.me_save:
                // The area is rebuilt from the picker's current selection, which also refreshes
                // the name fields. The raw street text is appended after a space.
                updateAddress(RequestSender.TYPE_COMPANY_ADDRESS,
                        formatAddress(areaPicker.getSelectedAddress())
                                + " " + addressInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected(String[] area) {
        areaText.setText(formatAddress(area));
        updateSaveButton();
    }

    /**
     * Re-checks the save button after every edit to the street text.
     */
    class AddressTextWatcher implements TextWatcher {
        EditText input;
        Button save;

        public AddressTextWatcher(EditText editText, Button saveButton) {
            input = editText;
            save = saveButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveButton();
        }
    }
}
