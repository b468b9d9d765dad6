/*
 * Shows the profile page (username, verification status, avatar and cache size) along with entries
 * to orders, certificates, addresses, account security, cache cleaning and about. The account
 * comes from AppApplication. When it is missing, fetchUserInfo either sends the user to login or
 * requests the account from the server, and every click takes that path until an account exists.
 * The same refresh steps run after the view is built and again on each ME_FRAGMENT_TYPE
 * RefreshEvent. SharedPrefs holds the username under key "a" and the last avatar path under
 * "user_avatar".
 */
package com.zalbenia.zhaozhubao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.AboutActivity;
import com.zalbenia.zhaozhubao.activity.AccountActivity;
import com.zalbenia.zhaozhubao.activity.AddressListActivity;
import com.zalbenia.zhaozhubao.activity.MyCertificateActivity;
import com.zalbenia.zhaozhubao.activity.MyOrdersActivity;
import com.zalbenia.zhaozhubao.activity.SafetyManagerActivity;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener {

    public TitleEnterShoppingCarView titleView;
    TextView cacheSizeText;
    PtrFrameLayout refreshLayout;

    /**
     * Created in initViews before loadAvatar first uses it.
     */
    public ImageLoader imageLoader;

    private TextView usernameText;
    private TextView checkStatusText;

    private CubeImageView avatarImage;

    /**
     * Captured in onCreate, which runs before onCreateView, so initViews and the helpers can use
     * it.
     */
    Activity activity;

    public MeFragment() {
    }

    public void onEventMainThread(RefreshEvent event) {
        try {
            if (event.getmViewType() == RefreshEvent.ME_FRAGMENT_TYPE) {
                // The account is read once and passed to every step, so all of them see the same
                // snapshot.
                AccountBean account = AppApplication.getInstance().getAccount();
                refreshUsername();
                fetchUserInfo(account);
                updateCheckStatus(account);
                loadAvatar(account);
                updateCacheSize();

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleView.unregisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);

        bindViews(rootView);
        initViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView) {
        avatarImage = (CubeImageView) rootView.findViewById(R.id.me_icon);
        titleView = (TitleEnterShoppingCarView) rootView.findViewById(R.id.view_root);
        cacheSizeText = (TextView) rootView.findViewById(R.id.me_clean_cache);
        usernameText = (TextView) rootView.findViewById(R.id.me_username);
        checkStatusText = (TextView) rootView.findViewById(R.id.me_check_status);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.view_frame);
    }

    private void initViews(View rootView) {
        titleView.setTitleById(R.string.main_tab_me);
        DefaultImageLoadHandler options = new DefaultImageLoadHandler(getActivity());
        options.setLoadingResources(R.mipmap.user_icon_bg);
        options.setErrorResources(R.mipmap.user_icon_bg);
        imageLoader = ImageLoaderFactory.create(getActivity(), options);
        avatarImage.setOnClickListener(this);

        rootView.findViewById(R.id.me_icon_root).setOnClickListener(this);
        rootView.findViewById(R.id.me_order_root).setOnClickListener(this);
        rootView.findViewById(R.id.me_certificate_root).setOnClickListener(this);
        rootView.findViewById(R.id.me_address_root).setOnClickListener(this);
        rootView.findViewById(R.id.me_safety_manager_root).setOnClickListener(this);
        rootView.findViewById(R.id.me_clean_cache_root).setOnClickListener(this);
        rootView.findViewById(R.id.me_about_root).setOnClickListener(this);

        updateCacheSize();

        // These account-dependent steps are the same ones the refresh event runs.
        AccountBean accountBean = AppApplication.getInstance().getAccount();
        refreshUsername();
        fetchUserInfo(accountBean);
        loadAvatar(accountBean);
        updateCheckStatus(accountBean);

        // The header is set as the header view and also registered as a UI handler so it follows
        // the pull; MeRefreshListener handles the refresh itself.
        MaterialHeader header = AppApplication.getInstance().createHeader(activity, refreshLayout);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new MeRefreshListener(this));
    }

    /**
     * With no logged-in user it opens login. With a user but no account, it posts the user id and
     * AccountResultCallback takes the reply. With both present it does nothing. So after login but
     * before the account loads, any click triggers the request.
     */
    synchronized void fetchUserInfo(AccountBean account) {
        UserBean user = AppApplication.getInstance().getUserBean();
        if (user == null) {
            new IntentHelper(activity).openLogin(false);
        } else {
            if (account == null) {
                Map<String, String> params = new HashMap<>();
                params.put("userid", user.getId());
                OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/getDesignerUserInfoByUserId.action", params, new AccountResultCallback(this));
            }
        }
    }

    void updateCheckStatus(AccountBean account) {
        if (account != null) {
            // Branch order matters: real_status 1 or three_status 0 is checked first, so
            // real_status 2 with three_status 0 still shows success. The fail branch applies only
            // when the success test does not, anything else reads as verifying, and a null account
            // leaves the text unchanged.
            if (account.getReal_status() == 1 || account.getThree_status() == 0) {
                checkStatusText.setText(R.string.verify_success);
            } else if (account.getReal_status() == 2 || account.getThree_status() == 1) {
                checkStatusText.setText(R.string.verify_fail);
            } else {
                checkStatusText.setText(R.string.verifying);
            }
        }
    }

    final void refreshUsername() {
        // Key "a" holds the name shown here; onClick reads the same key as the phone number for
        // the security check.
        usernameText.setText(SharedPrefs.get(activity, "a", "").toString());
    }

    final void loadAvatar(AccountBean account) {
        if (account != null) {
            String userAvatar = account.getImage_url();
            // The raw path is saved for the image viewer in onClick, which uses it without the
            // host prefix added below.
            SharedPrefs.put(activity, "user_avatar", userAvatar);
            avatarImage.loadImage(imageLoader, "http://203.0.113.10:9300/" + userAvatar);
        }
    }


    final void updateCacheSize() {
        File cacheDir = new File(AppConstants.DATA_DIR);
        float size = FileUtils.getFolderSize(cacheDir);
        // The folder size is treated as bytes: 5,242,880 divided by 1024 twice gives 5.0, shown
        // with an M suffix.
        cacheSizeText.setText(StringUtils.formatTwoDecimals(size / 1024 / 1024) + "M");
    }

    /**
     * Deletes the cache directory when run; it does not refresh the size text.
     */
    class ClearCacheTask implements Runnable {
        @Override
        public void run() {
            deleteCacheFiles();
        }
    }

    // deletes the cache directory
    private boolean deleteCacheFiles() {
        // Returns the result of deleteDirectory, which ClearCacheTask ignores.
        return FileUtils.deleteDirectory(AppConstants.DATA_DIR);
    }

    @Override
    public void onClick(View v) {
        AccountBean accountBean = AppApplication.getInstance().getAccount();
        // Without an account, every click, whatever the view, only goes to fetchUserInfo, which
        // opens login or requests the account.
        if (accountBean == null) {
            fetchUserInfo(null);
        } else {
            switch (v.getId()) {
                case R.id.me_icon_root:
                    // Having an account does not guarantee a user object, so this entry checks
                    // again before opening the account screen.
                    if (AppApplication.getInstance().getUserBean() == null) {
                        new IntentHelper(activity).openLogin(false);
                    } else {
                        startActivity(new Intent(activity, AccountActivity.class));
                    }
                    break;
                case R.id.me_icon:
                    String userAvatar = (String) SharedPrefs.get(activity, "user_avatar", "");
                    new IntentHelper(activity).openImageViewer("", userAvatar);
                    break;
                case R.id.me_order_root:
                    startActivity(new Intent(activity, MyOrdersActivity.class));
                    break;
                case R.id.me_certificate_root:
                    startActivity(new Intent(activity, MyCertificateActivity.class));
                    break;
                case R.id.me_address_root:
                    startActivity(new Intent(activity, AddressListActivity.class));
                    break;
                case R.id.me_safety_manager_root:
                    String phone = (String) SharedPrefs.get(activity, "a", "");
                    // Security settings open only when the value stored under "a" passes the
                    // mobile-number check; otherwise a long toast shows the can_not_use text.
                    if (DeviceInfo.isMobileNumber(phone)) {
                        startActivity(new Intent(activity, SafetyManagerActivity.class));
                    } else {
                        ToastUtils.showLongRes(activity, R.string.can_not_use, 2);
                    }
                    break;
                case R.id.me_clean_cache_root:
                    // Cleaning waits for confirmation, and ClearCacheListener receives the confirm
                    // action.
                    ConfirmHintDialog dialog = new ConfirmHintDialog(activity, R.string.clean_cache_hint);
                    dialog.setConfirmListener(new ClearCacheListener(this));
                    dialog.show();
                    break;
                case R.id.me_about_root:
                    startActivity(new Intent(activity, AboutActivity.class));
                    break;
            }
        }
    }
}
