/*
 * Drives the card request of CertificateVerifyActivity and turns its reply into the activity's
 * card state. The request passes through onBefore, which shows the activity's loading dialog, then
 * onResponse, which hands the reply to handleCardsResponse, and then onAfter, which ends both the
 * dialog and the refresh header. The callback keeps no state of its own. It reads the activity's
 * context, dialog and refresh layout, and it writes activity.cardList before calling
 * applyVerifyStatus, so that call sees the new list.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CardBean;
import com.zalbenia.zhaozhubao.bean.ResultDataBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Loads the certificate cards into CertificateVerifyActivity. onAfter hides the dialog and calls
 * the refresh layout whether the request succeeded or failed.
 */
class CertificateCardsCallback extends ResultCallback<ResultBean<String>> {
    /**
     * Must be fully set up before the request starts, since every callback step reaches into its
     * fields.
     */
    final CertificateVerifyActivity activity;

    CertificateCardsCallback(CertificateVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleCardsResponse(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        activity.loadingDialog.hideLoading();
        activity.refreshLayout.refreshComplete();
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        activity.loadingDialog.showLoading();
    }

    @Override
    public void onError(Request call, Exception e) {
        // Only a toast. The dialog and the refresh header are not touched here.
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }

    /**
     * Only id 200 with a non-null reply is processed, and anything else gives the generic failure
     * toast. Any exception, whether from Gson, from JSONArray or from the activity's methods, is
     * printed and reported with no toast.
     */
    public void handleCardsResponse(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                // On failure the result is a JSON ResultDataBean. Its message is a code, and its result
                // is the text for the toast.
                if (!response.getMessage()) {
                    // A result that isn't JSON of this shape makes Gson throw, and the catch below
                    // reports it without telling the user.
                    ResultDataBean objResult = new Gson().fromJson(response.getResult(), ResultDataBean.class);
                    // "012" is answered silently
                    if (!"012".equals(objResult.getMessage())) {
                        // Any other code shows the detail's own text, so the wording comes from
                        // the server.
                        ToastUtils.showShort(activity.context, objResult.getResult(), 2);
                    }
                } else {
                    // The image loader is built once and shared by every card. The same icon is
                    // passed to both resource setters.
                    in.srain.cube.image.impl.DefaultImageLoadHandler loadHandler = new in.srain.cube.image.impl.DefaultImageLoadHandler(activity.context);
                    loadHandler.setLoadingResources(R.mipmap.name_verify_picture_icon);
                    loadHandler.setErrorResources(R.mipmap.name_verify_picture_icon);
                    in.srain.cube.image.ImageLoader imageLoader = in.srain.cube.image.ImageLoaderFactory.create(activity.context, loadHandler);
                    ArrayList<CardBean> cardList = new ArrayList<CardBean>();
                    // On success the result is a JSON array, each item a JSON string of one
                    // CardBean. An empty array still replaces activity.cardList with an empty
                    // list.
                    JSONArray jsonArray = new JSONArray(response.getResult());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString returns the item as text. An item that is a JSON object comes
                        // back as its JSON text, so Gson can read either form.
                        String cardJson = jsonArray.optString(i);
                        CardBean card = new Gson().fromJson(cardJson, CardBean.class);
                        cardList.add(card);
                        // Each card is shown as soon as it is parsed. If a later item fails to
                        // parse, the cards before it stay shown and activity.cardList is left
                        // unchanged.
                        activity.showCardImage(card, imageLoader);
                    }
                    activity.cardList = cardList;
                    // The full list is stored before the verify status is applied from it.
                    activity.applyVerifyStatus(cardList);
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
        }
    }
}
