/*
 * Shows the about screen with the installed version name and two rows, one to check for updates
 * and one to open the app introduction page. Tapping the update row uses version info cached in
 * AppApplication if there is any. Otherwise it posts the channel meta-data value to the server,
 * and AboutInfoCallback receives the answer. showUpdateDialog builds the update dialog once. Its
 * confirm handler compares the server version code with the installed one and then either starts a
 * download or shows an up-to-date toast.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AppInfoBean;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.UpdateAppDialog;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import in.srain.cube.image.CubeImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于页
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    private CubeImageView logoView;
    private TextView versionText;
    private TitleBackView titleBar;

    WaitingDialog progressDialog;
    private UpdateAppDialog updateDialog;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBackView) findViewById(R.id.view_root);
        versionText = (TextView) findViewById(R.id.about_current_version);
        logoView = (CubeImageView) findViewById(R.id.about_current_logo);
    }

    private void initData() {
        progressDialog = new WaitingDialog(context);
        titleBar.setTitleById(R.string.me_about_str);
        // Prefixes the installed version name, so a version name of 1.0.0 shows as v1.0.0.
        versionText.setText("v" + DeviceInfo.getVersionName(context));
        findViewById(R.id.about_update_root).setOnClickListener(this);
        findViewById(R.id.about_intro_root).setOnClickListener(this);
    }

    public void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        // Reads the channel from manifest meta-data and sends it as version_type. The request is
        // asynchronous, and its result reaches this activity only through AboutInfoCallback.
        String versionType = DeviceInfo.getMetaDataString(context, "UMENG_CHANNEL");
        params.put("version_type", versionType);
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/peripheral/getVersionNumber.action",
                params, new AboutInfoCallback(this));
    }


    final void showUpdateDialog(AppInfoBean appInfo) {
        // The dialog and its listener are built on the first call only. Later calls reuse them and
        // keep the AppInfoBean captured on that first call.
        if (updateDialog == null) {
            updateDialog = new UpdateAppDialog(context);
            updateDialog.setUpdateListener(new UpdateConfirmHandler(appInfo));
        }
        updateDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.about_update_root://更新
                // Cached info skips the network and opens the dialog at once. Without it, a server
                // check is started instead.
                AppInfoBean appInfoBean = AppApplication.getInstance().getAppInfo();
                if (appInfoBean != null) {
                    showUpdateDialog(appInfoBean);
                } else {
                    checkUpdate();
                }
                break;
            case R.id.about_intro_root://应用简介
                new IntentHelper(context).openActivity("http://203.0.113.10:8081/AboutMp/About/introduction.action",
                        getString(R.string.about_intro));
                break;
            case R.id.popup_update_app_to_update:
                updateDialog.dismiss();
                break;

        }
    }

    /**
     * Holds the AppInfoBean captured when the dialog was built and decides, on confirm, whether to
     * download or show a toast.
     */
    class UpdateConfirmHandler implements UpdateAppDialog.UpdateConfirmListener {
        AppInfoBean appInfo;

        public UpdateConfirmHandler(AppInfoBean appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onUpdate(Dialog dialog) {
            dialog.dismiss();
            // Downloads only when the server code is strictly greater. With installed code 2, a
            // server code of 3 starts a download, while 2 or 1 shows the up-to-date toast.
            if (appInfo.getPackageVersionCode() > DeviceInfo.getVersionCode(AppApplication.getInstance())) {
                // The bean's apk path is treated as relative and appended to the file server base.
                String apkUrl = "http://203.0.113.10:9300/" + appInfo.getApkUrl();
                DialogUtils.showDownloadDialog(context, apkUrl, null);
            } else {
                ToastUtils.showShortRes(context, R.string.current_version_news, 2);
            }
        }
    }
}
