/*
 * Shows and edits the logged-in account: phone, company, contact, business, address, the two
 * verification states and the avatar. refreshInfo renders these from the account cached in
 * AppApplication and from SharedPrefs. It runs on create and whenever EventBus delivers an
 * ACCOUNT_TYPE RefreshEvent on the main thread. AccountRefreshHandler is installed for
 * pull-to-refresh, and loadDesignerInfo fetches account data from the server through
 * AccountCallback. Each row opens an edit or verification screen. An avatar change goes through
 * camera or gallery, then crop, then upload, with each step resumed in onActivityResult. When the
 * user's status is 0, every tap except logout is ignored.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.diamond.PhotoPicker;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.AvatarPickerPopup;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户信息页
 */
public class AccountActivity extends Activity implements View.OnClickListener {

    private TextView titleText;
    private TextView phoneText;
    private TextView companyText;
    private TextView contactsText;
    private TextView businessText;
    private TextView addressText;
    private TextView nameVerifyText;

    private TextView cardVerifyText;
    private CubeImageView iconView;
    private Button exitButton;
    PtrFrameLayout refreshLayout;
    WaitingDialog loadingDialog;

    private AvatarPickerPopup iconPopup;
    private PhotoPicker imagePicker;
    Context context = this;
    private in.srain.cube.image.ImageLoader imageLoader;
    /**
     * Local path of the last cropped avatar, which stays null until a crop succeeds. onClick uses
     * it to choose between opening the picker and opening the viewer.
     */
    String pendingPath;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread,
     * so the name must stay. Events of other view types are ignored.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event.getmViewType() == RefreshEvent.ACCOUNT_TYPE) {
            refreshInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // 注册事件总线
        EventBus.getDefault().register(this);
        bindViews();
        setupViews();

    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.view_title);
        phoneText = (TextView) findViewById(R.id.account_phone);
        companyText = (TextView) findViewById(R.id.account_company);
        contactsText = (TextView) findViewById(R.id.account_contacts);
        businessText = (TextView) findViewById(R.id.account_business);
        addressText = (TextView) findViewById(R.id.account_address);
        nameVerifyText = (TextView) findViewById(R.id.account_name_verify);
        cardVerifyText = (TextView) findViewById(R.id.account_card_verify);

        iconView = (CubeImageView) findViewById(R.id.account_icon);
        exitButton = (Button) findViewById(R.id.account_exit);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
    }

    private void setupViews() {
        titleText.setText(R.string.account_title);
        loadingDialog = new WaitingDialog(context);
        iconPopup = new AvatarPickerPopup(context);
        imagePicker = new PhotoPicker(context);
        iconView.setOnClickListener(this);
        findViewById(R.id.account_icon_root).setOnClickListener(this);
        findViewById(R.id.account_phone_root).setOnClickListener(this);
        findViewById(R.id.account_company_root).setOnClickListener(this);
        findViewById(R.id.account_contacts_root).setOnClickListener(this);
        findViewById(R.id.account_business_root).setOnClickListener(this);
        findViewById(R.id.account_address_root).setOnClickListener(this);
        findViewById(R.id.account_name_verify_root).setOnClickListener(this);
        findViewById(R.id.account_certificate_verify_root).setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // The popup's camera and album buttons report to this activity's onClick, which is why
        // popup_camera and popup_album are handled there.
        iconPopup.setPickListener(this);
        //加载下拉刷新布局
        MaterialHeader header = AppApplication.getInstance().createHeader(context, refreshLayout);
        // The header must be both the header view and a UI handler so that it is drawn and
        // animates with the pull. AccountRefreshHandler receives the refresh trigger.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new AccountRefreshHandler(this));
        // Assumes a logged-in user, since getUserBean returns null otherwise. A user_type of 0
        // only shows a hint toast and does not disable anything here.
        if (AppApplication.getInstance().getUserBean().getUser_type() == 0) {
            ToastUtils.showShortRes(context, R.string.opration_account_no_change, 2);
        }
        refreshInfo();
    }

    /**
     * Reads only local data and never the network: the account from AppApplication, the phone from
     * prefs key a and the avatar path from prefs. A cached account is required, because every row
     * reads from it.
     */
    final void refreshInfo() {
        AccountBean account = AppApplication.getInstance().getAccount();

        String phone = SharedPrefs.get(context, "a", "").toString();
        phoneText.setText(phone);
        companyText.setText(account.getCompany());
        contactsText.setText(account.getChinese_name());
        businessText.setText(account.getSpecialty_material());
        addressText.setText(account.getCompany_address());
        // real_status maps 1 to success, 2 to failure and any other value to pending, so 0 shows
        // verifying.
        if (account.getReal_status() == 1) {
            nameVerifyText.setText(R.string.verify_success);
        } else if (account.getReal_status() == 2) {
            nameVerifyText.setText(R.string.verify_fail);
        } else {
            nameVerifyText.setText(R.string.verifying);
        }

        // three_status uses a different mapping, where 0 is success, 1 is failure and anything
        // else is pending. The same number can therefore show differently in the two rows, for
        // example 1 shows success above and failure here.
        if (account.getThree_status() == 0) {
            cardVerifyText.setText(R.string.verify_success);
        } else if (account.getThree_status() == 1) {
            cardVerifyText.setText(R.string.verify_fail);
        } else {
            cardVerifyText.setText(R.string.verifying);
        }

        // The same placeholder is used while loading and on error, so a missing or broken avatar
        // shows the default background.
        in.srain.cube.image.impl.DefaultImageLoadHandler loadHandler = new in.srain.cube.image.impl.DefaultImageLoadHandler(this);
        loadHandler.setLoadingResources(R.mipmap.user_icon_bg);
        loadHandler.setErrorResources(R.mipmap.user_icon_bg);

        // A new loader is built on every refresh and replaces the previous one in the field.
        imageLoader = in.srain.cube.image.ImageLoaderFactory.create(this, loadHandler);
        String avatarPath = (String) SharedPrefs.get(context, "user_avatar", "");
        // A stored user_avatar value takes priority, and the account's image_url is the fallback.
        // Either value is appended to the file server base as a relative path.
        if (null == avatarPath || "".equals(avatarPath)) {
            avatarPath = account.getImage_url();
        }
        String logoPath = "http://203.0.113.10:9300/" + avatarPath;
        iconView.loadImage(imageLoader, logoPath);

    }

    /**
     * Synchronized on the activity, but the HTTP call is asynchronous, so only the start of the
     * request is serialized. With no user, it opens login instead of querying, and AccountCallback
     * handles the server reply.
     */
    final synchronized void loadDesignerInfo() {
        UserBean user = AppApplication.getInstance().getUserBean();
        if (user == null) {
            new IntentHelper(context).openLogin(false);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userid", user.getId());
            OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/getDesignerUserInfoByUserId.action",
                    params, new AccountCallback(this));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result ignores the returned intent and crops the Uri that the picker already
        // holds.
        if (requestCode == PhotoPicker.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            imagePicker.startImageCrop(imagePicker.getImageUri());
        } else if (requestCode == PhotoPicker.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            String imgAbsolutePath = imagePicker.getImagePath(context, data);
            Uri imgUri = Uri.parse(imgAbsolutePath);
            imagePicker.startImageCrop(imgUri);
        } else if (requestCode == PhotoPicker.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            pendingPath = data.getStringExtra("intent_data");
            uploadAvatar(pendingPath);
        }
    }

    /**
     * Sends the file as a multipart upload under the form field file, with the user id as an extra
     * parameter, and AccountImageCallback handles the response. Requires a logged-in user.
     */
    private void uploadAvatar(String avatarPath) {
        File avatarFile = new File(avatarPath);
        Param[] params = new Param[]{
                new Param("userid", AppApplication.getInstance().getUserBean().getId())};
        OkHttpClientManager.getInstance().uploadAsyn("http://203.0.113.10:8081/manage/info/myFileHeadImg.action",
                "file", avatarFile, params, null, new AccountImageCallback(this));
    }

    public void showAvatar(String avatarPath) {
        // BitmapFactory.decodeFile returns null for an unreadable path, which leaves the view with
        // a drawable that has no bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        iconView.setImageDrawable(drawable);
        iconView.invalidate();
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // 状态为0时只允许退出登录
        if (AppApplication.getInstance().getUserBean().getStatus() != 0 || viewId == R.id.account_exit) {
            // popup_camera and popup_album also pass through this check, so a status-0 user cannot
            // pick a photo even with the popup open.
            switch (viewId) {

                case R.id.account_icon_root:
                    iconPopup.showAtBottom(v);
                    break;
                case R.id.account_icon:
                    String avatarPath = (String) SharedPrefs.get(context, "user_avatar", "");
                    // The picker opens only when there is neither a fresh crop nor a stored
                    // avatar. Otherwise the viewer gets both paths, and either one may be null or
                    // empty.
                    if (pendingPath == null && "".equals(avatarPath)) {
                        iconPopup.showAtBottom(v);
                    } else {
                        new IntentHelper(context).openImageViewer(pendingPath, avatarPath);
                    }
                    break;
                case R.id.account_company_root:
                    // Each edit screen receives the current value under intent_data, read from the
                    // cached account, which must therefore be non-null.
                    Intent companyIntent = new Intent(context, ChangeCompanyNameActivity.class);
                    companyIntent.putExtra("intent_data", AppApplication.getInstance().getAccount().getCompany());
                    startActivity(companyIntent);
                    break;
                case R.id.account_contacts_root:
                    Intent contactsIntent = new Intent(context, ChangeContactsActivity.class);
                    contactsIntent.putExtra("intent_data", AppApplication.getInstance().getAccount().getChinese_name());
                    startActivity(contactsIntent);
                    break;

                case R.id.account_business_root:
                    Intent businessIntent = new Intent(context, ChangeBusinessSelectActivity.class);
                    businessIntent.putExtra("intent_data", AppApplication.getInstance().getAccount().getSpecialty_material());
                    startActivity(businessIntent);
                    break;
                case R.id.account_address_root:
                    Intent addressIntent = new Intent(context, ChangeAddressActivity.class);
                    addressIntent.putExtra("intent_data", AppApplication.getInstance().getAccount().getCompany_address());
                    startActivity(addressIntent);
                    break;
                case R.id.account_name_verify_root:
                    Intent nameVerifyIntent = new Intent(context, NameVerifyActivity.class);
                    startActivity(nameVerifyIntent);
                    break;
                case R.id.account_certificate_verify_root:
                    Intent certificateIntent = new Intent(context, CertificateVerifyActivity.class);
                    // The certificate screen receives the user id rather than an account field.
                    certificateIntent.putExtra("intent_data", AppApplication.getInstance().getUserBean().getId());
                    startActivity(certificateIntent);
                    break;
                case R.id.account_exit:
                    ConfirmHintDialog exitDialog = new ConfirmHintDialog(context, R.string.exit_login_hint);
                    // What confirming the logout does is decided by LogoutDialogListener, and this
                    // case only builds and shows the dialog.
                    exitDialog.setConfirmListener(new LogoutDialogListener(this));
                    exitDialog.show();
                    break;
                case R.id.popup_camera:
                    // The popup is dismissed after the camera or gallery is launched, and the
                    // result comes back through onActivityResult.
                    imagePicker.openCamera();
                    iconPopup.dismiss();
                    break;
                case R.id.popup_album:
                    imagePicker.openGallery();
                    iconPopup.dismiss();
                    break;
            }
        }
    }
}
