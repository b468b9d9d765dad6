/*
 * Verification-code step for a phone number that the caller supplies in the "intent_data" extra.
 * initViews shows the number masked and builds a VerifyCodeHelper countdown bound to the get-code
 * button. That helper gates code requests through checkPhone and is handed, along with the button
 * and loading dialog, to RequestSender. The next button posts the number and the entered code for
 * verification, and UserVerifyCallback handles the reply. The screen stays on EventBus until
 * onDestroy, so another screen can close it with a USER_VERIFY_VIEW FinishViewEvent.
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
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.diamond.VerifyCodeHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserVerifyActivity extends Activity implements View.OnClickListener {

    private TitleBackView titleView;
    private Button verifyButton, nextButton;
    private ImageView clearButton;
    private TextView phoneView;
    WaitingDialog loadingDialog;
    EditText inputEdit;
    private String phoneNumber;
    /**
     * Created in initViews and cancelled in onDestroy, so onDestroy assumes initViews has run.
     */
    private VerifyCodeHelper countDownTimer;
    Context                  context = this;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown started in initViews once the screen is destroyed.
        countDownTimer.cancelCountDown();
    }

    public void onEventMainThread(FinishViewEvent event) {

        try {
            if (event.getmViewType() == FinishViewEvent.USER_VERIFY_VIEW) {
                finish();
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
        setContentView(R.layout.activity_user_verify);
        bindViews();
        initViews();
    }

    private void bindViews() {
        titleView = (TitleBackView) findViewById(R.id.view_root);
        phoneView = (TextView) findViewById(R.id.user_verify_phone);
        inputEdit = (EditText) findViewById(R.id.user_verify_input);
        clearButton = (ImageView) findViewById(R.id.user_verify_input_clean);
        verifyButton = (Button) findViewById(R.id.user_verify_get_verify);
        nextButton = (Button) findViewById(R.id.user_verify_next);
    }

    private void initViews() {
        titleView.setTitleById(R.string.find_password_title);
        loadingDialog = new WaitingDialog(this);
        verifyButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new VerifyInputWatcher(inputEdit, clearButton));
        inputEdit.setOnFocusChangeListener(new EditTextHelper(context).createFocusListener(inputEdit, clearButton));
        // Every request on this screen uses this number, so the starting intent must supply it.
        phoneNumber = getIntent().getStringExtra("intent_data");
        // Only the masked form from StringUtils.replaceRange is displayed; the full number stays
        // in phoneNumber.
        phoneView.setText(StringUtils.replaceRange(phoneNumber, 3, 4, "*"));
        countDownTimer =new VerifyCodeHelper(context);
        // The countdown is tied to verifyButton and must exist before onGetVerifyCode runs.
        countDownTimer.createCountDown(120000L, 1000L, verifyButton);
    }


    public void onGetVerifyCode() {
        // When checkPhone returns false, no request goes out.
        if (countDownTimer.checkPhone(phoneNumber)) {
            sendVerifyCode(phoneNumber);
        }
    }

    public void sendVerifyCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        // "mode" is sent as "1" in both the code request and the verification request.
        params.put("mode", "1");

        // RequestSender receives the button, countdown and loading dialog along with the
        // parameters.
        new RequestSender(context).requestVerificationCode(params,verifyButton,countDownTimer,loadingDialog);
    }

    public void verifyCode(String phone, String verifyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("verification", verifyCode);
        params.put("mode", "1");
        // UserVerifyCallback receives this activity to act on the reply.
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/user/verification.action", params, new UserVerifyCallback(this));
    }

    public void checkPhoneRegistered() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("infvalue", phoneNumber);
        params.put("type", "1");
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/myIsmobile.action", params, new UserIdCallback(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_verify_input_clean:
                inputEdit.setText("");
                break;
            case R.id.user_verify_get_verify:
                onGetVerifyCode();
                break;

            case R.id.user_verify_next:
                // The entered text is sent exactly as typed, with no trimming or length check.
                verifyCode(phoneNumber, inputEdit.getText().toString());
                break;

        }
    }

    /**
     * Keeps the clear icon and the next button in step with the code field's text.
     */
    class VerifyInputWatcher implements TextWatcher {
        /**
         * This field shadows the outer inputEdit, but initViews passes the same EditText, so both
         * refer to one view.
         */
        EditText  inputEdit;
        ImageView clearButton;

        public VerifyInputWatcher(EditText inputEdit, ImageView clearButton) {
            this.inputEdit = inputEdit;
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
            // The clear icon is visible only while the text is non-empty.
            if (!"".equals(s.toString())) {
                clearButton.setVisibility(View.VISIBLE);
            }
            else {
                clearButton.setVisibility(View.GONE);
            }

            // Reads the outer field rather than s, which gives the same result because they are
            // one view. Next is enabled only while the code field has text.
            if(!"".equals(UserVerifyActivity.this.inputEdit.getText().toString())){
                nextButton.setEnabled(true);
            }else{
                nextButton.setEnabled(false);
            }
        }
    }

}
