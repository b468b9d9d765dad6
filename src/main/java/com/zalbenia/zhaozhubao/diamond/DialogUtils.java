/*
 * Static helpers that build ConfirmHintDialog and DownloadDialog prompts and attach a small
 * listener class from this package to each. The confirm actions run in those listeners: phone
 * calls go through IntentHelper, cart deletion goes through the adapter, and downloads go through
 * the OkHttp download delegate. The download callbacks then install an APK or offer to open a PDF.
 * The two download helpers cast the Context to Activity, so they need an Activity context.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Activity;
import android.content.Context;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.ShoppingCarAdapter;
import com.zalbenia.zhaozhubao.bean.ShoppingCarBean;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.DownloadDialog;

import java.io.File;
import java.util.ArrayList;

public class DialogUtils {

    /**
     * 呼叫服务提示
     *
     * @param context
     * @param phone
     */
    public static void showCallServiceDialog(Context context, final String phone) {
        ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.call_service_hint);
        dialog.setConfirmListener(new CallServiceListener(context, phone));
        dialog.show();
    }

    /**
     * 拨打电话弹出框
     *
     * @param context
     * @param phone
     */
    public static void showCallPhoneDialog(Context context, String phone) {
        // The value "--" marks a missing number and shows a toast instead of a dialog. Any other
        // value, null included, goes into the prompt.
        if ("--".equals(phone)) {
            ToastUtils.showShortRes(context, R.string.no_phone_hint, 2);
        } else {
            // The number is formatted into the prompt's string resource, so the user sees which
            // number will be called.
            String hint = context.getString(R.string.call_phone_hint, phone);
            ConfirmHintDialog dialog = new ConfirmHintDialog(context, hint);
            dialog.setConfirmListener(new DialPhoneListener(context, phone));
            dialog.show();
        }
    }

    /**
     * 至少选择一条
     *
     * @param context
     */
    public static void showSelectOneDialog(Context context) {
        ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.select_one_least_hint);
        // No confirm action is attached and the cancel button is removed, which leaves a
        // single-button notice.
        dialog.setConfirmListener(null);
        dialog.removeCancelButton();
        dialog.show();
    }

    /**
     * 提示信息弹出框
     *
     * @param context
     */
    public static void showMessageDialog(Context context,int messageId) {
        // Same single-button form as showSelectOneDialog, but the message comes from the given
        // resource id.
        ConfirmHintDialog dialog = new ConfirmHintDialog(context, messageId);
        dialog.setConfirmListener(null);
        dialog.removeCancelButton();
        dialog.show();
    }

    /**
     * 删除订单弹出框
     *
     * @param context
     */
    public static void showDeleteProductDialog(final Context context, final ArrayList<ArrayList<ShoppingCarBean>> dataList, final ShoppingCarAdapter adapter) {
        ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.delete_product_hint);
        dialog.setConfirmListener(new DeleteProductListener(dataList, context, adapter));
        dialog.show();
    }

    /**
     * 下载提示框
     *
     * @param context
     */
    public static void showDownloadDialog(final Context context, final String url, final DownloadFailListener callback) {
        // Throws ClassCastException if the context is not an Activity.
        final Activity activity = (Activity) context;
        DownloadDialog dialog = new DownloadDialog(activity, R.string.download_hint);
        // The dialog cannot be dismissed with back or an outside touch. The user must either
        // confirm the download or cancel, and cancelling finishes the Activity.
        dialog.setCancelable(false);
        // A failed download reaches callback through DownloadApkCallback. The callback may be
        // null.
        dialog.setConfirmListener(new DownloadConfirmListener(context, url, activity, callback));
        dialog.setCancelListener(new ActivityCloseListener(activity));
        dialog.show();
    }

    /**
     * 保存证书提示弹出框
     *
     * @param context
     */
    public static void showDownloadCertificateDialog(final Context context, final String url) {
        final Activity activity = (Activity) context;
        DownloadDialog dialog = new DownloadDialog(activity, R.string.download_certificate_hint);
        // Unlike showDownloadDialog, no cancel listener is set and the dialog keeps its default
        // cancelability.
        dialog.setConfirmListener(new DownloadCertificateConfirmListener(context, url, activity));
        dialog.show();
    }


    /**
     * Searches the PDF directory for a file whose name contains the file name taken from the URL.
     * On the first match it shows an offer to open that file and returns true. It returns false
     * when the directory cannot be listed or nothing matches.
     */
    public static boolean openCachedPdf(final Context context, String url) {
        // 如果存在本地缓存
        String fileName = FileUtils.getFileName(url);
        File dir = new File(AppConstants.PDF_DIR);
        boolean isExist = false;
        // listFiles returns null when the directory does not exist or is not a directory, and the
        // method then returns false.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Matching is by substring, so the name cert.pdf also matches a cached file named
                // 2_cert.pdf. An empty name is excluded, so it never matches.
                if (file.getName().contains(fileName) && !"".equals(fileName)) {
                    isExist = true;
                    ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.look_cache_pdf);
                    dialog.setConfirmText(R.string.look_download);
                    dialog.setConfirmListener(new OpenFileListener(context, file));
                    dialog.showDialog();
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 下载失败时可以执行的操作
     */
    public interface DownloadFailListener {
        /**
         * Called by DownloadApkCallback after it shows the failure toast.
         */
        public void onDownloadFailed();
    }
}
