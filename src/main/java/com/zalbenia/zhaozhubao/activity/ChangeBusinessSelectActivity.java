/*
 * Edits the user's business choices. Names passed in the intent are preselected in the selection
 * view. Saving sends the view's selected names, with the specialty-material update type, through
 * the shared update callback. An empty selection is refused with a hint instead.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.BusinessSelectView;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangeBusinessSelectActivity extends Activity implements View.OnClickListener {

    private Context context = this;
    private TitleBackView titleView;
    private BusinessSelectView businessView;
    private Button saveButton;
    private WaitingDialog loadingDialog;

    private String businessNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_business_select);
        bindViews();
        setupViews();
    }

    private void bindViews() {
        saveButton = (Button) findViewById(R.id.me_seve);

        titleView = (TitleBackView) findViewById(R.id.view_root);
        businessView = (BusinessSelectView) findViewById(R.id.complete_info_root);
    }

    private void setupViews() {
        titleView.setTitleById(R.string.change_business_title);
        loadingDialog = new WaitingDialog(context);

        // When null, nothing is preselected and the view keeps its default selection.
        businessNames = getIntent().getStringExtra("intent_data");
        if (businessNames != null) {
            businessView.setBusinessByNames(businessNames);
        }

        saveButton.setOnClickListener(this);
    }

    /**
     * An empty value means nothing is selected, so only a toast is shown and no request is sent.
     * Otherwise the user id is read from the logged-in user bean, which must exist.
     */
    public void updateBusiness(int type, String value) {
        if ("".equals(value)) {
            ToastUtils.showShortRes(context, R.string.select_business_hint, 2);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("update_value", value);
            params.put("update_type", "" + type);
            params.put("userid", AppApplication.getInstance().getUserBean().getId());

            OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/modifyDesignerInfo.action",
                    params, new RequestSender(context).createUpdateCallback(value, type, loadingDialog));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_seve: {
                updateBusiness(RequestSender.TYPE_SPECIALTY_MATERIAL, businessView.getBusinessNames());
            }
            break;
            default:
                break;
        }
    }
}
