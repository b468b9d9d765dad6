/*
 * Final registration step: the user picks business types and submits them with the user id from
 * intent_data and the address from AppApplication's extra data. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. It closes itself when a FinishViewEvent for
 * COMPLETE_INFO_VIEW arrives on the main thread. Both the title back button and the hardware back
 * key open a confirmation dialog, whose listener is CompleteInfoDismissListener, instead of
 * leaving directly.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.BusinessSelectView;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CompleteInfoActivity extends Activity implements View.OnClickListener{
    Context context = this;
    private BusinessSelectView businessView;
    private TitleBackView titleBar;
    private Button registerButton;
    String userId;
    WaitingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Events for other view types are ignored. Exceptions are only printed, so a bad event does
     * not end the activity.
     */
    public void onEventMainThread(FinishViewEvent event) {
        try {
            if(event.getmViewType() == FinishViewEvent.COMPLETE_INFO_VIEW){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the layout is built. The matching unregister is in onDestroy, so the
        // subscription lasts for the whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_complete_info);
        findViews();
        setupViews();
    }

    private void findViews(){
        titleBar = (TitleBackView) findViewById(R.id.view_root);
        businessView = (BusinessSelectView) findViewById(R.id.complete_info_root);
        registerButton = (Button) findViewById(R.id.complete_info_register);
    }

    private void setupViews(){
        // This id is sent as the userId parameter on submit. If the extra is missing, it is null.
        userId = getIntent().getStringExtra("intent_data");

        loadingDialog = new WaitingDialog(context);
        titleBar.setTitleById(R.string.complete_info_title);

        registerButton.setOnClickListener(this);
        // Sends title back clicks to this activity's onClick, where the view_back id opens the
        // exit confirmation.
        titleBar.backButton.setOnClickListener(this);
    }

    public void submitInfo(String businessList){
        // Only an exact empty string is rejected with a toast. Any other value is posted
        // unchanged.
        if("".equals(businessList)){
            ToastUtils.showShortRes(context, R.string.select_business_hint, 2);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The company address is not entered on this screen. It is read from the application's
        // extra data when the user submits.
        params.put("companyAddress", AppApplication.getInstance().getExtraData());
        params.put("specialtyMaterial", businessList);

        // CompleteInfoSubmitCallback gets this activity, so the response is handled outside this
        // method.
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/info/perfectinfById.action", params, new CompleteInfoSubmitCallback(this));
    }

    private void showExitConfirm(){
        ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.break_off_register_hint);
        dialog.setConfirmListener(new CompleteInfoDismissListener(this));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.complete_info_register:
                submitInfo(businessView.getBusinessNames());
                break;
            case R.id.view_back:
                showExitConfirm();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            // Returning true consumes the back key, so the activity stays open until the dialog's
            // listener acts.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
