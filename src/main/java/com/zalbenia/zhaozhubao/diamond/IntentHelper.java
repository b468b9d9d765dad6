/*
 * Wraps a Context and builds the Intents the app uses to leave the current screen. The targets are
 * in-app viewers, login and web pages, phone calls, chat apps, the package installer and a PDF
 * viewer. Every method starts the target Activity at once on the stored Context. Only the chat-app
 * and PDF methods catch failures and turn them into toasts; in the other methods, startActivity
 * exceptions reach the caller.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.ActivitActivity;
import com.zalbenia.zhaozhubao.activity.DragAndZoomImageActivity;
import com.zalbenia.zhaozhubao.activity.LoginActivity;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.util.ToastUtils;

import java.io.File;

public class IntentHelper {

    private Context context;

    public IntentHelper(Context context) {
        this.context = context;
    }

    /**
     * 查看图片的intent
     *
     * @param picCacheDir
     * @param picUrl
     */
    public void openImageViewer(String picCacheDir, String picUrl) {
        Intent intent = new Intent(context, DragAndZoomImageActivity.class);
        intent.putExtra("intent_data", picUrl);
        intent.putExtra("extra_data", picCacheDir);
        context.startActivity(intent);
    }

    /**
     * @param refresh 是否刷新
     */
    public void openLogin(boolean refresh) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("intent_data", refresh);
        context.startActivity(intent);
    }

    /**
     * 打电话
     *
     * @param phone
     */
    public void callPhone(String phone) {
        // ACTION_CALL dials with no confirmation screen and needs the CALL_PHONE permission.
        // Without that permission startActivity throws a SecurityException, which is not caught
        // here.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 打开qq
     *
     * @param qq
     */
    public void openQq(String qq) {
        // The value "--" marks an absent account. It shows a toast instead of launching anything.
        if ("--".equals(qq)) {
            ToastUtils.showShortRes(context, R.string.qq_no_number_hint, 2);
        } else {
            try {
                // The number is appended to a QQ chat URI. If no installed app handles that
                // scheme, startActivity throws ActivityNotFoundException, and the catch shows the
                // not-installed toast.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.showShortRes(context, R.string.qq_unintall_hint, 2);
            }
        }
    }

    /**
     * 打开微信
     *
     * @param wechatNum
     */
    public void openWechat(String wechatNum) {
        if ("--".equals(wechatNum)) {
            ToastUtils.showShortRes(context, R.string.wechat_no_number_hint, 2);
        } else {
            try {
                String packageName = "com.tencent.mm";
                // getLaunchIntentForPackage returns null when the package is not installed.
                // startActivity then throws, and the catch turns the failure into the
                // not-installed toast.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShortRes(context, R.string.wechat_unintall_hint, 2);
            }
        }
    }

    /**
     * 打开skype
     *
     * @param skypeNum
     */
    public void openSkype(String skypeNum) {
        if ("--".equals(skypeNum)) {
            ToastUtils.showShortRes(context, R.string.skype_no_number_hint, 2);
        } else {
            try {
                String packageName = "com.skype.rover";
                // Same pattern as openWechat: a missing package gives a null intent, the launch
                // throws, and the not-installed toast appears.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShortRes(context, R.string.skype_unintall_hint, 2);

            }
        }
    }

    public void openActivity(String href, String title) {
        Intent i = new Intent(context, ActivitActivity.class);
        i.putExtra("actice_title", title);
        UserBean user = AppApplication.getInstance().getUserBean();
        // A "?" is added only when href has none, and "&userid=" is always appended, with an empty
        // id when nobody is logged in. For user 7, page.html gives page.html?&userid=7 and
        // page.html?a=1 gives page.html?a=1&userid=7. A null href throws a NullPointerException.
        i.putExtra("actice_address_html", href + (href.contains("?") ? "" : "?") + "&userid=" + (user != null ? user.getId() : ""));
        context.startActivity(i);
    }

    /**
     * 安装APK
     *
     * @param file
     */
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type for Android packages routes the file Uri to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 打开Pdf
     *
     */
    public void openPdf(String filePath) {
        // Any failure, such as no installed app handling application/pdf, lands in the catch,
        // which prints the stack trace and shows the download_pdf_reader toast.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "application/pdf");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortRes(context, R.string.download_pdf_reader, 2);
        }
    }

}
