/*
 * Changes the account's mobile number in two steps. First it requests an SMS code for the typed
 * number, then it submits the number, the code and the user id together. setupViews stores the
 * current user's id, attaches a watcher to both fields, and builds a VerifyCodeHelper whose
 * countdown is tied to the get-code button. A get-code click must pass checkPhone before
 * RequestSender sends the request. The finish click posts the update with a ChangePhoneCallback
 * bound to this activity, and onDestroy cancels the countdown.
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

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.diamond.VerifyCodeHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends Activity implements View.OnClickListener {

    private EditText phoneInput;
    private ImageView phoneClearButton;
    private EditText verifyInput;
    private ImageView verifyClearButton;
    private Button getVerifyButton;
    private Button finishButton;
    private TitleBackView titleBar;

    private String userId;
    /**
     * Created in setupViews and then used for checking the number, for the countdown and for the
     * code request. onDestroy expects it to be set.
     */
    private VerifyCodeHelper verifyTimer;
    WaitingDialog loadingDialog;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        findViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only works if setupViews ran during onCreate, since verifyTimer is assigned nowhere
        // else.
        verifyTimer.cancelCountDown();
    }

    private void findViews(){
        finishButton = (Button) findViewById(R.id.change_phone_finish);
        titleBar = (TitleBackView) findViewById(R.id.view_root);
        getVerifyButton = (Button) findViewById(R.id.change_phone_get_verify);
        phoneInput = (EditText) findViewById(R.id.change_phone_phone_input);
        verifyInput = (EditText) findViewById(R.id.change_phone_verify_input);
        phoneClearButton = (ImageView) findViewById(R.id.change_phone_phone_input_clean);
        verifyClearButton = (ImageView) findViewById(R.id.change_phone_verify_input_clean);
    }

    private void setupViews(){
        titleBar.setTitleById(R.string.verify_phone_title);
        UserBean user = AppApplication.getInstance().getUserBean();
        // If no user is logged in, userId stays null and the finish click passes it on unchanged.
        if(user != null){
            userId = user.getId();
        }
        loadingDialog = new WaitingDialog(context);
        finishButton.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        verifyClearButton.setOnClickListener(this);
        // One watcher class serves both fields, each with its own clear icon, and both apply the
        // same rule to the finish button.
        phoneInput.addTextChangedListener(new PhoneTextWatcher(phoneInput, phoneClearButton));
        verifyInput.addTextChangedListener(new PhoneTextWatcher(verifyInput, verifyClearButton));

        phoneInput.setOnFocusChangeListener(new EditTextHelper(context).createFocusListener(phoneInput, phoneClearButton));
        verifyInput.setOnFocusChangeListener(new EditTextHelper(context).createFocusListener(verifyInput, verifyClearButton));

        verifyTimer = new VerifyCodeHelper(context);
        // 120 s countdown with 1 s ticks on the verify button
        verifyTimer.createCountDown(120000L, 1000L, getVerifyButton);
    }

    public void requestVerifyCode() {
        String phone = phoneInput.getText().toString();
        // The request is sent only for a number that checkPhone accepts. Otherwise the click has
        // no effect here.
        if(verifyTimer.checkPhone(phone)){
            sendVerifyCode(phone);
        }
    }

    public void sendVerifyCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("mode", "2");
        // This method only builds the mobile and mode fields. The button, timer and dialog are
        // handed to RequestSender along with them.
        new RequestSender(context).requestVerificationCode(params, getVerifyButton, verifyTimer, loadingDialog);
    }

    public void updateMobile(String mobile, String userid, String verify){
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("userid", userid);
        params.put("code", verify);
        // Sends the raw field texts without trimming them or checking the number again.
        // ChangePhoneCallback gets this activity and handles the response.
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/info/updatemoblieoremail.action", params, new ChangePhoneCallback(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_phone_phone_input_clean:
                phoneInput.setText("");
                break;
            case R.id.change_phone_verify_input_clean:
                verifyInput.setText("");
                break;
            case R.id.change_phone_get_verify:
                requestVerifyCode();
                break;
            case R.id.change_phone_finish:
                // userId was read once in setupViews and is not refreshed when finish is clicked.
                updateMobile(phoneInput.getText().toString(), userId, verifyInput.getText().toString());
                break;
        }
    }

    class PhoneTextWatcher implements TextWatcher{
        EditText editText;
        ImageView clearButton;

        public PhoneTextWatcher(EditText editText, ImageView clearButton){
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
            if(!"".equals(s.toString())){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                clearButton.setVisibility(View.GONE);
            }
            // Both fields are checked after an edit to either one. With the phone filled and the
            // code empty, finish stays disabled, and typing one code digit enables it. Spaces
            // count as content here.
            if("".equals(phoneInput.getText().toString()) || "".equals(verifyInput.getText().toString())){
                finishButton.setEnabled(false);
            }else{
                finishButton.setEnabled(true);
            }
        }
    }
}
